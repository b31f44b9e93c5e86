/*
 * Button whose typeface is taken from the customFont attribute and resolved through EFont; the
 * lookup is skipped in the layout editor.
 */
package de.ixlenor.holztraining.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import de.ixlenor.holztraining.R;
import de.ixlenor.holztraining.enums.EFont;

public class FontButton extends AppCompatButton {

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview the constructor returns here before the font lookup,
        // leaving the default typeface.
        if (this.isInEditMode()) {
            return;
        }

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FontTextView, 0, 0);
        try {
            // The font name is read from the FontTextView styleable, which is shared with
            // FontTextView.
            String font = a.getString(R.styleable.FontTextView_customFont);
            setTypeface(EFont.get(context, font));
        } finally {
            // recycle runs in finally, so the TypedArray is released even if the font lookup
            // throws.
            a.recycle();
        }
    }
}
