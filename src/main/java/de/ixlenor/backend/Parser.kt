/*
 * Turns Gson arrays from the backend into Room entities. jsonToPackages returns a list of
 * packages. jsonToQuestion returns nothing: it hands each question or deletion to a
 * caller-supplied ParseQuestionsInterface, and the caller decides what to store. A missing or
 * wrongly typed required field makes either method throw and stops the loop.
 */
package de.ixlenor.backend

import com.google.gson.JsonArray

import de.ixlenor.database.entities.OptionEntity
import de.ixlenor.database.entities.PackageEntity
import de.ixlenor.database.entities.QuestionEntity

/**
 * Backend Parser methods (Helper)
 *
 */
object Parser {
    /**
     * returns a List<PackageEntity> object for Room of a given JsonArray.
     *
     */
    fun jsonToPackages(json: JsonArray): MutableList<PackageEntity> {
        val res = mutableListOf<PackageEntity>()
        for (package_element in json) {
            val obj = package_element.asJsonObject
            // The list keeps the same order as the JSON array.
            val entity = PackageEntity(
                obj.get("PaketID").asString,
                obj.get("ShopID").asString
            ).apply {
                name = obj.get("PaketName").asString
                description = obj.get("PaketBeschreibung").asString
                count = obj.get("AnzahlFragen").asInt

                // Stamm is kept as the raw JSON text of the array. If it is not an array,
                // asJsonArray throws, the error is only logged, and related keeps its default.
                if(obj.has("Stamm") && !obj.get("Stamm").isJsonNull) {
                    try {
                        related = obj.get("Stamm").asJsonArray.toString()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            res.add(entity)
        }
        return res
    }

    /**
     * parse JsonArray into QuestionEntity objects.
     * calls interface method: add(it) for each parsed element
     * and delete(id) for each deleted question.
     *
     */
    fun jsonToQuestion(items: JsonArray, interaction: ParseQuestionsInterface) {
        for(i in 0 until items.size()) {
            val question = items[i].asJsonObject
            // FrageID is read before the deletion check because both callbacks need it.
            val id = question.get("FrageID").asString

            /**
             * es werden lediglich die Callback-Funktionen des Interfaces aufgerufen,
             * hier wird nicht in die Datenbank geschrieben!
             */
            if (question.has("GelöschtAm") && !question.get("GelöschtAm").isJsonNull) {
                // A deletion date wins over everything else. The question's other fields are never
                // read, so a deleted entry may omit them.
                interaction.delete(id)
            } else {
                // Level, HilfeText and FrageBild may be absent or JSON null and then become null.
                // Kategorie, FrageText, FrageNummer, FrageHatBilder and Antworten are required.
                val questionLevel = if (question.has("Level") && !question.get("Level").isJsonNull) question.get("Level").asString else null
                val questionCategory = question.get("Kategorie").asString
                val questionText = question.get("FrageText").asString
                val questionHelpText = if (question.has("HilfeText") && !question.get("HilfeText").isJsonNull) question.get("HilfeText").asString else null
                val questionNumber = question.get("FrageNummer").asString

                val questionHasPictures = question.get("FrageHatBilder").asBoolean
                // get returns null for an absent key, so this null check works the same as the has
                // check used above.
                val questionImageUrl = if (question.get("FrageBild") != null && !question.get("FrageBild").isJsonNull) question.get("FrageBild").asString else null

                val qItem: QuestionEntity = QuestionEntity(
                    id, questionLevel, questionCategory, questionText,
                    questionHelpText, questionNumber, questionHasPictures, questionImageUrl
                )

                val options = question.get("Antworten").asJsonArray
                for (j in 0 until options.size()) {
                    val option = options.get(j).asJsonObject

                    // The parent question id is passed in so that each option links back to its
                    // question.
                    val oItem = OptionEntity(
                        option.get("AntwortID").asString,
                        option.get("AntwortNummer").asString,
                        id,
                        option.get("AntwortText").asString
                    )

                    oItem.hasImage = option.get("AntwortHatBilder").asBoolean
                    // AntwortBild is read only when AntwortHatBilder is true. Otherwise image_url
                    // keeps the entity's default, and a missing AntwortBild does no harm.
                    if (oItem.hasImage) {
                        oItem.image_url = option.get("AntwortBild").asString
                    }

                    //is this reply correct?
                    oItem.correctReply = option.get("AntwortIstRichtig").asBoolean

                    // All options are attached before add is called, so the receiver always gets a
                    // complete question.
                    qItem.options.add(oItem)
                }

                //here is the passover!
                interaction.add(qItem)
            }
        }
    }

    /**
     * Callbacks come in array order: add once for each live question and delete once for each
     * deleted one.
     */
    interface ParseQuestionsInterface {
        fun add(question: QuestionEntity)

        fun delete(questionId: String)
    }
}
