/*
 * Button that measures itself square at the smaller of the offered width and height, and uses the
 * EFont default typeface when inflated from XML.
 */
package de.ixlenor.holztraining.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import de.ixlenor.holztraining.enums.EFont;

public class SquareButton extends Button {
    public SquareButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The typeface is set only by this two-argument constructor, and only outside the layout
        // editor.
        if (this.isInEditMode()) {
            return;
        }

        this.setTypeface(EFont.get(context));
    }

    public SquareButton(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int min = Math.min(width, height);
        // The measure spec mode is ignored, so with 200 by 120 offered the button becomes 120 by
        // 120.
        setMeasuredDimension(min, min);
    }
}
