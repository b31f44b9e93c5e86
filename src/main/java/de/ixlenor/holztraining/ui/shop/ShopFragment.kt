/*
 * Shows the shop as a swipeable pager of package pages with a row of indicator points. The view
 * model shared with the activity supplies the package list, and each emission refills the pager
 * adapter and rebuilds the points to match. Selecting a page moves the active point. The points
 * view is created in onCreateView, before onViewCreated wires up the listener and observer that
 * use it.
 */
package de.ixlenor.holztraining.ui.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager

import de.ixlenor.backend.viewmodels.ShopViewModel
import de.ixlenor.base.ui.views.SliderPointsView
import de.ixlenor.holztraining.R
import de.ixlenor.holztraining.enums.ENavigationIDs
import de.ixlenor.holztraining.ui.interfaces.INavigationFragment

class ShopFragment : Fragment(), INavigationFragment {

    /**
     * Assigned in onCreateView, so it must not be read before the view exists.
     */
    lateinit var pointsView: SliderPointsView

    override fun which(): ENavigationIDs = ENavigationIDs.Shop

    /**
     * Scoped to the activity, so every ShopPackageFragment in the pager reads the same package
     * list.
     */
    private val shopViewModel: ShopViewModel by activityViewModels()

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_shop, container, false)
        val layout = view.findViewById<LinearLayout>(R.id.wrapper_indicator)
        pointsView = SliderPointsView(layout, inflater,
                R.layout.indicator_item, R.mipmap.slider_point, R.mipmap.slider_point_activ)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val pager = view.findViewById<ViewPager>(R.id.shop_pager)
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        val adapter = ShopPackagePagerAdapter(childFragmentManager)
        pager.adapter = adapter
        pager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {}

            override fun onPageSelected(position: Int) {
                pointsView.setActive(position)
            }

        })
        shopViewModel.shopPackages.observe(viewLifecycleOwner) { packs ->
            packs?.let {
                adapter.setPackages(packs)
                // The rebuild makes the number of points equal the list size. Reselecting the
                // pager's current item then keeps the highlight in line after the list changes.
                pointsView.rebuild(packs.size).setActive(pager.currentItem)
            }
        }
    }

}
