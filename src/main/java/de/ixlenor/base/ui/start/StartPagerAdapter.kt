/*
 * Supplies a fixed list of page fragments to a ViewPager: the page count is the list size, each
 * page's Fragment comes from that entry's getInstance(), and only the page on screen is resumed.
 */
package de.ixlenor.base.ui.start

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class StartPagerAdapter(fm: FragmentManager, val fragments: List<AbstractPageFragment>): FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        val instance = fragments[position]
        return instance.getInstance()
    }

    override fun getCount(): Int { return fragments.size }
    interface StartFragmentInterface { fun getInstance(): Fragment }
}
