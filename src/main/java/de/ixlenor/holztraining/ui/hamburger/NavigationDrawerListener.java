/*
 * Moves the main content sideways in step with the navigation drawer, so the content appears
 * pushed aside rather than covered; only slide events are handled, and the other drawer callbacks
 * do nothing.
 */
package de.ixlenor.holztraining.ui.hamburger;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class NavigationDrawerListener implements DrawerLayout.DrawerListener {
    private final View hamburger;
    private final View content;
    private float lastTranslate = 0.0f;

    public NavigationDrawerListener(View hamburger, View content) {
        this.hamburger = hamburger;
        this.content = content;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset)
    {
        // slideOffset runs from 0 when closed to 1 when open, so with a 300 px menu at offset 0.5
        // the content shifts 150 px.
        float moveFactor = (hamburger.getWidth() * slideOffset);
        content.setTranslationX(moveFactor);
    }

    @Override
    public void onDrawerClosed(View drawerView){}
    @Override
    public void onDrawerOpened(View drawerView){}
    @Override
    public void onDrawerStateChanged(int newState){}
}
