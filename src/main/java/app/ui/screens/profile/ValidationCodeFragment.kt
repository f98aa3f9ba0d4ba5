/*
 * Shows the screen where the user enters a validation code sent to a phone number or new email
 * address, sends that code for confirmation and moves on when a success event arrives.
 * onViewCreated picks the description and the SMS path from the validation method, then resumes or
 * starts the resend countdown. In SMS mode a broadcast receiver opens the Play services consent
 * dialog, and onActivityResult pulls the PIN from the message and submits it. resendTimeout is an
 * absolute deadline that is saved with the instance state, stored in parameters on back press and
 * redrawn by updateTimer once a second until it passes. The @Subscribe methods take the
 * confirmation responses and errors and navigate or show an alert.
 */
package app.ui.screens.profile

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat

import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.ConfirmValidationCode
import com.ralvirex.premiumapp3.feed.ConfirmValidationCodeForEmail
import com.ralvirex.premiumapp3.feed.SendValidationCode
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

import org.greenrobot.eventbus.Subscribe

import app.core.TextWatcherAdapter
import app.model.AlertMessage
import app.model.EmailHolder
import app.model.InsetEvent
import app.model.ValidationCodeError
import app.model.ValidationCodeForEmailError
import app.model.ThreeFlags
import app.model.TokenHolder
import app.model.VisibilityFlag
import app.profile.ForgotEmailDisplayFragment
import app.profile.SignUpContractFragment
import app.ui.binding.ValidationCodeBinding
import app.ui.screens.BaseBindingFragment

import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

