/*
 * Pairs a question with its options and answers ordering and multiple-correct queries over them.
 */
package de.ixlenor.database.relations

import de.ixlenor.database.entities.OptionEntity
import de.ixlenor.database.entities.QuestionEntity

class QuestionWithOptions {
    var question: QuestionEntity = QuestionEntity("")

    var options: List<OptionEntity> = emptyList()

    fun getOrderedOptions() = options.sortedBy { it.number }

    /**
     * Stops on the second correct option found; no options or a single correct one returns false.
     */
    fun hasMultipleCorrectOptions(): Boolean {
        var correct_options_found = false
        options.forEach {
            if (it.correctReply) {
                if (correct_options_found) return true
                correct_options_found = true
            }
        }
        return false
    }
}
