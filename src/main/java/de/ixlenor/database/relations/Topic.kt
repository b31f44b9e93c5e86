/*
 * Groups categories under a topic and derives topic totals and lookups from that list.
 */
package de.ixlenor.database.relations

class Topic
{
    var id: String = ""

    var name: String = ""

    var color: String = ""

    var weight: Int = -1

    var categories = ArrayList<Category>()

    // Recomputed on every read by summing each category, so it follows later changes to the list.
    val replied_questions: Int get() {
        var replied_questions = 0
        categories.forEach { replied_questions += it.replied_questions }
        return replied_questions
    }

    val count: Int get() {
        var question_count = 0
        categories.forEach { question_count += it.count }
        return question_count
    }

    fun hasCategory(category_name: String) = categories.any { it.name == category_name }

    // Needs at least two categories with a nonzero count; for example, three categories counting
    // 5, 0 and 0 give false.
    fun hasSubcategories() = categories.size > 1 && categories.count { it.count > 0 }  > 1

    // Scans from the end, so with duplicate names the last match is returned; null when none
    // matches.
    fun findCategory(name: String): Category? {
        var index = categories.size
        while (index-- > 0) {
            if (categories[index].name == name)
                return categories[index]
        }
        return null
    }
}
