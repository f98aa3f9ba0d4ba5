/*
 * Runs the screen where the user enters a code sent to a phone number or email address and
 * confirms it. On open it either resumes a saved resend countdown or requests a new code, then
 * ticks a one-second timer that keeps the resend button disabled until the deadline passes. When
 * validation is by SMS, a broadcast receiver and the SmsRetriever consent flow let a matching
 * incoming message fill in and submit the code. Send and confirm requests go out through static
 * perform calls, and their outcomes come back as event-bus events handled by the @Subscribe
 * methods.
 */
package app.auth.validation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.Editable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.transition.Slide
import androidx.transition.TransitionSet
import app.core.TextWatcherAdapter
import app.model.AlertMessage
import app.model.InsetEvent
import app.model.ValidationCodeError
import app.model.ThreeFlags
import app.model.TokenHolder
import app.model.VisibilityFlag
import app.ui.binding.ValidationCodeBinding
import app.ui.screens.BaseBindingFragment
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.ConfirmValidationCode
import com.ralvirex.premiumapp3.feed.SendValidationCode
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.jalvibex.library.Jalvibex
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import org.greenrobot.eventbus.Subscribe
import java.util.HashMap
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * Fragment for the code-entry step; it clicks, handles the keyboard's GO action and reacts to bus
 * events, all against the shared binding.
 */
class ChangeValidationCodeFragment : BaseBindingFragment<ValidationCodeBinding>(), View.OnClickListener, TextView.OnEditorActionListener {
    private val handler = Handler()
    /**
     * Wall-clock deadline in milliseconds after which resending is allowed; null means no code has
     * been requested yet for this screen.
     */
    private var timeoutMillis: Long? = null
    /**
     * Created only when the validation method is SMS, so every unregister call checks it for null
     * first.
     */
    private var smsReceiver: BroadcastReceiver?= null

    override fun getScreenName() = "ChangeValidationCodeFragment"

    /**
     * Posted to the handler by updateTimer itself, so the countdown keeps rescheduling until the
     * deadline passes or the callbacks are removed.
     */
    private val timerTick = Runnable { updateTimer() }

