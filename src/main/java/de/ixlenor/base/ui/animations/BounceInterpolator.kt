/*
 * Maps animation time to 1 minus an exponentially shrinking cosine.
 */
package de.ixlenor.base.ui.animations

import android.view.animation.Interpolator

/**
 * A damped oscillation that settles at 1: amplitude sets how fast the swing dies down, frequency
 * how many swings there are.
 */
class BounceInterpolator(private val amplitude: Double, private val frequency: Double) : Interpolator {
	/**
	 * At time 0 both factors are 1, so the result starts at exactly 0.
	 */
	override fun getInterpolation(time: Float): Float =
		(-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1).toFloat()
}
