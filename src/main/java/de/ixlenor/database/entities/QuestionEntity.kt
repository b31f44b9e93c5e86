/*
 * Holds one question row with its reply state, and its answer options are gathered in a separate
 * list that callers fill after construction.
 */
package de.ixlenor.database.entities

import java.util.Date

data class QuestionEntity(
    val id: String,
    var topic_id: String? = null,
    var category_id: String = "",
    var text: String = "",
    var help: String? = null,
    val number: String = "",
    val hasImages: Boolean = false,
    val image_url: String? = null,
    val dateCreated: Date? = null,
    val dateDeleted: Date? = null,
    val dateModified: Date? = null,
    var last_reply_correct: Boolean = false,
    var replied: Boolean = false)
{
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore the options.
     */
    val options = ArrayList<OptionEntity>()

    /**
     * True only when at least two options are flagged correct; an empty list gives false.
     */
    fun hasMultipleCorrectOptions() =  options.count { it.correctReply } > 1
}
