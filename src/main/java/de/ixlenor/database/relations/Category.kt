/*
 * Holds a category's name, question count and reply progress for aggregation by a topic.
 */
package de.ixlenor.database.relations

data class Category (
    var name: String = "",
    var count: Int = 0)
{
    /**
     * Body properties are left out of data-class equality and copy.
     */
    var id: String = ""

    var replied_questions = 0

    var weight = 0

    var parent_id = ""

    var prefix = ""
}
