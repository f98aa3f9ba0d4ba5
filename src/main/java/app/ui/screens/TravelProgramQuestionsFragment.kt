/*
 * Shows a chosen travel program's name, description, optional budget and its validation questions,
 * and lets the user confirm it for the booking. onViewCreated reads the program from the arguments
 * and inflates one row per question, tagging each row with the question id. On confirm, a program
 * with no questions is selected at once. Otherwise each question's valid flag is cleared and one
 * validation request is sent per question. handleValidateTravelProgramQAResponse collects the
 * replies by id, and only once every question has a result does it mark each row, then select the
 * program or show the invalid-answers alert. Both onClick and the reply handler use the program
 * held in travelProgram.
 */
package app.ui.screens

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.transition.Slide
import androidx.transition.TransitionSet
import app.core.ScaleFadeTransition
import app.model.AlertMessage
import app.model.HundredSignal
import app.model.InsetEvent
import app.model.ThreeFlags
import app.model.TimedFlag
import app.model.ValidateTravelProgramQAErrorEvent
import app.ui.binding.SummaryCardBinding
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.ValidateTravelProgramQA
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.google.android.material.card.MaterialCardView
import org.greenrobot.eventbus.Subscribe

class TravelProgramQuestionsFragment : BaseBindingFragment<SummaryCardBinding>(), View.OnClickListener {

	/**
	 * Set in onViewCreated from the "TRAVEL_PROGRAM" argument; onClick and the reply handler
	 * dereference it with !!, so they rely on onViewCreated having run first.
	 */
	private var travelProgram: GetTravelProgramContent? = null
	/**
	 * Built in onViewCreated and started on the select card of each row whose answer was rejected.
	 */
	private var shakeAnimation: TranslateAnimation? = null

	/**
	 * The enter set slides the header texts and whiteCover down from the top, scales and fades the
	 * question container, and slides the confirm button and whiteCover up from the bottom. The
	 * exit set uses accelerating slides and leaves whiteCover out. All animations run for 350 ms.
	 */
	override fun setupTransitions() {
		TransitionSet().apply {
			this@apply.addTransition(Slide(Gravity.TOP).apply {
				addTarget(R.id.txtTravelProgramQuestionsTitleText)
				addTarget(R.id.txtTravelProgramQuestionsDescriptionText)
				addTarget(R.id.txtTravelProgramQuestionsBudgetText)
				addTarget(R.id.whiteCover)
				duration = 350L
				interpolator = DecelerateInterpolator()
			})

			this@apply.addTransition(ScaleFadeTransition().apply {
				addTarget(R.id.travelProgramQuestions)
				duration = 350L
				interpolator = DecelerateInterpolator()
			})

			this@apply.addTransition(Slide(Gravity.BOTTOM).apply {
				addTarget(R.id.travelProgramConfirm)
				addTarget(R.id.whiteCover)
				duration = 350L
				interpolator = DecelerateInterpolator()
			})
			enterTransition = this
			reenterTransition = this
		}

		TransitionSet().apply {
			this@apply.addTransition(Slide(Gravity.TOP).apply {
				addTarget(R.id.txtTravelProgramQuestionsTitleText)
				addTarget(R.id.txtTravelProgramQuestionsDescriptionText)
				addTarget(R.id.txtTravelProgramQuestionsBudgetText)
				duration = 350L
				interpolator = AccelerateInterpolator()
			})

			this@apply.addTransition(ScaleFadeTransition().apply {
				addTarget(R.id.travelProgramQuestions)
				duration = 350L
				interpolator = DecelerateInterpolator()
			})

			this@apply.addTransition(Slide(Gravity.BOTTOM).apply {
				addTarget(R.id.travelProgramConfirm)
				duration = 350L
				interpolator = AccelerateInterpolator()
			})
			exitTransition = this
			returnTransition = this
		}
	}

	@Subscribe
	fun handleEventInset(event: InsetEvent?) {
		val controller = PresentationController.instance

		if (binding != null && controller.hasDrawerState()) {
			binding!!.root.setPadding(
				0,
				PresentationController.drawerState!!.systemWindowInsetTop,
				0,
				0
			)
		}
	}