class ValidationCodeFragment : BaseBindingFragment<ValidationCodeBinding>(),
    View.OnClickListener,TextView.OnEditorActionListener {

    override fun setupTransitions() {
        Utility.applySlideTransitions(this, R.id.validationTitle, R.id.validationDescription,
                R.id.validationCode, R.id.resendLayout, R.id.validationCodeConfirm)
    }

    override fun getScreenName(): String = "ValidationCodeFragment"

    /**
     * Runs after every edit. Confirm is enabled only when the code has at least four characters,
     * so "123" leaves it disabled and "1234" enables it. An empty field uses the italic font and
     * any text uses the bold one.
     */
    private val textWatcher: TextWatcherAdapter = object : TextWatcherAdapter() {
        override fun afterTextChanged(editable: Editable) {
            VisibilityFlag(true)
            binding.validationCodeConfirm.isEnabled = binding.validationCode.length > 3
            binding.validationCode.setTypeface(
                if (binding.validationCode.length == 0) ResourcesCompat.getFont(requireContext(), R.font.roboto_bold_italic) else ResourcesCompat.getFont(requireContext(), R.font.ralvirex_bold))
        }
    }

    /**
     * The keyboard Go action submits only while confirm is enabled, so it follows the same
     * four-character rule. Returning false for any other action lets default handling go on.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        var handled = false
        if (actionId == EditorInfo.IME_ACTION_GO) {
            if (binding.validationCodeConfirm.isEnabled) {
                handled = true
                submitCode(binding.validationCode.text)
            }
        }
        return handled
    }

    /**
     * Handler() binds to the looper of the thread that builds the fragment. timerRunnable only
     * calls updateTimer, which posts it again while the deadline is still ahead.
     */
    private val handler:Handler = Handler()
    private val timerRunnable:Runnable = object : Runnable {
        override fun run() {
            updateTimer()
        }
    }

    /**
     * smsReceiver is set only in SMS mode. resendTimeout holds epoch milliseconds after which
     * resending is allowed, and null means no code has been sent for this screen yet.
     */
    private var smsReceiver: BroadcastReceiver? = null
    private var resendTimeout:Long? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ValidationCodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Pending ticks are removed and the receiver is dropped before the view goes away. updateTimer
     * also checks _binding for any tick that still runs.
     */
    override fun onDestroyView() {
        unregisterSmsReceiver()
        handler.removeCallbacks(timerRunnable)
        super.onDestroyView()
    }

    /**
     * The deadline is saved as an absolute time, so after recreation the countdown goes on and
     * does not restart.
     */
    override fun onSaveInstanceState(outState:Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("codeTimeout", resendTimeout)
    }

    override fun onBackPressed() {
        if (this.isVisible) {
            hideKeyboard()
            // The deadline is kept in parameters, which onViewCreated reads, so a later display
            // can reuse it and skip sending a new code.
            parameters.putSerializable("codeTimeout", resendTimeout)
            PresentationController.popBackStack()
        }
    }

    override fun onActivityResult(requestCode:Int, resultCode:Int, intent:Intent?) {
        // 29789 is the request code used to launch the consent dialog from smsReceiver.
        if (_binding != null && requestCode == 29789) {
            var code:String? = null
            if (resultCode == Activity.RESULT_OK && intent != null && intent.extras != null) {
                val msg = intent.extras!!.getString("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE")
                if (msg != null) {
                    // matches() needs the whole message to fit, and (.*) does not cross line
                    // breaks. "Your PIN is 4821" gives "4821", but a message with extra lines
                    // gives no match. A matched code is submitted directly, skipping the
                    // four-character check.
                    val pinMatcher = Pattern.compile("Your PIN is (.*)").matcher(msg)
                    if (pinMatcher.matches()) {
                        code = pinMatcher.group(1)
                        binding.validationCode.setText(code!!)
                        submitCode(code)
                        return
                    }
                }
            }
            // If the user declined, there was no message or the pattern failed, listening starts
            // again so a later SMS can still be caught.
            registerSmsReceiver()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState:Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applies the current top inset at once instead of waiting for the next InsetEvent.
        handleEventInset(null)

        val profile = SettingsController
        val validationMethod = profile.getValidationMethod()

        // SMS mode shows the telephone parameter in the description. Any other method shows
        // newEmail.
        if (validationMethod.isSms) {
            binding.validationDescription.text = getString(R.string.validation_code_description, parameters.getString("telephone"))
        } else {
            binding.validationDescription.text = getString(R.string.validation_code_description, parameters.getString("newEmail"))
        }

        binding.validationCode.customTextWatcher = textWatcher
        binding.validationCode.setCustomEditorAction(this)
        binding.resendCode.setOnClickListener(this)


        if (validationMethod.isSms) {
            // Handles the SMS-retrieved broadcast. SUCCESS opens the consent dialog, TIMEOUT
            // starts listening again, and any other status is ignored.
            smsReceiver = object : BroadcastReceiver() {
                override fun onReceive(context:Context, intent:Intent) {
                    if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                        val extras = intent.extras
                        val smsRetrieverStatus:Status? = extras!![SmsRetriever.EXTRA_STATUS] as Status?
                        when (smsRetrieverStatus!!.statusCode) {
                            CommonStatusCodes.SUCCESS -> {
                                // Get consent intent
                                val consentIntent = extras.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                                // If no activity can show the consent dialog, the exception is
                                // dropped and entry stays manual.
                                try {
                                    // Start activity to show consent dialog to user
                                    startActivityForResult(consentIntent, 29789)
                                } catch (e:ActivityNotFoundException) {
                                }
                            }
                            CommonStatusCodes.TIMEOUT -> {
                                // Timed out, listen again
                                registerSmsReceiver()
                            }
                        }
                    }
                }
            }
            registerSmsReceiver()
        }

        // Saved instance state wins over parameters, so a rotation keeps the deadline from the
        // live screen.
        if (savedInstanceState != null && savedInstanceState.containsKey("codeTimeout")) {
            resendTimeout = savedInstanceState.getSerializable("codeTimeout") as Long?
        } else if (parameters.containsKey("codeTimeout")) {
            resendTimeout = parameters.getSerializable("codeTimeout") as Long?
        }

        // With no deadline, a code is sent at once without the toast. Otherwise the countdown
        // resumes, and a deadline already past enables resend right away.
        if (resendTimeout == null) {
            resendCode(false)
        } else {
            updateTimer()
        }

        binding.validationCodeConfirm.setCardBackgroundColor(profile.getButtonColor())
        binding.validationCodeConfirm.setOnClickListener(this)
        binding.validationCodeConfirm.isSelected = true
        // Confirm starts disabled and the text watcher enables it.
        binding.validationCodeConfirm.isEnabled = false

        // Only on first creation is the empty field set to the italic font.
        if (savedInstanceState == null) {
            binding.validationCode.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.roboto_bold_italic))
        }

        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)

        ThreeFlags(false)
    }

    /**
     * Pads the top of the root by the stored system window inset. Nothing happens before the
     * binding exists or while there is no drawer state.
     */
    @Subscribe
    fun handleEventInset(unused:InsetEvent?) {
        if (_binding != null && PresentationController.hasDrawerState()) {
            binding.root.setPadding(0,PresentationController.drawerState!!.systemWindowInsetTop,0,0)
        }
    }

    /**
     * Views are compared by identity. Clicks that arrive after the view is destroyed are ignored.
     */
    override fun onClick(v: View) {
        if (_binding != null) {
            if (v === binding.resendCode) {
                resendCode(true)
            } else if (v === binding.validationCodeConfirm) {
                submitCode(binding.validationCode.text)
            }
        }
    }

    /**
     * The remaining seconds are truncated but shown as at least 1, so 59,400 ms shows 59 and 300
     * ms shows 1, not 0. The next tick is delayed by 1100 - now % 1000, so a now ending in 250
     * waits 850 ms, about 100 ms past the next whole second. Once the deadline passes, resend is
     * enabled, the timer is hidden and no tick is posted again.
     */
    fun updateTimer() {
        if (_binding != null && resendTimeout != null) {
            val now = System.currentTimeMillis()
            val remainingTime = resendTimeout!! - now
            if (remainingTime > 0) {
                binding.timer.visibility = View.VISIBLE
                binding.timer.text = getString(R.string.validation_code_timout_in_seconds,TimeUnit.MILLISECONDS.toSeconds(remainingTime).coerceAtLeast(1))
                binding.resendCode.isEnabled = false
                handler.postDelayed(timerRunnable, (1100 - now % 1000).toLong())
            } else {
                binding.resendCode.isEnabled = true
                binding.timer.visibility = View.GONE
            }
        }
    }

    fun registerSmsReceiver() {
        try {
            // Only broadcasts from senders holding the Play services SEND permission are
            // delivered. Registration failures are ignored.
            requireActivity().registerReceiver(smsReceiver, IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                "com.google.android.gms.auth.api.phone.permission.SEND", null)
        } catch (e:Exception) {
        }

        // A null sender asks for consent on a matching message from any number.
        SmsRetriever.getClient(requireContext()).startSmsUserConsent(null)
    }

    fun unregisterSmsReceiver() {
        if (smsReceiver != null) {
            try {
                // unregisterReceiver throws for a receiver that is not registered. That is
                // swallowed, so this can run from onDestroyView and from both success handlers.
                requireActivity().unregisterReceiver(smsReceiver)
            } catch (e:Exception) {
            }
        }
    }

    /**
     * The toast appears only for a resend the user asked for. The deadline is set 60,000 ms ahead,
     * so now = 1,000,000 gives 1,060,000, and updateTimer then disables resend and starts the
     * countdown.
     */
    fun resendCode(showCodeResentMessage:Boolean) {
        if (showCodeResentMessage) {
            Toast.makeText(context, R.string.validate_code_resend, Toast.LENGTH_LONG).show()
        }

        SendValidationCode.perform(parameters.getString("telephone"), parameters.getString("newEmail"))

        resendTimeout = System.currentTimeMillis() + 60000 * 1
        updateTimer()
    }

    /**
     * The forgotEmail flag picks the request. The forgot-email path sends only the telephone, and
     * the other path also sends newEmail. Results come back as the events handled below.
     */
    fun submitCode(code:String?) {
        if (parameters.getBoolean("forgotEmail", false)) {
            ConfirmValidationCodeForEmail.perform(parameters.getString("telephone"), code)
        } else {
            ConfirmValidationCode.perform(parameters.getString("telephone"), parameters.getString("newEmail"), code)
        }

    }

    @Subscribe
    fun handleConfirmValidationCodeForEmailResponse(response:EmailHolder) {
        unregisterSmsReceiver()

        hideKeyboard()

        parameters.putString("email", response.email)
        parameters.remove("codeTimeout")

        val email = response.email

        val popBackTag = parameters.getString("POP_TO_TAG")!!
        PresentationController.showFragment(ForgotEmailDisplayFragment(), "ForgotEmailDisplayFragment", Bundle().apply {
            putString("POP_TO_TAG", popBackTag)
            putString("email", email)
        })
    }

    @Suppress("UNUSED")
    @Subscribe
    fun handleConfirmValidationCodeForEmailError(error:ValidationCodeForEmailError) {
        if (error.flag) {
            AlertMessage(R.string.error_validation_code, R.string.error_check_and_try_again)
        } else {
            AlertMessage(R.string.validation_code_error, R.string.error_check_and_try_again)
        }
        binding.validationCode.setError("")
    }

    @Subscribe
    fun handleConfirmValidationCodeResponse(m: TokenHolder) {
        unregisterSmsReceiver()

        hideKeyboard()

        parameters.putString("validationToken", m.token)
        parameters.remove("codeTimeout")

        if (SettingsController.getValidationMethod().isSms) {
            PresentationController.showFragment(NameFragment(), "NameFragment",  parameters)
        } else {
            PresentationController.showFragment(SignUpContractFragment(), "SignUpContractFragment",  parameters)
        }
    }

    @Suppress("UNUSED")
    @Subscribe
    fun handleConfirmValidationCodeError(error:ValidationCodeError) {
        if (error.flag) {
            AlertMessage(R.string.error_validation_code, R.string.error_check_and_try_again)
        } else {
            AlertMessage(R.string.validation_code_error, R.string.error_check_and_try_again)
        }
        binding.validationCode.setError("")
    }
}
