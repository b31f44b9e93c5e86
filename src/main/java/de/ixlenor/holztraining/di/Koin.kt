/*
 * Declares the Koin module for this app: an API version constant, the analytics tracker built from
 * Context and Settings, and a ColorMapper preset with fixed entries.
 */
package de.ixlenor.holztraining.di

import android.content.Context

import de.ixlenor.backend.sharedpreference.Settings
import de.ixlenor.base.ColorMapper
import de.ixlenor.holztraining.model.RMVTracker
import de.ixlenor.model.ApiVersion

import org.koin.dsl.module

val module = module {

	single { ApiVersion.HOLZ }

	single { RMVTracker(get<Context>(), get<Settings>()) }

	// Adds three entries to the mapper's colors map. Each is keyed by an identifier string and
	// holds a Combination of two hex strings.
	single {
		ColorMapper().apply {
			colors["57711253-f151-4959-bb50-47bc43927d4e"] = ColorMapper.Combination("3d3d3d", "c4c4c4")
			colors["a1870ec5-d119-4745-829e-8e12b0ad23f5"] = ColorMapper.Combination("00704c", "c3e6da")
			colors["fd44a7cd-e8b2-45dc-b581-56144be1837d"] = ColorMapper.Combination("a63616", "e4c2b9")
		}
	}
}
