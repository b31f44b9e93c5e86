/*
 * Renders one shop package page and lets the user buy it. The page finds its package by the id
 * that getInstance stores in its arguments. Every lookup searches the shared view model's current
 * list, so the name, description, question count, background and buy/owned state follow the latest
 * emission. The observer reruns update each time the list changes. Clicking buy marks the package
 * owned and asks the view model to record that and reload.
 */
package de.ixlenor.holztraining.ui.shop

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import de.ixlenor.backend.viewmodels.ShopViewModel
import de.ixlenor.database.entities.PackageEntity
import de.ixlenor.holztraining.R

class ShopPackageFragment : Fragment(R.layout.fragment_shop_package), View.OnClickListener {

    private val shopViewModel: ShopViewModel by activityViewModels()


    private fun getPackageId(): String = arguments?.getString(ARG_ID) ?: ""

    private fun getPack(): PackageEntity? {
        val packs = shopViewModel.shopPackages.value
        return packs?.firstOrNull { it.id == getPackageId() }
    }

    /**
     * Gives null when the list is null or the package is missing from it, because indexOf returns
     * -1 in that case.
     */
    private fun getPosition(): Int? {
        val packs = shopViewModel.shopPackages.value
        val pack = getPack()
        return packs?.indexOf(pack)?.takeIf { it >= 0 }
    }

    companion object {

        private const val TAG = "ShopPackageFragment"
        const val ARG_ID = "pid"

        fun getInstance(pack: PackageEntity): ShopPackageFragment {
            return ShopPackageFragment().apply {
                arguments = Bundle().also {
                    it.putString(ARG_ID, pack.id)
                }
            }
        }

    }

    private val backgrounds = arrayListOf(
        R.drawable.shop_1,
        R.drawable.shop_2,
        R.drawable.shop_3,
        R.drawable.shop_4,
        R.drawable.shop_1,
        R.drawable.shop_2,
        R.drawable.shop_3,
        R.drawable.shop_4
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shopViewModel.shopPackages.observe(viewLifecycleOwner) { packs ->
            update(view)
        }
    }

    fun update(theView: View) {
        theView.findViewById<TextView>(R.id.txt_package_name)?.let {
            it.text = getPack()?.name
        }
        theView.findViewById<TextView>(R.id.txt_package_description)?.let {
            it.text = getPack()?.description
        }
        theView.findViewById<TextView>(R.id.txt_question_count)?.let {
            // The count both selects the plural form and fills in the number. A missing package
            // shows 0.
            it.text = getResources().getQuantityString(
                    R.plurals.shop_number_of_questions,
                    getPack()?.count ?: 0, getPack()?.count ?: 0)
        }
        // The list position picks a background cyclically. For example, position 9 gives 9 % 8 =
        // 1, the second entry, and an unknown position uses the first entry.
        val resid = backgrounds[(getPosition() ?: 0) % backgrounds.size]
        theView.findViewById<ImageView?>(R.id.package_background)?.let {
            it.setImageResource(resid)
        }
        updateOwned(theView)
    }

    fun updateOwned(theView: View) {
        val owned = theView.findViewById<View?>(R.id.wrapper_owned)
        val button = theView.findViewById<Button>(R.id.btn_buy)

        // If the package is not in the current list, the button and the owned marker are left
        // unchanged.
        val pack = getPack() ?: return
        // An unowned package shows the buy button and hides the owned marker. An owned package
        // does the reverse and also removes the click listener.
        if (!pack.owned) {
            button.setOnClickListener(this)
            button.visibility = View.VISIBLE
            owned?.visibility = View.GONE
        } else {
            button.setOnClickListener(null)
            button.visibility = View.GONE
            owned?.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View) {
        getPack()?.let { it.owned = true }
        // The entity is flagged owned locally before the view model stores the change by its
        // shop_id. If there is no shop_id, the view model call is skipped.
        getPack()?.let { shopViewModel.setOwnedAndLoad(it.shop_id?: return) }
    }
}
