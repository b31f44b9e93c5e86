/*
 * Covers practice mode. It checks the Learn topic list with its progress, colours and recycled
 * rows, and navigation from topics to categories to questions. It checks answering with toggled
 * options and the counts kept in Statistics, questions with several right options, the
 * correct-answer view of image options, an empty category and zooming a question image. practice
 * runs loadedMain and then opens QuestionaireActivity straight for one category with Q_IS_EXAM
 * false. AppTest's answer, question, options and state helpers choose options and read each
 * option's drawn state.
 */
package de.ixlenor.holztraining

import android.content.Intent
import android.graphics.Matrix
import android.graphics.RectF
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import de.ixlenor.AppTest
import de.ixlenor.backend.Repository
import de.ixlenor.backend.sharedpreference.Statistics
import de.ixlenor.holztraining.ui.fragments.InfoFragment
import de.ixlenor.holztraining.ui.fragments.LectionCategorySelectionFragment
import de.ixlenor.holztraining.ui.fragments.LectionSelectionFragment
import de.ixlenor.holztraining.ui.fragments.QuestionFragment
import de.ixlenor.holztraining.ui.views.ScaleImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LearnTest : AppTest() {

    /**
     * A getter, so each use fetches mainDao from the Repository that koin currently holds.
     */
    private val dao get() = koin<Repository>().db.mainDao()

    /**
     * Builds every row through the adapter with no view to recycle, so each row is fresh.
     */
    private fun ListView.rows() = (0 until adapter.count).map { adapter.getView(it, null, this) }

    private fun practice(category: String): QuestionaireActivity {
        loadedMain()
        // Q_IS_EXAM false selects practice, and Q_CATEGORY_ID names the category whose questions
        // are asked.
        return launch(QuestionaireActivity::class.java, Intent(app, QuestionaireActivity::class.java)
            .putExtra(QuestionaireActivity.Q_IS_EXAM, false).putExtra(QuestionaireActivity.Q_CATEGORY_ID, category))
    }

    @Test
    fun learnListsTopicsWithProgressAndOpensCategoriesOrQuestions() {
        val main = loadedMain()
        main.findViewById<View>(R.id.hamburger_menu_learn).performClick()
        // Three rows, of which only two are visible.
        idleUntil { (main.shown() as LectionSelectionFragment).requireView().findViewById<ListView>(R.id.list).adapter.count == 3 }
        val topics = main.shown()!!.requireView().findViewById<ListView>(R.id.list)
        val rows = topics.rows()
        assertEquals(listOf("Holzkunde", "Werkzeuge"), rows.filter { it.visibility == View.VISIBLE }.map { it.findViewById<TextView>(R.id.txt_category).text.toString() })
        // Holzkunde shows 0 of its 26 questions processed.
        assertEquals("0/26", rows[0].findViewById<TextView>(R.id.txt_processed).text.toString())
        // toInt() turns the ARGB Long literal into the signed Int that currentTextColor returns.
        assertEquals(0xff00704c.toInt(), rows[0].findViewById<TextView>(R.id.txt_category).currentTextColor)
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.img_arrow_right).visibility)
        // A row with the arrow, recycled for a topic without subcategories, loses it.
        assertEquals(View.GONE, topics.adapter.getView(1, rows[0], topics).findViewById<View>(R.id.img_arrow_right).visibility)

        // A topic with subcategories opens them, and a category opens its questions.
        topics.performItemClick(rows[0], 0, 0)
        // as? and ?. make the condition false rather than a crash while another fragment is still
        // shown.
        idleUntil { (main.shown() as? LectionCategorySelectionFragment)?.requireView()?.findViewById<ListView>(R.id.list)?.adapter?.count == 3 }
        val categories = main.shown()!!.requireView()
        assertEquals("Holzkunde", categories.findViewById<TextView>(R.id.headline).text.toString())
        val list = categories.findViewById<ListView>(R.id.list)
        // Row 1 of Holzkunde's categories is Holzschutz, which opens its questions in a new
        // activity.
        list.performItemClick(list.rows()[1], 1, 0)
        val holzschutz = next(main) as QuestionaireActivity
        assertEquals("Holzschutz", holzschutz.shown()!!.requireView().findViewById<TextView>(R.id.txt_category).text.toString())

        // A topic with a single category opens its questions directly.
        main.onBackPressed()
        idleUntil { (main.shown() as? LectionSelectionFragment)?.requireView()?.findViewById<ListView>(R.id.list)?.adapter?.count == 3 }
        val list2 = main.shown()!!.requireView().findViewById<ListView>(R.id.list)
        // Row 1 of the topics is Werkzeuge, which has a single category, so questions open with no
        // category list in between.
        list2.performItemClick(list2.rows()[1], 1, 0)
        val werkzeuge = next(main) as QuestionaireActivity
        // It stays open because Handwerkzeuge has questions.
        assertFalse(werkzeuge.isFinishing)
        assertEquals("Handwerkzeuge", werkzeuge.shown()!!.requireView().findViewById<TextView>(R.id.txt_category).text.toString())
    }

    @Test
    fun answeringTogglesEvaluatesCountsAndMovesOnToTheEnd() {
        val quiz = practice("k-holzarten")
        val first = quiz.question()
        // Index of the right option; these questions have two options, so 1 - correct is the other
        // one.
        val correct = first.options.indexOfFirst { it.correctReply }
        quiz.options().getChildAt(correct).performClick()
        // One tap selects the option.
        assertEquals(R.mipmap.option_selected, quiz.options().getChildAt(correct).state())
        quiz.options().getChildAt(1 - correct).performClick()
        // Two taps on the wrong option select it and then clear it again.
        quiz.options().getChildAt(1 - correct).performClick()
        assertEquals(android.R.color.transparent, quiz.options().getChildAt(1 - correct).state())

        // Nothing further is chosen, so only the right option is selected and the answer counts as
        // correct.
        quiz.answer { _, _ -> false }
        assertEquals(R.mipmap.option_correct_white, quiz.options().getChildAt(correct).state())
        // After evaluation the button moves on instead of checking.
        assertEquals(app.getString(R.string.question_move_on), quiz.findViewById<TextView>(R.id.btn_ok).text.toString())
        assertEquals(1, koin<Statistics>()[Statistics.LAST_CORRECT])
        // The reply is stored in the database at once.
        assertTrue(dao.getQuestionById(first.question.id)!!.question.replied)
        val info = quiz.findViewById<View>(R.id.actionbar_info)
        // The info button shows only when the question has help text.
        assertEquals(if (first.question.help.isNullOrEmpty()) View.GONE else View.VISIBLE, info.visibility)

        // Counts the first question, already answered.
        var answered = 1
        // Loops until the activity finishes after the last question.
        while (!quiz.isFinishing) {
            if (quiz.findViewById<View>(R.id.actionbar_info).visibility == View.VISIBLE) {
                // The help shows the question's help text; its button moves on.
                val text = quiz.question().question.help
                quiz.findViewById<View>(R.id.actionbar_info).performClick()
                idleUntil { true }
                // The help fragment is added under the tag "info".
                val help = quiz.supportFragmentManager.findFragmentByTag("info") as InfoFragment
                assertEquals(text, help.requireView().findViewById<TextView>(R.id.info_text).text.toString())
                help.requireView().findViewById<View>(R.id.info_next_button).performClick()
            } else {
                quiz.findViewById<View>(R.id.btn_ok).performClick()
            }
            idleUntil { true }
            // Moving on from the last question finishes the activity, so no question is left to
            // answer.
            if (quiz.isFinishing) break
            // Every later question is answered wrongly.
            quiz.answer { _, right -> !right }
            answered++
        }
        // k-holzarten has ten questions: one answered right, then nine wrong.
        assertEquals(10, answered)
        assertEquals(9, koin<Statistics>()[Statistics.LAST_INCORRECT])
    }

    @Test
    fun anAnswerWithSeveralCorrectOptionsCountsOnlyWhenAllAreChosen() {
        val quiz = practice("k-holzschutz")
        // Questions with several right options get this suffix.
        assertTrue(quiz.findViewById<TextView>(R.id.txt_question).text.endsWith("(Mehrfachnennung möglich)"))
        var firstCorrect = true
        // Picks only the first right option. firstCorrect is true once and also sets it false, so
        // every later right option is left out.
        quiz.answer { _, right -> right && firstCorrect.also { firstCorrect = false } }
        // Leaving out one right option makes the whole answer wrong.
        assertEquals(1, koin<Statistics>()[Statistics.LAST_INCORRECT])
        // Exactly the one right option left out is drawn as forgotten.
        assertEquals(1, quiz.question().options.indices.count { quiz.options().getChildAt(it).state() == R.mipmap.option_forgotten })

        quiz.findViewById<View>(R.id.btn_ok).performClick()
        idleUntil { true }
        // Choosing all the right options counts as correct.
        quiz.answer { _, right -> right }
        assertEquals(1, koin<Statistics>()[Statistics.LAST_CORRECT])
    }

    @Test
    fun theCorrectAnswersShowOnlyTheCorrectImageOption() {
        val quiz = practice("k-handwerkzeuge")
        // Skips to question WZ-4, answering each question before it wrongly and moving on.
        while (quiz.question().question.id != "WZ-4") {
            quiz.answer { _, _ -> false }
            quiz.findViewById<View>(R.id.btn_ok).performClick()
            idleUntil { true }
        }
        quiz.answer { _, right -> right }
        (quiz.shown() as QuestionFragment).toInfo()
        // The first option's view holds a single child, so only the correct image option is shown.
        assertEquals(1, (quiz.options().getChildAt(0) as ViewGroup).childCount)
    }

    @Test
    fun aCategoryWithoutQuestionsShowsTheToastAndCloses() {
        val quiz = practice("k-statik")
        // k-statik has no questions, so a toast is shown and the activity finishes.
        assertEquals(app.getString(R.string.no_questions), ShadowToast.getTextOfLatestToast())
        assertTrue(quiz.isFinishing)
    }

    @Test
    fun aStoredQuestionImageOpensZoomable() {
        val quiz = practice("k-holzfehler")
        // Waits until both question images are stored, so the one reached below can be shown.
        idleUntil { koin<Repository>().files.getImage("q-HF-1.jpg") != null && koin<Repository>().files.getImage("q-HF-2.jpg") != null }
        // The questions come in random order: skip to the first one with an image.
        while (!quiz.question().question.hasImages) {
            quiz.answer { _, _ -> false }
            quiz.findViewById<View>(R.id.btn_ok).performClick()
            idleUntil { true }
        }
        quiz.shown()!!.requireView().findViewById<View>(R.id.img_question).performClick()
        val zoom = next(quiz) as ZoomImage
        val image = zoom.findViewById<ScaleImageView>(R.id.zoom_image)
        assertNotNull(image.drawable)
        // It opens with the whole image fitted into the view and centred.
        idleUntil { image.width > 0 }
        // Maps the drawable's bounds through imageMatrix to find where the image lies in the view.
        val fitted = RectF(0f, 0f, image.drawable.intrinsicWidth.toFloat(), image.drawable.intrinsicHeight.toFloat()).also { image.imageMatrix.mapRect(it) }
        assertEquals(image.width / 2f, fitted.centerX(), 1f)
        assertEquals(image.height / 2f, fitted.centerY(), 1f)
        // Fitted means the larger of the width and height ratios is 1: one side fills the view,
        // within 1%.
        assertEquals(1f, maxOf(fitted.width() / image.width, fitted.height() / image.height), 0.01f)
        // The fitted scale, used as the baseline for the zoom.
        val fit = FloatArray(9).also { image.imageMatrix.getValues(it) }[Matrix.MSCALE_X]

        val time = SystemClock.uptimeMillis()
        // Two pointers with the ids 0 and 1.
        val props = arrayOf(MotionEvent.PointerProperties().apply { id = 0 }, MotionEvent.PointerProperties().apply { id = 1 })
        // Both fingers are at y 200 and at x 160 minus and plus spread, so they are twice the
        // spread apart.
        fun pinch(action: Int, spread: Float) = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, 2, props,
            arrayOf(MotionEvent.PointerCoords().apply { x = 160f - spread; y = 200f }, MotionEvent.PointerCoords().apply { x = 160f + spread; y = 200f }),
            0, 0, 1f, 1f, 0, 0, 0, 0)
        // The first finger goes down alone.
        image.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 140f, 200f, 0))
        // The second finger goes down as pointer index 1, shifted into the action's index bits. A
        // spread of 20 puts the fingers 40 pixels apart.
        image.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20f))
        // Spreading to 150 widens the gap from 40 to 300 pixels; the scale must then exceed 1.5
        // times the fit.
        for (spread in 30..150 step 10) image.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, spread.toFloat()))
        val values = FloatArray(9).also { image.imageMatrix.getValues(it) }
        assertTrue(values[Matrix.MSCALE_X] > 1.5f * fit)

        zoom.findViewById<View>(R.id.actionbar_back_arrow).performClick()
        assertTrue(zoom.isFinishing)
    }
}
