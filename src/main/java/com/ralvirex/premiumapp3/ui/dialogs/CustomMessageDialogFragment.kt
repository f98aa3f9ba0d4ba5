/*
 * Shows one message dialog at a time inside a fragment whose root view fades in and out, driven by
 * DialogConfig and TagList events from EventBuses. handleUIShowDialog fills the views from a
 * config and fades the root to full alpha. Confirm, cancel, Back and Enter lead through confirm or
 * hideDialog to a fade-out, and hideListener then finishes the hide. The state field guards every
 * step: a show request that arrives while the dialog is not HIDDEN is kept in pendingDialog and
 * replayed 300 ms after the next hide animation ends. The callbacks from the last config are
 * called after the user confirms or cancels.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.InputType
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

import app.ui.binding.EditNotesBinding
import app.core.AnimatorListenerAdapter
import app.core.EventBuses
import app.core.TextWatcherAdapter
import app.model.DialogConfig
import app.model.TagList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("DEPRECATION")
class CustomMessageDialogFragment : DialogFragment(), View.OnKeyListener,
    View.OnFocusChangeListener, View.OnClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the !! uses below assume a live view.
     */
    private var binding: EditNotesBinding? = null
    /**
     * Only the most recent deferred config is kept; a later request overwrites an earlier one
     * before it is shown.
     */
    private var pendingDialog: DialogConfig? = null
    /**
     * True only when the hide was started by a cancel button or icon, so Back and tag-driven hides
     * never call onCancel.
     */
    private var notifyOnHide: Boolean = false
    private var textCallback: ((message: String) -> Unit)? = null
    private var onCancel: (() -> Unit)? = null
    /**
     * Taken from the config's isCancelable in handleUIShowDialog; it decides whether the edit
     * field is shown and whether its text reaches the callback.
     */
    private var showsTextEntry: Boolean = false
    /**
     * Zero means any length may be confirmed; a positive value means confirming needs exactly this
     * many characters.
     */
    private var maxLength = 0
    private var state: DialogState? = null
    private var currentTag: String? = null
    /**
     * Bound to the main looper so the delayed replay of pendingDialog runs on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Marks the dialog SHOWN once the fade-in ends and only then opens the keyboard for text
     * entry, after the hideKeyboard call made at the start of the show.
     */
    private val showListener = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            state = DialogState.SHOWN
            if (showsTextEntry) {
                binding?.apply {
                    Utility.showKeyboard(editTextView)
                }
            }
        }
    }

    private val hideListener = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // Skips the work if the state has changed since the fade-out began, so a stale
            // animation end does not clear a newer dialog's tag.
            if (state == DialogState.HIDING) {
                state = DialogState.HIDDEN
                currentTag = null

                binding!!.apply {
                    root.visibility = View.GONE
                    mainHolder.visibility = View.INVISIBLE
                }
                // The cancel callback is posted rather than called directly, so it runs after this
                // listener has finished resetting the views.
                if (notifyOnHide && onCancel != null) {
                    Handler().post {
                        onCancel!!()
                    }
                }

                // The short delay separates the fade-out of one dialog from the fade-in of the
                // queued one.
                pendingDialog?.let {
                    handler.removeCallbacks(showPendingDialog)
                    handler.postDelayed(showPendingDialog, 300)
                }
            }
        }
    }

    /**
     * Calls handleUIShowDialog again; because the state is HIDDEN by then, the config is shown
     * instead of being queued once more.
     */
    private val showPendingDialog = Runnable {
        pendingDialog?.let {
            handleUIShowDialog(it)
        }
    }

    /**
     * Registered only when maxLength is positive. Example with maxLength 4: "123" leaves confirm
     * at alpha 0.5 and disabled, "1234" enables it, and deleting back to "123" disables it again.
     */
    private val textWatcher = object : TextWatcherAdapter() {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            //make text change dependent on max length
            if (s.length == maxLength) {
                binding!!.confirmButton.apply {
                    alpha = 1.0f
                    isEnabled = true
                }
                binding!!.confirmIcon.apply {
                    alpha = 1.0f
                    isEnabled = true
                }
            } else {
                binding!!.confirmButton.apply {
                    alpha = 0.5f
                    isEnabled = false
                }
                binding!!.confirmIcon.apply {
                    alpha = 0.5f
                    isEnabled = false
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the whole fragment lifetime, so events can arrive before the view exists
        // or after it is gone.
        EventBuses.register(this)
        state = DialogState.HIDDEN
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBuses.unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_custom_single_dialog, container, false)
        binding = EditNotesBinding.bind(view)
        return binding!!.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {
            confirmButton.setOnClickListener(this@CustomMessageDialogFragment)
            cancelButton.setOnClickListener(this@CustomMessageDialogFragment)
            confirmIcon.setOnClickListener(this@CustomMessageDialogFragment)
            cancelIcon.setOnClickListener(this@CustomMessageDialogFragment)
        }
    }

    /**
     * Closes the keyboard whenever the edit field loses focus.
     */
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            hideKeyboard()
        }
    }

    override fun onKey(view: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
        // Acts only on key release, so each press is handled once. Back hides without calling
        // onCancel, and Enter goes through the same length check as the confirm button.
        if (keyEvent.action == KeyEvent.ACTION_UP) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    hideDialog(false)
                    return true
                }
                KeyEvent.KEYCODE_ENTER -> {
                    confirm()
                    return true
                }
            }
        }
        return false
    }

    /**
     * Buttons and icons are paired: each style shows only one of each pair, and both members of a
     * pair trigger the same action.
     */
    override fun onClick(v: View?) {
        binding?.apply {
            when (v) {
                confirmButton, confirmIcon -> confirm()
                cancelButton, cancelIcon -> hideDialog(true)
            }
        }
    }

    enum class DialogState {
        SHOWING,
        SHOWN,
        HIDING,
        HIDDEN
    }

    enum class DialogPurpose {
        QUESTION,
        CONFIRM,
        TICKED,
        WARNING,
        INFORMATION,
        REQUEST
    }

    enum class DialogStyle {
        ONE_BUTTON,
        TWO_BUTTON,
        ONE_ICON,
        TWO_ICON
    }

    /**
     * Hides the dialog only if it is not already hidden and its current tag appears in the event's
     * list; a dialog shown without a tag cannot be hidden this way.
     */
    @Subscribe
    fun handleUIHideDialog(event_ui_hide_message_dialog: TagList) {
        if (state == DialogState.HIDDEN) {
            return
        }

        currentTag?.let {
            if (event_ui_hide_message_dialog.tags.contains(it)) {
                hideDialog(false)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleUIShowDialog(event_ui_show_message_dialog: DialogConfig) {

        // While a dialog is on screen or fading, a request with the same non-null tag as the
        // current one is dropped. Any other request, including one without a tag, replaces
        // pendingDialog.
        if (state != DialogState.HIDDEN) {
            currentTag?.let {tag ->
                event_ui_show_message_dialog.tag?.let {
                    if (tag == it) {
                        return
                    }
                }
            }
            pendingDialog = event_ui_show_message_dialog
            return
        }
        pendingDialog = null

        ApplicationInstance.log("Show: CustomMessageDialogFragment - ${event_ui_show_message_dialog.tag}")

        notifyOnHide = false

        binding!!.apply {
            root.setOnKeyListener(this@CustomMessageDialogFragment)
            mainHolder.visibility = View.VISIBLE
            titleTextView.text = event_ui_show_message_dialog.title

            // QUESTION, TICKED and INFORMATION share one background colour; the other purposes
            // each get their own.
            when (event_ui_show_message_dialog.purpose) {
                DialogPurpose.QUESTION, DialogPurpose.TICKED, DialogPurpose.INFORMATION -> mainHolder.setCardBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.pickup_instruction_colour)
                )
                DialogPurpose.CONFIRM -> mainHolder.setCardBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.new_navy)
                )
                DialogPurpose.REQUEST -> mainHolder.setCardBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.dark_navy)
                )
                DialogPurpose.WARNING -> mainHolder.setCardBackgroundColor(Color.RED)
            }

            when (event_ui_show_message_dialog.style) {
                DialogStyle.ONE_BUTTON -> {
                    confirmButton.visibility = View.VISIBLE
                    cancelButton.visibility = View.GONE
                    cancelIcon.visibility = View.GONE
                    confirmIcon.visibility = View.GONE
                }
                DialogStyle.TWO_BUTTON -> {
                    confirmButton.visibility = View.VISIBLE
                    cancelButton.visibility = View.VISIBLE
                    cancelIcon.visibility = View.GONE
                    confirmIcon.visibility = View.GONE
                }
                DialogStyle.ONE_ICON -> {
                    confirmButton.visibility = View.GONE
                    cancelButton.visibility = View.GONE
                    cancelIcon.visibility = View.GONE
                    confirmIcon.visibility = View.VISIBLE
                }
                DialogStyle.TWO_ICON -> {
                    confirmButton.visibility = View.GONE
                    cancelButton.visibility = View.GONE
                    cancelIcon.visibility = View.VISIBLE
                    confirmIcon.visibility = View.VISIBLE
                }
            }

            messageTextView.text = event_ui_show_message_dialog.message
            // The scroll area is dropped entirely when the message is empty, so the card shrinks
            // to the title and controls.
            messageScrollView.visibility = if (messageTextView.length() > 0) View.VISIBLE else View.GONE

            showsTextEntry = event_ui_show_message_dialog.isCancelable
            if (showsTextEntry) {
                val inputType: Int

                //numbers only
                if (event_ui_show_message_dialog.isDismissOnTap) {
                    inputType = if (event_ui_show_message_dialog.isTextEntry) {
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                    } else {
                        InputType.TYPE_CLASS_NUMBER
                    }

                } else {
                    inputType = if (event_ui_show_message_dialog.isTextEntry) {
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    } else {
                        InputType.TYPE_CLASS_TEXT
                    }
                }

                editTextView.inputType = inputType
                editTextView.hint = event_ui_show_message_dialog.textEntryPlaceholder
                editTextView.visibility = View.VISIBLE
                editTextView.setOnKeyListener(this@CustomMessageDialogFragment)
                editTextView.onFocusChangeListener = this@CustomMessageDialogFragment

                //save initial max length
                maxLength = event_ui_show_message_dialog.iconRes

                // With a required length the confirm controls start disabled and the watcher
                // enables them. Without one they start enabled and the watcher is detached, so it
                // cannot act on settings left by an earlier dialog.
                if (maxLength > 0) {
                    confirmButton.apply {
                        alpha = 0.5f
                        isEnabled = false
                    }
                    confirmIcon.apply {
                        alpha = 0.5f
                        isEnabled = false
                    }

                    editTextView.addTextChangedListener(textWatcher)
                } else {
                    confirmButton.apply {
                        alpha = 1.0f
                        isEnabled = true
                    }
                    confirmIcon.apply {
                        alpha = 1.0f
                        isEnabled = true
                    }

                    editTextView.removeTextChangedListener(textWatcher)
                }

                // A positive iconColor caps how many characters can be typed; for example 6 stops
                // input at six characters. Otherwise any earlier cap is removed.
                if (event_ui_show_message_dialog.iconColor > 0) {
                    editTextView.filters = arrayOf(InputFilter.LengthFilter(event_ui_show_message_dialog.iconColor))
                } else {
                    editTextView.filters = arrayOf()
                }
            } else {
                // With no text entry the length rule is switched off and the edit field's
                // listeners are detached, so Enter and focus changes on the hidden field do
                // nothing.
                maxLength = 0

                confirmButton.apply {
                    alpha = 1.0f
                    isEnabled = true
                }
                confirmIcon.apply {
                    alpha = 1.0f
                    isEnabled = true
                }

                editTextView.hint = null
                editTextView.visibility = View.GONE
                editTextView.setOnKeyListener(null)
                editTextView.onFocusChangeListener = null
            }

            confirmButton.text = event_ui_show_message_dialog.confirmText
            cancelButton.text = event_ui_show_message_dialog.cancelText
            confirmIcon.text = RalvirexIcons.Icon.aci_tick.formattedName

            cancelIcon.text = RalvirexIcons.Icon.aci_close.formattedName
        }

        textCallback = event_ui_show_message_dialog.callback
        onCancel = event_ui_show_message_dialog.onCancel

        // Focus goes to the root so that its key listener receives Back and Enter.
        binding!!.root.requestFocus()
        currentTag = event_ui_show_message_dialog.tag

        // SHOWING makes any show request that arrives during the fade-in go to pendingDialog
        // instead of replacing this dialog.
        state = DialogState.SHOWING
        hideKeyboard()
        binding!!.root.visibility = View.VISIBLE

        // Animates from the root's current alpha to fully opaque; showListener finishes the show.
        val animator: Animator = ObjectAnimator.ofFloat(binding!!.root, "alpha", 1f)
        animator.duration = 300
        animator.addListener(showListener)
        animator.start()
    }

    private fun confirm() {
        // The text is read before hideDialog clears the field, which is why hiding comes after
        // this line.
        var submittedText = binding!!.editTextView.text.toString()
        hideKeyboard()
        // When the length is wrong nothing closes, but the keyboard has already been hidden above.
        if (showsTextEntry && maxLength != 0) {
            //if not correct length, don't confirm
            if (binding!!.editTextView.length() != maxLength) {
                return
            }
        }

        this.hideDialog(false)

        // Called after the fade-out has started. The callback gets an empty string when the dialog
        // had no text entry, so leftover field contents are never passed on.
        textCallback?.let {
            if (!showsTextEntry) {
                submittedText = ""
            }
            it(submittedText)
        }
    }

    private fun hideDialog(notifyOnHide: Boolean) {
        hideKeyboard()

        // State and field text are reset before the visibility check, so they change even when no
        // animation follows.
        state = DialogState.HIDING
        binding!!.editTextView.setText("")

        if (!isVisible || isHidden) {
            return
        }
        // Stored as a field because hideListener reads it only after the 300 ms fade-out ends.
        this.notifyOnHide = notifyOnHide

        val animator: Animator = ObjectAnimator.ofFloat(binding!!.root, "alpha", 0f)
        animator.duration = 300
        animator.addListener(hideListener)
        animator.start()
    }

    private fun hideKeyboard() {
        // Checks for a binding because this can be called from paths that run after onDestroyView
        // has cleared it.
        if (binding != null) {
            Utility.hideKeyboard(binding!!.root)
        }
    }
}
