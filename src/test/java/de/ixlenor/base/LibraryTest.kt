/*
 * Exercises base-library classes directly, as a caller of them would, on top of the app that
 * AppTest starts. The tests that need data first run splash(), so the database holds the server's
 * packages and questions. Those tests then check the quiz flow in QuizViewModel, the Repository's
 * queries and commands, and the flags stored back in the database. The others build views or
 * helpers on their own and check what they show, draw, start or report.
 */
package de.ixlenor.base

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import de.ixlenor.AppTest
import de.ixlenor.backend.Repository
import de.ixlenor.backend.sharedpreference.Settings
import de.ixlenor.backend.sharedpreference.Statistics
import de.ixlenor.backend.viewmodels.QuizViewModel
import de.ixlenor.backend.viewmodels.QuizViewModel.OptionState
import de.ixlenor.backend.viewmodels.QuizViewModel.QuestionState
import de.ixlenor.backend.viewmodels.QuizViewModel.QuizState
import de.ixlenor.backend.viewmodels.TimerViewModel
import de.ixlenor.base.adapters.TopicsListAdapter
import de.ixlenor.base.ui.FontManager
import de.ixlenor.base.ui.animations.BounceInterpolator
import de.ixlenor.base.ui.animations.bounce
import de.ixlenor.base.ui.start.AbstractPageFragment
import de.ixlenor.base.ui.start.StartPagerAdapter
import de.ixlenor.base.ui.views.BarChartView
import de.ixlenor.base.ui.views.CircleChartView
import de.ixlenor.base.ui.views.CustomFontButton
import de.ixlenor.base.ui.views.CustomFontTextView
import de.ixlenor.database.relations.Topic
import de.ixlenor.holztraining.R
import de.ixlenor.holztraining.defaultQuestionsPackage
import de.ixlenor.holztraining.ui.views.TriangleView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.IOException

/** The base library's calls that the app itself does not make, as a caller uses them. */
class LibraryTest : AppTest() {

    /**
     * Lazy, so Koin is asked for the Repository only inside a test, after the app has started
     * Koin.
     */
    private val repo by lazy { koin<Repository>() }

    @Test
    fun quizViewModelRunsTheAnswerFlow() {
        // Waiting for the splash screen to finish means the database is filled before the view
        // model reads it.
        splash()
        val quiz = QuizViewModel()
        // Keeps every LiveData observed for the whole test, so values that update only while they
        // are observed are filled in.
        listOf(quiz.questionLive, quiz.progressLive, quiz.quizStateLive, quiz.topicLive, quiz.categoryLive).forEach { it.observeForever { } }
        assertEquals(25, quiz.init(true, emptyList()).size)
        assertEquals(30, quiz.init(false, emptyList()).size)
        // Each init starts a new quiz; only this last one, limited to one category, decides the
        // state checked below.
        assertEquals(8, quiz.init(false, listOf("k-holzschutz")).size)
        // The progress is (current, total): the first of eight questions.
        assertEquals(Pair(1, 8), quiz.progressLive.value)
        assertEquals(QuizState.RUNNING, quiz.quizStateLive.value)
        assertEquals("Holzkunde", quiz.topicLive.value!!.name)
        assertEquals("Holzschutz", quiz.categoryLive.value!!.name)

        // Dachüberstand and Abstand zum Boden are right, the Anstrich is wrong: choose one of each.
        val options = quiz.question!!.options
        val wrong = options.indexOfFirst { !it.correctReply }
        val right = options.indexOfFirst { it.correctReply }
        quiz.toggleSelection(wrong)
        quiz.toggleSelection(right)
        assertEquals(OptionState.SELECTED, quiz.getOptionState(right))
        // The last correct option stays unselected, so this question has at least two correct
        // options.
        assertEquals(OptionState.DEFAULT, quiz.getOptionState(options.indexOfLast { it.correctReply }))
        quiz.submitAnswer()
        assertEquals(QuestionState.SUBMITTED, quiz.questionState)
        // After submitting, a selected correct option counts as CORRECT, a selected wrong one as
        // WRONG, and an unselected correct one as MISSING.
        assertEquals(OptionState.CORRECT, quiz.getOptionState(right))
        assertEquals(OptionState.WRONG, quiz.getOptionState(wrong))
        assertEquals(OptionState.MISSING, quiz.getOptionState(options.indexOfLast { it.correctReply }))
        // An index outside the options gives DEFAULT instead of throwing.
        assertEquals(OptionState.DEFAULT, quiz.getOptionState(99))
        // A mixed answer counts as incorrect in the statistics.
        assertEquals(1, quiz.statistics[Statistics.LAST_INCORRECT])
        // The submitted answer is also written to the stored question.
        assertTrue(repo.db.mainDao().getQuestionById(quiz.question!!.question.id)!!.question.replied)

        // Only the second question is answered right; the others stay unanswered, so wrong.
        quiz.nextQuestion()
        assertEquals(Pair(2, 8), quiz.progressLive.value)
        assertEquals(QuestionState.OPEN, quiz.questionState)
        // Every correct option is selected but not submitted; the move to the next question below
        // evaluates it.
        quiz.question!!.options.forEachIndexed { i, option -> if (option.correctReply) quiz.toggleSelection(i) }
        // Six steps bring the quiz from question 2 to question 8, and the seventh finishes it.
        repeat(7) { quiz.nextQuestion() }
        assertEquals(QuizState.FINISHED, quiz.quizStateLive.value)
        // The result is eight questions, of which only the second counts as right.
        assertEquals(QuizViewModel.QuizResult(8, 1), quiz.result)
        // One of eight is 12.5 percent, and the expected 12 shows that the fraction is dropped.
        assertEquals(12, quiz.result.getPercent())
    }

