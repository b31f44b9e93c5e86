/*
 * Starts the bounce animation resource on a view, timed by a BounceInterpolator.
 */
package de.ixlenor.base.ui.animations

import android.view.View
import android.view.animation.AnimationUtils
import de.ixlenor.base.R

fun View.bounce() { val anim = AnimationUtils.loadAnimation(context, R.anim.bounce); anim.interpolator = BounceInterpolator(0.2, 20.0) ; startAnimation(anim)}
