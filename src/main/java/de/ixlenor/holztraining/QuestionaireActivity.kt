/*
 * Runs one quiz session: practice questions for a category, a topic or all categories, or a timed
 * exam whose topic is chosen in a category fragment. onCreate reads intent extras to pick the
 * mode, and the view model supplies the question list and the current position. The activity swaps
 * fragments in R.id.fragment for the question, info, evaluation and failure screens. Fragments
 * call back through startTopic, result, done and onNextInfoFragment, and result must run before
 * done because it reads the position that done then advances. ExamState lets back navigation
 * return an exam to topic selection, and a countdown that runs out while paused shows the failure
 * screen on the next resume.
 */
package de.ixlenor.holztraining

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import de.ixlenor.backend.Repository
import de.ixlenor.backend.sharedpreference.Settings
import de.ixlenor.backend.sharedpreference.Statistics
import de.ixlenor.backend.viewmodels.QuizViewModel
import de.ixlenor.database.relations.QuestionWithOptions
import de.ixlenor.database.relations.Topic
import de.ixlenor.holztraining.helpers.ExamCountdown
import de.ixlenor.holztraining.ui.fragments.ExamCategoryFragment
import de.ixlenor.holztraining.ui.fragments.ExamEvalFragment
import de.ixlenor.holztraining.ui.fragments.ExamFailFragment
import de.ixlenor.holztraining.ui.fragments.InfoFragment
import de.ixlenor.holztraining.ui.fragments.QuestionFragment
import de.ixlenor.holztraining.ui.interfaces.ICountdownUpdate
import de.ixlenor.holztraining.ui.interfaces.IQuestionListener
import de.ixlenor.holztraining.ui.views.AdWebView
import de.ixlenor.base.ui.animations.BounceInterpolator
import org.koin.android.ext.android.inject
import java.util.Collections

class QuestionaireActivity : FragmentActivity(), IQuestionListener, ICountdownUpdate, InfoFragment.OnQuitInfoInterface {

    private val quizViewModel: QuizViewModel by viewModels()
    private val repository: Repository by inject()
    /**
     * Read through the view model on each access, so it follows the view model's own instance
     * rather than a copy held here.
     */
    private val statistics: Statistics
        get() = quizViewModel.statistics

    /**
     * Local list filled from quizViewModel.init; quizViewModel.position indexes into it, so both
     * must describe the same run.
     */
    private val questions = ArrayList<QuestionWithOptions>()

    private val settings: Settings
        get() = repository.settings

    /**
     * Set only when the countdown runs out; together with paused it decides whether showExamFail
     * may swap fragments.
     */
    private var finished: Boolean = false
    private var paused: Boolean = false
    private var correct: Int = 0
    private var incorrect: Int = 0
    /**
     * Makes statistics.resetLast run once per session, before the first saved answer.
     */
    private var resetted: Boolean = false
    private var clock: ImageView? = null
    private var countdown: TextView? = null
    /**
     * Exam phase used by onBackPressed; it stays no_exam for practice runs.
     */
    private var exam_state: ExamState = ExamState.no_exam
    private var ad: AdWebView? = null
    private var info_button: ImageView? = null

    private var exam_countdown: ExamCountdown? = null

