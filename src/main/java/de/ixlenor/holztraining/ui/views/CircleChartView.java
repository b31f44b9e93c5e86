/*
 * Draws a square ring chart: a full white background ring, with a dark arc over it that covers the
 * given fraction of the circle and starts at the top. The view measures itself to the smaller of
 * the offered width and height. onDraw uses that size to shrink the stroke and place the ring.
 * setPercent stores the fraction and requests a redraw.
 */
package de.ixlenor.holztraining.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import de.ixlenor.holztraining.R;

public class CircleChartView extends View {
    private int size = 0;
    private Paint circle_paint, circle_bg_paint, shadow_paint;
    private float percent;
    private float stroke_width;
    private RectF oval;

    public CircleChartView(Context context) {
        this(context, null);
    }

    public CircleChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleChartView, 0, 0);
        a.recycle();
        this.init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int min = Math.min(width, height);
        this.size = min;
        // size is set only here, so onDraw relies on measurement having run first; before that it
        // is 0.
        setMeasuredDimension(this.size, this.size);
    }

    private void init() {
        float px = 25;
        // 25 dp converted to pixels for the current display density, for example 75 px at density
        // 3.
        this.stroke_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, getResources().getDisplayMetrics());
        this.circle_bg_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.circle_bg_paint.setColor(getResources().getColor(R.color.white));
        this.circle_bg_paint.setStyle(Paint.Style.STROKE);
        this.circle_bg_paint.setStrokeWidth(this.stroke_width);
        this.circle_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.circle_paint.setColor(getResources().getColor(R.color.dark));
        this.circle_paint.setStyle(Paint.Style.STROKE);
        this.circle_paint.setStrokeWidth(this.stroke_width);
        this.oval = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // limit the ring thickness to a tenth of the view size
        if (this.stroke_width > (this.size / 10.0f)) {
            // For a 300 px view the stroke is capped at 30 px. The cap is written back to the
            // field, so once reduced the width never grows again, even if the view is later
            // measured larger.
            this.stroke_width = (int) (this.size / 10.0f);
            this.circle_paint.setStrokeWidth(this.stroke_width);
            this.circle_bg_paint.setStrokeWidth(this.stroke_width);
        }

        // The oval is inset by one stroke width at the top-left and ends one stroke width short of
        // the size; with size 300 and stroke 30 it spans 30 to 270 on both axes.
        float end = (int) (this.size - this.stroke_width);
        this.oval.set(0 + this.stroke_width, 0 + this.stroke_width, end, end);
        canvas.drawArc(this.oval, 0, 360, false, this.circle_bg_paint);

        // percent is a fraction, not 0 to 100: 0.25 gives a 90 degree arc. The negative sweep
        // draws counter-clockwise from the top.
        float degree = 360 * this.percent;
        canvas.drawArc(oval, -90, -1 * degree, false, this.circle_paint); // -90 = start at top
    }

    public void setPercent(float percent) {
        this.percent = percent;
        this.invalidate();
        this.requestLayout();
    }
}
