/*
 * Drives the exam in QuestionaireActivity, started from Main's menu. It covers topic selection
 * from the bundled topics.json and the dialog for a topic with too few questions. It checks a
 * 25-question run scored against a countdown, the share of the result, and the countdown when an
 * exam is left, times out, is paused or is destroyed. exam() opens the activity and waits for the
 * four topic rows, and pick taps a row by name or position. Time is moved on with advance, so the
 * five-minute limit passes without real waiting.
 */
package de.ixlenor.holztraining

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import de.ixlenor.AppTest
import de.ixlenor.backend.sharedpreference.Statistics
import de.ixlenor.database.relations.Topic
import de.ixlenor.holztraining.ui.fragments.ExamCategoryFragment
import de.ixlenor.holztraining.ui.fragments.ExamEvalFragment
import de.ixlenor.holztraining.ui.fragments.ExamFailFragment
import de.ixlenor.holztraining.ui.fragments.QuestionFragment
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ExamTest : AppTest() {

    /** The exam from Main's menu, at its topic selection. */
    private fun exam(): QuestionaireActivity {
        val main = loadedMain()
        main.findViewById<View>(R.id.hamburger_menu_start_exam).performClick()
        val exam = next(main) as QuestionaireActivity
        // Four rows: the all-topics entry plus three topics.
        idleUntil { exam.topics().adapter.count == 4 }
        return exam
    }

    /**
     * The cast fails the test unless the selection fragment is the one shown.
     */
    private fun QuestionaireActivity.topics() = (shown() as ExamCategoryFragment).requireView().findViewById<ListView>(R.id.list)

    private fun QuestionaireActivity.names() = (0 until topics().adapter.count).map { (topics().adapter.getItem(it) as Topic).name }

    private fun QuestionaireActivity.pick(position: Int) {
        val list = topics()
        // performItemClick needs a row view, so getView builds one for that position.
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)
        idleUntil { true }
    }

    /** Taps the row that shows the given name. */
    private fun QuestionaireActivity.pick(name: String) = pick(names().indexOf(name))

    private fun QuestionaireActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aTopicWithFewerThan25QuestionsShowsTheDialogAndOneWithMoreRuns25WithCountdownToTheScore() {
        // The topics are shown by ThemenReihenfolge, here the last one in the file first.
        val file = File(data, "3/topics.json")
        val json = JSONObject(file.readText())
        val topics = json.getJSONArray("Themen")
        // Sets each ThemenReihenfolge to (i + 1) mod n. With three topics they become 1, 2 and 0,
        // so the file's last topic sorts first.
        for (i in 0 until topics.length()) topics.getJSONObject(i).put("ThemenReihenfolge", (i + 1) % topics.length())
        // Written before exam() so that the selection reads the changed order.
        file.writeText(json.toString())
        val exam = exam()
        // The all-topics entry stays on top, ahead of the reordered topics.
        assertEquals(listOf(app.getString(R.string.exam_all_level), "Konstruktion", "Holzkunde", "Werkzeuge"), exam.names())

        exam.pick("Werkzeuge")
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The message names the chosen topic in German quotation marks.
        assertTrue(dialog.findViewById<TextView>(android.R.id.message).text.contains("„Werkzeuge“"))
        // The exam did not start; the selection is still shown.
        assertTrue(exam.shown() is ExamCategoryFragment)
        dialog.dismiss()

        // Holzkunde's id, used to check that every question drawn belongs to it.
        val holzkunde = (exam.topics().adapter.getItem(exam.names().indexOf("Holzkunde")) as Topic).id
        exam.pick("Holzkunde")
        assertEquals("1 / 25", exam.shown()!!.requireView().findViewById<TextView>(R.id.txt_processed).text.toString())
        // One second into the five-minute countdown, the clock must read 04:5x.
        advance(1000)
        assertTrue(exam.text(R.id.actionbar_countdown).matches(Regex("04:5\\d")))
        for (i in 1..25) {
            assertEquals("$i / 25", exam.shown()!!.requireView().findViewById<TextView>(R.id.txt_processed).text.toString())
            assertEquals(holzkunde, exam.question().question.topic_id)
            // The first 20 are answered right and the last 5 wrong: 20 of 25 is 80% right and 20%
            // wrong.
            exam.answer { _, right -> right == (i <= 20) }
            exam.findViewById<View>(R.id.btn_ok).performClick()
            idleUntil { true }
        }

        assertTrue(exam.shown() is ExamEvalFragment)
        assertEquals(app.getString(R.string.exam_eval_headline_success), exam.text(R.id.headline))
        assertEquals("80%", exam.text(R.id.txt_percent_big))
        assertEquals("20%", exam.text(R.id.txt_percent_small))
        exam.findViewById<View>(R.id.actionbar_share).performClick()
        val share = shadowOf(exam).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // The share text carries the percentage of right answers.
        assertEquals(app.getString(R.string.txt_share_exam_success, "80%"), share.getStringExtra(Intent.EXTRA_TEXT))

        // A second exam is scored on its own.
        exam.onBackPressed()
        idleUntil { exam.topics().adapter.count == 4 }
        exam.pick("Holzkunde")
        // All 25 are answered right this time.
        repeat(25) {
            exam.answer { _, right -> right }
            exam.findViewById<View>(R.id.btn_ok).performClick()
            idleUntil { true }
        }
        assertEquals("100%", exam.text(R.id.txt_percent_big))
        // LAST_INCORRECT is 0, so the first exam's five wrong answers did not carry over.
        assertEquals(0, koin<Statistics>()[Statistics.LAST_INCORRECT])
    }

    @Test
    fun theCountdownsEndShowsTheFailScreenAndBackDuringAnExamReturnsToTheSelection() {
        val exam = exam()
        exam.pick(0)
        assertTrue(exam.shown() is QuestionFragment)
        exam.onBackPressed()
        idleUntil { true }
        assertTrue(exam.shown() is ExamCategoryFragment)
        // The left exam's countdown was cancelled.
        advance(5 * 60 * 1000L)
        assertTrue(exam.shown() is ExamCategoryFragment)

        idleUntil { exam.topics().adapter.count == 4 }
        exam.pick(0)
        // Five full minutes run the countdown out.
        advance(5 * 60 * 1000L)
        assertTrue(exam.shown() is ExamFailFragment)

        // A new exam after the timeout keeps running when the app comes back.
        exam.onBackPressed()
        idleUntil { exam.topics().adapter.count == 4 }
        exam.pick(0)
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        instrumentation.callActivityOnPause(exam)
        // A pause and resume with time left must not end the exam.
        instrumentation.callActivityOnResume(exam)
        idleUntil { true }
        assertTrue(exam.shown() is QuestionFragment)

        advance(5 * 60 * 1000L)
        // This exam also times out, and retry on the fail screen finishes the activity and starts
        // a new exam activity.
        exam.findViewById<View>(R.id.btn_retry).performClick()
        assertTrue(exam.isFinishing)
        val again = next(exam) as QuestionaireActivity
        assertTrue(again.intent.getBooleanExtra(QuestionaireActivity.Q_IS_EXAM, false))

        // A closed exam's countdown stops.
        idleUntil { again.topics().adapter.count == 4 }
        again.pick(0)
        // Pause, stop and destroy in that order, as closing the activity does.
        listOf(instrumentation::callActivityOnPause, instrumentation::callActivityOnStop, instrumentation::callActivityOnDestroy).forEach { it(again) }
        val left = again.text(R.id.actionbar_countdown)
        advance(2000)
        // Two seconds later the shown time has not moved.
        assertEquals(left, again.text(R.id.actionbar_countdown))
    }
}
