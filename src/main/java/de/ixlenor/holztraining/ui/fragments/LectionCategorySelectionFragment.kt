/*
 * Shows the categories of one topic as a list and starts a non-exam questionnaire for the category
 * the user taps. The topic id is passed in the fragment arguments, which newInstance sets.
 * onCreateView looks up the topic name for the headline and connects the list to a lazily built
 * adapter. onResume fills that adapter from the activity-shared QuizViewModel and publishes the
 * topic id to it.
 */
package de.ixlenor.holztraining.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import de.ixlenor.backend.sharedpreference.Settings
import de.ixlenor.backend.viewmodels.QuizViewModel
import de.ixlenor.base.adapters.CategoriesAdapter
import de.ixlenor.database.relations.Category
import de.ixlenor.database.relations.Topic
import de.ixlenor.holztraining.QuestionaireActivity
import de.ixlenor.holztraining.R
import de.ixlenor.holztraining.enums.ENavigationIDs
import de.ixlenor.holztraining.ui.interfaces.INavigationFragment
import de.ixlenor.holztraining.ui.interfaces.IOnFragmentNavigationListener
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

/**
 * A simple [Fragment] subclass.
 * Use the [LectionCategorySelectionFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class LectionCategorySelectionFragment : Fragment(), INavigationFragment,
    OnItemClickListener {
    /**
     * Scoped to the hosting activity, so the same instance is shared with that activity's other
     * fragments.
     */
    private val quizViewModel : QuizViewModel by activityViewModels()
    private val settings : Settings by inject()
    private val adapter : CategoriesAdapter
        by lazy {
            // Built on first use because requireContext throws before the fragment is attached;
            // the first access happens in onCreateView.
            CategoriesAdapter(requireContext(), R.layout.topics_list_item, colorMapper = get())
        }
    private val topic_id : String
        get() {
            val arg      = arguments
            // With no arguments, or no stored id, the getter yields an empty string instead of
            // null.
            return arg?.getString(ARG_TOPIC_ID) ?: ""
        }
    private var navigate_home : Boolean = false;

    companion object {
        private const val ARG_TOPIC_ID : String = "topic"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param topic_id Topic id.
         * @return A new instance of fragment LectionCategorySelectionFragment.
         */
        fun newInstance(topic_id : String) =
            LectionCategorySelectionFragment().apply {
                // Storing the id in the arguments bundle lets it be restored with the fragment
                // after recreation, which a constructor parameter would not survive.
                arguments = Bundle().apply {
                    putString(ARG_TOPIC_ID, topic_id)
                }
            }
    }

    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_lection_category_selection, container, false)
        // The topics are read from settings on each view creation; when none matches the id, the
        // headline shows "?".
        val topic : Topic? = settings.getTopics().find {it.id == topic_id}
        val out = view.findViewById<TextView>(R.id.headline)
        out.text = (topic?.name ?: "?")

        val list : ListView = view.findViewById(R.id.list)
        list.onItemClickListener = this
        list.adapter = adapter

        return view
    }

    override fun onResume() {
        super.onResume()

        // When the flag is set, the host activity is asked to navigate home and no observer is
        // registered; the host must implement IOnFragmentNavigationListener or the cast throws.
        if(navigate_home){
            (activity as IOnFragmentNavigationListener).onFragmentNavigation(ENavigationIDs.Home)
            return
        }

        // onResume can run many times in one lifecycle, so old observers are removed first;
        // otherwise each resume would add another and the adapter would be updated repeatedly for
        // one change.
        quizViewModel.categoriesInTopic.removeObservers(this)
        quizViewModel.categoriesInTopic.observe(this){
            // A null value is shown as an empty list.
            adapter.update(it ?: emptyList())
        }
        // Publishes this fragment's topic id to the activity-scoped view model.
        quizViewModel.topicId.value = topic_id
    }

    override fun which() : ENavigationIDs = ENavigationIDs.LearnCat

    override fun onItemClick(parent : AdapterView<*>, view : View, position : Int, id : Long) {
        val item     = parent.getItemAtPosition(position)
        // The adapter's items must be Category objects, or this cast throws.
        val category = item as Category
        val intent   = Intent(activity, QuestionaireActivity::class.java);
        // These extras start QuestionaireActivity in learning mode, not exam mode, restricted to
        // this topic and the tapped category.
        intent.putExtra(QuestionaireActivity.Q_IS_EXAM, false);
        intent.putExtra(QuestionaireActivity.Q_TOPIC_ID, topic_id);
        intent.putExtra(QuestionaireActivity.Q_CATEGORY_ID, category.id);
        startActivity(intent);
        navigate_home = false
    }
}
