/*
 * Gives AppBase this app's dependency module through the override.
 */
package de.ixlenor.holztraining

import de.ixlenor.base.AppBase
import de.ixlenor.holztraining.di.module

/**
 * The app's Application: starts the base library's Koin setup with this app's own module.
 */
class App : AppBase() {
	override val configurationModule = module
}
