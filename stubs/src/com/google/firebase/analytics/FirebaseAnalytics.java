/*
 * Stand-in for Firebase Analytics, which needs Google Play services and Google's servers: only the
 * members the app calls. Screens are kept in this process while collection is enabled, and go
 * nowhere.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** The screen names sent in this process. */
    public final List<String> screens = new ArrayList<>();
    private boolean enabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String classOverride) {
        if (enabled) screens.add(screenName);
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
