/*
 * Checks push messaging and analytics. It covers the topic subscription made at start and the
 * screen names logged while tracking is on. It checks which services take messaging events, and
 * the move of an older preferences file into the new stores at start, with nothing logged once
 * tracking is off. The calls are read back from ShadowLog under the tags FirebaseMessaging and
 * FirebaseAnalytics.
 */
package de.ixlenor.holztraining

import android.content.Context
import android.content.Intent
import android.view.View
import com.google.firebase.messaging.RemoteMessage
import de.ixlenor.AppTest
import de.ixlenor.backend.sharedpreference.NotificationConfig
import de.ixlenor.backend.sharedpreference.Settings
import de.ixlenor.backend.sharedpreference.Statistics
import de.ixlenor.holztraining.notifications.MessageListenerService
import de.ixlenor.holztraining.notifications.MessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog

class PushTrackingTest : AppTest() {

    private fun logged(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun splashSubscribesToAndroidAndMainTracksItsScreens() {
        val main = loadedMain()
        assertTrue("subscribed to android" in logged("FirebaseMessaging"))
        main.findViewById<View>(R.id.hamburger_menu_learn).performClick()
        // Home is logged as Startseite, then the learn screen as Lernen.
        assertEquals(listOf("Startseite", "Lernen"), logged("FirebaseAnalytics"))

        // Both services must answer the messaging event action within this app's package.
        val services = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
        assertEquals(setOf(MessagingService::class.java.name, MessageListenerService::class.java.name), services.map { it.serviceInfo.name }.toSet())
        Robolectric.buildService(MessagingService::class.java).create()
        // Creating both services and handling an empty message must not throw.
        Robolectric.buildService(MessageListenerService::class.java).create().get().onMessageReceived(RemoteMessage())
    }

    @Test
    fun aStartMovesTheOldPreferencesAndWithTrackingOffNothingIsSent() {
        // The old app's preferences, as an update finds them.
        val old = app.getSharedPreferences("de.palasthotel.holztraining", Context.MODE_PRIVATE)
        old.edit().putBoolean("tracking", false).putInt(Statistics.OVERALL_CORRECT, 7)
            .putString("sentTokenToServer", "token").putString("topics", "{\"Themen\": []}").commit()
        // Koin is stopped so that app.onCreate can start it again and move the preferences on this
        // start.
        stopKoin()
        app.onCreate()

        assertFalse(koin<Settings>().getTracking())
        assertEquals(7, koin<Statistics>()[Statistics.OVERALL_CORRECT])
        assertEquals("token", NotificationConfig(app).token)
        // The old file is emptied after the move.
        assertTrue(old.all.isEmpty())

        val main = loadedMain()
        main.findViewById<View>(R.id.hamburger_menu_learn).performClick()
        // With tracking false, no screen names are logged.
        assertEquals(emptyList<String>(), logged("FirebaseAnalytics"))
    }
}
