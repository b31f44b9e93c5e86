/*
 * Stand-in for Firebase Analytics, which needs Google Play services and Google's servers: only the
 * members the app calls. A screen sent while collection is enabled goes nowhere; it is only logged.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private boolean enabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String classOverride) {
        if (enabled) Log.d("FirebaseAnalytics", screenName);
    }

    /**
     * The flag is kept only in memory here; Firebase keeps this setting across app sessions.
     */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
