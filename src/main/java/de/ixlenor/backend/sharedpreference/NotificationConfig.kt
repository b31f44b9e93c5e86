package de.ixlenor.backend.sharedpreference

import android.content.Context

/**
 * Stores the notification token in the SharedPreferences.
 *
 */
class NotificationConfig(context: Context) : SharedPrefBase(context) {
    private val SHARED_PREF_TOKEN_TO_SERVER = "sentTokenToServer"

    fun saveToken(token: String): Boolean {
        return prefs.edit().putString(SHARED_PREF_TOKEN_TO_SERVER, token).commit()
    }

    // read once on construction
    val token: String = prefs.getString(SHARED_PREF_TOKEN_TO_SERVER, "") ?: ""

    /**
     * token is read only at construction. A saveToken call is not visible here until a new
     * instance is created.
     */
    fun hasToken(): Boolean {
        return token != ""
    }
}
