/*
 * Holds every read and write the app makes on the three tables. Question reads return
 * QuestionWithOptions relations, so they run under @Transaction to load each question and its
 * options consistently. The LiveData variants re-emit when the tables change. Inserts replace on
 * key conflict.
 */
package de.ixlenor.database.daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import de.ixlenor.database.entities.OptionEntity
import de.ixlenor.database.entities.PackageEntity
import de.ixlenor.database.entities.QuestionEntity
import de.ixlenor.database.relations.QuestionWithOptions

@Dao
interface MainDao{

    /**
     * Picks one random question_number among unanswered questions in the given categories, then
     * returns every question in those categories that shares that number, shuffled. If none are
     * unanswered, the subquery is empty and so is the list.
     */
    @Transaction
    @Query("SELECT * FROM questions " +
            "WHERE question_category IN (:cats) AND question_number IN" +
            "(SELECT question_number FROM questions WHERE question_was_replied = 0 AND question_category IN (:cats) ORDER BY RANDOM() LIMIT 1) " +
            "ORDER BY RANDOM()")
    fun getQuestionsByCategoryIds(cats: List<String>): List<QuestionWithOptions>

    /**
     * Same selection, capped at limit rows after shuffling.
     */
    @Transaction
    @Query("SELECT * FROM questions " +
            "WHERE question_category IN (:cats) AND question_number IN" +
            "(SELECT question_number FROM questions WHERE question_was_replied = 0 AND question_category IN (:cats) ORDER BY RANDOM() LIMIT 1) " +
            "ORDER BY RANDOM() LIMIT :limit")
    fun getQuestionsByCategoryIds(cats: List<String>, limit: Int): List<QuestionWithOptions>

    @Transaction
    @Query("SELECT * FROM questions ORDER BY RANDOM()")
    fun getQuestionsByRandom(): List<QuestionWithOptions>

    @Transaction
    @Query("SELECT * FROM questions ORDER BY RANDOM() LIMIT :limit")
    fun getQuestionsByRandom(limit: Int): List<QuestionWithOptions>

    @Query("SELECT * FROM questions")
    fun getQuestions(): LiveData<List<QuestionEntity>>


    /**
     * LIKE with no wildcard in id matches the whole qid, but ignores ASCII case and treats % or _
     * in id as wildcards. Returns null when nothing matches.
     */
    @Transaction
    @Query("SELECT * FROM questions WHERE qid LIKE :id")
    fun getQuestionById(id: String): QuestionWithOptions?


    @Transaction
    @Query("SELECT * FROM questions WHERE qid LIKE :id")
    fun watchQuestionById(id: String): LiveData<QuestionWithOptions>


    @Query("SELECT * FROM packages WHERE pid LIKE :id")
    fun watchPackage(id: String): LiveData<PackageEntity>

    @Query("SELECT * FROM packages")
    fun getPackagesLive(): LiveData<List<PackageEntity>>

     @Query("SELECT * FROM packages")
    fun getPackages(): MutableList<PackageEntity>


    @Query("SELECT * FROM packages WHERE shop_id IS NOT NULL")
    fun getShopPackages(): LiveData<List<PackageEntity>>

    /**
     * Copies replied and last_reply_correct from the stored row, or false for a new question, so a
     * replacing insert keeps the answer progress. The read and both inserts run in one
     * transaction.
     */
    @Transaction
    fun insertQuestionsAndOptions(q: QuestionEntity, options: List<OptionEntity>){
        val existingQuestion = getQuestionById(q.id)
        q.replied = existingQuestion?.question?.replied ?: false
        q.last_reply_correct = existingQuestion?.question?.last_reply_correct ?: false

        insertQuestion(q)
        insertOptions(options)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertQuestion(q: QuestionEntity)


    @Update
    fun updateQuestion(q: QuestionEntity)

    @Update
    fun updatePackage(pack: PackageEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPackages(packages: List<PackageEntity>)

    @Query("DELETE FROM questions WHERE qid = :qid")
    fun deleteQuestion(qid:String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOptions(o: List<OptionEntity>)

    @Query("update packages SET package_is_owned = 1 WHERE shop_id = :sku")
    fun setOwned(sku: String)
}
