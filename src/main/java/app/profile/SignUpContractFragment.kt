/*
 * Shows a sign-up consent screen where the user must turn on both the terms switch and the privacy
 * switch before the confirm card is enabled. onViewCreated wires the listeners, colours the link
 * part of each title and starts with confirm disabled, and onCheckedChanged recomputes that state
 * on every toggle. Confirming reads the sign-up fields from the fragment arguments, starts
 * registration and shows a progress view. The result arrives later as a RegistrationOutcome event,
 * which hides the progress and then either opens the payment method screen or shows an alert.
 */
package app.profile

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.core.content.ContextCompat

import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

import app.ui.screens.BaseBindingFragment
import app.ui.binding.SwitchFormBinding
import app.model.AlertMessage
import app.model.InsetEvent
import app.model.RegistrationOutcome
import app.model.ThreeFlags

import org.greenrobot.eventbus.Subscribe

/**
 * The fragment is its own click and checked-change listener, so onClick and onCheckedChanged tell
 * views apart by identity comparison with the binding fields.
 */
class SignUpContractFragment : BaseBindingFragment<SwitchFormBinding>(),
    View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

    override fun getScreenName(): String = "SignUpContractFragment"

    override fun setupTransitions() {
        Utility.applySlideTransitions(
            this,
            R.id.contractTitle,
            R.id.contractDescription,
            R.id.tosLayout,
            R.id.privacyLayout,
            R.id.contractConfirm
        )
    }

    @Subscribe
    fun handleEventInset(e: InsetEvent?) {
        // The _binding check ignores insets that arrive while no view exists, and the
        // drawerState!! relies on hasDrawerState having just been checked.
        if (_binding != null && PresentationController.hasDrawerState()) {
            // The argument is never read, which is why onViewCreated can call this with null to
            // apply the current top inset straight away.
            binding.root.setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
        }
    }

    @Subscribe
    fun handleRegisterResponse(registerResponse: RegistrationOutcome) {
        // Progress is dismissed before branching, so both success and failure clear the spinner
        // shown by onClick.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        registerResponse.let {
            if (it.success) {
                PresentationController.showPaymentMethod(true, "CurrentLocationFragment")
            } else {
                if (it.register.errorDetails != null) {
                    var msg = it.register.errorDetails!!
                    // A case-insensitive substring match swaps two known server messages for
                    // localized strings, and any other message is shown unchanged.
                    if (msg.contains("Email already in use", true)) {
                        msg = getString(R.string.email_in_use)
                    } else if (msg.contains("Phone number already registered", true)) {
                        msg = getString(R.string.phone_in_use)
                    }

                    AlertMessage(msg, getString(R.string.error_check_and_try_again))
                } else {
                    AlertMessage(
                        R.string.event_registration_failed_unexpected_error,
                        R.string.error_check_and_try_again
                    )
                }
            }
        }
    }


    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // One colour serves both the title and the description of whichever switch changed:
        // darkText when on, darkTextDisabled when off.
        val ct: Int = ContextCompat.getColor(
            requireContext(),
            if (isChecked) R.color.darkText else R.color.darkTextDisabled
        )
        if (buttonView === binding.tosSwitch) {
            binding.tosTitle.setTextColor(ct)
            binding.tosDescription.setTextColor(ct)
        } else if (buttonView === binding.privacySwitch) {
            binding.privacyTitle.setTextColor(ct)
            binding.privacyDescription.setTextColor(ct)
        }
        // The current state of both switches is read, not the toggled value, so toggle order does
        // not matter; for example, terms on and privacy off gives false.
        binding.contractConfirm.isEnabled =
            binding.tosSwitch.isChecked && binding.privacySwitch.isChecked
    }

    override fun onClick(view: View?) {
        // Clicks that arrive after the view is destroyed do nothing.
        _binding?.let {
            if (view === it.tosTitle) {
                // The !! throws if the translated settings have no terms URL.
                PresentationController.openCustomTab(
                    SettingsController.settings.getTranslatedSettings().termsURL!!
                )
            } else if (view === it.privacyTitle) {
                PresentationController.openCustomTab(
                    SettingsController.settings.getTranslatedSettings().privacyURL!!
                )
            } else if (view === it.contractConfirm) {
                // Joins the names with one space, so "Ann" and "Lee" give "Ann Lee".
                val fullName: String =
                    String.format("%s %s", requireArguments().getString("firstName"), requireArguments().getString("lastName"))
                // requireArguments throws if the fragment was created without an arguments bundle,
                // so the caller must supply all these keys.
                ProfileController.startRegistration(
                    fullName,
                    requireArguments().getString("newEmail"),
                    requireArguments().getString("newPassword"),
                    requireArguments().getString("newPasswordHashed"),
                    requireArguments().getString("telephone"),
                    requireArguments().getString("countryID"),
                    requireArguments().getString("validationToken")
                )
                // The matching dismiss happens in handleRegisterResponse.
                EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SwitchFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applies the inset now in case the inset event was posted before this view existed.
        handleEventInset(null)
        binding.tosSwitch.setOnCheckedChangeListener(this);
        binding.privacySwitch.setOnCheckedChangeListener(this);

        // Colour the underlined link part of each title
        arrayOf(binding.tosTitle, binding.privacyTitle).forEach {
            val spanStr = SpannableString(it.text)
            val spans = spanStr.getSpans(0, spanStr.length, UnderlineSpan::class.java)
            // Each title's text must carry at least one UnderlineSpan, or this index throws, and
            // only the first underlined range is coloured.
            val underlineSpan = spans[0]
            spanStr.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(requireContext(), R.color.darkText)
                ),
                spanStr.getSpanStart(underlineSpan),
                spanStr.getSpanEnd(underlineSpan),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The coloured copy must be set back, because the new span was added to the
            // SpannableString and not to the view's own text.
            it.text = spanStr
        }
        binding.tosTitle.setOnClickListener(this)
        binding.privacyTitle.setOnClickListener(this)
        binding.contractConfirm.setCardBackgroundColor(SettingsController.cardBackgroundColor)
        binding.contractConfirm.setOnClickListener(this)
        binding.contractConfirm.isSelected = true
        // Confirm starts disabled and is enabled only by onCheckedChanged once both switches are
        // on.
        binding.contractConfirm.isEnabled = false

        // Email login gets no navigation button, and the other login method gets a back arrow,
        // matching the two branches of onBackPressed.
        if (SettingsController.getLoginMethod().isEmail) {
            EVENT_SET_ACTION_BAR_TITLE(
                false,
                EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE
            )
        } else {
            EVENT_SET_ACTION_BAR_TITLE(
                false,
                EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK
            )
        }

        ThreeFlags(false)
    }

    override fun onBackPressed() {
        // Back presses are ignored while the fragment is not visible; with email login the whole
        // task is sent to the background instead of popping this screen.
        if (isVisible) {
            if (SettingsController.getLoginMethod().isEmail) {
                requireActivity().moveTaskToBack(true)
            } else {
                PresentationController.popBackStack()
            }
        }
    }
}
