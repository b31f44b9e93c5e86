/*
 * Shows a swipeable home screen of four pages (learning, exam, new questions and analytics), each
 * drawn by a HomePageFragment made from its index, with a row of dots marking the selected page.
 * onCreate builds the Page list, and each page's click action forwards a navigation ID to the
 * hosting activity through mListener, which is set in onAttach and cleared in onDetach.
 * onCreateView wires the pager, adapter and indicator, and watches the shop packages to switch the
 * shop page's upgrade flag. The selected page is kept in the companion's active_page, so a newly
 * created HomeFragment reopens where the last one was left.
 */
package de.ixlenor.holztraining.ui.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager
import de.ixlenor.backend.viewmodels.ShopViewModel
import de.ixlenor.holztraining.R
import de.ixlenor.holztraining.enums.ENavigationIDs
import de.ixlenor.holztraining.ui.interfaces.INavigationFragment
import de.ixlenor.holztraining.ui.interfaces.IOnFragmentNavigationListener
import de.ixlenor.holztraining.ui.views.SliderPointsView

class HomeFragment : Fragment(), INavigationFragment, ViewPager.OnPageChangeListener {

  private var mListener: IOnFragmentNavigationListener? = null
  private var pager: ViewPager? = null
  private var adapter: HomePagerAdapter? = null
  private var indicators: LinearLayout? = null
  private var points: SliderPointsView? = null
  var pages: ArrayList<Page> = ArrayList()
  private val shopViewModel: ShopViewModel by activityViewModels()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    pages = ArrayList()
    // The click actions read mListener only when a button is pressed, so they rely on onAttach
    // having already stored the activity.
    this.pages.add(Page("Lernen", R.mipmap.illu_lernen, R.drawable.home_1, "Starten", { mListener!!.onFragmentNavigation(ENavigationIDs.Learn) }))
    this.pages.add(Page("Prüfung", R.mipmap.illu_exam, R.drawable.home_2, "Starten", { mListener!!.onFragmentNavigation(ENavigationIDs.Exam) }))
    this.pages.add(Page("Neue Fragen", R.mipmap.illu_shop, R.drawable.home_3, "Starten", { mListener!!.onFragmentNavigation(ENavigationIDs.Shop) }))
    this.pages.add(Page("Auswertung", R.mipmap.illu_optionen, R.drawable.home_4, "Starten", { mListener!!.onFragmentNavigation(ENavigationIDs.Analytics) }))
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {


    val root = inflater.inflate(R.layout.fragment_home_pager, container, false)

    pager = root.findViewById(R.id.home_pager)

    pager!!.addOnPageChangeListener(this)
    adapter = HomePagerAdapter(childFragmentManager)
    pager!!.adapter = adapter

    // Only the first package decides whether the shop page shows an upgrade; no packages means none
    shopViewModel.shopPackages.observe(viewLifecycleOwner) { pckg ->
      pages[2].upgrade = !((pckg ?: emptyList()).firstOrNull()?.owned ?: true)
      // pages[2] is the shop page, added third in onCreate. If the first package has owned =
      // false, upgrade becomes true; owned = true gives false.
      adapter?.notifyDataSetChanged()
    }

    val indicatorWrapper: LinearLayout = root.findViewById(R.id.wrapper_indicator)
    points = SliderPointsView(indicatorWrapper, inflater, R.layout.indicator_item, R.mipmap.slider_point, R.mipmap.slider_point_activ)

    // active_page lives in the companion, so it is restored here even after the fragment is
    // created again.
    pager!!.currentItem = active_page
    // One dot is built per page (four here), and then the dot for the restored page is marked.
    points!!.rebuild(pages.size).setActive(active_page)

    return root
  }

  override fun onAttach(activity: Activity) {
    super.onAttach(activity)
    // The activity must implement IOnFragmentNavigationListener; otherwise this cast throws a
    // ClassCastException.
    mListener = activity as IOnFragmentNavigationListener
  }

  override fun onDetach() {
    super.onDetach()
    mListener = null
  }

  override fun which(): ENavigationIDs {
    return ENavigationIDs.Home
  }

  override fun onPageScrollStateChanged(state: Int) {

  }

  override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

  }

  override fun onPageSelected(position: Int) {
    // Storing the position in the companion lets the next view or instance start on this page.
    active_page = position
    points!!.setActive(position)
  }

  companion object {

    /**
     * This is shared by every HomeFragment instance and is not saved in the Bundle.
     */
    var active_page = 0
  }

  inner class HomePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
      return HomePageFragment.getInstance(position)
    }

    override fun getCount(): Int {
      return pages.size
    }

    // Pages are made again on notifyDataSetChanged, so the shop page shows a changed upgrade.
    override fun getItemPosition(obj: Any): Int = POSITION_NONE
  }

  /**
   * The click listener is given as a lambda, which Kotlin converts to View.OnClickListener;
   * upgrade starts false until the shop observer sets it.
   */
  inner class Page(val title: String, val icon: Int, val background: Int, val button: String, val listener: View.OnClickListener) {
    var upgrade = false
  }
}