    @Test
    fun timerViewModelCountsDown() {
        val timer = TimerViewModel()
        // The countdown is in seconds, and its value is set to 2 at once.
        timer.startCountdown(2)
        assertEquals(2L, timer.getTimeLeftData().value)
        // Advancing the looper clock runs the timer's ticks without waiting in real time.
        advance(1000)
        assertFalse(timer.hasElapsed)
        advance(1000)
        assertTrue(timer.hasElapsed)
        // The value may reach zero only through work posted after the elapsed flag is set, so the
        // test waits for it.
        idleUntil { timer.getTimeLeftData().value == 0L }
    }

    @Test
    fun shareHelperSendsTheMessageOfItsType() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Only the LAST share type has a message, so EXAM_FAIL below starts nothing.
        val helper = ShareHelper(mapOf(ShareHelper.ShareType.LAST to R.string.txt_share_last))
        helper.send(activity, ShareHelper.ShareType.LAST, 75)
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        // The percent is put into the text as "75%".
        assertEquals(app.getString(R.string.txt_share_last, "75%"), sent.getStringExtra(Intent.EXTRA_TEXT))
        helper.send(activity, ShareHelper.ShareType.EXAM_FAIL, 10)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /**
     * The smallest page the adapter can show: a fragment whose view is a bare TextView.
     */
    class Page : AbstractPageFragment() {
        override fun onCreateView(inflater: android.view.LayoutInflater, container: ViewGroup?, state: android.os.Bundle?) = TextView(inflater.context)
    }