	@Subscribe
	fun handleValidateTravelProgramQAError(event: ValidateTravelProgramQAErrorEvent?) {
		EVENT_PROGRESS_VIEW(PROGRESS_WAITING_DISMISS)

		AlertMessage(
			R.string.error_qa_travel_programs_message,
			R.string.error_check_and_try_again
		)
	}

	@Subscribe
	fun handleValidateTravelProgramQAResponse(travelProgramQaResponse: TimedFlag) {
		val validationQuestions = travelProgram!!.validationQuestions

		validationQuestions.forEach { questionnaire ->
			if (questionnaire.id == travelProgramQaResponse.timestamp)
				questionnaire.valid = travelProgramQaResponse.flag
		}

		// The plain return exits the whole handler while any question still has no reply, so the
		// rows are styled only after the last reply. For example, with three questions the first
		// two replies return here and the third continues.
		validationQuestions.forEach { questionnaire ->
			if (questionnaire.valid == null)
				return
		}

		EVENT_PROGRESS_VIEW(PROGRESS_WAITING_DISMISS)

		var isValid = true

		// Rows are matched to questions through the Long tag set in onViewCreated; return@forEach
		// ends the row scan for this question and moves on to the next one.
		validationQuestions.forEach { questionnaire ->
			for (index in 0 until binding!!.questions.childCount) {
				val layout = binding!!.questions.getChildAt(index)
				val tag = layout.tag as Long

				if (tag == questionnaire.id) {
					if (questionnaire.valid == false)
						isValid = false

					if (questionnaire.valid == true) {
						layout.findViewById<MaterialCardView>(R.id.cardSelect)
							?.setStrokeColor(ContextCompat.getColor(requireContext(), R.color.white))
					} else {
						layout.findViewById<MaterialCardView>(R.id.cardSelect)?.startAnimation(shakeAnimation)
						layout.findViewById<MaterialCardView>(R.id.cardSelect)
							?.setStrokeColor(ContextCompat.getColor(requireContext(), R.color.red))
					}

					// An empty string puts a field into its error state and null clears it. Every
					// valid flag is non-null by now, so the Regex line's inverted test gives the
					// same result as the other three.
					layout.findViewById<CardViewEditText>(R.id.cardExactHidden)
						?.setError(if (questionnaire.valid == true) null else "")
					layout.findViewById<CardViewEditText>(R.id.cardExact)?.setError(if (questionnaire.valid == true) null else "")
					layout.findViewById<CardViewEditText>(R.id.cardFreeType)?.setError(if (questionnaire.valid == true) null else "")
					layout.findViewById<CardViewEditText>(R.id.cardRegex)?.setError(if (questionnaire.valid == false) "" else null)

					return@forEach
				}
			}
		}

		if (!isValid) {
			AlertMessage(
				R.string.invalid_answers_title,
				R.string.invalid_answers_message
			)

			return
		}

		// Reached only when every answer was accepted; this is the same selection path onClick
		// takes for a program without questions.
		bookingController.selectedTravelProgram = travelProgram

		HundredSignal()

		PresentationController.instance.popBackStackTo("BookingFragment")
	}

