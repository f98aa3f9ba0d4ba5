/*
 * Lets the user register a card with the Judo payment library, either during sign-up or later from
 * the profile. onCreate builds a shared Judo configuration on ProfileController once, before the
 * base card form is created. setupFields trims the inherited form to the card fields, adding
 * postcode and country only when AVS is enabled. submitCard reads the form, shows a progress
 * indicator and runs the registration closure on an IO coroutine. The outcomes are handled by
 * EventBus subscriptions: a receipt needing 3-D Secure opens a verification screen, success moves
 * on or pops back depending on IS_REGISTERING, and an error text is shown on the form.
 */
package app.profile

import android.os.Bundle
import android.view.View
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.ProfileControllerRegisterJudoCardClosure
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.fragments.registration.AddCardFragment
import com.ralvirex.premiumapp3.utils.Utility
import com.judopay.judokit.android.Judo
import com.judopay.judokit.android.api.model.BasicAuthorization
import com.judopay.judokit.android.api.model.response.toCardVerificationModel
import com.judopay.judokit.android.model.Amount
import com.judopay.judokit.android.model.Currency
import com.judopay.judokit.android.model.PaymentWidgetType
import com.judopay.judokit.android.model.Reference
import app.model.ReceiptData
import app.model.StringHolder
import app.model.SaveCreditCardJudoSuccessEvent
import app.rewards.CountryAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import java.util.Locale

class AddJudoCardFragment : AddCardFragment() {

    /**
     * Read once when the instance is constructed, so a later settings change does not affect a
     * screen already created; it decides both which fields setupFields shows and whether
     * submitCard sends postcode and country.
     */
    @JvmField
    val avsEnabled = SettingsController.settings.translatedSettings.judoAVSEnabled

    override fun getFragmentTag() = "AddJudoCardFragment"

