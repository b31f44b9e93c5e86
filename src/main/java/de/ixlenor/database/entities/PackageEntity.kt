/*
 * Maps a question package to the packages table, with a nullable shop_id that is unique when
 * present. related holds JSON array text. allRelated parses it lazily into Related objects cached
 * in an ignored list, and isRelated searches that list by package id.
 */
package de.ixlenor.database.entities

import android.util.Log
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import com.google.gson.JsonParser
import org.json.JSONException

@Entity(tableName = "packages", primaryKeys = ["pid"], indices = [Index(value = ["shop_id"], unique = true)])
data class PackageEntity(@ColumnInfo(name = "pid") val id: String, val shop_id: String?){
    @ColumnInfo(name = "package_name")
    var name: String = ""
    @ColumnInfo(name = "package_description")
    var description: String = ""
    @ColumnInfo(name = "questions_count")
    var count:Int = 0
    @ColumnInfo(name = "package_is_owned")
    var owned: Boolean = false
    @ColumnInfo(name = "related_packages")
    var related:String? = null
    @ColumnInfo(name = "package_last_request")
    var last_request: String = ""

    @ColumnInfo(name = "package_ignore_in_shop")
    var ignore_in_shop: Boolean = false

    // Parses the related packages JSON once and caches the result.
    val allRelated: ArrayList<Related> get() {

        // A non-empty cache is returned at once. A null, empty or empty-array related leaves the
        // cache empty, so it is parsed again on every access.
        if(relateds.size> 0)
            return relateds

        related?.let {
            if(it != "") {
                try {
                    val relateds = JsonParser().parse(related).asJsonArray

                    // Walks the array from its last element, so the cache holds reverse JSON
                    // order; each element needs PaketID and ShopID string fields.
                    for (i in relateds.size() - 1 downTo 0) {
                        this.relateds.add(Related(relateds[i].asJsonObject["PaketID"].asString, relateds[i].asJsonObject["ShopID"].asString))
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                    Log.e("QuestionPackage", related ?: "")
                }
            }
        }
        return relateds
    }
    @Ignore
    private val relateds: ArrayList<Related> = ArrayList()

    fun isRelated(package_id: String): Boolean{
        for(item in allRelated)
            if(item.id == package_id)
                return true
        return false
    }

    inner class Related(val id: String, val shopId: String)
}
