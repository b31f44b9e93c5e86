/*
 * Single activity that shows one screen at a time in the R.id.fragment container and swaps it when
 * fragments call back through IOnFragmentNavigationListener or the user presses back.
 * navigateToFragment maps each ENavigationIDs value to a tracker event plus a fragment
 * replacement, or starts QuestionaireActivity for exams. active_fragment records the last fragment
 * placed, and both onResume and onBackPressed cast it to INavigationFragment to learn which screen
 * is showing. navigate_home carries the "return to Home after an exam" request across the exam
 * activity.
 */
package de.ixlenor.holztraining

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import de.ixlenor.base.hasInternet
import de.ixlenor.holztraining.enums.ENavigationIDs
import de.ixlenor.holztraining.helpers.OnHelpClickListener
import de.ixlenor.holztraining.model.RMVTracker
import de.ixlenor.holztraining.ui.fragments.EvalFragment
import de.ixlenor.holztraining.ui.fragments.HomeFragment
import de.ixlenor.holztraining.ui.fragments.ImprintFragment
import de.ixlenor.holztraining.ui.fragments.LectionCategorySelectionFragment
import de.ixlenor.holztraining.ui.fragments.LectionSelectionFragment
import de.ixlenor.holztraining.ui.fragments.PrivacyFragment
import de.ixlenor.holztraining.ui.hamburger.HamburgerMenu
import de.ixlenor.holztraining.ui.interfaces.INavigationFragment
import de.ixlenor.holztraining.ui.interfaces.IOnFragmentNavigationListener
import de.ixlenor.holztraining.ui.shop.ShopFragment
import org.koin.android.ext.android.inject

class Main : FragmentActivity(), IOnFragmentNavigationListener {


