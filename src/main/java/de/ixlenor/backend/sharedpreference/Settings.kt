package de.ixlenor.backend.sharedpreference

import android.content.Context
import android.content.SharedPreferences

import de.ixlenor.database.relations.Category
import de.ixlenor.database.relations.Topic

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * App settings stored in the SharedPreferences.
 *
 */
class Settings(context: Context) : SharedPrefBase(context) {
    private val SHARED_PREF_VERSION = "version"
    private val SHARED_PREF_TOPICS = "topics"
    private val SHARED_PREF_TRACKING = "tracking"

    /**
     * gespeicherte Versionsnummer
     *
     */
    var version: Int
        get() = prefs.getInt(SHARED_PREF_VERSION, 0)
        set(value) {
            // apply() writes asynchronously and reports nothing, unlike the commit() setters,
            // which return success.
            prefs.edit().putInt(SHARED_PREF_VERSION, value).apply()
        }

    /**
     * Soll etwas getrackt werden?
     *
     */
    fun getTracking(): Boolean {
        // Tracking counts as enabled when it was never set.
        return prefs.getBoolean(SHARED_PREF_TRACKING, true)
    }

    fun saveTopics(topics_string: String): Boolean {
        //clear the caching dataset.
        topics.clear()

        //save string of topics!
        return prefs.edit().putString(SHARED_PREF_TOPICS, topics_string).commit()
    }

    /**
     * Cache of the decoded topics. saveTopics clears it so that the next getTopics call parses the
     * new string.
     */
    private var topics = ArrayList<Topic>()
    /**
     * dekodiere die Abbildung der Themen!
     * JSON:
     * {
     * "Themen": [
     * {…
     * }
     * ]
     * }
     *
     * {
     * "ThemeID": "####",
     * "ThemeName": "Themengebiet 1",
     * "ThemenFarbe": "#00ffff",
     * "ThemenReihenfolge": 0,
     * "KategorieListe": []
     * }
     *
     * @param rebuild is an optional argument to rebuild the cached dataset.
     */
    @JvmOverloads
    fun getTopics(rebuild: Boolean = false): ArrayList<Topic> {
        //should not rebuild, because we already have our data!
        if (topics.size > 0 && !rebuild) {
            // Only a non-empty cache is reused. With no stored topics, or only unparsable ones,
            // the string is read again on every call.
            return topics
        }

        //when we have rebuild forced, clear them
        topics.clear()

        val json_string = prefs.getString(SHARED_PREF_TOPICS, "") ?: ""

        if (json_string == "") {
            //no available topics
            return topics
        }

        // On a JSON error, the topics decoded before it stay in the list, so the result can be
        // partial.
        try {
            val resource_obj: JSONObject = JSONObject(json_string)
            val topic_array: JSONArray = resource_obj.getJSONArray("Themen")

            //decode topics!
            for(t_i in 0 until topic_array.length()) {
                val topic_item = topic_array.getJSONObject(t_i)
                val item = Topic()

                item.id = topic_item.getString("ThemeID")
                item.name = topic_item.getString("ThemeName")
                item.color = topic_item.getString("ThemenFarbe")
                item.weight = topic_item.getInt("ThemenReihenfolge")

                val category_array: JSONArray = topic_item.getJSONArray("KategorieListe")

                //decode categories!
                for(c_i in 0 until category_array.length()) {
                    val category_item = category_array.getJSONObject(c_i)
                    val cat = Category()
                    cat.id = category_item.getString("KategorieID")
                    // Each category takes the id of the topic that contains it.
                    cat.parent_id = item.id
                    cat.name = category_item.getString("KategorieName")
                    cat.prefix = category_item.getString("KategoriePräfix")
                    // KategorieReihenfolge is optional and defaults to 0. optInt also gives 0 for
                    // a value that is not numeric.
                    cat.weight = if (category_item.has("KategorieReihenfolge")) category_item.optInt("KategorieReihenfolge", 0) else 0

                    //append category to stack!
                    item.categories.add(cat)
                }

                //append topic to stack
                topics.add(item)
            }
        } catch (je: JSONException) {
            je.printStackTrace()
        }

        return topics
    }

    /**
     * get Topic by ID
     *
     *
     */
    fun getTopicById(id: String): Topic? {
        // Searches the cached list and returns the first topic with a matching id, or null.
        for(topic in getTopics()) {
            if (topic.id == id) {
                return topic
            }
        }
        return null
    }

    fun setTracking(tracking: Boolean): Boolean {
        return prefs.edit()?.putBoolean(SHARED_PREF_TRACKING, tracking)?.commit() ?: false
    }

    companion object {
        private const val TAG = "Settings"
    }
}
