/*
 * Collects an email address and requests a password-reset mail. Confirm stays disabled until the
 * input holds more than five characters. A click, or the Go key while confirm is enabled, trims
 * the text and calls sendResetEmail, which checks the format, shows the spinner and starts
 * SendPasswordEmail. The result returns as a FlagPair on the event bus: a true first flag opens
 * SentResetFragment, a true second flag reports no account, and otherwise a connection error is
 * shown. When opened with EMAIL_PARAM, the address is filled in and sent automatically on first
 * creation.
 */
package app.profile

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.core.TextWatcherAdapter
import app.model.AlertMessage
import app.model.FlagPair
import app.model.InsetEvent
import app.model.ThreeFlags
import app.model.VisibilityFlag
import app.ui.binding.SearchFieldBinding2
import app.ui.screens.BaseBindingFragment
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.SendPasswordEmail
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import org.greenrobot.eventbus.Subscribe

class ForgotPasswordFragment : BaseBindingFragment<SearchFieldBinding2>(), TextView.OnEditorActionListener, View.OnClickListener {

    override fun setupTransitions() {
        // Applies slide transitions to the title, email, description and confirm views.
        Utility.applySlideTransitions(this, R.id.forgotTitle, R.id.forgotEmail, R.id.forgotDescription, R.id.forgotPasswordConfirm)
    }

    override fun getScreenName(): String {
        return "ForgotPasswordFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.forgot_password, container, false)
        binding = SearchFieldBinding2.bind(view)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handleEventInset(null)
        // The watcher re-checks the confirm button on every edit, and the editor action routes the
        // keyboard's Go key to onEditorAction.
        binding!!.input.customTextWatcher = textWatcher
        binding!!.input.setCustomEditorAction(this)
        binding!!.forgotPasswordConfirm.setCardBackgroundColor(SettingsController.primaryColor)
        binding!!.forgotPasswordConfirm.isSelected = true
        binding!!.forgotPasswordConfirm.setOnClickListener(this)
        // Starts disabled because the watcher has not yet seen any text.
        binding!!.forgotPasswordConfirm.isEnabled = false
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ThreeFlags(false)
    }

    @Subscribe
    fun handleEventInset(insetEvent: InsetEvent?) {
        if (binding != null && PresentationController.hasDrawerState()) {
            val inset = PresentationController.drawerState!!.systemWindowInsetTop
            binding!!.root.setPadding(0, inset, 0, 0)
        }
    }

    override fun onBackPressed() {
        if (this.isVisible) {
            hideKeyboard()
            PresentationController.popBackStack()
        }
    }

    val textWatcher: TextWatcherAdapter = object : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable) {
            VisibilityFlag(true)
            // Every edit clears the error marker left by a failed attempt.
            binding!!.input.setError(null)
            // Confirm is only enabled once the address is longer than five characters
            binding!!.forgotPasswordConfirm.isEnabled = binding!!.input.length > 5
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The auto-send only runs on first creation, not on restore, so recreating the fragment
        // doesn't send a second mail. The work is posted to this thread's looper rather than run
        // now, because the binding is only created in onCreateView.
        if (savedInstanceState == null && parameters.containsKey("EMAIL_PARAM")) {
            Handler().post(object : Runnable {
                public override fun run() {
                    val email: String = parameters.getString("EMAIL_PARAM", "")
                    binding!!.input.setText(email)
                    // A blank EMAIL_PARAM fills the field but sends nothing.
                    if (!email.isBlank()) {
                        sendResetEmail(binding!!.input.text.trim())
                    }
                }
            })
        }
    }

    /**
     * Invalid addresses never reach SendPasswordEmail. They raise an alert and flag the input with
     * an empty error string instead.
     */
    fun sendResetEmail(email: String) {
        hideKeyboard()
        if (Utility.isValidEmail(email)) {
            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
            SendPasswordEmail.perform(email)
        } else {
            AlertMessage(R.string.error_email, R.string.error_check_and_try_again)
            binding!!.input.setError("")
        }
    }

    @Subscribe
    fun handleSendPassword(response: FlagPair) {
        // The spinner shown by sendResetEmail is dismissed first, whatever the outcome.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        if (response.first) {
            // The email is read back from the input as it stands now, not stored from the earlier
            // send.
            val email = binding!!.input.text.trim()
            // Throws here if POP_TO_TAG was not supplied.
            val popToTag = parameters.getString("POP_TO_TAG")!!
            val params = Bundle()
            params.putString("EMAIL", email)
            params.putString("POP_TO_TAG", popToTag)
            PresentationController.showFragment(SentResetFragment(), "SentResetFragment", params)
        } else if (response.second) {
            AlertMessage(R.string.password_reset_no_account, R.string.password_reset_no_account_check)
            binding!!.input.setError("")
        } else {
            AlertMessage(R.string.error_connection, R.string.error_check_and_try_again)
        }
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only Go with confirm enabled is consumed. Returning false leaves other actions to
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_GO && binding!!.forgotPasswordConfirm.isEnabled) {
            sendResetEmail(binding!!.input.text.trim())
            return true
        }
        return false
    }

    override fun onClick(view: View?) {
        // Ignores clicks once the binding is gone.
        if (binding == null) return
        if (view == binding!!.forgotPasswordConfirm) {
            sendResetEmail(binding!!.input.text.trim())
        }
    }
}
