package de.ixlenor.holztraining

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TutorialActivityTest {

    private fun activeDots(dots: LinearLayout) = (0 until dots.childCount).filter {
        shadowOf((dots.getChildAt(it) as ImageView).drawable).createdFromResId == R.mipmap.slider_point_activ
    }

    @Test
    fun pagesThroughFiveHelpImagesWithDotsThatFollowThePage() {
        val activity = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        val dots = activity.findViewById<LinearLayout>(R.id.wrapper_indicator)

        assertEquals(5, pager.adapter!!.count)
        assertEquals(5, dots.childCount)
        assertEquals(listOf(0), activeDots(dots))

        pager.currentItem = 3
        assertEquals(listOf(3), activeDots(dots))
    }
}