    private val is_exam: Boolean
        get() = quizViewModel.isExam


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questionaire)

        this.ad = findViewById(R.id.ad_sticky)

        this.paused = false
        this.finished = false

        var topic: Topic? = null
        var category: String? = null
        var isExam = false
        this.correct = 0
        this.incorrect = 0
        this.resetted = false
        this.exam_state = ExamState.no_exam

        // The observer only logs the current question id, or "no id" when the question or its id
        // is null.
        quizViewModel.questionLive.observe(this) {
            val id = it?.question?.id ?: "no id"
            Log.d("QA", id)
        }

        clock = findViewById<ImageView>(R.id.actionbar_clock)
        countdown = findViewById<TextView>(R.id.actionbar_countdown)

        findViewById<ImageView>(R.id.actionbar_back_arrow).setOnClickListener { onBackPressed() }

        info_button = findViewById<ImageView>(R.id.actionbar_info)
        info_button?.setOnClickListener { onInfoClick() }

        // A missing extra or an unknown id leaves topic null, so the run falls through to the
        // later branches.
        if (intent.hasExtra(Q_TOPIC_ID)) {
            topic = settings.getTopicById(intent.getStringExtra(Q_TOPIC_ID) ?: "")
        }
        if (intent.hasExtra(Q_CATEGORY_ID)) {
            category = intent.getStringExtra(Q_CATEGORY_ID)
        }
        if (intent.hasExtra(Q_IS_EXAM)) {
            isExam = intent.getBooleanExtra(Q_IS_EXAM, false)
        }

        // Mode precedence is exam, then category, then topic, then every category (empty list).
        questions.clear()
        // An exam loads no questions here; they are loaded in startTopic once a topic is picked,
        // so initQuestions is skipped.
        if (isExam) {
            this.exam_state = ExamState.selection
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment, ExamCategoryFragment())
            transaction.commit()
            return
        } else if (category != null) {
            questions.addAll(quizViewModel.init(isExam, listOf(category)))
        } else if (topic != null) {
            questions.addAll(quizViewModel.init(isExam, topic.categories.map { it.id }))
        } else {
            questions.addAll(quizViewModel.init(isExam, emptyList()))
        }

        initQuestions()
    }


    /**
     * Starts a fresh exam for the chosen topic, and is also reached again after back returns to
     * selection.
     */
    override fun startTopic(topic: Topic?) {
        this.exam_state = ExamState.questions
        // Each exam counts, saves and times out on its own.
        this.correct = 0
        this.incorrect = 0
        this.resetted = false
        this.finished = false
        this.questions.clear()
        // A null topic yields an empty category list, which initQuestions then handles.
        this.questions.addAll(quizViewModel.init(true, topic?.categories?.map { it.id } ?: emptyList()))

        initQuestions()
    }


    private fun initQuestions() {
        if (!is_exam) {
            clock?.visibility = View.GONE
            countdown?.visibility = View.GONE

            if (questions.size > 1) {
                try {
                    // false sorts before true, so unanswered questions come first; the sort is
                    // stable, so each group keeps the view model's order.
                    Collections.sort(questions) { a, b -> java.lang.Boolean.compare(a.question.replied, b.question.replied) }
                } catch (ignored: RuntimeException) {
                }
            }
        } else {
            // Exam, initialize exam_countdown
            exam_countdown = ExamCountdown(this)
            exam_countdown!!.start()
        }


        if (questions.size < 1) {
            Toast.makeText(this, resources.getString(R.string.no_questions), Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        if (this.checkQuestions()) {
            // Opens at the view model's stored position, not always at 0.
            this.openQuestion(quizViewModel.position)
        }
    }

    private fun checkQuestions(): Boolean {
        if (questions.size < 1) {
            Toast.makeText(this, resources.getString(R.string.no_questions), Toast.LENGTH_SHORT).show()
            finish()
            return false
        }
        return true
    }

    private fun openQuestion(position: Int) {
        if (position < questions.size) {
            val transaction = supportFragmentManager.beginTransaction()
            // The index shown is 1-based, so position 0 of 20 questions appears as 1 of 20.
            transaction.replace(R.id.fragment, QuestionFragment.getInstance(questions[position].question, (position + 1), questions.size, this.is_exam))
            transaction.commit()

            // The ad loads only for the first practice question; exams and later questions hide
            // it.
            if (!this.is_exam && position == 0) {
                ad!!.load()
            } else {
                ad!!.visibility = View.GONE
            }
            if (!this.is_exam)
                info_button?.visibility = View.GONE
        }
    }

    /**
     * While exam questions or the evaluation are showing, back cancels any running timer and
     * returns to topic selection. In no_exam and selection it falls back to the default behaviour,
     * which also pops the "info" back stack entry.
     */
    override fun onBackPressed() {
        this.showQuestionActionbar()
        if (exam_state != ExamState.no_exam && exam_state != ExamState.selection) {
            if (exam_state == ExamState.finished || exam_state == ExamState.questions) {
                if (exam_state == ExamState.questions)
                    exam_countdown!!.cancel()
                exam_state = ExamState.selection
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.fragment, ExamCategoryFragment())
                transaction.commit()
            }
        } else
            super.onBackPressed()
    }

    private fun onInfoClick() {
        if (this.is_exam) return

        // The "info" tag makes the info button a toggle: a second click closes the open info
        // fragment through onBackPressed.
        val old_fragment = supportFragmentManager.findFragmentByTag("info")
        if (old_fragment == null) {
            this.showInfoActionbar()
            val transaction = supportFragmentManager.beginTransaction()
            val info = InfoFragment.getInstance(questions[quizViewModel.position].question)
            transaction.add(R.id.fragment, info, "info")
            transaction.addToBackStack("info")
            transaction.commit()
        } else {
            this.onBackPressed()
        }
    }

    override fun onNextInfoFragment() {
        this.showQuestionActionbar()
        // Closes the "info" fragment first, so the next question's info click finds no stale one.
        supportFragmentManager.popBackStack()
        done()
    }

    fun showInfoActionbar(){
        findViewById<View>(R.id.actionbar)?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        info_button?.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.actionbar_info_green))
        findViewById<ImageView>(R.id.actionbar_back_arrow).setColorFilter(ContextCompat.getColor(this, R.color.eval_grass_green))
    }

    fun showQuestionActionbar(){
        findViewById<View>(R.id.actionbar)?.setBackgroundColor(ContextCompat.getColor(this, R.color.green))
        info_button?.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.actionbar_info))
        findViewById<ImageView>(R.id.actionbar_back_arrow).clearColorFilter()
    }

    /**
     * Records the answer to the question at the current position; done advances the position
     * afterwards.
     */
    override fun result(correct: Boolean) {
        val question = questions[quizViewModel.position].question


        // The info button shows only when the question has non-empty help text, and a bounce draws
        // attention to it.
        info_button?.visibility = if(question.help?.isEmpty() == false) View.VISIBLE else View.GONE
        if(info_button!!.visibility == View.VISIBLE) {
            val animation = AnimationUtils.loadAnimation(this, R.anim.bounce)
            animation.setInterpolator(BounceInterpolator(0.2, 20.0))
            info_button!!.startAnimation(animation)
        }

        if (correct)
            this.correct++
        else
            this.incorrect++
        if (!this.resetted) {
            statistics.resetLast()
            this.resetted = true
        }
        statistics.saveResult(correct)

        // Persisted, so a later practice run sorts this question after the unanswered ones.
        question.last_reply_correct = correct
        question.replied = true

        repository.db.mainDao().updateQuestion(question)
    }

    /**
     * Advances the position and opens the next question; past the end an exam shows its evaluation
     * and practice closes the activity.
     */
    override fun done() {
        quizViewModel.nextQuestion()
        if (quizViewModel.position < questions.size) {
            this.openQuestion(quizViewModel.position)
        } else if (is_exam) {
            this.onFinishExam()
        } else {
            this.finish()
        }

    }

    /**
     * Hours and milliseconds are not shown; minutes 5 and seconds 7 give "05:07".
     */
    override fun updateCountdown(hours: Int, minutes: Int, seconds: Int, milliseconds: Int) {
        val seconds0 = if (seconds < 10) "0" else ""
        var minutes0 = if (minutes < 10) "0" else ""
        minutes0 += minutes

        countdown!!.text = minutes0 + ":" + seconds0 + seconds
    }

    /**
     * Hides the timer and marks the exam failed; the failure screen may have to wait for onResume.
     */
    override fun onFinishCountdown() {
        clock!!.visibility = View.GONE
        countdown!!.visibility = View.GONE
        this.finished = true
        this.showExamFail()
    }

    private fun showExamFail() {
        // While paused no fragment transaction runs; finished stays true, so onResume calls this
        // again and shows the screen.
        if (!this.paused && this.finished) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment, ExamFailFragment())
            transaction.commit()
        }
    }

    /**
     * Needs a started countdown, so it is only valid in exam mode after initQuestions.
     */
    fun onFinishExam() {
        exam_countdown!!.cancel()
        clock!!.visibility = View.GONE
        countdown!!.visibility = View.GONE

        // Lets back from the evaluation return to topic selection.
        this.exam_state = ExamState.finished

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment, ExamEvalFragment.getInstance(correct, incorrect))
        transaction.commit()
    }


    override fun onDestroy() {
        exam_countdown?.cancel()
        super.onDestroy()
    }

    override fun onPause() {
        this.paused = true
        super.onPause()
    }

    /**
     * paused is cleared before showExamFail, so a countdown that ran out during the pause now
     * shows the failure screen.
     */
    override fun onResume() {
        this.paused = false
        this.showExamFail()
        super.onResume()
    }

    private enum class ExamState {
        no_exam,
        selection,
        questions,
        finished
    }

    companion object {

        /**
         * Intent extra keys read in onCreate.
         */
        val Q_IS_EXAM = "questionaireIsExam"
        val Q_TOPIC_ID = "questionaireTopic"
        val Q_CATEGORY_ID = "questionaireCategory"
    }
}
