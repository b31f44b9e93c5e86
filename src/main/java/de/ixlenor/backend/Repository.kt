/*
 * Keeps packages, topics and questions from the API in the local database, using Parser to turn
 * the JSON into entities and exposing packages as LiveData. Packages and topics are fetched on
 * request, and the topics are stored in settings. Question sync then reads those topics back to
 * map topic and category names to ids, so requestTopics has to have run first for the mapping to
 * work. Questions are fetched only for owned packages, and each package's last_request is sent and
 * then replaced by the value returned. Images are loaded through Picasso on the main thread and
 * written to FileStorage off it.
 */
package de.ixlenor.backend

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log

import androidx.lifecycle.LiveData

import com.google.gson.JsonObject
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import de.ixlenor.api.Api
import de.ixlenor.backend.file.FileStorage
import de.ixlenor.backend.sharedpreference.Settings
import de.ixlenor.backend.sharedpreference.Statistics
import de.ixlenor.backend.utils.Migrator
import de.ixlenor.database.buildDatabase
import de.ixlenor.database.entities.OptionEntity
import de.ixlenor.database.entities.PackageEntity
import de.ixlenor.database.entities.QuestionEntity
import de.ixlenor.database.relations.QuestionWithOptions
import de.ixlenor.database.relations.Topic
import de.ixlenor.model.ApiVersion

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Repository (val context: Context, apiVersion: ApiVersion) {
    val settings = Settings(context)
    val statistics = Statistics(context)
    val api = Api(apiVersion.value)
    val files = FileStorage(context)

    val db = buildDatabase(context)
    val packages: LiveData<List<PackageEntity>>
    val shopPackages: LiveData<List<PackageEntity>>

    init {
        Migrator(this)
        packages = db.mainDao().getPackagesLive()
        shopPackages = db.mainDao().getShopPackages()
    }

    /**
     * Network I/O runs on Dispatchers.IO, but the insert of parsed packages runs in the caller's
     * context. The callback gets an empty list when "Pakete" is absent and also on any exception,
     * so it cannot tell a failure from an empty catalogue.
     */
    suspend fun requestPackages(fn: ((pkg: List<PackageEntity>) -> Unit)? = null) {
        var packages: List<PackageEntity>? = null
        try {
            val json = withContext(Dispatchers.IO) {
                api.requestPackages()
            }
            if (json.has("Pakete")) {
                packages = Parser.jsonToPackages(json.get("Pakete").asJsonArray)
                    .also {
                        db.mainDao().insertPackages(it)
                    }
            }
            fn?.invoke(packages ?: listOf())
        }
        catch (ex: Exception) {
            fn?.invoke(listOf())
        }
    }

    fun watchPackage(id: String): LiveData<PackageEntity> {
        return db.mainDao().watchPackage(id)
    }

    /**
     * Returns true whenever the request and parsing succeed, even if "Themen" is absent and
     * nothing was saved. Only an exception gives false, and it is logged. The whole JSON object is
     * stored as a string, not just the topics array.
     */
    suspend fun requestTopics(): Boolean {
        try {
            val json = withContext(Dispatchers.IO) {
                api.requestTopics()
            }
            if (json.has("Themen")) {
                settings.saveTopics(json.toString())
            }

            return true
        }
        catch (ex: Exception) {
            Log.e("Repository", ex.message?: "Empty error message")
            return false
        }
    }

    /**
     * A single try wraps the loop over every package, so an exception for one package skips all
     * later ones.
     */
    suspend fun requestQuestions() {
        withContext(Dispatchers.IO) {
            try {
                requestQuestions(db.mainDao().getPackages())
            }
            catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    private suspend fun requestQuestions(packages: List<PackageEntity>) {
        Log.d("Repository", "Packages: ${packages.size}")
        packages
            .forEach {
                Log.d("Repository", "Package: ${it.name}")
                // Packages not marked owned are never queried for questions.
                if (it.owned) {
                    Log.d("Repository", "Owned!: ${it.name}")
                    requestQuestions(it)
                }
            }
    }

    private suspend fun requestQuestions(pack: PackageEntity) {
        // Topics are read before switching to IO, and the same list is used for every question in
        // this package.
        val topics = settings.getTopics(true)
        withContext(Dispatchers.IO) {
            // A null result skips the package entirely. Otherwise the first element is the JSON
            // and the second becomes the new last_request.
            api.requestQuestions(pack.name, pack.last_request)
                ?.also {
                    val json = it.first
                    if (!json.has("Fragen") || !json.get("Fragen").isJsonArray) {
                        // Leaves last_request unchanged, so the next sync asks again from the same
                        // point.
                        return@withContext
                    }
                    Parser.jsonToQuestion(json.get("Fragen").asJsonArray, object: Parser.ParseQuestionsInterface {
                        override fun add(question: QuestionEntity) {
                            // Topic and category arrive as names and are mapped to their ids
                            topics.find { topic -> topic.name == question.topic_id }
                                ?.also { topic ->
                                    question.topic_id = topic.id
                                    // Only the matched topic's categories are searched. If no
                                    // category name matches, category_id keeps the name.
                                    topic.categories
                                        .find { cat -> cat.name == question.category_id }
                                        ?.also {
                                            question.category_id = it.id
                                        }
                                    db.mainDao().insertQuestionsAndOptions(question, question.options)
                                }
                                ?: run {
                                    // Fallback when no topic has this name: every topic's
                                    // categories are searched by name, and a match supplies both
                                    // ids. For example, category "Y" found under topic T gives
                                    // category_id = Y.id and topic_id = Y.parent_id. Because
                                    // forEach does not stop, a later match overwrites an earlier
                                    // one.
                                    topics.forEach { topic ->
                                        topic.categories
                                            .find { cat -> cat.name == question.category_id }
                                            ?.also {
                                                question.category_id = it.id
                                                question.topic_id = it.parent_id
                                            }
                                    }
                                }

                            // The question is stored whether or not any name was mapped, and then
                            // image downloads start for it and each of its options.
                            db.mainDao().insertQuestionsAndOptions(question, question.options)
                            downloadImage(question)
                            question.options.forEach {
                                downloadImage(it)
                            }
                        }

                        override fun delete(questionId: String) {
                            db.mainDao().deleteQuestion(questionId)
                        }
                    })
                    // The package is updated only after every question in the response has been
                    // handled.
                    pack.last_request = it.second
                    db.mainDao().updatePackage(pack)
                }
        }
    }

    /**
     * Switches to Main because Picasso's into() needs the main thread. Nothing happens unless
     * image_url is set and hasImages is true. A loaded bitmap is saved on IO under the question
     * id's filename. cb always fires, with null when loading failed.
     */
    fun downloadImage(question: QuestionEntity, cb: ((bitmap: Bitmap?) -> Unit)? = null) {
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                question.image_url?.let { imageUrl ->
                    if (question.hasImages && imageUrl != null) {
                        requestImage(imageUrl) { bitmap ->
                            GlobalScope.launch {
                                bitmap?.let {
                                    withContext(Dispatchers.IO) {
                                        files.saveImage(
                                            files.getQuestionFilename(question.id),
                                            it
                                        )
                                    }
                                }
                            }
                            cb?.invoke(bitmap)
                        }
                    }
                }
            }
        }
    }

    fun downloadImage(option: OptionEntity, cb: ((bitmap: Bitmap?) -> Unit)? = null) {
        // Picasso's into() has to be called from the main thread, as for question images.
        GlobalScope.launch(Dispatchers.Main) {
        option.image_url?.let { imageUrl ->
            if (option.hasImage && imageUrl != null) {
                requestImage(imageUrl) { bitmap ->
                    GlobalScope.launch {
                        // Saving runs on GlobalScope's default dispatcher, keyed by the option id.
                        bitmap?.let { files.saveImage(files.getOptionFilename(option.id), it) }
                    }
                    cb?.invoke(bitmap)
                }
            }
        }
        }
    }

    /**
     * The Target is added to imageTargets while the argument is built, before into() runs, so even
     * a synchronous callback from Picasso's memory cache finds it there to remove. res receives
     * null on failure.
     */
    fun requestImage(url: String, res: (bitmap: Bitmap?) -> Unit) {
        Picasso.get().load(url).into(object : Target {
            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                imageTargets.remove(this)
                res(null)
            }

            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                imageTargets.remove(this)
                res(bitmap)
            }
        }.also { imageTargets.add(it) })
    }

    // Picasso holds its targets weakly; this keeps each one until it has been called.
    private val imageTargets = mutableSetOf<Target>()

    /**
     * The IOException from the API is passed straight to the caller.
     */
    @Throws(IOException::class)
    fun requestCommand(cmd: String): JsonObject {
        return this.api.requestCommand(cmd)
    }

    fun setOwned(shopId: String, done: (() -> Unit)? = null) {
        // Marks the package and, recursively, all of its related packages as owned, each once, so
        // packages that list each other end the recursion
        val marked = mutableSetOf<String>()
        // For example, if A lists B and B lists A: updateDb(A) marks A and recurses into B, and
        // the recursive updateDb(A) then stops because add returns false. The package list is
        // reread from the database on every call.
        fun updateDb(shopId: String) {
            if (!marked.add(shopId)) return
            db.mainDao().setOwned(shopId)
            db.mainDao()
                .getPackages()
                .find { it.shop_id == shopId }
                ?.also {
                    it.allRelated.forEach { related ->
                        updateDb(related.shopId)
                    }
                }
        }

        updateDb(shopId)
        // Runs after the whole recursion on the calling thread, so any database work has already
        // finished by then.
        done?.invoke()
    }

    fun setOwned(pack: PackageEntity) {
        // Writes the whole entity, so its other fields in the database are overwritten with this
        // object's values.
        pack.owned = true
        db.mainDao().updatePackage(pack)
    }

    fun getQuestionsByTopic(topic: Topic, limit: Int = 25): List<QuestionWithOptions> {
        // One query covers every category id of the topic, with at most limit rows (25 by
        // default).
        return db.mainDao().getQuestionsByCategoryIds(topic.categories.map { it.id }, limit)
    }

    fun getQuestionsByCategory(category_id: String, limit: Int = 25): List<QuestionWithOptions> {
        return db.mainDao().getQuestionsByCategoryIds(listOf(category_id), limit)
    }

    /**
     * Goes only one level deep. Related packages are marked owned, but their own relations are
     * reached only if they were already owned when the list was read.
     */
    fun syncOwnedRelated() {
        db.mainDao()
            .getPackages()
            .filter { it.owned }
            .forEach {
                it.allRelated.forEach { p ->
                    db.mainDao().setOwned(p.shopId)
                }
            }
    }
}
