/*
 * Two Robolectric tests start from a loaded main screen and open a screen from its menu. The first
 * pages through the shop, then buys a package and checks the page, the stored questions and the
 * ownership flags. The second seeds the saved round and overall counts, then checks the evaluation
 * screen's percentages, the share intent and the reset. Effects that appear only after a click are
 * polled with idleUntil.
 */
package de.ixlenor.holztraining

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import de.ixlenor.AppTest
import de.ixlenor.backend.Repository
import de.ixlenor.backend.sharedpreference.Statistics
import de.ixlenor.holztraining.ui.fragments.EvalFragment
import de.ixlenor.holztraining.ui.shop.ShopFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ShopEvalTest : AppTest() {

    /**
     * Gives a TextView's text as a String; an id with no view makes findViewById return null, and
     * the call then throws.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun theShopPagesThroughPackagesAndBuyingOwnsThemWithTheirRelatedOnesAndLoadsTheirQuestions() {
        val main = loadedMain()
        main.findViewById<View>(R.id.hamburger_menu_new_questions).performClick()
        // The safe calls let the check run before the fragment has a view or the pager an adapter;
        // the cast to ShopFragment throws if another fragment is shown.
        idleUntil { (main.shown() as ShopFragment).view?.findViewById<ViewPager>(R.id.shop_pager)?.adapter?.count == 2 }
        val shop = main.shown()!!
        val pager = shop.requireView().findViewById<ViewPager>(R.id.shop_pager)
        val dots = shop.requireView().findViewById<LinearLayout>(R.id.wrapper_indicator)
        // single needs exactly one dot drawn from the active image, so none or two both fail; its
        // result is that dot's index.
        fun activeDot() = (0 until dots.childCount).single { shadowOf((dots.getChildAt(it) as ImageView).drawable).createdFromResId == R.mipmap.slider_point_activ }
        assertEquals(2, dots.childCount)
        assertEquals(0, activeDot())
        pager.currentItem = 1
        idleUntil { true }
        assertEquals(1, activeDot())
        pager.currentItem = 0
        idleUntil { true }

        // requireArguments throws for a child fragment without arguments, so every child here must
        // carry them; the page is found by its pid, not by its position.
        val page = shop.childFragmentManager.fragments.first { it.requireArguments().getString("pid") == "P-KONSTRUKTION" }.requireView()
        assertEquals("Paket Konstruktion", page.text(R.id.txt_package_name))
        assertEquals("Fragen zu Holzverbindungen und Statik.", page.text(R.id.txt_package_description))
        assertEquals("4 Fragen", page.text(R.id.txt_question_count))
        assertEquals(View.GONE, page.findViewById<View>(R.id.wrapper_owned).visibility)

        page.findViewById<View>(R.id.btn_buy).performClick()
        val dao = koin<Repository>().db.mainDao()
        // getQuestionsByRandom is used as the count of all stored questions, so 37 covers more
        // than this page's 4.
        idleUntil { dao.getQuestionsByRandom().size == 37 }
        assertTrue(dao.getPackages().all { it.owned })
        idleUntil { page.findViewById<View>(R.id.wrapper_owned).visibility == View.VISIBLE }
        assertEquals(View.GONE, page.findViewById<View>(R.id.btn_buy).visibility)
    }

    @Test
    fun analyticsShowsLastRoundAndOverallResetsAndShares() {
        koin<Statistics>().apply {
            save(Statistics.LAST_CORRECT, 3); save(Statistics.LAST_INCORRECT, 1)
            save(Statistics.OVERALL_CORRECT, 1); save(Statistics.OVERALL_INCORRECT, 3)
        }
        val main = loadedMain()
        main.findViewById<View>(R.id.hamburger_menu_eval).performClick()
        idleUntil { true }
        val eval = (main.shown() as EvalFragment).requireView()
        // Last round, 3 right and 1 wrong: 3 of 4 gives 75%, shown big as right, and 1 of 4 gives
        // 25%, shown small as wrong.
        assertEquals(listOf("75%", "richtig", "25%", "falsch"),
            listOf(R.id.txt_percent_big, R.id.txt_percent_big_description, R.id.txt_percent_small, R.id.txt_percent_small_description).map { eval.text(it) })

        eval.findViewById<View>(R.id.btn_overall).performClick()
        // Overall, 1 right and 3 wrong: now 3 of 4 is wrong, so the big figure carries whichever
        // label has the larger share.
        assertEquals(listOf("75%", "falsch", "25%", "richtig"),
            listOf(R.id.txt_percent_big, R.id.txt_percent_big_description, R.id.txt_percent_small, R.id.txt_percent_small_description).map { eval.text(it) })
        assertEquals(View.GONE, main.findViewById<View>(R.id.actionbar_help).visibility)
        main.findViewById<View>(R.id.actionbar_share).performClick()
        val share = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text gives the overall right share, 25%, not the big figure.
        assertEquals(app.getString(R.string.txt_share_overall, "25%"), share.getStringExtra(Intent.EXTRA_TEXT))

        eval.findViewById<View>(R.id.btn_reset).performClick()
        assertEquals(app.getString(R.string.eval_no_data), eval.text(R.id.txt_percent_big_description))
        assertEquals(View.GONE, eval.findViewById<View>(R.id.wrapper_percent_small).visibility)
        // Both counters were 3 before the reset, and their sum must drop to 0.
        assertEquals(0, koin<Statistics>()[Statistics.OVERALL_INCORRECT] + koin<Statistics>()[Statistics.LAST_CORRECT])
        // Nothing to share once there is no result.
        main.findViewById<View>(R.id.actionbar_share).performClick()
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }
}
