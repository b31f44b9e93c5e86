/*
 * Shows one quiz question, lets the user toggle its options, and then grades the choice in place.
 * The factory stores only the question id and the progress counters in the arguments. onCreate
 * resolves that id against the activity-scoped QuizViewModel, and onCreateView builds the text,
 * the optional image and the option views from that record. Option taps flip the checked flag on
 * the shared option entities and restyle the tapped view through updateOption, which finds it by
 * index in option_map. The first OK press reports the result to the hosting activity and switches
 * the options to a graded look; the second press tells the activity to move on.
 */
package de.ixlenor.holztraining.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import de.ixlenor.backend.file.FileStorage
import de.ixlenor.backend.viewmodels.QuizViewModel
import de.ixlenor.database.entities.OptionEntity
import de.ixlenor.database.entities.QuestionEntity
import de.ixlenor.database.relations.QuestionWithOptions
import de.ixlenor.holztraining.R
import de.ixlenor.holztraining.ZoomImage
import de.ixlenor.holztraining.ui.interfaces.IQuestionListener
import de.ixlenor.holztraining.ui.views.TriangleView

/**
 * The fragment itself handles clicks only for the OK button; option views get a SelectionListener
 * instead.
 */
class QuestionFragment : Fragment(), View.OnClickListener {
    private var listener: IQuestionListener? = null

    /**
     * Kept from onCreateView because renderOptions and the render helpers inflate with it, so they
     * must not run before the view has been created.
     */
    private var inflater: LayoutInflater? = null
    /**
     * The layout is inflated only once and reused if onCreateView runs again, so its views and
     * listeners are kept.
     */
    private var this_view: View? = null
    private val quizViewModel: QuizViewModel by activityViewModels()

    companion object {
        var TAG = "QuestionFragment"

        // Only the question's id goes into the arguments, so the question must be present in
        // quizViewModel.questions when onCreate runs, or the later non-null assertions throw. If
        // either progress counter is zero, the progress label is hidden. @JvmOverloads lets Java
        // callers leave out is_exam.
        @JvmOverloads
        fun getInstance(
            q: QuestionEntity,
            active: Int,
            overall: Int,
            is_exam: Boolean = false
        ): QuestionFragment {
            val qf = QuestionFragment()
            val args = Bundle()
            args.putString("qid", q.id)
            args.putInt("active", active)
            args.putInt("overall", overall)
            args.putBoolean("exam", is_exam)
            qf.arguments = args
            return qf
        }

        // Rewrites the bracket tags to HTML before parsing, e.g. "H[tief]2[/tief]O" becomes
        // "H<sub>2</sub>O" and renders with a subscript 2. All of the text goes through the HTML
        // parser, so any literal angle brackets or ampersands in it are read as HTML.
        internal fun convertMarkup(text: String): Spanned {
            val modified_text = text.replace("[kursiv]", "<i>")
                .replace("[/kursiv]", "</i>")
                .replace("[tief]", "<sub>")
                .replace("[/tief]", "</sub>")
                .replace("[hoch]", "<sup>")
                .replace("[/hoch]", "</sup>")

            // The single-argument fromHtml is deprecated on newer API levels, hence the
            // suppression.
            @Suppress("DEPRECATION")
            return Html.fromHtml(modified_text)
        }
    }

    private var active = 0
    private var overall = 0
    private lateinit var fs: FileStorage
    private var question: QuestionWithOptions? = null
    private var btn_ok: Button? = null
    private var ll_options: LinearLayout? = null
    /**
     * Maps an option's index in question.options to its rendered view; updateOption does nothing
     * for an index that is missing here.
     */
    private val option_map = HashMap<Int, View>()
    private var is_exam = false
    /**
     * Becomes true on the first OK press; after that, option taps are ignored and updateOption
     * shows the graded colours.
     */
    private var logged = false

