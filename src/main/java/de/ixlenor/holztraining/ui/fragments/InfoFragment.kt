/*
 * Shows the help for one quiz question: its text as the title, its help text, and the text of each
 * correct option that has no image. getInstance puts only the question ID into the arguments, and
 * onCreate resolves it against the questions already held by the activity-scoped QuizViewModel.
 * The hosting context must implement OnQuitInfoInterface, whose onNextInfoFragment is called when
 * the next button is pressed.
 */
package de.ixlenor.holztraining.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import de.ixlenor.backend.viewmodels.QuizViewModel
import de.ixlenor.database.entities.QuestionEntity
import de.ixlenor.database.relations.QuestionWithOptions
import de.ixlenor.holztraining.R

class InfoFragment : Fragment() {
  var id = ""
  var title = ""
  var text = ""

  private var question: QuestionWithOptions? = null

  lateinit var listener: OnQuitInfoInterface
  private val quizViewModel: QuizViewModel by activityViewModels()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    if (arguments != null) {
      id = arguments!!.getString(ARG_ID, "")
      // If no loaded question has this ID, question stays null, title and text stay empty, and no
      // answers are listed.
      question = quizViewModel.questions.find { it.question.id == id }

      text = question?.question?.help ?: ""
      title = question?.question?.text ?: ""
    }

    try {
      // Any failure of the cast is rethrown as a ClassCastException that names the context.
      listener = context!! as OnQuitInfoInterface
    } catch (e: Exception) {
      throw ClassCastException("${context!!} must implement OnQuitInfoInterface")
    }

  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

    val root = inflater.inflate(R.layout.fragment_question_help, container, false)

    root.findViewById<TextView>(R.id.info_title).text = title
    root.findViewById<TextView>(R.id.info_text).text = text

    val wrapper = root.findViewById<LinearLayout>(R.id.answer_wrapper)
    // The wrapper is cleared so that only the answers added below are shown.
    wrapper.removeAllViews()
    question?.let { question ->
      question.options?.let { options ->
        for (option in options) {
          // Correct options that have an image are left out, so an answer made only of images
          // shows no text here.
          if (option.correctReply && !option.hasImage) {
            val item = inflater.inflate(R.layout.question_option_item_answer, null)

            // Option text is run through QuestionFragment.convertMarkup, the same helper
            // QuestionFragment provides, before it is displayed.
            item.findViewById<TextView>(R.id.txt_answer_text).text = QuestionFragment.convertMarkup(option.text)

            wrapper.addView(item)
          }
        }
      }
    }

    root.findViewById<Button>(R.id.info_next_button).setOnClickListener { listener.onNextInfoFragment() }

    return root
  }

  companion object {

    private val ARG_ID = "question_id"

    /**
     * Only the entity's ID is passed on; the question itself is looked up again from QuizViewModel
     * in onCreate.
     */
    fun getInstance(q: QuestionEntity): InfoFragment {
      val fragment = InfoFragment()
      fragment.arguments = Bundle()
      fragment.arguments?.putString(ARG_ID, q.id)
      return fragment
    }
  }

  /**
   * Implemented by the hosting context to continue once the info screen is left.
   */
  interface OnQuitInfoInterface {

    fun onNextInfoFragment()
  }


}