    private var actionbar_hamburger: ImageView? = null
    private var actionbar_back_arrow: ImageView? = null
    private var actionbar_logo: ImageView? = null
    /**
     * Set only by changeFragment, so after recreation it stays null until the next navigation and
     * back presses fall through to the default behaviour.
     */
    private var active_fragment: Fragment? = null
    /**
     * Raised when an exam activity is started and cleared on every onResume, so it affects only
     * the first resume after the exam.
     */
    private var navigate_home = false
    /**
     * Resolved by Koin on first use.
     */
    private val tracker: RMVTracker by inject()
    private var help_listener: OnHelpClickListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_main)
        navigate_home = false
        actionbar_logo = findViewById(R.id.actionbar_logo)
        actionbar_back_arrow = findViewById(R.id.actionbar_back_arrow)
        actionbar_hamburger = findViewById(R.id.actionbar_hamburger)
        val menu = HamburgerMenu(this)
        actionbar_hamburger?.setOnClickListener { menu.open() }

        // On recreation the fragment is restored by the FragmentManager
        if (findViewById<View>(R.id.fragment) != null && savedInstanceState == null) {
            navigateToFragment(ENavigationIDs.Home)
        }

        actionbar_back_arrow?.setOnClickListener { onBackPressed() }
        // Created after the initial Home navigation, so the Help case, which dereferences it with
        // !!, must not run before this line.
        help_listener = OnHelpClickListener(this)


        findViewById<View>(R.id.actionbar_help).setOnClickListener(help_listener)





    }


    override fun onResume() {
        super.onResume()
        // Example: the user is on Learn, starts an exam and returns, so onResume sees Learn with
        // navigate_home true and shows Home; if Home is already active it is not recreated.
        if (active_fragment != null && ENavigationIDs.Home != (active_fragment as INavigationFragment).which() && navigate_home) {
            navigateToFragment(ENavigationIDs.Home)
        }
        navigate_home = false
    }



    override fun onFragmentNavigation(id: ENavigationIDs) {
        navigateToFragment(id)
    }


    /**
     * backstack defaults to false, so screens normally replace each other without back-stack
     * entries and back handling is done in onBackPressed.
     */
    @JvmOverloads
    fun navigateToFragment(id: ENavigationIDs, backstack: Boolean = false) {
        when (id) {
            ENavigationIDs.Home -> {
                tracker.send(this, "Startseite")
                changeFragment(HomeFragment(), backstack)
            }
            ENavigationIDs.Learn -> {
                tracker.send(this, "Lernen")
                changeFragment(LectionSelectionFragment(), backstack)
            }
            ENavigationIDs.Exam -> {
                tracker.send(this, "Prüfung")
                val intent = Intent(this, QuestionaireActivity::class.java)
                intent.putExtra(QuestionaireActivity.Q_IS_EXAM, true)
                startActivity(intent)
                // The Exam case leaves the fragment and active_fragment untouched; Home is shown
                // only on return, through onResume.
                navigate_home = true
            }

            ENavigationIDs.Shop -> {
                // Without internet only a toast appears and the current fragment stays.
                if (hasInternet()) {
                    tracker.send(this, "Neue Fragen")
                    changeFragment(ShopFragment(), backstack)
                } else {
                    Toast.makeText(this, R.string.internet_restriction, Toast.LENGTH_SHORT).show()

                }
            }
            // No action here; the category screen is reached through onLectionSelectionTopic
            // instead.
            ENavigationIDs.LearnCat, ENavigationIDs.Tutorial -> {
            }

            ENavigationIDs.Analytics -> {
                tracker.send(this, "Auswertung")
                changeFragment(EvalFragment(), backstack)
            }

            ENavigationIDs.Help -> {
                tracker.send(this, "Hilfe")
                help_listener!!.onClick(null)
            }

            ENavigationIDs.Imprint -> {
                tracker.send(this, "Impressum")
                changeFragment(ImprintFragment(), backstack)
            }

            ENavigationIDs.Privacy -> {
                tracker.send(this, "Datenschutz")
                changeFragment(PrivacyFragment(), backstack)
            }
        }
        // The logo is hidden only for Shop, Learn and LearnCat; Exam and Help still set it visible
        // even though no fragment changes.
        if (id != ENavigationIDs.Shop && id != ENavigationIDs.Learn && id != ENavigationIDs.LearnCat) {
            actionbar_logo?.visibility = View.VISIBLE
        } else {
            actionbar_logo!!.visibility = View.GONE
        }
    }

    private fun changeFragment(f: Fragment, backstack: Boolean) {
        // Every replacement resets the action bar to the hamburger; callers wanting the back arrow
        // must enable it afterwards.
        showBackButton(false)
        active_fragment = f
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.fragment, f)

        if (backstack) {
            // The back-stack entry is named by the fragment class name.
            transaction.addToBackStack(f.javaClass.name)
        }


        // Commit the transaction
        transaction.commit()
    }


    override fun onLectionSelectionTopic(topic_id: String) {
        changeFragment(LectionCategorySelectionFragment.newInstance(topic_id), false)
        // Must follow changeFragment, which would otherwise hide the arrow again.
        showBackButton(true)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results are forwarded so the displayed fragment can react to activities it started.
        active_fragment?.onActivityResult(requestCode, resultCode, data)


    }


    /**
     * The back arrow and hamburger are mutually exclusive in the action bar.
     */
    private fun showBackButton(show: Boolean) {
        if (show) {
            actionbar_back_arrow?.visibility = View.VISIBLE
            actionbar_hamburger?.visibility = View.GONE
        } else {
            actionbar_back_arrow?.visibility = View.GONE
            actionbar_hamburger?.visibility = View.VISIBLE
        }
    }

    /**
     * Example: on a lesson category screen back goes to the Learn list; on Shop it goes to Home;
     * only on Home or with no tracked fragment does the default handling run.
     */
    override fun onBackPressed() {
        if (active_fragment != null && ENavigationIDs.LearnCat == (active_fragment as INavigationFragment).which()) {
            navigateToFragment(ENavigationIDs.Learn)
            return
        } else if (active_fragment != null && ENavigationIDs.Home != (active_fragment as INavigationFragment).which()) {
            navigateToFragment(ENavigationIDs.Home)
            return
        }
        super.onBackPressed()
    }





}
