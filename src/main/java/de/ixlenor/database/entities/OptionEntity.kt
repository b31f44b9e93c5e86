/*
 * Maps one answer option to the options table, unique per question and option number. @Ignore
 * keeps checked out of the table, so it lives only in memory and is false after each load.
 */
package de.ixlenor.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index

@Entity(tableName = "options",
        primaryKeys = ["oid"],
        indices = [Index(value = ["question_id", "option_number"], unique = true)]
)
data class OptionEntity(@ColumnInfo(name = "oid") val id: String, @ColumnInfo(name = "option_number") val number: String, var question_id: String, @ColumnInfo(name = "option_text") var text: String, @ColumnInfo(name = "option_is_correct") var correctReply: Boolean = false, @ColumnInfo(name = "option_has_images") var hasImage: Boolean = false, @ColumnInfo(name = "option_image_url") var image_url: String? = null){

    @Ignore
    var checked: Boolean = false
}
