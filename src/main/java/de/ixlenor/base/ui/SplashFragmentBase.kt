package de.ixlenor.base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope

import de.ixlenor.backend.utils.InitializationState
import de.ixlenor.backend.viewmodels.MainViewModel
import de.ixlenor.database.entities.PackageEntity

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class SplashFragmentBase : Fragment() {
    private val mainViewModel by activityViewModels<MainViewModel>()
    /**
     * Resolved once, on first use; a host activity that does not implement SplashInterface makes
     * this cast throw.
     */
    private val interaction: SplashInterface? by lazy {
        activity as SplashInterface?
    }

    abstract val layout: Int

    abstract val defaultQuestionPackage: PackageEntity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(layout, container, false)

    private var timeout: Job? = null

    override fun onResume() {
        super.onResume()
        // Bound to this fragment's lifecycle, so the callback stops once the fragment is
        // destroyed. An earlier resume's observer and timeout are dropped, so each reports once.
        mainViewModel.initializationState.removeObservers(this)
        mainViewModel.initializationState.observe(this) {
            if (it == InitializationState.DONE) {
                timeout?.cancel()
                interaction?.onSplashLoadingDone()
            }
        }
        mainViewModel.initialize(defaultQuestionPackage)
        // Leave the splash screen after 10 seconds even if initialization has not finished.
        timeout?.cancel()
        timeout = lifecycleScope.launch {
            // Runs in lifecycleScope, so the timeout is cancelled if the fragment is destroyed
            // first.
            delay(10_000L)
            interaction?.onSplashLoadingDone()
        }
    }

    /**
     * Callback to the hosting activity.
     */
    interface SplashInterface {
        /**
         * Called once the splash loading is done, or after a timeout of 10 seconds.
         */
        fun onSplashLoadingDone()
    }
}
