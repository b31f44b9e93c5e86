/*
 * Reuses ImprintFragment's screen and overrides only the page URL and the navigation entry it
 * reports.
 */
package de.ixlenor.holztraining.ui.fragments;

import de.ixlenor.holztraining.enums.ENavigationIDs;

/**
 * Shows the bundled privacy.html in the same WebView screen as the imprint.
 */
public class PrivacyFragment extends ImprintFragment {

    @Override
    protected String page() {
        return "file:///android_asset/privacy.html";
    }

    @Override
    public ENavigationIDs which() {
        return ENavigationIDs.Privacy;
    }
}
