/*
 * Wraps Firebase Analytics so that it exists only when the stored tracking setting was on at
 * construction time.
 */
package de.ixlenor.holztraining.model

import android.app.Activity
import android.content.Context

import com.google.firebase.analytics.FirebaseAnalytics

import de.ixlenor.backend.sharedpreference.Settings

class RMVTracker(context: Context, settings: Settings) {

	/**
	 * Stays null when tracking was off in init. In that case send and setActivated quietly do
	 * nothing, and enabling tracking later has no effect on this instance.
	 */
	private var tracker: FirebaseAnalytics? = null

	init {
		if(settings.getTracking()) {
			tracker = FirebaseAnalytics.getInstance(context)
		}
	}

	fun send(activity: Activity, screen: String) {
		tracker?.setCurrentScreen(activity, screen, null)
	}

	fun setActivated(activated: Boolean) {
		tracker?.setAnalyticsCollectionEnabled(activated)
	}
}
