/*
 * Runs one quiz session for the UI: init loads questions from the database through Repository and
 * publishes position 0. positionLive then drives questionLive and progressLive, and those feed
 * topicLive, categoryLive and quizStateLive. submitAnswer grades the current question, records the
 * result in Statistics and writes the question back to the database. nextQuestion then moves on
 * and reopens the question. Separately, topics tallies per-category question counts from a live
 * database query, and categoriesInTopic narrows them to the chosen topicId.
 */
package de.ixlenor.backend.viewmodels

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import de.ixlenor.backend.Repository
import de.ixlenor.backend.sharedpreference.Settings
import de.ixlenor.backend.sharedpreference.Statistics
import de.ixlenor.database.RMVDatabase
import de.ixlenor.database.entities.OptionEntity
import de.ixlenor.database.entities.QuestionEntity
import de.ixlenor.database.relations.Category
import de.ixlenor.database.relations.QuestionWithOptions
import de.ixlenor.database.relations.Topic

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class QuizViewModel: ViewModel(), KoinComponent {
    val repository: Repository by inject()

    val db: RMVDatabase
        get() = repository.db

    val prefs: Settings
        get() = repository.settings

    val statistics: Statistics
        get() = repository.statistics

    val topics = MediatorLiveData<List<Topic>>()
        .apply {
            // Each time the question list emits, every question whose category_id matches a
            // category adds one to that category's count, and one to replied_questions if it was
            // answered. For example, three matching questions with two replied add 3 and 2. The
            // topics are still published, uncounted, when the list is null.
            addSource(db.mainDao().getQuestions()) { questions: List<QuestionEntity>? ->
                val topics = prefs.getTopics(true)
                if (questions != null) {
                    topics.forEach { topic ->
                        topic.categories.forEach { cat ->
                            questions.forEach { q ->
                                if (q.category_id == cat.id) {
                                    cat.count += 1
                                    cat.replied_questions += if (q.replied) 1 else 0
                                }
                            }
                        }
                    }
                }
                value = topics
            }
        }

    val topicId = MutableLiveData<String>()

    val categoriesInTopic = MediatorLiveData<List<Category>>()
        .apply {
            // Publishes only once both topics and topicId have values. Categories without
            // questions are dropped, and an unknown topic id yields an empty list.
            fun updateCategories() {
                if (topics.value != null && topicId.value != null) {
                    val topic = topics.value?.firstOrNull { it.id == topicId.value }
                    val categories = topic?.categories?.filter { cat -> cat.count > 0} ?: listOf()
                    value = categories
                }
            }
            addSource(topics) { updateCategories() }
            addSource(topicId) { updateCategories() }
        }

    val questions = arrayListOf<QuestionWithOptions>()

    /**
     * A plain counter that init and nextQuestion keep in step with positionLive; only positionLive
     * drives the derived LiveData.
     */
    var position = 0
    private var positionLive = MutableLiveData<Int>().apply { value = 0 }

    val questionLive = MediatorLiveData<QuestionWithOptions>()
        .apply {
            addSource(positionLive) {
                // A null position falls back to -1, so getOrNull gives null. An index past the
                // last question also gives null, so questionLive becomes null once the quiz runs
                // out.
                val current = questions.getOrNull(positionLive.value ?: -1)
                // copy the relation's options into the question entity before publishing it
                current?.question?.options?.addAll(current.options)
                this.value = current
            }
        }

    val question: QuestionWithOptions?
        get() = questionLive.value

    val topicLive = MediatorLiveData<Topic>()
        .apply {
            addSource(questionLive) {
                // Matches the current question's topic_id against the stored topics, and becomes
                // null when there is no current question.
                this.value = prefs.getTopics().firstOrNull { it.id == question?.question?.topic_id }
            }
        }

    val categoryLive = MediatorLiveData<Category>()
        .apply {
            // Listens to both sources because topicLive can change after questionLive has emitted,
            // and the lookup needs both to be current.
            fun updateCategory() {
                value = topicLive.value?.categories?.firstOrNull {
                    it.id == question?.question?.category_id
                }
            }
            addSource(questionLive) { updateCategory() }
            addSource(topicLive) { updateCategory() }
        }

    val category: Category?
        get() = categoryLive.value

    val progressLive = MediatorLiveData<Pair<Int, Int>>()
        .apply {
            addSource(positionLive) {
                if (it != null) {
                    // The first value is 1-based. With 10 questions, position 9 gives (10, 10),
                    // and the next position gives (11, 10).
                    this.value = Pair(it + 1, questions.size)
                }
            }
        }

    val quizStateLive = MediatorLiveData<QuizState>()
        .apply {
            addSource(progressLive) {
                if (it != null) {
                    this.value = when {
                        // No loaded questions means LOADING. A 1-based position beyond the size,
                        // such as (11, 10), means FINISHED.
                        it.second < 1 -> QuizState.LOADING
                        it.first <= it.second -> QuizState.RUNNING
                        else -> QuizState.FINISHED
                    }
                }
            }
        }

    val questionStateLive = MutableLiveData<QuestionState>().apply { value = QuestionState.OPEN }
    val questionState: QuestionState
        get() = questionStateLive.value ?: QuestionState.OPEN

    var isExam = false

    fun init(isExam: Boolean, catIds: List<String>): List<QuestionWithOptions> {
        this.isExam = isExam
        position = 0
        questionStateLive.value = QuestionState.OPEN
        // Set directly here, but the emission from positionLive at the end of init recomputes it,
        // for example to LOADING when nothing was found.
        quizStateLive.value = QuizState.RUNNING
        questions.clear()
        // An empty id list draws from all questions. Exams are limited to 25 questions, while
        // practice takes the query's default.
        if (catIds.isEmpty()) {
            questions.addAll(
                if (isExam) db.mainDao().getQuestionsByRandom(25)
                else db.mainDao().getQuestionsByRandom()
            )
        } else {
            questions.addAll(
                if (isExam) db.mainDao().getQuestionsByCategoryIds(
                    catIds, 25
                )
                else db.mainDao().getQuestionsByCategoryIds(
                    catIds
                )
            )
        }
        // Published once the questions are loaded, so questionLive and progressLive see them.
        positionLive.value = 0
        return questions
    }

    fun submitAnswer() {
        // Answering the first question clears the statistics of the previous run before saving
        // this result.
        if (positionLive.value == 0) {
            statistics.resetLast()
        }
        questionLive.value?.let {
            // A question counts as correct only when every option's checked flag equals
            // correctReply. For example, with four options and one correct option left unchecked,
            // notEqual is 1 and the answer is wrong.
            val notEqual = it.options.count { option -> option.checked != option.correctReply }
            it.question.last_reply_correct = notEqual == 0
            statistics.saveResult(it.question.last_reply_correct)
            it.question.replied = true
            repository.db.mainDao().updateQuestion(it.question)
        }
        questionStateLive.value = QuestionState.SUBMITTED
    }

    fun nextQuestion() {
        position += 1
        // Stepping past the last index publishes a null question and moves quizStateLive to
        // FINISHED.
        positionLive.value = (positionLive.value ?: 0) + 1
        questionStateLive.value = QuestionState.OPEN
    }

    fun toggleSelection(position: Int) {
        this.question?.options?.get(position)?.let {
            it.checked = !it.checked
        }
    }

    fun getOptionState(position: Int): OptionState {
        // An index outside the current options, or no current question, falls back to DEFAULT.
        this.question?.options?.getOrNull(position)?.let {
            return getOptionState(it)
        }
        return OptionState.DEFAULT
    }

    fun getOptionState(option: OptionEntity): OptionState {
        // While OPEN, only the selection is shown. Any other state, SUBMITTED or HELP, reveals the
        // grading of each option.
        return when(questionState) {
            QuestionState.OPEN -> if (option.checked) OptionState.SELECTED else OptionState.DEFAULT
            else -> when {
                option.checked && option.correctReply -> OptionState.CORRECT
                option.checked && !option.correctReply -> OptionState.WRONG
                !option.checked && option.correctReply -> OptionState.MISSING
                else -> OptionState.DEFAULT
            }
        }
    }

    /**
     * Recomputed on every read from the options' current checked flags across all loaded
     * questions, answered or not. For example, 25 questions with 20 exact matches give
     * QuizResult(25, 20), which is 80 percent.
     */
    val result: QuizResult
        get() {
            var questionCount = 0
            var correctAnswers = 0
            questions.forEach {
                val notEqual = it.options.count { option -> option.checked != option.correctReply }
                val correct = if (notEqual == 0) 1 else 0
                questionCount += 1
                correctAnswers += correct
            }
            return QuizResult(questionCount, correctAnswers)
        }

    enum class QuizState {
        LOADING,
        RUNNING,
        FINISHED
    }

    enum class QuestionState {
        OPEN,
        SUBMITTED,
        HELP
    }

    enum class OptionState {
        DEFAULT,
        SELECTED,
        CORRECT,
        WRONG,
        MISSING
    }

    data class QuizResult(
        val questionCount: Int,
        val correctAnswers: Int
    ) {
        /**
         * With zero questions the division gives NaN, and getPercent then turns that into 0.
         */
        fun getPercentDouble() = correctAnswers.toDouble() / questionCount

        fun getPercent() = (getPercentDouble() * 100).toInt()
    }
}
