/*
 * Reads the customFont attribute once, at inflation, and applies the resulting EFont typeface, the
 * same lookup that FontButton performs.
 */
package de.ixlenor.holztraining.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import de.ixlenor.holztraining.R;
import de.ixlenor.holztraining.enums.EFont;

/**
 * TextView whose typeface comes from the customFont attribute, resolved through EFont.
 */
public class FontTextView extends TextView {
    private static final String TAG = "FontTextView";

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Editor previews skip the attribute lookup and keep the default typeface.
        if (this.isInEditMode()) {
            return;
        }

        this.setTypeface(context, attrs);
    }

    /**
     * Overloads TextView.setTypeface and is told apart only by its Context and AttributeSet
     * parameters; it is called from the constructor, the only one this class offers, which is the
     * one used when inflating from XML.
     */
    private void setTypeface(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FontTextView, 0, 0);
        try {
            String font = a.getString(R.styleable.FontTextView_customFont);
            this.setTypeface(EFont.get(context, font));
        } finally {
            // Released in finally so the TypedArray is returned even when the font lookup fails.
            a.recycle();
        }
    }
}
