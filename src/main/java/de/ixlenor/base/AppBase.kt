/*
 * Starts Koin with the base module and a per-app configuration module, then migrates values from
 * an older SharedPreferences file into the current settings, statistics and notification stores.
 * Subclasses override configurationModule to bind their ApiVersion, and the default NONE skips
 * migration. Each migrated key is removed from the old file afterwards, so later launches find
 * nothing left to copy.
 */
package de.ixlenor.base

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import de.ixlenor.backend.sharedpreference.NotificationConfig
import de.ixlenor.backend.sharedpreference.Settings
import de.ixlenor.backend.sharedpreference.Statistics
import de.ixlenor.base.di.module as baseModule
import de.ixlenor.model.ApiVersion
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.dsl.module

open class AppBase : Application() {

	open val configurationModule = module {
		single { ApiVersion.NONE }
	}

	open override fun onCreate() {
		super.onCreate()
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
		// Koin must be running before getKoinScope below resolves ApiVersion and the stores.
		startKoin {
			androidLogger(Level.ERROR)
			androidContext(this@AppBase)
			modules(listOf(
				baseModule,
				configurationModule
			))
		}

		getKoinScope().apply {
			// DACH and KLEMP read the same old file name.
			val from = when (get<ApiVersion>()) {
				ApiVersion.NONE -> null
				ApiVersion.HOLZ -> "de.palasthotel.holztraining"
				ApiVersion.DACH -> "de.palasthotel.dachdeckerapp"
				ApiVersion.KLEMP -> "de.palasthotel.dachdeckerapp"
			}
			from?.let { oldPreferencesName ->
				val settings = get<Settings>()
				val old = applicationContext.getSharedPreferences(oldPreferencesName, Context.MODE_PRIVATE)
				val oldEditor = old.edit()
				if (old.contains("topics")){
					settings.saveTopics(old.getString("topics", "") ?: "")
					oldEditor.remove("topics")
				}
				if (old.contains("tracking")){
					settings.setTracking(old.getBoolean("tracking", settings.getTracking()))
					oldEditor.remove("tracking").apply()
				}
				val statistics = get<Statistics>()
				listOf(
					Statistics.LAST_CORRECT,
					Statistics.OVERALL_CORRECT,
					Statistics.LAST_INCORRECT,
					Statistics.OVERALL_INCORRECT
				).forEach { key ->
					if (old.contains(key)){
						statistics.save(key, old.getInt(key, 0))
						oldEditor.remove(key).apply()
					}
				}
				val notificationConfig = get<NotificationConfig>()
				if (old.contains("sentTokenToServer")){
					notificationConfig.saveToken(old.getString("sentTokenToServer", "") ?: "")
					oldEditor.remove("sentTokenToServer")
				}
				// Commits any removals still pending, such as the token, since only some branches
				// apply the editor themselves.
				oldEditor.apply()
			}
		}

	}
}
