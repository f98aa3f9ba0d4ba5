/*
 * Login screen: two fields gate a confirm button, and confirming by tap or by the keyboard's Go
 * action validates the email, shows a progress view and calls Login.perform with the password
 * passed through Utility.md5. Results come back as bus events. handleLoginEvent dismisses progress
 * and reports failures or timeouts, while handleUIStateResponse dismisses progress and hides the
 * keyboard once the service state leaves REGISTRATION_OR_LOGIN. The other buttons open the
 * forgot-password, forgot-email and registration screens through PresentationController. Several
 * handlers check binding for null before touching views.
 */
package app.profile

import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.core.TextWatcherAdapter
import app.model.AlertMessage
import app.model.InsetEvent
import app.model.ThreeFlags
import app.model.UIStateEvent
import app.model.VisibilityFlag
import app.ui.binding.LandingPageBinding
import app.ui.screens.BaseBindingFragment
import com.ralvirex.premiumapp3.events.EVENT_LOGIN_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.Login
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import org.greenrobot.eventbus.Subscribe

class LandingPageFragment : BaseBindingFragment<LandingPageBinding>(), View.OnClickListener, TextView.OnEditorActionListener {

    companion object {
        @JvmStatic
        fun show() {
            // Each call pushes a fresh instance under the tag that the forgot flows pass back as
            // POP_TO_TAG.
            PresentationController.showFragment(LandingPageFragment(), "LandingPageFragment")
        }
    }

    private val textWatcher: TextWatcherAdapter = object : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable) {
            VisibilityFlag(true)
            binding!!.loginConfirm.isEnabled = binding!!.loginEmail.length > 5 && binding!!.loginPassword.length > 0
        }
    }

    override fun setupTransitions() {
        Utility.applySlideTransitions(this, R.id.loginTitle, R.id.loginEmail, R.id.loginPassword,
                R.id.loginForgotPassword, R.id.loginForgotEmail, R.id.loginConfirm, R.id.loginRegister)
    }

    override fun getScreenName(): String = "LandingPageFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LandingPageBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies the current top inset straight away instead of waiting for an InsetEvent to
        // arrive.
        handleEventInset(null)
        binding!!.loginEmail.customTextWatcher = textWatcher
        binding!!.loginPassword.customTextWatcher = textWatcher
        binding!!.loginPassword.setCustomEditorAction(this)
        binding!!.loginConfirm.setCardBackgroundColor(SettingsController.getButtonColor())
        binding!!.loginConfirm.isSelected = true
        binding!!.loginConfirm.setOnClickListener(this)
        binding!!.loginForgotPassword.setOnClickListener(this)
        binding!!.loginForgotEmail.setOnClickListener(this)
        binding!!.loginRegister.setOnClickListener(this)
        // Same rule as the text watcher, so the button starts in the right state when the fields
        // already hold text.
        binding!!.loginConfirm.isEnabled = binding!!.loginEmail.length > 5 && binding!!.loginPassword.length > 0
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
        ThreeFlags(false)
    }

    /**
     * Runs after the framework restores field text, so a passed email overrides it. The key is
     * removed so the email is applied only once.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (parameters.containsKey("email")) {
            binding!!.loginEmail.setText(parameters.getString("email", ""))
            parameters.remove("email")
        }
    }

    fun signIn() {
        // Trimming means surrounding spaces do not fail validation or reach the login call.
        val email = binding!!.loginEmail.text.trim()
        if (Utility.isValidEmail(email)) {
            hideKeyboard()
            // The progress view opened here is closed by handleLoginEvent or
            // handleUIStateResponse.
            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
            Login.perform(email, Utility.md5(binding!!.loginPassword.text), false)
        } else {
            AlertMessage(R.string.error_email, R.string.error_check_and_try_again)
            // An empty error string marks the field without adding message text.
            binding!!.loginEmail.setError("")
        }
    }

    @Subscribe
    fun handleEventInset(insetEvent: InsetEvent?) {
        // Padding needs both a live view and a stored drawer state; otherwise the call does
        // nothing.
        if (binding != null && PresentationController.hasDrawerState()) {
            binding!!.root.setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
        }
    }

    @Subscribe
    fun handleLoginEvent(loginResponse: EVENT_LOGIN_RESPONSE) {
        // Cached responses are ignored, so only a live login attempt dismisses progress or shows
        // alerts.
        if (loginResponse.fromCache) return
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        when (loginResponse.loginStatus) {
            EVENT_LOGIN_RESPONSE.LoginStatus.LOGIN_FAILED -> {
                // The server's detail text is preferred, with a generic message when any link in
                // the chain is null. Other statuses, success included, only dismiss progress here.
                AlertMessage(getString(R.string.error_login), loginResponse.loginResult?.info?.details
                        ?: getString(R.string.error_check_and_try_again))
                // Uses ?. because the response can arrive after the view is gone.
                binding?.loginPassword?.setError("")
            }
            EVENT_LOGIN_RESPONSE.LoginStatus.LOGIN_TIME_OUT ->
                AlertMessage(R.string.error_connection, R.string.error_check_and_try_again)
            else -> Unit
        }
    }

    @Subscribe
    fun handleUIStateResponse(uiStateEvent: UIStateEvent?) {
        // Any state other than REGISTRATION_OR_LOGIN ends the wait on this screen.
        if (binding != null && ServiceController.currentState != ServiceController.UIState.REGISTRATION_OR_LOGIN) {
            hideKeyboard()
            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        }
    }

    override fun onClick(view: View?) {
        if (binding == null) return
        // Dispatch is by view identity. Both forgot flows pass POP_TO_TAG set to this screen's
        // tag. Register opens TelephoneFragment without arguments, and forgot-email opens it with
        // forgotEmail set to true.
        when (view) {
            binding!!.loginConfirm -> signIn()
            binding!!.loginForgotPassword -> PresentationController.showFragment(ForgotPasswordFragment(), "ForgotPasswordFragment",
                    Bundle().apply { putString("POP_TO_TAG", "LandingPageFragment") })
            binding!!.loginForgotEmail -> PresentationController.showFragment(TelephoneFragment(), "TelephoneFragment",
                    Bundle().apply {
                        putBoolean("forgotEmail", true)
                        putString("POP_TO_TAG", "LandingPageFragment")
                    })
            binding!!.loginRegister -> PresentationController.showFragment(TelephoneFragment(), "TelephoneFragment")
        }
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Go signs in only when the button is enabled and returns true to consume the action.
        // Anything else returns false so default handling goes on.
        if (actionId == EditorInfo.IME_ACTION_GO && binding!!.loginConfirm.isEnabled) {
            signIn()
            return true
        }
        return false
    }

    override fun onBackPressed() {
        if (isVisible) {
            // Back sends the whole task to the background instead of popping this screen; when the
            // fragment is not visible nothing happens.
            requireActivity().moveTaskToBack(true)
        }
    }
}
