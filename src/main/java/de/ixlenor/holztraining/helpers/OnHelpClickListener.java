/*
 * A click listener that starts the tutorial screen from the activity given when it was built.
 */
package de.ixlenor.holztraining.helpers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import de.ixlenor.holztraining.TutorialActivity;

/**
 * Opens the help pages, TutorialActivity. The view may be null when called from the menu.
 */
public class OnHelpClickListener implements View.OnClickListener {
    private final Activity activity;

    public OnHelpClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The stored activity, not the view, provides the Intent's context, so a null view does no
        // harm.
        activity.startActivity(new Intent(activity, TutorialActivity.class));
    }
}
