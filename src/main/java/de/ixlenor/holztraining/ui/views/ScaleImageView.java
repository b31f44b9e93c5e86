/*
 * Keeps one matrix that first maps the drawable into the view, fitted and centred, and then
 * collects every pinch as a further scale. The scale field tracks how far that matrix has been
 * zoomed beyond the fit.
 */
package de.ixlenor.holztraining.ui.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that shows its image fitted into the view and centred, and that the user zooms with
 * two fingers from there, between 1x and 5x of that fit around the gesture's focus.
 */
public class ScaleImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
    private static final float MAX_SCALE = 5f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector detector;
    /**
     * This is the zoom relative to the fitted image, kept within 1 to MAX_SCALE.
     */
    private float scale = 1f;

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type, setImageMatrix would have no effect on drawing.
        setScaleType(ScaleType.MATRIX);
        detector = new ScaleGestureDetector(context, this);
    }

    /** Fits the image into the view, centred, as the 1x start of zooming, once the view has its size. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Drawable drawable = getDrawable();
        // With no drawable yet, the matrix and scale are left as they were.
        if (drawable == null) return;
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        // The fit is rebuilt from scratch, so the recorded zoom starts again at 1.
        scale = 1f;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true keeps the move events of the gesture coming to the detector.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The factor is clamped so that scale times factor stays between 1 and 5. At scale 4, a
        // pinch factor of 2 becomes 1.25, giving 5. At scale 1.5, a factor of 0.5 becomes 0.667,
        // giving 1.
        float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
        scale *= factor;
        // Scaling about the focus point keeps the spot between the fingers in place on screen.
        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        setImageMatrix(matrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {}
}
