/*
 * Fills a right triangle whose right angle sits at the bottom-right corner of a square view, in a
 * color taken from the triangleColor attribute or set through setBackgroundColor. Measurement
 * picks the smaller offered side and stores it in both w and h, which onDraw uses as the path
 * corners. The paint is created once in init, after the color has been read.
 */
package de.ixlenor.holztraining.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import de.ixlenor.holztraining.R;

public class TriangleView extends View {

    private Paint paint;
    private int bg_color = 0;
    private int w,h;

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TriangleView, 0, 0);
        try {
            // Fill color comes from the triangleColor attribute and defaults to white when it is
            // absent.
            this.bg_color = a.getColor(R.styleable.TriangleView_triangleColor, getResources().getColor(android.R.color.white));
        } finally {
            a.recycle();
        }
        // init must run after the color is read, because it copies bg_color into the paint.
        this.init();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.w = MeasureSpec.getSize(widthMeasureSpec);
        this.h = MeasureSpec.getSize(heightMeasureSpec);
        int min = Math.min(this.w, this.h);
        this.w = min;
        this.h = min;
        setMeasuredDimension(this.w, this.h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = new Path();
        // The path runs top-right, bottom-right, bottom-left, and close joins it back to the
        // top-right, so the diagonal goes from top-right to bottom-left; at size 100 the corners
        // are (100,0), (100,100) and (0,100).
        path.moveTo(this.w,0);
        path.lineTo(this.w,this.h);
        path.lineTo(0,this.h);
        path.close();
        canvas.drawPath(path, this.paint);
    }

    private void init() {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(this.bg_color);
        this.paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setBackgroundColor(int new_color) {
        this.bg_color = new_color;
        this.paint.setColor(this.bg_color);
        this.invalidate();
        this.requestLayout();
    }
}
