/*
 * Lets a Fragment subclass serve as a start page by returning itself.
 */
package de.ixlenor.base.ui.start

import androidx.fragment.app.Fragment

/**
 * A start page: a Fragment that StartPagerAdapter shows as itself.
 */
abstract class AbstractPageFragment : Fragment(), StartPagerAdapter.StartFragmentInterface {
	override fun getInstance(): Fragment = this
}