    /**
     * Reveals the help text, with a fixed fallback when the question has none, and a heading in
     * singular or plural form depending on how many options are correct; for example, two correct
     * options give the plural. The options are then re-rendered with only the correct ones. Text
     * options show the forced green style only once logged is true.
     */
    fun toInfo() {
        val v = requireView()
        val txtHelp = v.findViewById<TextView>(R.id.help_text)
        txtHelp.text = question?.question?.help ?: "This is help"
        txtHelp.visibility = View.VISIBLE
        val tvCorrectTitle = v.findViewById<TextView>(R.id.correct_questions_title)
        tvCorrectTitle.visibility = View.VISIBLE
        var numOptions = 0
        question!!.options.forEach { if (it.correctReply) numOptions++ }
        tvCorrectTitle.text = if (numOptions == 1) "Richtige Antwort:"
        else "Richtige Antworten:"

        // render options again
        val ll_options = this_view!!.findViewById<LinearLayout>(R.id.ll_options)
        renderOptions(ll_options, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val qid = it.getString("qid")
            // find returns the list element itself, so question refers to the same
            // QuestionWithOptions object held by the view model, and the checked flags toggled
            // here are changed there too.
            question = quizViewModel.questions.find { it ->
                it.question.id == qid
            }
            active = it.getInt("active")
            overall = it.getInt("overall")
            is_exam = it.getBoolean("exam", false)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // The hosting activity must implement IQuestionListener; the rethrown exception
            // includes the context's string form, which makes a missing implementation easy to
            // spot.
            listener = context as IQuestionListener
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement IQuestionListener")
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Topic and category are looked up by the question's ids; if either is not found, the
        // category label becomes empty.
        val topic = quizViewModel.prefs.getTopics().find { it.id == question?.question?.topic_id }
        val category = topic?.categories?.find { it.id == question?.question?.category_id }
        this.inflater = inflater
        if (this_view == null) {
            this_view = inflater.inflate(R.layout.fragment_question, container, false)
        }

        // With active 3 and overall 10 the label reads "3 / 10"; if either value is zero or less,
        // the label is removed from the layout.
        if (active > 0 && overall > 0) {
            this_view!!.findViewById<TextView>(R.id.txt_processed).text = "$active / $overall"
        } else {
            this_view!!.findViewById<TextView>(R.id.txt_processed).visibility = View.GONE
        }

        this_view!!.findViewById<TextView>(R.id.txt_category).text = category?.name ?: ""
        var questionText = question?.question?.text ?: ""
        // The hint is appended before convertMarkup, so it goes through the same HTML conversion
        // as the question text.
        if (question!!.hasMultipleCorrectOptions()) {
            questionText += " (Mehrfachnennung möglich)"
        }
        this_view!!.findViewById<TextView>(R.id.txt_question).text = convertMarkup(questionText)

        btn_ok = this_view!!.findViewById(R.id.btn_ok)

        // Created before setupMainImage and renderOptions, because both of them read image files
        // through it.
        fs = FileStorage(requireContext())

        if (question!!.question.hasImages) {
            setupMainImage()
        } else {
            this_view!!.findViewById<ImageView>(R.id.img_question).visibility = View.GONE
        }

        renderOptions(this_view!!.findViewById<LinearLayout>(R.id.ll_options))

        this_view!!.findViewById<Button>(R.id.btn_ok).setOnClickListener(this)

        return this_view
    }

    /**
     * Walks the options with a manual index because an image option can also consume the next
     * index when it is paired with it. With correct_only, options that are not correct replies are
     * skipped entirely. The container is emptied first, so every call rebuilds all option views
     * from scratch.
     */
    fun renderOptions(ll_options: LinearLayout, correct_only: Boolean = false) {
        ll_options.removeAllViews()
        var i = 0
        while (i < question!!.options.size) {
            val option = question!!.options[i]
            var option_view: View
            if (!option.correctReply && correct_only) {
                ++i
                continue
            }
            if (option.hasImage) {
                // Each image is a square whose side is half the screen width minus the
                // option_image_space dimension; for example, a 1080 px wide screen and a 20 px
                // dimension give 520 px.
                val display_metrics = DisplayMetrics()
                activity?.windowManager?.defaultDisplay?.getMetrics(display_metrics)
                val extra = resources.getDimension(R.dimen.option_image_space).toInt()
                val option_size = (display_metrics.widthPixels / 2) - extra
                val row = inflater!!.inflate(R.layout.question_option_item_image_row, null)
                row as LinearLayout

                option_view = renderImageOption(option, option_size, true)
                option_view.setOnClickListener(SelectionListener(i))
                option_map[i] = option_view
                row.addView(option_view)

                // image options share a row, so a following image option that is shown is placed
                // beside this one. Otherwise this row holds only one image.
                if (question!!.options.getOrNull(i + 1)?.let { it.hasImage && (it.correctReply || !correct_only) } == true) {
                    ++i
                    option_view = renderImageOption(question!!.options[i], option_size)
                    option_view.setOnClickListener(SelectionListener(i))
                    option_map[i] = option_view
                    row.addView(option_view)
                }
                ll_options.addView(row)
            } else {
                option_view = renderTextOption(option)
                option_view.setOnClickListener(SelectionListener(i))
                ll_options.addView(option_view)
                option_map[i] = option_view
                // Text options are styled right away, with correct_only passed on as the forced
                // correct style; image options get their style only from later updateOption calls.
                updateOption(i, correct_only)
            }
            ++i
        }
    }

    private fun setupMainImage() {
        val image_view = this_view!!.findViewById<ImageView>(R.id.img_question)
        image_view.visibility = View.VISIBLE
        // A locally stored image is shown at once and can be tapped to open ZoomImage with its
        // filename. Otherwise the repository downloads it and the callback sets the bitmap, but no
        // zoom handler is added in that case.
        val image_filename = fs.getQuestionFilename(question!!.question.id)
        val image = fs.getImage(image_filename)
        if (image != null) {
            image_view.setImageBitmap(image)
            image_view.setOnClickListener {
                val zoom_intent = Intent(activity, ZoomImage::class.java)
                zoom_intent.putExtra(ZoomImage.EXTRA_IMAGE, image_filename)
                startActivity(zoom_intent)
            }
        } else {
            quizViewModel.repository.downloadImage(question!!.question) { it ->
                image_view.setImageBitmap(it)
            }
        }
    }

    private fun renderTextOption(option: OptionEntity): View {
        val option_view = inflater!!.inflate(R.layout.question_option_item, null)
        val text_view = option_view.findViewById<TextView>(R.id.txt_answer_text)
        text_view.text = convertMarkup(option.text)
        return option_view
    }

    private fun renderImageOption(
        option: OptionEntity,
        option_size: Int,
        first: Boolean = false,
    ): View {
        val option_view =
            inflater!!.inflate(R.layout.question_option_item_image, null) as RelativeLayout

        option_view.layoutParams = RelativeLayout.LayoutParams(option_size, option_size)

        // Uses the same local-first lookup as the main image; a missing file is fetched through
        // the repository and set when the callback runs.
        val image_filename = fs.getOptionFilename(option.id)
        val image = fs.getImage(image_filename)
        val image_view = option_view.findViewById<ImageView>(R.id.option_image)
        if (image != null) {
            image_view.setImageBitmap(image)
        } else {
            quizViewModel.repository.downloadImage(option) { it ->
                image_view.setImageBitmap(it)
            }
        }
        return option_view
    }

    /**
     * Before grading, only the selection marker changes: a checked option shows the selected icon
     * and the triangle, and an unchecked one hides both. After grading, correct_state forces the
     * correct look. Otherwise a checked correct option turns green, an unchecked correct one is
     * marked as forgotten with red text, and a checked wrong one turns red. An unchecked wrong
     * option keeps its current look.
     */
    private fun updateOption(i: Int, correct_state: Boolean = false) {
        option_map[i]?.let { it ->
            val option = question!!.options[i]

            val state_image = it.findViewById<ImageView>(R.id.state_image)
            val option_item = it.findViewById<View>(R.id.option_item)
            // The triangle is only touched through safe calls, since findViewById returns null
            // when the inflated layout does not contain it.
            val triangle = it.findViewById<TriangleView>(R.id.triangle_background)
            val answer_text = it.findViewById<TextView>(R.id.txt_answer_text)

            if (logged) {
                if ((option.checked && option.correctReply) || correct_state) {
                    state_image.setImageResource(R.mipmap.option_correct_white)
                    option_item.setBackgroundColor(resources.getColor(R.color.eval_grass_green))
                    answer_text.setTextColor(resources.getColor(R.color.white))
                    triangle?.run {
                        visibility = View.VISIBLE
                    }
                } else if (!option.checked && option.correctReply) {
                    state_image.setImageResource(R.mipmap.option_forgotten)
                    answer_text.setTextColor(resources.getColor(R.color.red))
                    triangle?.run {
                        visibility = View.VISIBLE
                    }
                } else if (option.checked && !option.correctReply) {
                    state_image.setImageResource(R.mipmap.option_incorrect)
                    answer_text.setTextColor(resources.getColor(R.color.white))
                    option_item?.setBackgroundColor(resources.getColor(R.color.red))
                    triangle?.run {
                        visibility = View.VISIBLE
                        setBackgroundColor(resources.getColor(R.color.red))
                    }
                }
            } else {
                if (option.checked) {
                    triangle?.run {
                        visibility = View.VISIBLE
                    }
                    state_image.setImageResource(R.mipmap.option_selected)
                } else {
                    triangle?.run {
                        visibility = View.GONE
                    }
                    state_image.setImageResource(android.R.color.transparent)
                }
            }
        }
    }

    /**
     * The first press grades the current selection and reports it before logged is set; every
     * later press only signals that the user is done.
     */
    override fun onClick(v: View) {
        if (!logged) {
            listener!!.result(isCorrect())
            btn_ok!!.text = resources.getString(R.string.question_move_on)
            logged = true
            // Every option index is passed, but only indices present in option_map are restyled.
            for (i in question!!.options.size - 1 downTo 0) {
                updateOption(i, false)
            }
        } else {
            listener!!.done()
        }
    }

    /**
     * Grading is all-or-nothing: each option's checked flag must equal its correctReply. For
     * example, with correct options A and C, checking only A fails because C does not match. A
     * question with no options counts as correct.
     */
    private fun isCorrect(): Boolean {
        for (option in question!!.options) {
            if (option.checked != option.correctReply) return false
        }
        return true
    }

    /**
     * Bound to one option index; it flips that option's checked flag and restyles only that view,
     * and it does nothing once the answer has been graded.
     */
    private inner class SelectionListener(private val i: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            if (logged) return

            question!!.options[i].checked = !question!!.options[i].checked
            updateOption(i)
        }
    }
}
