/*
 * Wires the navigation drawer's menu entries to the hosting activity. The constructor looks up the
 * drawer, the content view and the menu layout in the activity, installs a slide listener that
 * shifts the content, and registers itself as click listener on each direct child of the menu. A
 * click closes the drawer and maps the clicked view's id to an ENavigationIDs value passed to the
 * activity, which must implement IOnFragmentNavigationListener. The active entry id is kept in a
 * field that setActive overwrites and showActive reads.
 */
package de.ixlenor.holztraining.ui.hamburger;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import de.ixlenor.holztraining.R;
import de.ixlenor.holztraining.enums.ENavigationIDs;
import de.ixlenor.holztraining.ui.interfaces.IOnFragmentNavigationListener;

public class HamburgerMenu implements View.OnClickListener {
    private Activity activity;
    private final IOnFragmentNavigationListener navigationListener;
    private DrawerLayout drawer;
    private View content;
    private LinearLayout hamburger;
    private int active_vid;

    public HamburgerMenu(Activity activity) {
        this.activity = activity;
        // The cast throws ClassCastException when the activity does not implement
        // IOnFragmentNavigationListener, so construction fails at once rather than on the first
        // click.
        this.navigationListener = (IOnFragmentNavigationListener) activity;
        this.drawer = activity.findViewById(R.id.drawer_layout);
        this.content = activity.findViewById(R.id.content_view);
        this.hamburger = activity.findViewById(R.id.hamburger_menu);
        this.drawer.setDrawerListener(new NavigationDrawerListener(hamburger, content));

        // Only direct children of the menu layout get this listener; views nested inside a child
        // do not, so a clickable entry must be a direct child carrying one of the ids handled in
        // onClick.
        for(int i=(hamburger.getChildCount()-1);i>=0;i--) {
            hamburger.getChildAt(i).setOnClickListener(this);
        }
        // Home is the initial active entry.
        active_vid = R.id.hamburger_menu_home;
    }

    /**
     * Slides the drawer in from the start edge, which is the left edge in left-to-right layouts.
     */
    public void open() {
        this.drawer.openDrawer(Gravity.START);
    }

    public void setActive(int vid) {
        active_vid = vid;
    }

    private void showActive() {
        for(int i=(hamburger.getChildCount()-1);i>=0;i--) {
            // The child whose id matches active_vid is shown pressed and every other child is
            // unpressed; if no child matches, all are unpressed.
            if(hamburger.getChildAt(i).getId() == active_vid) {
                hamburger.getChildAt(i).setPressed(true);
            } else {
                hamburger.getChildAt(i).setPressed(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The drawer is closed before the id is examined, so it also closes for ids that have no
        // case.
        this.drawer.closeDrawer(Gravity.START);
        switch (v.getId()) {
            case R.id.hamburger_menu_eval:
                Log.d("HamburgerMenu", "Auswerten");
                this.navigationListener.onFragmentNavigation(ENavigationIDs.Analytics);
                break;
            case R.id.hamburger_menu_help:
                Log.d("HamburgerMenu", "Help");
                this.navigationListener.onFragmentNavigation(ENavigationIDs.Help);
                break;
            case R.id.hamburger_menu_home:
                Log.d("HamburgerMenu", "Home");
                this.navigationListener.onFragmentNavigation(ENavigationIDs.Home);
                break;
            case R.id.hamburger_menu_imprint:
                Log.d("HamburgerMenu", "Impressum");
                this.navigationListener.onFragmentNavigation(ENavigationIDs.Imprint);
                break;
            case R.id.hamburger_menu_learn:
                Log.d("HamburgerMenu", "Lernen");
                this.navigationListener.onFragmentNavigation(ENavigationIDs.Learn);
                break;
            case R.id.hamburger_menu_new_questions:
                Log.d("HamburgerMenu", "Neue Fragen");
                // The new-questions entry navigates to the Shop destination.
                this.navigationListener.onFragmentNavigation(ENavigationIDs.Shop);
                break;
            case R.id.hamburger_menu_privacy:
                Log.d("HamburgerMenu", "Datenschutz");
                this.navigationListener.onFragmentNavigation(ENavigationIDs.Privacy);
                break;
            case R.id.hamburger_menu_start_exam:
                Log.d("HamburgerMenu", "Prüfung starten");
                this.navigationListener.onFragmentNavigation(ENavigationIDs.Exam);
                break;
            // Unknown ids are only logged, and no navigation happens.
            default:
                Log.d("HamburgerMenu", "No case found for " + v.getId());
        }
    }
}
