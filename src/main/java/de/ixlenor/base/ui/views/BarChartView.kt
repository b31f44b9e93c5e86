package de.ixlenor.base.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import de.ixlenor.base.R

open class BarChartView : View {


    private var shadow: Boolean = false
    private var stacked: Boolean = false

    /**
     * In percent.
     * @attr ref R.styleable.BarChartView_percent
     */
    private var percent: Int = 0 // Percentage

    @ColorInt
    /**
     * @attr ref R.styleable.BarChartView_barColor
     */
    private var color: Int = 0

    @ColorInt
    /**
     * @attr ref R.styleable.BarChartView_backgroundColor
     */
    private var bg_color: Int = 0

    @ColorInt
    /**
     * @attr ref R.styleable.BarChartView_backStackColor
     */
    private var backStackColor: Int = 0

    internal var global_right: Int = 0
    internal var global_bottom: Int = 0

    protected var chart_paint: Paint? = null
    protected var bg_stack_paint: Paint? = null
    protected var bg_paint: Paint? = null

    // Bar length as a share of the full width, e.g. percent 40 on a 500 px view gives 200 px.
    // Derived on each use, so it follows both setPercent and a new size.
    internal val chartwidth: Int
        get() = (percent / 100f * global_right).toInt()


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {



        // Set up a default TypedArray
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.BarChartView, 0, 0)

        // Defaults used until the styled attributes are read; the shadow attribute below overrides
        // this value.
        shadow = true
        stacked = false

        try {


            // percent defaults to 10
            percent = a.getInteger(R.styleable.BarChartView_percent, 10)

            // change the color barColor to change the color
            color = a.getColor(R.styleable.BarChartView_barColor, ContextCompat.getColor(context, android.R.color.darker_gray))

            // change the color backgroundColor to change the background color
            bg_color = a.getColor(R.styleable.BarChartView_backgroundColor, ContextCompat.getColor(context, android.R.color.white))

            // shadow (true)
            shadow = a.getBoolean(R.styleable.BarChartView_shadow, true)


            // stack background bars color
            backStackColor = a.getColor(R.styleable.BarChartView_backStackColor, ContextCompat.getColor(context, android.R.color.background_light))

        } finally {
            // release the TypedArray so that it can be reused.
            a.recycle()
        }

        // Initialise it
        this.init()
    }

    fun getPercent(): Float {
        return percent.toFloat()
    }

    fun setPercent(p: Float) {
        // The fractional part is dropped, so 42.9 becomes 42.
        this.percent = p.toInt()
        invalidate()
        requestLayout()
    }

    protected override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        global_right = w
        global_bottom = h
    }

    private fun init() {
        bg_stack_paint = Paint(Paint.ANTI_ALIAS_FLAG)
        bg_stack_paint!!.setColor(backStackColor)
        bg_stack_paint!!.setStyle(Paint.Style.FILL)

        bg_paint = Paint(Paint.ANTI_ALIAS_FLAG)
        bg_paint!!.setColor(bg_color)
        bg_paint!!.setStyle(Paint.Style.FILL)

        if (shadow) {
            // Blur radius 8, offset 2 px right and 2 px up, in a semi-transparent black.
            bg_paint!!.setShadowLayer(8f, 2f, -2f, Color.parseColor("#99000000"))
        }


        // Shadow layers on shapes are not drawn by hardware acceleration on many Android versions,
        // so this view uses a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, bg_paint)

        chart_paint = Paint(Paint.ANTI_ALIAS_FLAG)
        chart_paint!!.setColor(color)
        chart_paint!!.setStyle(Paint.Style.FILL)

    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val r = global_right
        val b = global_bottom

        val margin = 20f
        val d = 10 // one side

        if (stacked) {
            // Two extra background rectangles for the stacked look: the first starts 20 px from
            // the left and ends 20 px above the bottom, the second is inset 10 px on every side.
            canvas.drawRect(d * 2f, 0f, r.toFloat(), b - d * 2f, bg_paint!!)
            canvas.drawRect(d.toFloat(), d.toFloat(), r - d.toFloat(), b - d.toFloat(), bg_paint!!)
        }


        // The background stops margin px short of the right edge, and background and bar both
        // start margin px below the top.
        drawBackground(canvas, 0f, margin, r.toFloat() - margin, b.toFloat())
        drawChart(canvas, 0f, margin, chartwidth.toFloat(), b.toFloat())


    }

    open fun drawBackground(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
        canvas.drawRect(left, top, right, bottom, bg_paint!!)

    }

    open fun drawChart(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
        canvas.drawRect(left, top, right, bottom, chart_paint!!)
    }


    fun setBarColor(hex: String) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, before
        // the paint is changed.
        color = Color.parseColor(hex)
        chart_paint!!.setColor(color)
        invalidate()
        requestLayout()
    }


    fun setStacked(stacked: Boolean) {
        this.stacked = stacked
        invalidate()
        requestLayout()
    }
}
