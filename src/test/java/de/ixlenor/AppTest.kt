/*
 * Gives Robolectric tests a fresh run of the app, backed by a local test server that serves a
 * temporary copy of the fixture data. Before each test, the manifest's content providers are
 * created, the data is copied and Api is pointed at the server. After each test, the server stops
 * and Koin is torn down. The helpers then drive the app from the launcher through the splash
 * screen and the ad to Main, and answer questions in QuestionaireActivity by tapping option views.
 * Work posted to the main looper, including from other threads, is awaited through idleUntil.
 */
package de.ixlenor

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import de.ixlenor.api.Api
import de.ixlenor.backend.viewmodels.QuizViewModel
import de.ixlenor.holztraining.FullscreenAd
import de.ixlenor.holztraining.Main
import de.ixlenor.holztraining.QuestionaireActivity
import de.ixlenor.holztraining.R
import de.ixlenor.holztraining.SplashScreen
import de.ixlenor.holztraining.ui.fragments.QuestionFragment
import de.ixlenor.stub.StubServer
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Base of the tests that run the app as its manifest joins it: Robolectric starts App, which starts
 * Koin; each test stops Koin again, as a new process would. The backend's stand-in serves a copy
 * of stubs/server/data, which a test may change.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    /**
     * The annotation goes on the getter because JUnit needs a public member; the folder and
     * everything in it is deleted after each test.
     */
    @get:Rule
    val temp = TemporaryFolder()

    lateinit var data: File
    lateinit var server: StubServer

    /**
     * The application is looked up again on each access, because Robolectric creates a new one for
     * every test.
     */
    val app get() = RuntimeEnvironment.getApplication()

    /**
     * The reified type argument picks the Koin definition; this throws if Koin has none or has not
     * started yet.
     */
    inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    @Before
    fun startServer() {
        // The host's part that Robolectric leaves out: creating the manifest's content providers.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            // The provider list is null when the manifest declares no providers, so nothing is
            // created in that case.
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        data = temp.newFolder("data")
        // The relative path resolves against the working directory, and copying keeps a test's
        // changes out of the fixture folder.
        File("stubs/server/data").copyRecursively(data)
        server = StubServer(0, data.toPath())
        // Api reads baseUrl on every request, so every Api call made during the test goes to this
        // server.
        Api.baseUrl = server.apiUrl()
    }

    @After
    fun stopApp() {
        server.stop()
        stopKoin()
    }

    /**
     * Runs the main looper, with the app's clock going on as the real one does, until the condition
     * holds: for work that other threads post to it.
     */
    fun idleUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        // The deadline is real wall-clock time, not looper time.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // The condition is checked only after one step of the looper clock, so idleUntil {
            // true } still runs the work that is already due.
            advance(10)
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            // Real sleeping gives other threads time to post their results.
            Thread.sleep(20)
        }
    }

    /** Lets the app's clock run on, for its timers. */
    fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * setup() drives the activity through create, start, resume and making it visible.
     */
    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** The launcher opens SplashScreen; returns the ad it goes on to once initialization ends. */
    fun splash(): FullscreenAd {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashScreen::class.java.name, launch.component!!.className)
        val splash = launch(SplashScreen::class.java, launch)
        // The splash screen starts the next activity only when its initialization has finished,
        // which may happen on other threads.
        idleUntil { shadowOf(splash).peekNextStartedActivity() != null }
        return next(splash) as FullscreenAd
    }

    fun toMain(ad: FullscreenAd): Main {
        // Advancing by the ad's timeout resource lets its timer fire, so the ad starts Main.
        advance(app.resources.getInteger(R.integer.timeout_fullscreen_ad).toLong())
        return next(ad) as Main
    }

    /** The app from its launcher to Main, with the stand-in's data loaded. */
    fun loadedMain(): Main = toMain(splash())

    /** The fragment that an activity shows in its R.id.fragment. */
    fun FragmentActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragment)

    fun QuestionaireActivity.question() = (shown() as QuestionFragment).let { fragment ->
        val id = fragment.requireArguments().getString("qid")
        // The fragment's qid argument selects the question from the view model's list; single
        // fails if no question, or more than one, has that id.
        ViewModelProvider(this)[QuizViewModel::class.java].questions.single { it.question.id == id }
    }

    fun QuestionaireActivity.options() = shown()!!.requireView().findViewById<LinearLayout>(R.id.ll_options)

    /**
     * Returns the drawable resource the state image was created from, or null when it has no
     * drawable.
     */
    fun View.state() = findViewById<ImageView>(R.id.state_image).drawable?.let { shadowOf(it).createdFromResId }

    /** Taps the options whose index the filter accepts, then OK. */
    fun QuestionaireActivity.answer(pick: (index: Int, correct: Boolean) -> Boolean) {
        // Option i is assumed to be the i-th child view of ll_options.
        question().options.forEachIndexed { i, option -> if (pick(i, option.correctReply)) options().getChildAt(i).performClick() }
        findViewById<View>(R.id.btn_ok).let { it.performClick() }
        // This runs the main-looper work that the click has already posted.
        idleUntil { true }
    }

    /** Starts the activity that the given one asked for, as Android would. */
    fun next(from: Activity): Activity {
        // nextStartedActivity also removes the intent, so each started activity is launched only
        // once.
        val intent = shadowOf(from).nextStartedActivity ?: error("no activity started")
        // Launching with the same intent passes its extras on to the new activity.
        return launch(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
    }
}
