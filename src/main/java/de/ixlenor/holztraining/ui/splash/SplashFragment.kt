/*
 * Supplies the shared splash screen base with this app's layout and default question package, and
 * subscribes to push messages.
 */
package de.ixlenor.holztraining.ui.splash

import com.google.firebase.messaging.FirebaseMessaging
import de.ixlenor.base.ui.SplashFragmentBase
import de.ixlenor.database.entities.PackageEntity
import de.ixlenor.holztraining.R
import de.ixlenor.holztraining.defaultQuestionsPackage

class SplashFragment : SplashFragmentBase() {
    override val layout: Int = R.layout.fragment_splash_screen

    override val defaultQuestionPackage: PackageEntity = defaultQuestionsPackage

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the topic subscription is requested again each time.
        FirebaseMessaging.getInstance().subscribeToTopic("android")
    }
}
