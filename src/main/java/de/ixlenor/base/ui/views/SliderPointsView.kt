/*
 * Runs a row of page-indicator points inside a given LinearLayout. rebuild fills the row with one
 * inflated point per page, and setActive then gives each point the active or inactive image
 * resource. Call rebuild before setActive, because setActive only changes children that already
 * exist.
 */
package de.ixlenor.base.ui.views

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.forEachIndexed

class SliderPointsView (private val wrapper: LinearLayout, private val inflater: LayoutInflater, private val pointLayout: Int, private val inactive: Int, private val active: Int) {

    fun rebuild(number: Int): SliderPointsView {
        wrapper.removeAllViews()
        // The loop variable is unused and the loop runs number times, so 3 adds three points,
        // while 0 or a negative number leaves the row empty.
        for (i in number-1 downTo 0) { wrapper.addView(inflater.inflate(pointLayout, wrapper, false)) }
        return this
    }


    fun setActive(index: Int) {
        // An index outside the row leaves every point inactive.
        wrapper.forEachIndexed { childIndex, _ -> updateChild(childIndex, childIndex == index)   }
    }

    private fun updateChild(index: Int, is_active: Boolean) {
        // Every child inflated from pointLayout must be an ImageView, or the cast below throws.
        val res = if (is_active) active else inactive
        (wrapper.getChildAt(index) as ImageView).setImageResource(res)
    }
}
