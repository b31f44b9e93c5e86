/*
 * Shows a full-screen splash layout hosting SplashFragment, then moves on to FullscreenAd with
 * EXTRA_GOTO_MAIN set. Two paths lead to close(): the fragment calling onSplashLoadingDone through
 * SplashInterface, or a countdown timer running out. The length of that countdown depends on
 * whether a network connection exists at startup. The timer is the shared state: close() and
 * onDestroy cancel it so that it cannot trigger a second navigation.
 */
package de.ixlenor.holztraining

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import androidx.fragment.app.FragmentActivity

import de.ixlenor.base.ui.SplashFragmentBase
import de.ixlenor.holztraining.ui.splash.SplashFragment

class SplashScreen: FragmentActivity(), SplashFragmentBase.SplashInterface {
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        setContentView(R.layout.activity_splash_screen)

        val fm = supportFragmentManager
        val ft = fm.beginTransaction()

        ft.replace(R.id.fragment, SplashFragment())
        ft.commit()

        // A non-null active network that reports connected selects timeout_splashscreen. A missing
        // network or a disconnected one selects timeout_splashscreen_short.
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val time_out: Int
        var active_net = cm.activeNetworkInfo

        time_out =  if (active_net != null && active_net.isConnected) {
            resources.getInteger(R.integer.timeout_splashscreen)
        } else {
            resources.getInteger(R.integer.timeout_splashscreen_short)
        }

        // Ticks come every 1000 ms but are ignored. Only onFinish matters, and it fires close()
        // once time_out milliseconds have passed.
        timer = object : CountDownTimer(time_out.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Nothing to do
            }

            override fun onFinish() {
                close()
            }
        }

        timer!!.start()
    }

    override fun onDestroy() {
        // Cancelling here keeps onFinish from starting FullscreenAd after this activity has
        // already been destroyed.
        timer?.cancel()
        super.onDestroy()
    }

    /**
     * The splash fragment calls this when its loading is finished, which ends the splash before
     * the timer runs out.
     */
    override fun onSplashLoadingDone() {
        close()
    }

    private fun close() {
        // When the fragment finishes first, cancelling stops the timer from calling close() a
        // second time.
        timer?.cancel()
        val intent = Intent(this, FullscreenAd::class.java)
        intent.putExtra(FullscreenAd.EXTRA_GOTO_MAIN, true)
        startActivity(intent)
        finish()
    }
}
