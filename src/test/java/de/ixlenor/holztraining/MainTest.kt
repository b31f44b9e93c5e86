/*
 * Checks Main's screens. It covers the four-page home pager with its dots and page buttons, and
 * which fragment or activity each menu entry opens. It also covers back navigation between the
 * topic screens, the bundled imprint and privacy pages, and the shop's toast when there is no
 * network. Fragments are read through shown(). Started activities are read from Robolectric's
 * shadow of Main, whose nextStartedActivity hands out each started intent once.
 */
package de.ixlenor.holztraining

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.viewpager.widget.ViewPager
import de.ixlenor.AppTest
import de.ixlenor.holztraining.ui.fragments.EvalFragment
import de.ixlenor.holztraining.ui.fragments.HomeFragment
import de.ixlenor.holztraining.ui.fragments.HomePageFragment
import de.ixlenor.holztraining.ui.fragments.ImprintFragment
import de.ixlenor.holztraining.ui.fragments.LectionCategorySelectionFragment
import de.ixlenor.holztraining.ui.fragments.LectionSelectionFragment
import de.ixlenor.holztraining.ui.fragments.PrivacyFragment
import de.ixlenor.holztraining.ui.shop.ShopFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MainTest : AppTest() {

    /**
     * createdFromResId gives the resource a drawable was loaded from, so icons and dots are
     * compared by id.
     */
    private fun ImageView.resId() = shadowOf(drawable).createdFromResId

    /** The views of the home page at the given index, once the pager shows it. */
    private fun homePage(main: Main, index: Int): View {
        val home = main.shown() as HomeFragment
        // Setting currentItem moves the pager. The page is then found among the child fragments by
        // its "page" argument, because neighbouring pages can be alive at the same time.
        home.requireView().findViewById<ViewPager>(R.id.home_pager).currentItem = index
        idleUntil { true }
        return home.childFragmentManager.fragments
            .first { it is HomePageFragment && it.requireArguments().getInt("page") == index }.requireView()
    }

    @Test
    fun homeShowsFourPagesWithDotsWhoseButtonsNavigate() {
        val main = loadedMain()
        fun dots() = main.shown()!!.requireView().findViewById<LinearLayout>(R.id.wrapper_indicator)
        assertEquals(4, main.shown()!!.requireView().findViewById<ViewPager>(R.id.home_pager).adapter!!.count)
        // One dot per page.
        assertEquals(4, dots().childCount)

        // null marks the exam page, which starts an activity instead of showing a fragment.
        val screens = listOf(LectionSelectionFragment::class.java, null, ShopFragment::class.java, EvalFragment::class.java)
        listOf("Lernen", "Prüfung", "Neue Fragen", "Auswertung").forEachIndexed { index, label ->
            val page = homePage(main, index)
            assertEquals(label, page.findViewById<TextView>(R.id.txt_label).text.toString())
            // The current page's dot uses the active image.
            assertEquals(R.mipmap.slider_point_activ, (dots().getChildAt(index) as ImageView).resId())
            // Only the shop page is checked for its icon.
            if (index == 2) assertEquals(R.mipmap.illu_shop_upgrade, page.findViewById<ImageView>(R.id.icon).resId())
            page.findViewById<View>(R.id.button).performClick()
            idleUntil { true }
            if (screens[index] == null) {
                assertEquals(QuestionaireActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
            } else {
                assertEquals(screens[index], main.shown()!!.javaClass)
                // Back returns to home before the next page is tried.
                main.onBackPressed()
                idleUntil { true }
            }
        }
    }

    @Test
    fun menuReachesEachEntryAndBackReturnsAsMainSays() {
        val main = loadedMain()
        // Opens the hamburger menu and taps the given entry.
        fun menu(entry: Int) {
            main.findViewById<View>(R.id.actionbar_hamburger).performClick()
            main.findViewById<View>(entry).performClick()
            idleUntil { true }
        }
        listOf(
            R.id.hamburger_menu_learn to LectionSelectionFragment::class.java,
            R.id.hamburger_menu_new_questions to ShopFragment::class.java,
            R.id.hamburger_menu_eval to EvalFragment::class.java,
            R.id.hamburger_menu_imprint to ImprintFragment::class.java,
            R.id.hamburger_menu_privacy to PrivacyFragment::class.java,
            R.id.hamburger_menu_home to HomeFragment::class.java,
        ).forEach { (entry, screen) ->
            menu(entry)
            assertEquals(screen, main.shown()!!.javaClass)
        }
        // These two entries start activities instead of showing fragments.
        listOf(R.id.hamburger_menu_start_exam to QuestionaireActivity::class.java, R.id.hamburger_menu_help to TutorialActivity::class.java)
            .forEach { (entry, screen) ->
                menu(entry)
                assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
            }

        // A topic's categories go back to the topics, the topics to home, home leaves the app.
        main.onLectionSelectionTopic("a1870ec5-d119-4745-829e-8e12b0ad23f5")
        idleUntil { true }
        assertTrue(main.shown() is LectionCategorySelectionFragment)
        // The back arrow is visible on the categories screen.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.actionbar_back_arrow).visibility)
        main.findViewById<View>(R.id.actionbar_back_arrow).performClick()
        idleUntil { true }
        assertTrue(main.shown() is LectionSelectionFragment)
        main.onBackPressed()
        idleUntil { true }
        assertTrue(main.shown() is HomeFragment)
        main.onBackPressed()
        // Back on home finishes Main.
        assertTrue(main.isFinishing)
    }

    @Test
    fun imprintAndPrivacyShowTheirBundledPages() {
        val main = loadedMain()
        listOf(R.id.hamburger_menu_imprint to "imprint.html", R.id.hamburger_menu_privacy to "privacy.html").forEach { (entry, page) ->
            main.findViewById<View>(entry).performClick()
            idleUntil { true }
            val web = main.shown()!!.requireView().findViewById<WebView>(R.id.webview)
            // Both pages are loaded from the app's assets.
            assertEquals("file:///android_asset/$page", shadowOf(web).lastLoadedUrl)
            // The asset exists and holds a heading.
            assertTrue(app.assets.open(page).bufferedReader().readText().contains("<h1>"))
        }
    }

    @Test
    fun withoutInternetTheShopShowsTheToastInstead() {
        val main = loadedMain()
        // With no active network the app sees itself as offline.
        shadowOf(app.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        main.findViewById<View>(R.id.hamburger_menu_new_questions).performClick()
        idleUntil { true }
        // The shop did not open, and home is still shown.
        assertTrue(main.shown() is HomeFragment)
        assertEquals(app.getString(R.string.internet_restriction), ShadowToast.getTextOfLatestToast())
    }
}