    /**
     * Switches the font between the empty-field style and the typed style, and gates the confirm
     * button on the code length.
     */
    private val validationCodeWatcher = object : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable) {
            VisibilityFlag(true)

            if (binding!!.validationCode.length == 0) {
                binding!!.validationCode.setTypeface(ResourcesCompat.getFont(context!!, R.font.roboto_bold_italic))
            } else {
                binding!!.validationCode.setTypeface(ResourcesCompat.getFont(context!!, R.font.ralvirex_bold))
            }

            // Confirm needs at least four characters; with three the button stays disabled and the
            // GO key is ignored too.
            binding!!.validationCodeConfirm.isEnabled = binding!!.validationCode.length > 3
        }
    }

    /**
     * On entry the upper views slide in from the top and the confirm button from the bottom, each
     * for 350 ms after a 350 ms delay, easing out.
     */
    override fun setupTransitions() {
        run {
            val transitionSet = TransitionSet()
            val slide = Slide(Gravity.TOP)
            slide.addTarget(R.id.validationTitle)
            slide.addTarget(R.id.validationDescription)
            slide.addTarget(R.id.validationCode)
            slide.addTarget(R.id.resendLayout)
            slide.duration = 350
            slide.startDelay = 350
            slide.interpolator = DecelerateInterpolator()
            transitionSet.addTransition(slide)
			val slide2 = Slide(Gravity.BOTTOM)
            slide2.addTarget(R.id.validationCodeConfirm)
            slide2.duration = 350
            slide2.startDelay = 350
            slide2.interpolator = DecelerateInterpolator()
            transitionSet.addTransition(slide2)
            enterTransition = transitionSet
            reenterTransition = transitionSet
        }

        // Exit and return reuse the same slides without a delay and with an accelerating curve, so
        // views leave straight away.
        run {
            val transitionSet = TransitionSet()
            val slide = Slide(Gravity.TOP)
            slide.addTarget(R.id.validationTitle)
            slide.addTarget(R.id.validationDescription)
            slide.addTarget(R.id.validationCode)
            slide.addTarget(R.id.resendLayout)
            slide.duration = 350
            slide.interpolator = AccelerateInterpolator()
            transitionSet.addTransition(slide)
            val slide2 = Slide(Gravity.BOTTOM)
            slide2.addTarget(R.id.validationCodeConfirm)
            slide2.duration = 350
            slide2.interpolator = AccelerateInterpolator()
            transitionSet.addTransition(slide2)
            exitTransition = transitionSet
            returnTransition = transitionSet
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewBinding = ValidationCodeBinding.inflate(inflater, container, false)
        binding = viewBinding
        return binding!!.root
    }

    override fun onDestroyView() {
        if (smsReceiver != null) {
            // unregisterReceiver throws when the receiver is not registered, for example after the
            // success handler already unregistered it, so the failure is swallowed.
            try {
                requireActivity().unregisterReceiver(smsReceiver)
            } catch (ignored: Exception) { }
        }

        // Stops pending ticks so the timer does not keep touching views after they are gone.
        handler.removeCallbacks(timerTick)

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applies the current top inset once now, since an inset event may have been posted before
        // this fragment subscribed.
        handleEventInset(null)

        val validationMethod = SettingsController.getValidationMethod()

        // The description names the phone number for SMS validation and the new email address
        // otherwise.
        if (validationMethod.isSms) {
            binding!!.validationDescription.text = getString(R.string.validation_code_description, args().getString("telephone"))
        } else {
            binding!!.validationDescription.text = getString(R.string.validation_code_description, args().getString("newEmail"))
        }

        binding!!.validationCode.customTextWatcher = validationCodeWatcher
        binding!!.validationCode.setCustomEditorAction(this)
        binding!!.resendCode.setOnClickListener(this)

        if (validationMethod.isSms) {
            // Reacts only to the retrieved-SMS action: success opens the system consent screen
            // with its result routed back to onActivityResult; a timeout starts listening again.
            smsReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                        val extras = intent.extras!!
                        val smsRetrieverStatus = extras[SmsRetriever.EXTRA_STATUS] as Status
                        when (smsRetrieverStatus.statusCode) {
                            CommonStatusCodes.SUCCESS -> {
                                try {
                                    // The consent intent is launched under the same request code
                                    // that onActivityResult checks for.
                                    startActivityForResult(
                                        extras.getParcelable<Parcelable>(SmsRetriever.EXTRA_CONSENT_INTENT) as Intent?,
                                        29789)
                                } catch (e: ActivityNotFoundException) { }
                            }

                            CommonStatusCodes.TIMEOUT -> registerSmsReceiver()
                        }
                    }
                }
            }

            registerSmsReceiver()
        }

        // Saved state wins over arguments; the arguments hold a deadline left by onBackPressed. A
        // key present with a null value still leaves timeoutMillis null, which leads to a new
        // request.
        if (savedInstanceState != null && savedInstanceState.containsKey("codeTimeout")) {
            timeoutMillis = savedInstanceState.getSerializable("codeTimeout") as Long?
        } else if (args().containsKey("codeTimeout")) {
            timeoutMillis = args().getSerializable("codeTimeout") as Long?
        }

        // No known deadline means this is a fresh visit, so a code is sent without the resend
        // toast; otherwise the remaining countdown is shown.
        if (timeoutMillis == null) {
            requestCode(false)
        } else {
            updateTimer()
        }

        binding!!.validationCodeConfirm.setCardBackgroundColor(SettingsController.getCardColor())
        binding!!.validationCodeConfirm.setOnClickListener(this)
        binding!!.validationCodeConfirm.isSelected = true
        // Starts disabled because the field is empty; the text watcher enables it once four
        // characters are typed.
        binding!!.validationCodeConfirm.isEnabled = false

        // Sets the empty-field font only on first creation; after a restore the watcher already
        // picks the font from the restored text.
        if (savedInstanceState == null) {
            binding!!.validationCode.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.roboto_bold_italic))
        }

        EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ThreeFlags(false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Saves the deadline, possibly null, for the restore branch in onViewCreated.
        outState.putSerializable("codeTimeout", timeoutMillis)
    }

    override fun onClick(view: View?) {
        // A click can arrive after the view is destroyed, when the binding is gone.
        if (binding == null) {
            return
        }

        if (view == binding!!.resendCode) {
            requestCode(true)
        } else if (view == binding!!.validationCodeConfirm) {
            submitCode(binding!!.validationCode.text)
        }
    }

    override fun onEditorAction(v: TextView, action: Int, event: KeyEvent?): Boolean {
        // Only GO with an enabled confirm button submits; returning false lets the field handle
        // other actions normally.
        return if (action == EditorInfo.IME_ACTION_GO && binding!!.validationCodeConfirm.isEnabled) {
            submitCode(binding!!.validationCode.text)
            true
        } else {
            false
        }
    }

    /**
     * Sends both the phone number and the new email from the arguments along with the code; the
     * reply arrives later as a bus event.
     */
    private fun submitCode(code: String?) {
        hideKeyboard()
        ConfirmValidationCode.perform(args().getString("telephone"), args().getString("newEmail"), code)
    }

    private fun registerSmsReceiver() {
        try {
            // Registered with the SmsRetriever send permission so only a sender holding it can
            // deliver the broadcast; registration failures are ignored.
            requireActivity().registerReceiver(smsReceiver, IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), SmsRetriever.SEND_PERMISSION, null)
        } catch (ignored: Exception) {}

        // Start listening for the next incoming SMS
        SmsRetriever.getClient(requireContext()).startSmsUserConsent(null)
    }

    /**
     * Sends a code and restarts the 60-second lockout; the toast appears only for a user-triggered
     * resend.
     */
    private fun requestCode(isResend: Boolean) {
        if (isResend) {
            Toast.makeText(context, R.string.validate_code_resend, Toast.LENGTH_LONG).show()
        }

        SendValidationCode.perform(args().getString("telephone"), args().getString("newEmail"))

        // Example: a request at time T sets the deadline to T + 60000, and the timer then shows 60
        // seconds with resend disabled.
        timeoutMillis = System.currentTimeMillis() + 60 * 1000
        updateTimer()
    }

    /**
     * Returns early without a view or deadline, so a late tick or a restore with no deadline
     * changes nothing.
     */
    private fun updateTimer() {
        if (binding == null || timeoutMillis == null) {
            return
        }

        val now = System.currentTimeMillis()
        val remaining = timeoutMillis!! - now

        if (remaining > 0) {
            binding!!.timer.visibility = View.VISIBLE
            // Whole seconds are truncated but never shown below 1: with 59400 ms left it shows 59,
            // and with 400 ms left it shows 1, not 0.
            binding!!.timer.text = getString(R.string.validation_code_timout_in_seconds, TimeUnit.MILLISECONDS.toSeconds(remaining).coerceAtLeast(1L))
            binding!!.resendCode.isEnabled = false

            // Aims the next tick just past the next whole second: at now % 1000 = 300 the delay is
            // 800 ms, landing 100 ms after the boundary.
            handler.postDelayed(timerTick, 1100 - now % 1000)
        } else {
            // Once the deadline passes the timer is hidden, resend is enabled and no further tick
            // is posted.
            binding!!.resendCode.isEnabled = true
            binding!!.timer.visibility = View.GONE
        }
    }

    @Subscribe
    fun handleConfirmValidationCodeError(validationCodeError: ValidationCodeError) {
        // The error's flag picks which of the two titles the alert uses; both share the same
        // try-again message.
        if (validationCodeError.flag) {
            AlertMessage(R.string.error_validation_code, R.string.error_check_and_try_again)
        } else {
            AlertMessage(R.string.validation_code_error, R.string.error_check_and_try_again)
        }
        // Marks the field as in error with an empty message.
        binding!!.validationCode.setError("")
    }

    @Subscribe
    fun handleConfirmValidationCodeResponse(validationCodeResponse: TokenHolder) {
        if (smsReceiver != null) {
            try {
                requireActivity().unregisterReceiver(smsReceiver)
            } catch (ignored: Exception) { }
        }

        // The token is written under validationToken into the bundle returned by args().
        args().putString("validationToken", validationCodeResponse.token)
        args().putAll(args())
        // Removing the deadline means a later visit requests a fresh code instead of resuming this
        // countdown.
        args().remove("codeTimeout")
		Jalvibex.event("connectionConfirmValidationCode", HashMap<String, Any?>().apply { put("isSuccessful", true) })
        PresentationController.popBackStack()
    }

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        // Pads the root by the top system inset from the drawer state, if any, whenever an inset
        // event arrives.
        if (binding != null && PresentationController.hasDrawerState()) {
            binding!!.root.setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Handles only the consent result launched by the SMS receiver.
        if (requestCode == 29789) {
            if (resultCode == Activity.RESULT_OK && data != null && data.extras != null) {
                val extras = data.extras!!

                val message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE)
                if (message != null) {
                    // The pattern must match the whole message; group 1 is everything after the
                    // prefix, which is typed into the field and submitted directly, bypassing the
                    // length check.
                    val pattern = Pattern.compile("Your PIN is (.*)")
                    val matcher = pattern.matcher(message)
                    if (matcher.matches()) {
                        val code = matcher.group(1)
                        binding!!.validationCode.setText(code)
                        submitCode(code)
                        return
                    }
                }
            }

            // A declined consent, a missing message or a non-matching text all fall through here
            // to listen for the next SMS.
            registerSmsReceiver()
        }
    }

    override fun onBackPressed() {
        // Ignored when the fragment is not visible.
        if (isVisible) {
            hideKeyboard()

            // Leaves the deadline in the arguments so reopening the screen resumes the countdown
            // instead of sending another code.
            args().putSerializable("codeTimeout", timeoutMillis)
            PresentationController.popBackStack()
        }
    }
}
