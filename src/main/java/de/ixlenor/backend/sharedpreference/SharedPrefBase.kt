package de.ixlenor.backend.sharedpreference

import android.content.Context
import android.content.SharedPreferences

/**
 * Base class giving access to the app's SharedPreferences.
 *
 */
open class SharedPrefBase(val context: Context) {
    /**
     * Every subclass uses this one private file, so keys must be unique across all of them.
     */
    private val SHARED_PREFS = "de.example.prefs"

    val prefs: SharedPreferences

    init {
        this.prefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE)
    }
}