	override fun onClick(view: View?) {
		// Any other view passed in is ignored, as is a click arriving after the binding is gone.
		if (binding != null && view === binding!!.travelProgramConfirm) {
			val validationQuestions = travelProgram!!.validationQuestions

			if (validationQuestions.isEmpty()) {
				bookingController.selectedTravelProgram = travelProgram

				HundredSignal()

				PresentationController.instance.popBackStackTo("BookingFragment")
			} else {
				EVENT_PROGRESS_VIEW(PROGRESS_WAITING_SHOW)

				// Clearing valid before each request makes the reply handler wait for a fresh
				// verdict on every question, including ones validated on an earlier attempt.
				validationQuestions.forEach { questionnaire ->
					questionnaire.valid = null

					ValidateTravelProgramQA.perform(
						travelProgram!!.travelProgramId,
						questionnaire.id,
						questionnaire.answer
					)
				}
			}
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// The root must be a RelativeLayout for the cast below; each findRequiredView throws if
		// the layout lacks the id.
		val view = inflater.inflate(
			R.layout.travel_program_questions_screen,
			container,
			false
		)

		binding = SummaryCardBinding(
			view as RelativeLayout,

			view.findRequiredView(R.id.questions),
			view.findRequiredView(R.id.travelProgramConfirm),
			view.findRequiredView(R.id.travelProgramQuestions),

			view.findRequiredView(R.id.txtTravelProgramQuestionsBudgetText),
			view.findRequiredView(R.id.txtTravelProgramQuestionsDescriptionText),
			view.findRequiredView(R.id.txtTravelProgramQuestionsTitleText),
			view.findRequiredView(R.id.whiteCover)
		)

		return binding!!.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Applies the top inset now rather than waiting for the next inset event.
		handleEventInset(null)

		// Moves the view horizontally between -6 and +6 pixels; CycleInterpolator(3) repeats that
		// swing three times within the 500 ms.
		shakeAnimation = TranslateAnimation(
			Animation.ABSOLUTE, -6F,
			Animation.ABSOLUTE, 6F,
			Animation.ABSOLUTE, 0F,
			Animation.ABSOLUTE, 0F
		).apply {
			duration = 500
			interpolator = CycleInterpolator(3F)
		}

		// The cast fails if show did not supply the argument under this key.
		travelProgram =
			args().getSerializable("TRAVEL_PROGRAM") as GetTravelProgramContent

		val validationQuestions = travelProgram!!.validationQuestions

		// A program with questions gets the questions_title format around its name; one without
		// just shows its name.
		if (validationQuestions.isEmpty()) {
			binding!!.txtTravelProgramQuestionsTitleText.text = travelProgram!!.name
		} else {
			binding!!.txtTravelProgramQuestionsTitleText.text =
				getString(R.string.questions_title, travelProgram!!.name)
		}

		binding!!.txtTravelProgramQuestionsDescriptionText.text = travelProgram!!.description

		// A null budget hides the text. Otherwise the last amount.length characters of the
		// formatted text are bolded. For example, with a 13-character formatted text and a
		// 5-character amount, characters 8 to 12 become bold, which targets the amount only when
		// the format places it at the end.
		travelProgram!!.budget.let {
			if (it == null) {
				binding!!.txtTravelProgramQuestionsBudgetText.visibility = View.GONE
			} else {
				val displayText = getString(it.displayString, it.amount)
				val span = SpannableString(displayText)

				span.setSpan(
					StyleSpan(Typeface.BOLD),
					displayText.length - it.amount.length,
					displayText.length,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
				)

				binding!!.txtTravelProgramQuestionsBudgetText.visibility = View.VISIBLE
				binding!!.txtTravelProgramQuestionsBudgetText.text = span
			}
		}

		// Holds the most recent text-entry card; Select questions do not change it.
		var cardViewEditText: CardViewEditText? = null

		validationQuestions.forEach { questionnaire ->
			when (questionnaire.answerMode) {
				GetTravelProgramContent.AnswerMode.Select -> {
					val layout = LayoutInflater.from(activity)
						.inflate(R.layout.travel_question_select, null, false)

					// The result is discarded; the call only makes inflation fail if the card is
					// missing, and the reply handler later finds the card by this id.
					layout.findRequiredView<MaterialCardView>(R.id.cardSelect)
					val select = layout.findRequiredView<TextView>(R.id.questionTitleSelect)
					val spinner = layout.findRequiredView<Spinner>(R.id.select)

					(layout as LinearLayout).apply {
						tag = questionnaire.id

						select.text = questionnaire.question

						val arrayAdapter =
							ArrayAdapter(requireContext(), R.layout.state_item_layout, questionnaire.answers)
						spinner.adapter = arrayAdapter

						binding!!.questions.addView(layout)

						// Seeds the answer with the first option so a question whose spinner is
						// never touched still sends a value; the listener then overwrites it on
						// each selection.
						questionnaire.answer = arrayAdapter.getItem(DEFAULT_POSITION)

						spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
							override fun onItemSelected(parent: AdapterView<*>, view: View?, i: Int, l: Long) {
								questionnaire.answer = parent.selectedItem as String?
							}

							override fun onNothingSelected(adapterView: AdapterView<*>?) {
							}
						}
					}
				}
				// The ExactHidden, Exact, FreeType and Regex cases are identical apart from their
				// layout, view ids and watcher class; each watcher is handed the card and its
				// question.
				GetTravelProgramContent.AnswerMode.ExactHidden -> {
					val layout = LayoutInflater.from(activity)
						.inflate(R.layout.travel_question_exact_hidden, null, false)

					cardViewEditText = layout.findRequiredView(R.id.cardExactHidden)
					val title = layout.findRequiredView<TextView>(R.id.questionTitleExactHidden)

					(layout as LinearLayout).apply {
						tag = questionnaire.id

						title.text = questionnaire.question

						cardViewEditText!!.customTextWatcher = ExactHiddenTextWatcher(
							cardViewEditText!!,
							questionnaire
						)

						binding!!.questions.addView(layout)
					}
				}
				GetTravelProgramContent.AnswerMode.Exact -> {
					val layout = LayoutInflater.from(activity)
						.inflate(R.layout.travel_question_exact, null, false)

					cardViewEditText = layout.findRequiredView(R.id.cardExact)
					val title = layout.findRequiredView<TextView>(R.id.questionTitleExact)

					(layout as LinearLayout).apply {
						tag = questionnaire.id

						title.text = questionnaire.question

						cardViewEditText!!.customTextWatcher = ExactTextWatcher(
							cardViewEditText!!,
							questionnaire
						)

						binding!!.questions.addView(layout)
					}
				}
				GetTravelProgramContent.AnswerMode.FreeType -> {
					val layout = LayoutInflater.from(activity)
						.inflate(R.layout.travel_question_free_type, null, false)

					cardViewEditText = layout.findRequiredView(R.id.cardFreeType)
					val title = layout.findRequiredView<TextView>(R.id.questionTitleFreeType)

					(layout as LinearLayout).apply {
						tag = questionnaire.id

						title.text = questionnaire.question

						cardViewEditText!!.customTextWatcher = FreeTypeTextWatcher(
							cardViewEditText!!,
							questionnaire
						)

						binding!!.questions.addView(layout)
					}
				}
				GetTravelProgramContent.AnswerMode.Regex -> {
					val layout = LayoutInflater.from(activity)
						.inflate(R.layout.travel_question_regex, null, false)

					cardViewEditText = layout.findRequiredView(R.id.cardRegex)
					val title = layout.findRequiredView<TextView>(R.id.questionTitleRegex)

					(layout as LinearLayout).apply {
						tag = questionnaire.id

						title.text = questionnaire.question

						cardViewEditText!!.customTextWatcher = RegexTextWatcher(
							cardViewEditText!!,
							questionnaire
						)

						binding!!.questions.addView(layout)
					}
				}
			}
		}

		// Only the last text-entry card built gets the Go action; if no question uses a text field
		// this is skipped.
		cardViewEditText?.editText?.imeOptions = EditorInfo.IME_ACTION_GO

		// Colours the confirm button with the configured primary colour, enables it and routes its
		// clicks to onClick.
		binding!!.travelProgramConfirm.setCardBackgroundColor(SettingsController.instance.getPrimaryColor())
		binding!!.travelProgramConfirm.isSelected = true
		binding!!.travelProgramConfirm.isEnabled = true
		binding!!.travelProgramConfirm.setOnClickListener(this)

		EVENT_SET_ACTION_BAR_TITLE(
			false,
			EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK
		)

		ThreeFlags(false)
	}

	/**
	 * Does nothing while the fragment is hidden; prepareForExit runs before the back stack is
	 * popped.
	 */
	override fun onBackPressed() {
		if (isVisible) {
			prepareForExit()

			PresentationController.instance.popBackStack()
		}
	}

	override fun getScreenName(): String {
		return "TravelProgramQuestionsFragment"
	}

	// Like findViewById, but throws when the layout lacks the view
	private fun <T : View> View.findRequiredView(id: Int): T =
		findViewById<T>(id)
			?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

	companion object {
		// Index of the spinner option used as the initial answer for Select questions.
		private const val DEFAULT_POSITION: Int = 0

		@JvmStatic
		fun show(content: GetTravelProgramContent) {
			PresentationController.instance.showFragment(
				TravelProgramQuestionsFragment(),
				"TravelProgramQuestionsFragment",
				Bundle().apply {
					putSerializable("TRAVEL_PROGRAM", content)
				}
			)
		}
	}
}
