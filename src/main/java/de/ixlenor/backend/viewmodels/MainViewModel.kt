/*
 * Runs first-time setup in a fixed order and publishes progress through initializationState. Each
 * stage is set before its repository call runs, in the order TOPICS, PACKAGES, RELATED, QUESTIONS,
 * and DONE follows once the questions request returns. The default package is stored before
 * requestPackages runs. The repository is injected through Koin, and the packages and topics it
 * exposes are passed through for display.
 */
package de.ixlenor.backend.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.ixlenor.backend.Repository
import de.ixlenor.backend.utils.InitializationState
import de.ixlenor.database.entities.PackageEntity
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MainViewModel : ViewModel(), KoinComponent {

    val repo: Repository by inject()

    val packages = repo.packages
    val shopPackages = repo.shopPackages
    val topics = repo.settings.getTopics(true)

    val initializationState: MutableLiveData<InitializationState> = MutableLiveData(InitializationState.IDLE)

    fun initialize(defaultPackage: PackageEntity) {
        viewModelScope.launch {
            initializationState.value = InitializationState.TOPICS
            repo.requestTopics()
            initializationState.value = InitializationState.PACKAGES
            repo.db.mainDao().insertPackages(listOf(defaultPackage))
            repo.requestPackages()
            initializationState.value = InitializationState.RELATED
            repo.syncOwnedRelated()
            initializationState.value = InitializationState.QUESTIONS
            repo.requestQuestions()
            // If any earlier call throws, this line is never reached and the state stays at the
            // stage that failed.
            initializationState.value = InitializationState.DONE
        }

    }
}
