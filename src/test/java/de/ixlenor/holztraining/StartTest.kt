/*
 * Three Robolectric tests run the app's start and check what it stores in the database, the
 * settings and the image files. The first edits the served questions file before the start. The
 * third starts twice and edits the file in between, so the second start answers from the changed
 * data. The second test stops the server first. repo is resolved once, and dao is read through it
 * on every use.
 */
package de.ixlenor.holztraining

import android.content.Intent
import android.webkit.WebView
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import de.ixlenor.AppTest
import de.ixlenor.api.Api
import de.ixlenor.backend.Repository
import de.ixlenor.backend.sharedpreference.Settings
import de.ixlenor.holztraining.ui.fragments.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

class StartTest : AppTest() {

    private val repo by lazy { koin<Repository>() }
    private val dao get() = repo.db.mainDao()

    @Test
    fun startLoadsTopicsPackagesAndDefaultQuestionsThenShowsMainAfterTheAd() {
        // Questions without pictures may send their image and help as JSON null.
        val file = File(data, "3/questions.json")
        val json = JsonParser.parseString(file.readText()).asJsonObject
        // Only questions with no FrageBild key get one as JSON null, and they get HilfeText too if
        // it is missing; the server passes a null FrageBild on as null and doesn't turn it into an
        // address.
        json.getAsJsonArray(defaultQuestionsPackage.name).map { it.asJsonObject }.filter { !it.has("FrageBild") }.forEach {
            it.add("FrageBild", JsonNull.INSTANCE)
            if (!it.has("HilfeText")) it.add("HilfeText", JsonNull.INSTANCE)
        }
        file.writeText(json.toString())
        val ad = splash()

        assertEquals(listOf("Holzkunde", "Werkzeuge", "Konstruktion"), koin<Settings>().getTopics(true).map { it.name })
        assertEquals(setOf(defaultQuestionsPackage.id, "P-KONSTRUKTION", "P-KONSTRUKTION-PLUS"), dao.getPackages().map { it.id }.toSet())
        val questions = dao.getQuestionsByRandom()
        assertEquals(30, questions.size)
        val image = dao.getQuestionById("HF-1")!!
        assertEquals("k-holzfehler", image.question.category_id)
        assertEquals("a1870ec5-d119-4745-829e-8e12b0ad23f5", image.question.topic_id)
        assertEquals(3, image.options.size)
        // The image files are polled for, not checked at once: one question image and one option
        // image.
        idleUntil { repo.files.getImage(repo.files.getQuestionFilename("HF-1")) != null }
        idleUntil { repo.files.getImage(repo.files.getOptionFilename("WZ-4-1")) != null }

        // A link in the ad opens outside the app.
        val web = ad.findViewById<WebView>(R.id.ad_fullscreen)
        // A true result keeps the WebView from loading the link itself; the ad then starts an
        // ACTION_VIEW intent.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web, "https://example.org/"))
        assertEquals(Intent.ACTION_VIEW, shadowOf(ad).nextStartedActivity.action)

        val main = toMain(ad)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragment) is HomeFragment)

        // A splash screen left before its time opens nothing.
        val left = Robolectric.buildActivity(SplashScreen::class.java).setup().pause().stop().destroy().get()
        shadowOf(left).clearNextStartedActivities()
        advance(app.resources.getInteger(R.integer.timeout_splashscreen).toLong())
        assertNull(shadowOf(left).peekNextStartedActivity())
    }

    @Test
    fun withTheServerDownTheAppStillReachesMainWithTheDefaultPackageAlone() {
        // With the server stopped, only the default package's row is stored, and it has no
        // questions.
        server.stop()
        val main = toMain(splash())

        assertEquals(listOf(defaultQuestionsPackage.id), dao.getPackages().map { it.id })
        assertTrue(dao.getQuestionsByRandom().isEmpty())
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragment) is HomeFragment)
    }

    @Test
    fun aLaterStartLoadsOnlyWhatChangedAndRemovesDeletedQuestions() {
        splash()
        // last_request takes the server's Stand, the newest change or deletion time among the
        // questions it sent.
        assertEquals("2026-08-01T10:00:00Z", dao.getPackages().single { it.id == defaultQuestionsPackage.id }.last_request)
        // A local change to a question that the server does not change again stays.
        dao.updateQuestion(dao.getQuestionById("HA-2")!!.question.apply { text = "lokal" })
        val file = File(data, "3/questions.json")
        val json = JsonParser.parseString(file.readText()).asJsonObject
        json.getAsJsonArray(defaultQuestionsPackage.name).map { it.asJsonObject }.forEach {
            // HA-1 gets a deletion time and HA-3 new text with a change time, both later than the
            // first answer's Stand. HA-2 is left untouched, and the server sends only questions
            // whose time is after since, so HA-2 is not sent again.
            when (it["FrageID"].asString) {
                "HA-1" -> it.addProperty("GelöschtAm", "2026-09-01T00:00:00Z")
                "HA-3" -> { it.addProperty("FrageText", "neu"); it.addProperty("Geändert", "2026-09-02T00:00:00Z") }
            }
        }
        file.writeText(json.toString())

        splash()

        assertNull(dao.getQuestionById("HA-1"))
        assertEquals("lokal", dao.getQuestionById("HA-2")!!.question.text)
        assertEquals("neu", dao.getQuestionById("HA-3")!!.question.text)
        // As text, HA-3's change time sorts after HA-1's deletion time, so it becomes the new
        // Stand and last_request.
        assertEquals("2026-09-02T00:00:00Z", dao.getPackages().single { it.id == defaultQuestionsPackage.id }.last_request)
    }
}
