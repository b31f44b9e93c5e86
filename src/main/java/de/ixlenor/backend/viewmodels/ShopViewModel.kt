/*
 * Exposes the repository's shop packages as LiveData and marks a shop package as owned, then
 * triggers a question reload, all within the ViewModel's coroutine scope.
 */
package de.ixlenor.backend.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.ixlenor.backend.Repository
import de.ixlenor.database.entities.PackageEntity
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ShopViewModel : ViewModel(), KoinComponent {

	private val repo: Repository by inject()

	val shopPackages: LiveData<List<PackageEntity>> = repo.shopPackages

	fun setOwnedAndLoad(shopId: String){
		viewModelScope.launch {
			// The reload is started from the setOwned callback, not after setOwned returns.
			repo.setOwned(shopId) {
				launch {
					// reload questions once the package is marked as owned
					repo.requestQuestions()
				}
			}
		}
	}

}
