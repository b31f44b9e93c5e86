/*
 * Shows an exam result as two percentages and a circle chart, and offers a share button in the
 * host activity's action bar while the screen is resumed. The counts of correct and incorrect
 * answers travel through the fragment arguments written by getInstance and are read back in
 * onCreate. onCreateView looks up the views and then calls updateChart, which fills the texts and
 * the chart and gives the share listener its score and type. onResume and onPause attach and
 * detach that listener on the action bar button, and the retry button restarts the host activity.
 */
package de.ixlenor.holztraining.ui.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment

import de.ixlenor.backend.Repository
import de.ixlenor.backend.sharedpreference.Statistics
import de.ixlenor.holztraining.R
import de.ixlenor.holztraining.enums.ENavigationIDs
import de.ixlenor.holztraining.helpers.OnShareListener
import de.ixlenor.holztraining.ui.interfaces.INavigationFragment
import de.ixlenor.holztraining.ui.views.CircleChartView

import org.koin.android.ext.android.inject

class ExamEvalFragment : Fragment(), INavigationFragment, View.OnClickListener {

    companion object{
        /**
         * The argument keys here must match the ones read in onCreate; a missing key reads back as
         * 0, which updateChart shows as no data.
         */
        fun getInstance(correct: Int, incorrect: Int): ExamEvalFragment{
            val _result = ExamEvalFragment()
            val _args = Bundle()
            _args.putInt("correct", correct)
            _args.putInt("incorrect", incorrect)
            _result.arguments = _args
            return _result
        }
    }

    //region private vals
    // repository
    private val repo: Repository by inject()
    // statistics from repository
    private val statistics: Statistics
        get() = repo.statistics
    // holding the sharelistener
    private var share_listener: OnShareListener? = null
    //endregion

    //region private props
    private var correct: Int = 0
    private var incorrect: Int = 0
    //endregion

    //region private views
    private var btn_overall: Button? = null
    private var btn_last: Button? = null
    private var headline: TextView? = null
    private var graph: CircleChartView? = null
    private var big_percent: TextView? = null
    private var big_description: TextView? = null
    private var small_wrapper: View? = null
    private var small_percent: TextView? = null
    private var small_description: TextView? = null
    private var btn_share: View? = null
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            correct = it.getInt("correct")
            incorrect = it.getInt("incorrect")
        }
    }

    /**
     * The share listener is built here, before onCreateView runs, so updateChart can already set
     * its percent and type.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // create sharelistener...
        share_listener = OnShareListener(activity)
    }

    override fun onResume() {
        super.onResume()
        // update actionbarview
        btn_share = requireActivity().findViewById(R.id.actionbar_share)
        btn_share!!.visibility = View.VISIBLE
        btn_share!!.setOnClickListener(share_listener)
    }

    override fun onPause() {
        // onPause relies on onResume having set btn_share, and it hides the button again so other
        // screens don't show it.
        btn_share!!.visibility = View.GONE
        btn_share!!.setOnClickListener(null)
        super.onPause()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // inflate main view
        val _view = inflater.inflate(R.layout.fragment_exam_eval, container, false)
        // get references
        headline = _view.findViewById(R.id.headline)
        graph = _view.findViewById(R.id.circle_chart)
        big_percent = _view.findViewById(R.id.txt_percent_big)
        big_description = _view.findViewById(R.id.txt_percent_big_description)
        small_percent = _view.findViewById(R.id.txt_percent_small)
        small_description = _view.findViewById(R.id.txt_percent_small_description)
        small_wrapper = _view.findViewById(R.id.wrapper_percent_small)
        // set retry button listener
        _view.findViewById<Button>(R.id.btn_retry).setOnClickListener(this)
        updateChart()
        return _view
    }

    override fun onClick(v: View) {
        // ok restart
        startActivity(requireActivity().intent)
        requireActivity().finish()
    }

    override fun which(): ENavigationIDs {
        return ENavigationIDs.Analytics
    }

    /**
     * The larger share is always shown in the big text with its label, and the smaller one in the
     * small text.
     */
    private fun updateChart() = when(correct < 1 && incorrect < 1){
        true -> {
            big_percent!!.text = resources.getString(R.string.eval_no_data)
            big_description!!.text = ""
            small_wrapper!!.visibility = View.GONE
            graph!!.setPercent(100f)
        }
        else -> {
            // A fraction from 0 to 1; with correct 7 and incorrect 3 it is 0.7, giving big 70%
            // labelled correct and small 30% labelled incorrect.
            val _percent = correct / (incorrect + correct).toFloat()
            val _bigPercent: Int
            val _smallPercent: Int
            val message1: String
            val message2: String
            // Exactly half counts toward the correct side, so 5 of 10 shows 50% correct big and
            // 50% incorrect small.
            if(_percent >= 0.5){
                _bigPercent = (100 * _percent).toInt()
                _smallPercent = 100 - _bigPercent
                message1 = resources.getString(R.string.eval_correct)
                message2 = resources.getString(R.string.eval_incorrect)
            }
            else{
                // The truncated share is computed first and the other is 100 minus it, so the two
                // always add up to 100; correct 1 and incorrect 2 give 33% correct small and 67%
                // incorrect big.
                _smallPercent = (100 * _percent).toInt()
                _bigPercent = 100 - _smallPercent
                message1 = resources.getString(R.string.eval_incorrect)
                message2 = resources.getString(R.string.eval_correct)
            }
            big_percent!!.text = ("$_bigPercent%")
            big_percent!!.visibility = View.VISIBLE
            big_description!!.text = message1
            small_wrapper!!.visibility = View.VISIBLE
            small_percent!!.text = ("$_smallPercent%")
            small_description!!.text = message2
            // udate graph
            graph!!.setPercent(_percent)
            // update sharelistener score
            share_listener!!.setPercent((_percent * 100).toInt())
            // At least half correct counts as passed and selects the success headline and share
            // type.
            if(_percent >= 0.5){
                share_listener!!.setType(OnShareListener.ShareType.EXAM_SUCCESS)
                headline!!.text = resources.getString(R.string.exam_eval_headline_success)
            }
            else{
                headline!!.text = resources.getString(R.string.exam_eval_headline_fail)
                share_listener!!.setType(OnShareListener.ShareType.EXAM_FAIL)
            }
        }
    }
}
