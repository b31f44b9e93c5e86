package de.ixlenor.holztraining.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import de.ixlenor.backend.sharedpreference.Settings
import de.ixlenor.backend.viewmodels.QuizViewModel
import de.ixlenor.base.ColorMapper
import de.ixlenor.base.adapters.TopicsAdapter
import de.ixlenor.database.relations.Topic
import de.ixlenor.holztraining.R
import de.ixlenor.holztraining.ui.interfaces.IQuestionListener

import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject

/**
 * Lists the exam topics with a combined entry prepended at index 0. Tapping a topic with fewer
 * than 25 questions shows an info dialog instead of starting the exam.
 */
class ExamCategoryFragment : Fragment(){

    //region private vars
    // connection to host activity and listener...
    private var listener: IQuestionListener? = null
    // data adapter...
    private val adapter by lazy { TopicsAdapter(requireContext(), R.layout.topics_list_item, ArrayList(), getKoinScope().get<ColorMapper>(), false) }
    // viewmodel activity scoped
    private val quizViewModel: QuizViewModel by activityViewModels()
    //endregion
    // properties
    val settings: Settings by inject()

    /**
     * The host activity must implement IQuestionListener. Any other host fails here at attach time
     * instead of later on a click.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // connect to host activity
            listener = context as IQuestionListener
        }
        catch(e: ClassCastException){
            // Rethrown so the message names the host that is missing the interface.
            throw ClassCastException("$context must implement IQuestionListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // inflate main view
        val _fragView = inflater.inflate(R.layout.fragment_exam_lection_selection, container, false)
        // get references from main view...
        val _uiLabel = _fragView.findViewById<TextView>(R.id.screen_label)
        val _uiLection = _fragView.findViewById<TextView>(R.id.headline)
        val _uiImage = _fragView.findViewById<ImageView>(R.id.lection_icon)
        // set texts and icon
        _uiLabel.text = resources.getString(R.string.exam_label)
        _uiLection.text = resources.getString(R.string.exam_headline)
        _uiImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.mipmap.illu_exam))
        val _uiList = _fragView.findViewById<ListView>(R.id.list)
        // set adapter to listview
        _uiList.adapter = adapter
        // set listeners
        _uiList.setOnItemClickListener { _, _itemview, _position, _id ->
            // The tapped row's topic, as the adapter sorted it; position 0 is the combined entry.
            val _topic = if (_position > 0) adapter.getItem(_position) else null
            // check topic
            when(_topic != null && _topic.count < 25){
                // This branch is only reached with a non-null topic, so the `!!` below cannot
                // fail.
                true ->{
                    // show dialog, not enough questions...
                    // prepare dialog builder
                    val _alertBuilder = AlertDialog.Builder(requireContext())
                    // The topic name fills the placeholder in the info text.
                    val _message =  resources.getString(R.string.exam_level_info).format(_topic!!.name)
                    // setup dialog
                    _alertBuilder.setMessage(_message)
                    // A null listener just dismisses the dialog. Because it is not cancelable,
                    // this button is the only way to close it.
                    _alertBuilder.setPositiveButton("OK", null)
                    _alertBuilder.setCancelable(false)
                    // create dialog
                    val _dialog = _alertBuilder.create()
                    // set button color
                    _dialog.setOnShowListener { dialog ->
                        _dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.white))
                    }
                    // and display only
                    _dialog.show()
                }
                else ->{
                    // For the combined entry at position 0 the host receives a null topic, which
                    // means all topics.
                    listener!!.startTopic(_topic)
                }
            }
        }
        // observe changes
        quizViewModel.topics.observe(viewLifecycleOwner){ _topics ->
            _topics ?: return@observe
            // make mutable copy
            val _adaptedItems = ArrayList<Topic>(_topics)
            // The combined entry holds the categories of every topic. For topics A(2 categories)
            // and B(3), it holds all 5.
            val _all = Topic()
            _topics.forEach {
                _all.categories.addAll(it.categories)
            }
            _all.name = resources.getString(R.string.exam_all_level)
            // The combined entry keeps weight -1, so the adapter's sort leaves it at index 0.
            _adaptedItems.add(0, _all)
            // update adapter
            adapter.update(_adaptedItems)
        }
        // return main view
        return _fragView
    }
}
