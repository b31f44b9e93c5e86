/*
 * Shows correct/incorrect statistics from the repository as a circle chart with a large and a
 * small percentage. Two buttons switch between the last session's counts and the overall counts,
 * and a third resets both. Each switch also updates a share listener with the current type and
 * percent, and that listener is attached to the activity's action-bar share button. The lifecycle
 * methods show and wire that button while the fragment is visible, then hide it again and restore
 * the help button afterwards.
 */
package de.ixlenor.holztraining.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import de.ixlenor.backend.Repository
import de.ixlenor.backend.sharedpreference.Statistics
import de.ixlenor.holztraining.R
import de.ixlenor.holztraining.enums.ENavigationIDs
import de.ixlenor.holztraining.helpers.OnShareListener
import de.ixlenor.holztraining.ui.interfaces.INavigationFragment
import de.ixlenor.holztraining.ui.views.CircleChartView

import org.koin.android.ext.android.inject

class EvalFragment : Fragment(), INavigationFragment, View.OnClickListener {

    /**
     * The repository is injected lazily through Koin, and the statistics getter reads
     * repo.statistics again on every access.
     */
    private val repo: Repository by inject()

    private lateinit var graph: CircleChartView
    private lateinit var big_percent: TextView
    private lateinit var big_description: TextView
    private lateinit var small_percent: TextView
    private lateinit var small_description: TextView
    private lateinit var small_wrapper: View
    private lateinit var btn_last: Button
    private lateinit var btn_overall: Button
    private lateinit var btn_share: View
    private lateinit var share_listener: OnShareListener

    private val statistics: Statistics
        get() = repo.statistics

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_eval, container, false)

        graph = v.findViewById(R.id.circle_chart)
        big_percent = v.findViewById(R.id.txt_percent_big)
        big_description = v.findViewById(R.id.txt_percent_big_description)
        small_percent = v.findViewById(R.id.txt_percent_small)
        small_description = v.findViewById(R.id.txt_percent_small_description)
        small_wrapper = v.findViewById(R.id.wrapper_percent_small)
        btn_last = v.findViewById(R.id.btn_last)
        btn_last.setOnClickListener(this)
        btn_overall = v.findViewById(R.id.btn_overall)
        btn_overall.setOnClickListener(this)
        v.findViewById<View>(R.id.btn_reset).setOnClickListener(this)

        // onClick and updateChart keep this listener's type and percent current, so sharing always
        // reflects what is on screen.
        share_listener = OnShareListener(activity)

        // These statements have to be after the findView<>() statements
        onClick(btn_last)

        return v
    }

    override fun onResume() {
        super.onResume()
        // The share button lives in the activity's action bar, so it is looked up again on each
        // resume. The help button is hidden while this fragment is shown.
        btn_share = requireActivity().findViewById(R.id.actionbar_share)
        btn_share.visibility = View.VISIBLE
        btn_share.setOnClickListener(share_listener)
        requireActivity().findViewById<View>(R.id.actionbar_help).visibility = View.GONE

    }

    override fun onPause() {
        btn_share.setOnClickListener(null)
        super.onPause()
    }

    override fun onDestroy() {
        // This relies on onResume having assigned btn_share; the lateinit field is unset if the
        // fragment was never resumed.
        btn_share.visibility = View.GONE
        requireActivity().findViewById<View>(R.id.actionbar_help).visibility = View.VISIBLE
        super.onDestroy()

    }

    override fun which(): ENavigationIDs {
        return ENavigationIDs.Analytics
    }

    /**
     * The Last and Overall buttons load their counts and highlight themselves. Reset clears both
     * count sets and shows the empty state, but leaves the current button highlight as it was.
     */
    override fun onClick(v: View) {
        var correct: Int
        var incorrect: Int

        when(v.id) {
            R.id.btn_last -> {
                share_listener.setType(OnShareListener.ShareType.LAST)
                correct = statistics.get(Statistics.LAST_CORRECT)
                incorrect = statistics.get(Statistics.LAST_INCORRECT)
                updateStatistics(correct, incorrect, v)
            }

            R.id.btn_overall -> {
                share_listener.setType(OnShareListener.ShareType.OVERALL)
                correct = statistics.get(Statistics.OVERALL_CORRECT)
                incorrect = statistics.get(Statistics.OVERALL_INCORRECT)
                updateStatistics(correct, incorrect, v)
            }

            R.id.btn_reset -> {
                statistics.resetLast()
                statistics.resetAll()
                updateChart(0, 0)
            }
        }
    }

    /**
     * Both toggle buttons are cleared first, so exactly one of them ends up selected and green.
     * The cast works because the buttons are TextView subclasses.
     */
    private fun updateStatistics(correct: Int, incorrect: Int, button: View) {
        btn_last.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
        btn_last.isSelected = false
        btn_overall.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
        btn_overall.isSelected = false
        button.isSelected = true
        (button as TextView).setTextColor(ContextCompat.getColor(requireActivity(), R.color.green))

        updateChart(correct, incorrect)
    }

    private fun updateChart(correct: Int, incorrect: Int) {
        // With no answers recorded, percent -1 is passed to the share listener, and a no-data text
        // replaces the percentages.
        if(correct < 1 && incorrect < 1) {
            share_listener.setPercent(-1)
            big_percent.text = ""
            big_description.text = resources.getString(R.string.eval_no_data)
            small_wrapper.visibility = View.GONE
            graph.setPercent(100f)
        } else {
            // Example: 3 correct and 1 incorrect give 0.75 here, and a_percent becomes 75.
            // Conversion to Int truncates, so 2 of 3 gives 66.
            val percent = correct.toFloat() / (correct + incorrect).toFloat()
            var a_percent = (percent * 100).toInt()
            // The listener receives the correct-answer percentage, before any swap below.
            share_listener.setPercent(a_percent)
            val a_description: String
            val b_description: String
            val b_percent: Int

            // The larger share always goes in the big text. Example: 1 correct and 3 incorrect
            // give a_percent 25, which swaps to 75% incorrect big and 25% correct small. With 2 of
            // 3, the small figure is 100 - 66 = 34.
            if(percent >= 0.5) {
                b_percent = 100 - a_percent
                a_description = resources.getString(R.string.eval_correct)
                b_description = resources.getString(R.string.eval_incorrect)
            } else {
                a_description = resources.getString(R.string.eval_incorrect)
                b_description = resources.getString(R.string.eval_correct)
                b_percent = a_percent
                a_percent = 100 - a_percent
            }

            big_percent.text = a_percent.toString() + "%"
            big_percent.visibility = View.VISIBLE
            big_description.text = a_description
            small_percent.text = b_percent.toString() + "%"
            small_description.text = b_description
            small_wrapper.visibility = View.VISIBLE
            graph.setPercent(percent)
        }
    }
}
