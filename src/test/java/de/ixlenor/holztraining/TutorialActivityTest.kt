/*
 * One Robolectric test pages the tutorial's five pages and checks that the active dot follows the
 * page. It also checks that a tap on the image finishes the activity.
 */
package de.ixlenor.holztraining

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import de.ixlenor.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class TutorialActivityTest : AppTest() {

    /**
     * Returns every dot index that shows the active image, so a wrong count shows in the failed
     * list and doesn't stop inside the helper.
     */
    private fun activeDots(dots: LinearLayout) = (0 until dots.childCount).filter {
        shadowOf((dots.getChildAt(it) as ImageView).drawable).createdFromResId == R.mipmap.slider_point_activ
    }

    @Test
    fun pagesThroughFiveHelpImagesWithDotsThatFollowThePage() {
        val activity = launch(TutorialActivity::class.java)
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        val dots = activity.findViewById<LinearLayout>(R.id.wrapper_indicator)

        assertEquals(5, pager.adapter!!.count)
        assertEquals(5, dots.childCount)
        assertEquals(listOf(0), activeDots(dots))

        pager.currentItem = 3
        assertEquals(listOf(3), activeDots(dots))

        // A tap on the image closes the help.
        activity.findViewById<android.view.View>(R.id.tutorial_image).performClick()
        assertTrue(activity.isFinishing)
    }
}
