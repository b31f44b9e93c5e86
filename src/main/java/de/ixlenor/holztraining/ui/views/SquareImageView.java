/*
 * ImageView forced square: it measures normally, then copies the measured width into the height.
 */
package de.ixlenor.holztraining.ui.views;

import android.content.Context;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Running the normal measurement first lets the width follow the image and layout rules
        // before the height is overwritten.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
