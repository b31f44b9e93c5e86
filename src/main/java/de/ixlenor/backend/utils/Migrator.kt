package de.ixlenor.backend.utils

import de.ixlenor.backend.Repository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class Migrator(repository: Repository) {

    companion object {
        private const val LATEST_VERSION : Int = 1
    }

    init {
        // A stored version below LATEST_VERSION blanks every package's last_request, then reloads
        // questions.
        if(repository.settings.version < LATEST_VERSION) {
            // clear last_request values of all packages
            repository.db.mainDao().getPackages().forEach {
                it.last_request = ""
                repository.db.mainDao().updatePackage(it)
            }
            // reload questions
            GlobalScope.launch{ repository.requestQuestions() }
        }
        // This is set right away, so the question reload may still be running when the version is
        // stored.
        repository.settings.version = LATEST_VERSION
    }
}
