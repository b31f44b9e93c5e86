package de.ixlenor.base.ui.views

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import de.ixlenor.base.R

class CircleChartView : View {


    /**
     * In percent, integer. 10 means 10 % of a full round
     * @attr ref R.styleable.CircleChartView_percent
     */
    private var percent: Int = 0

    @ColorInt
    /**
     * @attr ref R.styleable.CircleChartView_barColor
     */
    private var barColor: Int = 0

    @ColorInt
    /**
     * @attr ref R.styleable.CircleChartView_backgroundColor
     */
    private var bg_color: Int = 0

    @ColorInt
    /**
     * @attr ref R.styleable.CircleChartView_shadowColor
     */
    private var shadowColor: Int = 0

    private var stroke_width: Int = 0

    /**
     * This value changes depending on the size of the container
     */
    private var size: Int = 0

    private var circle_bg_paint: Paint? = null
    private var circle_paint: Paint? = null
    private lateinit var shadow_paint: Paint
    private var oval: RectF? = null

    constructor(context: Context) : this(context, null)

    /**
     * @param context
     * @param attrs
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        // Set up a default TypedArray
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.CircleChartView, 0, 0)

        // percent defaults to 10
        this.percent = a.getInteger(R.styleable.CircleChartView_percent, 10)

        // change the color barColor to change the color
        this.barColor = a.getColor(R.styleable.CircleChartView_barColor, ContextCompat.getColor(context, android.R.color.darker_gray))

        // change the color backgroundColor to change the background color
        this.bg_color = a.getColor(R.styleable.CircleChartView_backgroundColor, ContextCompat.getColor(context, android.R.color.white))


        // change the color shadowColor to change the shadow color
        this.shadowColor = a.getColor(R.styleable.CircleChartView_shadowColor, ContextCompat.getColor(context, android.R.color.black))


        // Falls back to 1 px when strokeWidth is not set in the layout.
        this.stroke_width = a.getDimensionPixelSize(R.styleable.CircleChartView_strokeWidth, 1)

        // release the TypedArray so that it can be reused.
        a.recycle()

        // Initialise it
        this.init()
    }


    /**
     * Automatically called with this component's width and height when it is ready to be measured. We only want to use the smaller, so we can keep our components round.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)

        // Measure spec modes are ignored and the view is kept square on the smaller side, e.g. 300
        // by 200 measures as 200 by 200.
        size = Math.min(widthSize, heightSize)

        setMeasuredDimension(size, size)
    }

    private fun init() {

        /*
		 * Background Arc
		 */

        var bg_paint = Paint(Paint.ANTI_ALIAS_FLAG)
        bg_paint.setColor(bg_color)
        bg_paint.setStyle(Paint.Style.STROKE)

        bg_paint.setStrokeWidth(stroke_width.toFloat())


        circle_bg_paint = bg_paint

        /*
		 * Circle Arc (for the amount)
		 */
        var c_paint = Paint(Paint.ANTI_ALIAS_FLAG)
        c_paint.setColor(barColor)
        c_paint.setStyle(Paint.Style.STROKE)

        c_paint.setStrokeWidth(stroke_width.toFloat())

        circle_paint = c_paint


        /*
		 * Shadow circle
		 */
        val shadowPaint = Paint()
        shadowPaint.setColor(shadowColor)
        shadowPaint.setStyle(Paint.Style.STROKE)
        shadowPaint.setStrokeWidth(stroke_width.toFloat())
        // The blur radius equals the stroke width read at init time.
        val blurFilter = BlurMaskFilter(this.stroke_width.toFloat(), BlurMaskFilter.Blur.NORMAL)
        shadowPaint.setMaskFilter(blurFilter)

        shadow_paint = shadowPaint


        oval = RectF()

    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)


        // Make sure the stroke is no thicker than 10% of the width.
        val max_stroke_width = size / 10f
        // The clamp overwrites stroke_width itself, so a later, larger size keeps the reduced
        // width. E.g. size 200 allows at most 20 px, so 30 becomes 20.
        if (this.stroke_width > max_stroke_width) {
            this.stroke_width = max_stroke_width.toInt()

            // Update circle
            circle_paint!!.setStrokeWidth(this.stroke_width.toFloat())
            circle_bg_paint!!.setStrokeWidth(this.stroke_width.toFloat())
        }

        /*
		 * Create two concentric arcs (one is shaded by percentage).
		 */

        val totSize = size - stroke_width
        // With size 200 and stroke 20 the oval spans 20 to 180, a radius of 80 around the centre
        // at 100.
        val sizeCenter = size / 2f


        /* Shadow circle */
        val shadowInset = this.stroke_width * 1.5f // inset of the shadow radius

        // The shadow circle sits inside the arcs; with size 200 and stroke 20 its radius is 100 -
        // 30 = 70.
        canvas.drawCircle(sizeCenter, sizeCenter, sizeCenter - shadowInset, shadow_paint)


        oval!!.set(stroke_width.toFloat(), stroke_width.toFloat(), totSize.toFloat(), totSize.toFloat())
        canvas.drawArc(oval!!, 0f, 360f, false, circle_bg_paint!!)

        // E.g. percent 25 gives a 90 degree sweep; values of 100 or more draw the full circle.
        val deg = percent / 100f * 360f
        // Starts at 12 o'clock, and the negative sweep runs counter-clockwise.
        canvas.drawArc(oval!!, -90f, deg * -1f, false, circle_paint!!)

    }


    fun setPercent(percent: Int) {
        this.percent = percent
        invalidate()
        requestLayout()
    }


    fun setBarColor(@ColorRes color: Int) {
        // Takes a color resource id, not a color value; nothing happens while the paint is still
        // null.
        circle_paint?.setColor(ContextCompat.getColor(this.context, color))
        invalidate()
        requestLayout()
    }
}
