/*
 * Registers five Koin singletons, each created once on first lookup, with constructor arguments
 * resolved from the container through get().
 */
package de.ixlenor.base.di

import android.content.Context

import de.ixlenor.backend.Repository
import de.ixlenor.backend.sharedpreference.NotificationConfig
import de.ixlenor.backend.sharedpreference.Settings
import de.ixlenor.backend.sharedpreference.Statistics
import de.ixlenor.base.ui.FontManager

import org.koin.dsl.module

val module = module {
    single { Settings(get()) }
    single { Statistics(get()) }
    single { NotificationConfig(get()) }
    single { Repository(get(), get()) }
    // Sharing one FontManager lets its typeface cache serve the whole app.
    single { FontManager(get<Context>().assets) }
}
