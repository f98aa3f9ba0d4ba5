/*
 * Lets the user type a free-text note for the driver and confirm it into
 * bookingController.pendingNote. onCreate takes the starting text from pendingNote; onViewCreated
 * prefers the saved instance state when there is one and puts the result into the field. Two text
 * watchers run on the field. One keeps the character counter and the confirm button's enabled
 * state current, and the other copies the text into note so onSaveInstanceState can store it.
 * Confirming or pressing back hides the keyboard and pops the back stack, but only confirming
 * writes the note.
 */
package app.ui.screens

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.transition.Slide
import androidx.transition.TransitionSet
import app.core.TextWatcherAdapter
import app.model.InsetEvent
import app.model.ThreeFlags
import app.ui.binding.SearchFieldBinding
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import org.greenrobot.eventbus.Subscribe

class DriverNoteFragment :
    BaseBindingFragment<SearchFieldBinding>(),
    View.OnClickListener {
    /**
     * Text to place in the field when the view is built. It is set in onCreate and replaced by the
     * saved value when the fragment is restored.
     */
    private var restoredNote: String? = null
    /**
     * Mirror of the field's text kept by noteWatcher; it is what onSaveInstanceState stores under
     * DRIVER_NOTE.
     */
    private var note: String = ""
    private val noteWatcher = NoteTextWatcher()

    /**
     * Inner so that it can write the fragment's note. It is registered only after the restored
     * text is set, so note changes only with edits made after that point.
     */
    inner class NoteTextWatcher : TextWatcherAdapter() {
        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int,
        ) {
            note = s.toString()
        }
    }

    override fun getScreenName() = TAG

    /**
     * Title, description and input container slide in from the top while the confirm button slides
     * in from the bottom, each running 350 ms after a 350 ms delay. Exit and return run the same
     * slides outward with no delay and an accelerating curve.
     */
    override fun setupTransitions() {
        enterTransition =
            TransitionSet().apply {
                addTransition(
                    Slide(Gravity.TOP).apply {
                        addTarget(R.id.txtDriverNoteTitleText)
                        addTarget(R.id.txtDriverNoteDescriptionText)
                        addTarget(R.id.driverNoteContainer)
                        startDelay = 350
                        duration = 350
                        interpolator = DecelerateInterpolator()
                    },
                )
                addTransition(
                    Slide(Gravity.BOTTOM).apply {
                        addTarget(R.id.noteConfirm)
                        startDelay = 350
                        duration = 350
                        interpolator = DecelerateInterpolator()
                    },
                )
            }

        reenterTransition =
            TransitionSet().apply {
                addTransition(
                    Slide(Gravity.TOP).apply {
                        addTarget(R.id.txtDriverNoteTitleText)
                        addTarget(R.id.txtDriverNoteDescriptionText)
                        addTarget(R.id.driverNoteContainer)
                        startDelay = 350
                        duration = 350
                        interpolator = DecelerateInterpolator()
                    },
                )
                addTransition(
                    Slide(Gravity.BOTTOM).apply {
                        addTarget(R.id.noteConfirm)
                        startDelay = 350
                        duration = 350
                        interpolator = DecelerateInterpolator()
                    },
                )
            }

        exitTransition =
            TransitionSet().apply {
                addTransition(
                    Slide(Gravity.TOP).apply {
                        addTarget(R.id.txtDriverNoteTitleText)
                        addTarget(R.id.txtDriverNoteDescriptionText)
                        addTarget(R.id.driverNoteContainer)
                        duration = 350
                        interpolator = AccelerateInterpolator()
                    },
                )
                addTransition(
                    Slide(Gravity.BOTTOM).apply {
                        addTarget(R.id.noteConfirm)
                        duration = 350
                        interpolator = AccelerateInterpolator()
                    },
                )
            }

        returnTransition =
            TransitionSet().apply {
                addTransition(
                    Slide(Gravity.TOP).apply {
                        addTarget(R.id.txtDriverNoteTitleText)
                        addTarget(R.id.txtDriverNoteDescriptionText)
                        addTarget(R.id.driverNoteContainer)
                        duration = 350
                        interpolator = AccelerateInterpolator()
                    },
                )
                addTransition(
                    Slide(Gravity.BOTTOM).apply {
                        addTarget(R.id.noteConfirm)
                        duration = 350
                        interpolator = AccelerateInterpolator()
                    },
                )
            }
    }

    @Subscribe
    fun handleEventInset(unused: InsetEvent? = null) {
        if (binding != null && PresentationController.instance.hasDrawerState()) {
            binding.root.setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
        }
    }

    /**
     * Only noteConfirm is acted on. The field's current text, not note, is written to pendingNote,
     * so the stored value matches what is on screen. Nothing happens once binding is null.
     */
    override fun onClick(v: View) {
        if (binding == null)
            return
        when (v) {
            binding.noteConfirm -> {
                hideKeyboard()
                bookingController.pendingNote =
                    binding.driverNote.text.toString()
                PresentationController.instance.popBackStack()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null pendingNote becomes an empty string, so the field always receives non-null text.
        restoredNote = bookingController.pendingNote ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = inflater.inflate(R.layout.driver_note_screen, container, false).also {
        binding = SearchFieldBinding.bind(it)
    }.rootView

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back under the same key in onViewCreated.
        outState.putString(DRIVER_NOTE, note)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Saved state takes priority over the pendingNote value read in onCreate; a missing key
        // yields an empty string.
        if (savedInstanceState != null) {
            restoredNote = savedInstanceState.getString(DRIVER_NOTE, "")
        }
        binding.apply {
            // Registered before setText so that it also runs for the restored text. The button is
            // enabled only while the text differs from pendingNote: with pendingNote "gate 4",
            // typing "gate 4" disables it and "gate 45" enables it. The counter formats the
            // out_of_250 string with the current length.
            driverNote.addTextChangedListener(
                object : TextWatcherAdapter() {
                    override fun afterTextChanged(s: Editable) {
                        val pendingNote = bookingController.pendingNote ?: ""
                        noteConfirm.isEnabled = s.toString() != pendingNote
                        driverNoteCount.text = getString(R.string.out_of_250, s.length)
                    }
                },
            )
            // A plain text class without the multi-line flag keeps the keyboard's action key as
            // Done. Turning horizontal scrolling off and leaving maxLines unlimited lets long
            // notes wrap across lines.
            driverNote.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            driverNote.setHorizontallyScrolling(false)
            driverNote.maxLines = Int.MAX_VALUE
            driverNote.imeOptions = EditorInfo.IME_ACTION_DONE
            driverNote.setOnEditorActionListener(
                object : TextView.OnEditorActionListener {
                    override fun onEditorAction(
                        v: TextView?,
                        actionId: Int,
                        event: KeyEvent?,
                    ): Boolean {
                        // Done is consumed by returning true after the field drops focus and the
                        // keyboard is hidden. Any other action returns false so default handling
                        // runs.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            driverNote.clearFocus()
                            hideKeyboard()
                            return true
                        }
                        return false
                    }
                },
            )
            driverNote.setText(restoredNote)
            driverNote.addTextChangedListener(noteWatcher)
            handleEventInset()
            noteConfirm.setOnClickListener(this@DriverNoteFragment)
            noteConfirm.setCardBackgroundColor(SettingsController.instance.cardBackgroundColor)
            noteConfirm.isSelected = true
            val pendingNote = bookingController.pendingNote ?: ""
            // Sets the starting enabled state directly too, using the same comparison as the
            // watcher.
            noteConfirm.isEnabled = driverNote.text.toString() != pendingNote
        }
        EVENT_SET_ACTION_BAR_TITLE()
        ThreeFlags(false)
    }

    /**
     * Acts only while the fragment is visible. Leaving this way does not write pendingNote, so
     * unconfirmed edits are not kept in the booking.
     */
    override fun onBackPressed() {
        if (isVisible) {
            hideKeyboard()
            PresentationController.instance.popBackStack()
        }
    }

    companion object {
        const val TAG = "DriverNoteFragment"
        /**
         * Bundle key under which the typed note is saved and restored.
         */
        const val DRIVER_NOTE = "DRIVER_NOTE"
    }
}
