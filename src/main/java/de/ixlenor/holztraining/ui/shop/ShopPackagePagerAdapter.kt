/*
 * Feeds the shop pager one ShopPackageFragment per package, in list order, from the adapter's own
 * copy of the list. Calling setPackages replaces that copy and tells the pager to refresh.
 */
package de.ixlenor.holztraining.ui.shop

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import de.ixlenor.database.entities.PackageEntity

class ShopPackagePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    private val packages = arrayListOf<PackageEntity>()

    /**
     * Sets the List of packages shown by this adapter
     * @param packages List of packages
     */
    fun setPackages(packages: List<PackageEntity>) {
        this.packages.clear()
        this.packages.addAll(packages)
        notifyDataSetChanged()

    }

    override fun getItem(position: Int): Fragment {
        // A page receives only the package id and reads the rest of its data from the view model.
        return ShopPackageFragment.getInstance(packages[position])
    }

    override fun getCount(): Int {
        return packages.size
    }
}