    @Test
    fun startPagerAdapterShowsItsPagesAndResumesOnlyTheCurrentOne() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val pages = listOf(Page(), Page())
        // The pager needs an id, because its pages are added to the FragmentManager under that
        // container id.
        val pager = ViewPager(activity).apply { id = View.generateViewId() }
        activity.setContentView(pager)
        pager.adapter = StartPagerAdapter(activity.supportFragmentManager, pages)
        idleUntil { pages[0].isResumed }
        assertEquals(2, pager.adapter!!.count)
        // ViewPager keeps one page beside the current one, so the second page is added. The
        // adapter only resumes the page that is shown.
        assertTrue(pages[1].isAdded)
        assertFalse(pages[1].isResumed)
    }

    @Test
    fun topicsListAdapterShowsProgressAndReportsClicks() {
        val topic = Topic().apply {
            name = "Holzkunde"
            // Two of eight replied questions give the 25 percent and the "2 / 8" checked below.
            categories.add(de.ixlenor.database.relations.Category("Holzarten", 8).apply { replied_questions = 2 })
        }
        val list = ListView(app)
        val adapter = TopicsListAdapter(app, R.layout.topics_list_adapter_item, listOf(topic))
        var clicked: Topic? = null
        adapter.onItemClick = { clicked = it }
        // A null convertView makes the adapter inflate a new row.
        val row = adapter.getView(0, null, list)
        assertEquals(listOf("Holzkunde", "25 %", "2 / 8"), listOf(R.id.name, R.id.percent, R.id.process).map { row.findViewById<TextView>(it).text.toString() })
        assertEquals(25f, row.findViewById<BarChartView>(R.id.barchart).getPercent())
        // The row has its own click listener that passes its topic to onItemClick, with no
        // ListView listener involved.
        row.performClick()
        assertSame(topic, clicked)
    }

    @Test
    fun customFontViewsTakeTheirTypoFontFromTheFontManager() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.typo, "fonts/Roboto-Bold.ttf").build()
        val text = CustomFontTextView(app, attrs)
        val button = CustomFontButton(app, attrs)
        // assertSame passes only if the FontManager hands out the same Typeface object for a path
        // on every call.
        val font = koin<FontManager>().getFont("fonts/Roboto-Bold.ttf")
        assertSame(font, text.typeface)
        assertSame(font, button.typeface)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun chartViewsDrawTheirAttributes() {
        val bar = BarChartView(app, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.percent, "40").addAttribute(R.attr.barColor, "#ff0000").addAttribute(R.attr.backgroundColor, "#0000ff")
            .addAttribute(R.attr.shadow, "false").build())
        assertEquals(40f, bar.getPercent())
        val circle = CircleChartView(app, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.percent, "25").addAttribute(R.attr.barColor, "#ff0000").addAttribute(R.attr.backgroundColor, "#0000ff")
            .addAttribute(R.attr.strokeWidth, "10px").build())
        // Exact measure specs force the given size before layout and drawing onto the bitmap.
        fun draw(view: View, width: Int, height: Int) = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, width, height)
            view.draw(Canvas(it))
        }
        // The bar fills 40 % of the width in its colour, the rest is background.
        val bars = draw(bar, 200, 60)
        // 40 percent of 200 px is 80 px, so x = 70 lies inside the bar and x = 120 lies outside
        // it.
        assertEquals(Color.RED, bars.getPixel(70, 50))
        assertEquals(Color.BLUE, bars.getPixel(120, 50))
        bar.setPercent(75f)
        // At 75 percent the bar reaches 150 px, so x = 120 is now inside it.
        assertEquals(Color.RED, draw(bar, 200, 60).getPixel(120, 50))
        // The ring's first quarter, counter-clockwise from the top, is the bar's; the rest background.
        val ring = draw(circle, 200, 200)
        // Both points lie about 90 px from the centre at (100, 100), on the ring. (36, 36) is
        // upper left, within the first quarter counter-clockwise from the top, while (190, 100) is
        // on the right side.
        assertEquals(Color.RED, ring.getPixel(36, 36))
        assertEquals(Color.BLUE, ring.getPixel(190, 100))
        // Made in code, they draw with their defaults.
        draw(BarChartView(app), 200, 60)
        draw(CircleChartView(app), 200, 200)
        draw(de.ixlenor.holztraining.ui.views.CircleChartView(app), 200, 200)
        draw(TriangleView(app), 200, 200)
    }

    @Test
    fun bounceScalesTheViewWithASettlingSwing() {
        val view = View(app)
        view.bounce()
        // bounce() leaves its animation set on the view, which is where the test reads the
        // interpolator from.
        val animation = view.animation
        assertTrue(animation.interpolator is BounceInterpolator)
        // 1 minus e^0 times cos 0 is exactly 0.
        assertEquals(0f, animation.interpolator.getInterpolation(0f), 0.001f)
        // This holds only for the amplitude and frequency that bounce() chooses.
        assertEquals(1f, animation.interpolator.getInterpolation(1f), 0.01f)
    }

    @Test
    fun repositoryReadsByTopicWatchesAPackageAndSendsCommands() {
        splash()
        val holzkunde = koin<Settings>().getTopicById("a1870ec5-d119-4745-829e-8e12b0ad23f5")!!
        assertEquals(25, repo.getQuestionsByTopic(holzkunde).size)
        // A limit of 30 gives 26, so the result is bounded by the questions this topic holds, not
        // only by the limit.
        assertEquals(26, repo.getQuestionsByTopic(holzkunde, 30).size)

        val pack = repo.watchPackage("P-KONSTRUKTION")
        pack.observeForever { }
        // The package is loaded in the background, so the LiveData starts out null.
        idleUntil { pack.value != null }
        assertFalse(pack.value!!.owned)
        // setOwned takes the package's shop id rather than its pid, and the change reaches the
        // watched LiveData.
        repo.setOwned("de.ixlenor.holztraining.konstruktion")
        idleUntil { pack.value!!.owned }

        val status = repo.requestCommand("status")
        // The status command reports counts for topics, packages and questions in the served data.
        assertEquals(listOf(3, 2, 30 + 7), listOf("Themen", "Pakete", "Fragen").map { status[it].asInt })
        // An unknown command gets no usable answer, and the failure surfaces as an IOException
        // rather than null.
        assertTrue(runCatching { repo.requestCommand("unbekannt") }.exceptionOrNull() is IOException)
        // The first stored package is the app's default question package.
        assertEquals(defaultQuestionsPackage.id, repo.db.mainDao().getPackages().first().id)
    }
}
