package de.ixlenor.backend.sharedpreference

import android.content.Context

/**
 * Get & Write the Statistics Values in SharedPreferences
 *
 *
 */
class Statistics(context: Context) : SharedPrefBase(context) {
    /**
     * Statistiken über den Spielstand des Nutzers.
     * wie viele Fragen wurden überhaupt beantwortet?
     * Wie viele waren richtig bzw. falsch?
     *
     */
    fun save(key: String, value: Int): Boolean {
        return prefs.edit().putInt(key, value).commit()
    }

    /**
     * A key that was never saved reads as 0.
     */
    operator fun get(key: String): Int {
        return prefs.getInt(key, 0)
    }

    /**
     * Setze die Statistiken zurück
     *
     */
    fun resetAll() {
        // Only the overall counters are cleared here; the last-round counters keep their values.
        save(OVERALL_CORRECT, 0)
        save(OVERALL_INCORRECT, 0)
    }

    /**
     * Setze nur die zuletzt getätigte "Runde" zurück
     *
     */
    fun resetLast() {
        save(LAST_CORRECT, 0)
        save(LAST_INCORRECT, 0)
    }

    /**
     * Erhöhe die Statistiken
     * Ob die Frage richtig oder falsch beantwortet wurde
     * entscheidet der erste Parameter (Boolean)
     *
     */
    fun saveResult(correct: Boolean) {
        // Each result counts toward both the overall and the last-round counter of the same kind.
        if (correct) {
            increase(OVERALL_CORRECT)
            increase(LAST_CORRECT)
        } else {
            increase(OVERALL_INCORRECT)
            increase(LAST_INCORRECT)
        }
    }

    /**
     * Helper für die Statistiken
     *
     */
    fun increase(key: String) {
        // Read and write are separate steps, and each increment commits synchronously.
        save(key, get(key) + 1)
    }

    companion object {
        const val LAST_CORRECT = "correct_replies_last_round"
        const val LAST_INCORRECT = "incorrect_replies_last_round"
        const val OVERALL_CORRECT = "correct_replies_overall"
        const val OVERALL_INCORRECT = "incorrect_replies_overall"
    }
}
