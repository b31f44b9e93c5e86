/*
 * A single test follows the launch intent through three screens. It waits until each screen has
 * started the next one, and it saves a picture of each before moving on.
 */
package de.ixlenor.holztraining

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import de.ixlenor.AppTest
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: runs the app in Robolectric from its launcher activity, with the backend's stand-in
 * up, as a phone would: SplashScreen and its initialization, FullscreenAd, then Main. Each screen
 * reached is drawn into target/screens/ as a PNG. Run with `mvn test -Pstart`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {

    private var shots = 0

    /**
     * Under Robolectric, NATIVE graphics mode is what makes view.draw produce real pixels. The
     * decor view must have a width and height above zero, or createBitmap throws.
     */
    private fun screenshot(activity: Activity) {
        idleUntil { true }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // shots makes the file names sort in the order the screens appeared, starting with
        // 1-SplashScreen.png.
        val file = File("target/screens/${++shots}-${activity.javaClass.simpleName}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: $file")
    }

    @Test
    fun start() {
        val splash = launch(SplashScreen::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        screenshot(splash)
        idleUntil(30_000) { shadowOf(splash).peekNextStartedActivity() != null }
        val ad = next(splash)
        screenshot(ad)
        // The ad's timeout passes before the third screen is drawn.
        advance(app.resources.getInteger(R.integer.timeout_fullscreen_ad).toLong())
        screenshot(next(ad))
    }
}