    companion object {

        /**
         * Both arguments travel in the bundle and are read back by the event handlers:
         * IS_REGISTERING picks the screen after success, and POP_TO_TAG is passed on to the
         * verification screen.
         */
        @JvmStatic
        fun show(isRegistering: Boolean, popToTag: String) {
            val f = AddJudoCardFragment()

            val bundle = Bundle()
            bundle.putBoolean("IS_REGISTERING", isRegistering)
            bundle.putString("POP_TO_TAG", popToTag)

            PresentationController.showFragment(f, "AddJudoCardFragment", bundle)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The configuration is built only when none exists yet and the provider is JudoPay, so
        // later instances reuse it; it is built before super.onCreate so it exists before the base
        // class's creation logic runs.
        if (ProfileController.judo == null && SettingsController.getCreditCardProvider() == Utility.CreditCardProvider.JudoPay) {
            val settings = SettingsController.settings

            // Dashes are stripped, e.g. "123-456-789" becomes "123456789"; a null id stays null.
            val judoId = settings.translatedSettings.judoId?.replace("-", "")

            // Locale.ENGLISH keeps a dot as the decimal separator on any device locale, e.g. 1.5
            // becomes "1.50"; the currency setting must be non-null and match a Currency constant
            // name, or this throws.
            val amount = Amount.Builder()
                .setAmount(
                    String.format(
                        Locale.ENGLISH,
                        "%.2f",
                        settings.translatedSettings.creditCardRegistrationAmount
                    )
                )
                .setCurrency(
                    Currency.valueOf(settings.translatedSettings.creditCardCurrency!!)
                )
                .build()

            // The user's id, as a string, becomes the consumer reference sent with the
            // registration.
            val reference =
                Reference.Builder().setConsumerReference(ProfileController.profile.userId.toString()).build()

            val authorization = BasicAuthorization.Builder()
                .setApiToken(settings.translatedSettings.judoToken)
                .setApiSecret(settings.translatedSettings.judoSecret)
                .build()

            ProfileController.judo = Judo.Builder(PaymentWidgetType.CARD_PAYMENT)
                .setIsSandboxed(settings.translatedSettings.judoSandbox)
                .setJudoId(judoId)
                .setAmount(amount)
                .setReference(reference)
                .setAuthorization(authorization)
                .build()
        }

        super.onCreate(savedInstanceState)
    }

    override fun submitCard() {
        // Spaces and other separators are dropped, e.g. "4976 0000 0000 3436" becomes
        // "4976000000003436"; expiry and CVV are sent as typed.
        val cardNumber = binding.cardNumber.text.toString().filter { it.isDigit() }
        val cardExpiryDate = binding.expiryDate.text.toString()
        val cvv = binding.cvv.text.toString()
        // Start date and issue number are sent only while the optional container is visible;
        // otherwise both are null.
        val startDate = if (binding.optionalContainer.visibility == View.VISIBLE) binding.startDate.text.toString() else null
        val issueNumber = if (binding.optionalContainer.visibility == View.VISIBLE) binding.issue.text.toString() else null
        val postcode = if (avsEnabled) binding.postcode.text.toString() else null
        // With AVS on, the code comes from the selected spinner item when the country field is
        // visible, which requires a selection, or else from the device locale, with null turned
        // into ""; with AVS off both postcode and country are null.
        val countryCode = if (avsEnabled) (if (binding.country.visibility == View.VISIBLE) findCountryItem(binding.country)!!.countryCode else Locale.getDefault().country) ?: "" else null

        // Nothing is returned from the background work here; this screen reacts to outcomes only
        // through the subscribed handlers below.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)

        // Register the card in the background
        CoroutineScope(Dispatchers.IO).launch(
            block = ProfileControllerRegisterJudoCardClosure(
                postcode,
                countryCode,
                cardNumber,
                cardExpiryDate,
                cvv,
                startDate,
                issueNumber
            )
        )
    }

    override fun setupFields() {
        binding.apply {
            firstNameContainer.visibility = View.GONE
            lastNameContainer.visibility = View.GONE
            firstAddressContainer.visibility = View.GONE
            secondAddressContainer.visibility = View.GONE
            cityContainer.visibility = View.GONE
            stateContainer.visibility = View.GONE

            // Postcode and country follow avsEnabled so the visible form matches what submitCard
            // collects.
            postcodeContainer.visibility = if (avsEnabled) View.VISIBLE else View.GONE
            countryContainer.visibility = if (avsEnabled) View.VISIBLE else View.GONE

            if (avsEnabled) {
                country.run {
                    val countryAdapter = CountryAdapter(requireContext(), includeFullCountryName = false)

                    adapter = countryAdapter
                    // The fragment itself receives selection callbacks; the initial selection is
                    // the adapter's default position.
                    onItemSelectedListener = this@AddJudoCardFragment
                    setSelection(countryAdapter.defaultPosition)
                }
            }
        }
    }

    @Subscribe
    fun handleRegister3dSecureRequired(eventRegister3dSecureRequired: ReceiptData) {
        // The same navigation arguments this screen got from show are forwarded to the
        // verification screen; POP_TO_TAG must be present or the !! throws.
        val isRegistering = parameters.getBoolean("IS_REGISTERING")

        // The registration receipt is converted into the model the verification screen receives
        // under CARD_VERIFICATION.
        val verificationModel = eventRegister3dSecureRequired.receipt.toCardVerificationModel()

        val popToTag = parameters.getString("POP_TO_TAG")!!

        PresentationController.showFragment(
            CardVerificationFragment(),
            "CardVerificationFragment",
            Bundle().apply {
                putBoolean("IS_REGISTERING", isRegistering)
                putString("POP_TO_TAG", popToTag)
                putParcelable("CARD_VERIFICATION", verificationModel)
            }
        )
    }

    @Subscribe
    fun handleSaveCreditCardJudoSuccess(event_save_judopay_credit_card_success: SaveCreditCardJudoSuccessEvent) {
        val isRegistering = parameters.getBoolean("IS_REGISTERING")

        // During sign-up, success continues to the profile image step; otherwise the user is
        // returned to the previous screen.
        if (isRegistering) {
            PresentationController.showFragment(ProfileImageFragment(), "ProfileImageFragment")
        } else {
            PresentationController.popBackStack()
        }
    }

    @Subscribe
    fun handleSaveCreditCardJudoError(event_save_judopay_credit_card_error: StringHolder) {
        // The error text is shown through the base form's showError, leaving the entered details
        // in place for another attempt.
        showError(event_save_judopay_credit_card_error.text)
    }
}
