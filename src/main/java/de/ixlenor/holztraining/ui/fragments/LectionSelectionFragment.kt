/*
 * Lists the learnable topics from the activity-shared QuizViewModel. A tapped topic with
 * subcategories makes the host activity show that topic's categories. A tapped topic without them
 * starts a non-exam questionnaire for the whole topic. onCreateView connects the list to a lazily
 * built adapter, and onResume renews the observer on the topics data.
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
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import de.ixlenor.backend.viewmodels.QuizViewModel
import de.ixlenor.base.adapters.TopicsAdapter
import de.ixlenor.database.relations.Topic
import de.ixlenor.holztraining.QuestionaireActivity
import de.ixlenor.holztraining.R
import de.ixlenor.holztraining.enums.ENavigationIDs
import de.ixlenor.holztraining.ui.interfaces.INavigationFragment
import de.ixlenor.holztraining.ui.interfaces.IOnFragmentNavigationListener
import org.koin.android.ext.android.get

/**
 * A simple [Fragment] subclass listing the topics to learn.
 */
class LectionSelectionFragment : Fragment(), INavigationFragment,
    OnItemClickListener {

    private val quizViewModel : QuizViewModel by activityViewModels()

    /**
     * Lazy because requireContext throws until the fragment is attached; the first access happens
     * in onCreateView.
     */
    private val adapter : TopicsAdapter by lazy { TopicsAdapter(requireContext(), R.layout.topics_list_item, colorMapper = get()) }
    private var                 navigate_home : Boolean = false;

    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_lection_selection, container, false)
        val list : ListView = view.findViewById(R.id.list)
        list.onItemClickListener = this
        list.adapter = adapter
        return view
    }

    override fun onResume() {
        super.onResume()

        // When set, navigation goes home through the host activity, which must implement
        // IOnFragmentNavigationListener, and no observer is registered.
        if(navigate_home){
            (activity as IOnFragmentNavigationListener).onFragmentNavigation(ENavigationIDs.Home)
            return
        }

        // Removing first keeps one observer however often onResume runs, so each change updates
        // the adapter once; a null list is shown empty.
        quizViewModel.topics.removeObservers(this)
        quizViewModel.topics.observe(this){
            adapter.update(it ?: emptyList())
        }
    }


    override fun which() : ENavigationIDs = ENavigationIDs.Learn

    override fun onItemClick(parent : AdapterView<*>, view : View, position : Int, id : Long) {
        val item   : Any   = parent.getItemAtPosition(position)
        // The adapter's items must be Topic objects, or this cast throws.
        val topic  : Topic = item as Topic
        if (topic.hasSubcategories()) {
            (activity as IOnFragmentNavigationListener).onLectionSelectionTopic(topic.id)
        } else {
            val intent = Intent(activity, QuestionaireActivity::class.java);
            intent.putExtra(QuestionaireActivity.Q_IS_EXAM, false);
            // No category id is added here, unlike the category screen, so the questionnaire gets
            // only the topic.
            intent.putExtra(QuestionaireActivity.Q_TOPIC_ID, topic.id);
            startActivity(intent);
            navigate_home = false
        }
    }
}
