/*
 * Drives a card entry form: text watchers and spinner callbacks re-evaluate the confirm button
 * after each change, enabling it once the number has a digit and the expiry, CVV and every visible
 * required field are filled. Confirming runs a full check of brand, Luhn checksum, the brands the
 * settings accept, expiry, CVV length and required fields, marks each bad field and focuses the
 * first, and only then hands over to submitCard. Which containers are visible decides which
 * address fields are required, so setupFields must run before the first button update. The public
 * cardTypes list holds the latest result of brand detection.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import androidx.core.view.isVisible
import app.core.TextWatcherAdapter
import app.model.AlertMessage
import app.model.InsetEvent
import app.model.ThreeFlags
import app.rewards.CountryAdapter
import app.ui.binding.AddCardBinding
import app.ui.screens.BaseBindingFragment
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar

/**
 * Card form shared by the card providers that take the card details in the app.
 * Subclasses hand the checked card over in [submitCard] (or [saveCreditCard]) and choose the
 * fields to show in [setupFields] (or [applyOptionalFields]).
 */
abstract class AddCardFragment : BaseBindingFragment<AddCardBinding>(), View.OnClickListener,
    AdapterView.OnItemSelectedListener {

    /**
     * Rebuilt on each card number change and before validation: the detected brand if any, then
     * VALID or INVALID, then UNSUPPORTED when no listed type is accepted, e.g. "4111111111111111"
     * gives VISA and VALID when the settings list no brands.
     */
    val cardTypes = mutableListOf<Utility.CreditCardTypes>()

    private val formWatcher = object : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable) {
            updateConfirmButton()
        }
    }

    private val cardNumberWatcher = object : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable) {
            updateCardTypes()
            updateConfirmButton()
        }
    }

    private inner class MonthYearWatcher : TextWatcherAdapter() {
        /**
         * Guards against re-entry, since replacing the text below fires afterTextChanged again on
         * this same watcher.
         */
        private var formatting = false

        override fun afterTextChanged(s: Editable) {
            if (formatting) return
            formatting = true
            val digits = s.filter { it.isDigit() }.take(4)
            // Keeps at most four digits and puts a slash after the month, e.g. "1225" becomes
            // "12/25", "123" becomes "12/3" and "12" stays without a slash.
            val formatted = if (digits.length > 2) "${digits.substring(0, 2)}/${digits.substring(2)}" else digits.toString()
            if (formatted != s.toString()) {
                s.replace(0, s.length, formatted)
            }
            formatting = false
            updateConfirmButton()
        }
    }

    open fun getFragmentTag(): String = javaClass.simpleName

    override fun getScreenName(): String = getFragmentTag()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AddCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies the stored inset right away instead of waiting for the next InsetEvent.
        handleEventInset(null)

        binding.cardNumber.addTextChangedListener(cardNumberWatcher)
        // Each date field gets its own watcher, so the re-entry flag is not shared between them.
        binding.expiryDate.addTextChangedListener(MonthYearWatcher())
        binding.startDate.addTextChangedListener(MonthYearWatcher())
        listOf(binding.cvv, binding.firstName, binding.lastName, binding.firstAddress, binding.city, binding.state, binding.postcode)
            .forEach { it.addTextChangedListener(formWatcher) }

        binding.addCardConfirm.setCardBackgroundColor(SettingsController.getThemeColor())
        binding.addCardConfirm.isSelected = true
        binding.addCardConfirm.setOnClickListener(this)

        // Field visibility must be set before the first button update, because the required fields
        // are the visible ones.
        setupFields()
        updateConfirmButton()

        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ThreeFlags(false)
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe
    fun handleEventInset(insetEvent: InsetEvent?) {
        if (binding != null && PresentationController.hasDrawerState()) {
            binding.root.setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
        }
    }

    /** Chooses the fields the provider needs; by default the ones the settings name. */
    open fun setupFields() {
        applyOptionalFields()
    }

    /** Shows the optional fields; by default the form asks for the card alone. */
    open fun applyOptionalFields() {
        binding.apply {
            listOf(optionalContainer, firstNameContainer, lastNameContainer, firstAddressContainer, secondAddressContainer,
                cityContainer, stateContainer, postcodeContainer, countryContainer).forEach { it.visibility = View.GONE }
        }
    }

    /** Hands the checked card to the provider; by default it is saved with [saveCreditCard]. */
    open fun submitCard() {
        saveCreditCard()
    }

    open fun saveCreditCard() {
        // A subclass that overrides neither submitCard nor saveCreditCard fails here on the first
        // confirm that passes validation.
        throw IllegalStateException("${javaClass.simpleName} must save the card in submitCard or saveCreditCard")
    }

    override fun onClick(v: View?) {
        // Only the confirm button submits, and only after validateCard passes; the keyboard is
        // hidden first.
        if (v == binding.addCardConfirm && validateCard()) {
            hideKeyboard()
            submitCard()
        }
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        updateConfirmButton()
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
        updateConfirmButton()
    }

    /**
     * Null when nothing is selected; the selected item must be a CountryItem or the cast throws.
     */
    fun findCountryItem(parent: AdapterView<*>): CountryAdapter.CountryItem? =
        parent.selectedItem as CountryAdapter.CountryItem?

    fun refreshStateField() {
        // A hidden state field cannot be corrected, so its stale error is cleared before the
        // button is re-evaluated.
        if (!binding.stateContainer.isVisible) {
            binding.state.error = null
        }
        updateConfirmButton()
    }

    fun showError(message: String?) {
        AlertMessage(
            getString(R.string.credit_card_declined_title),
            message?.takeIf { it.isNotBlank() } ?: getString(R.string.credit_card_declined_default_message)
        )
    }

    /**
     * The second address line and the country are never required; each other field counts only
     * while its container is visible.
     */
    private fun requiredFields(): List<EditText> = binding.run {
        listOf(
            firstNameContainer to firstName,
            lastNameContainer to lastName,
            firstAddressContainer to firstAddress,
            cityContainer to city,
            stateContainer to state,
            postcodeContainer to postcode
        ).filter { it.first.isVisible }.map { it.second }
    }

    private fun updateConfirmButton() {
        if (binding == null) return
        // Only a single digit is asked of the number here; brand, checksum and lengths are left to
        // validateCard.
        val complete = binding.cardNumber.text?.any { it.isDigit() } == true &&
                !binding.expiryDate.text.isNullOrBlank() && !binding.cvv.text.isNullOrBlank() &&
                requiredFields().none { it.text.isNullOrBlank() }
        binding.addCardConfirm.isEnabled = complete
        binding.addCardConfirm.alpha = if (complete) 1f else 0.5f
    }

    private fun updateCardTypes() {
        val digits = binding.cardNumber.text.toString().filter { it.isDigit() }
        cardTypes.clear()
        detectCardType(digits)?.let { cardTypes.add(it) }
        // Needs 12 to 19 digits and a passing Luhn checksum, so 16 digits that fail the checksum
        // still give INVALID.
        cardTypes.add(if (digits.length in 12..19 && luhn(digits)) Utility.CreditCardTypes.VALID else Utility.CreditCardTypes.INVALID)
        // Names are upper-cased and stripped to letters, e.g. "Master Card" becomes "MASTERCARD"
        // and "American Express" becomes "AMERICANEXPRESS", which matches AMERICAN_EXPRESS once
        // its underscore is removed; an empty list accepts every brand.
        val accepted = SettingsController.translatedSettings.customCreditCardTypes.orEmpty()
            .map { name -> name.uppercase().filter { it.isLetter() } }
        // Only types with a non-empty display name take part, and a display name matches only if
        // it equals a normalised entry exactly.
        if (accepted.isNotEmpty() && cardTypes.none { type ->
                type.displayName.isNotEmpty() &&
                        (type.name.replace("_", "") in accepted || type.displayName in accepted)
            }) {
            cardTypes.add(Utility.CreditCardTypes.UNSUPPORTED)
        }
    }

    private fun validateCard(): Boolean {
        updateCardTypes()
        var firstInvalid: EditText? = null
        fun invalid(field: EditText, message: String) {
            field.error = message
            // Every failing field gets its error, but only the first one is remembered for focus.
            if (firstInvalid == null) firstInvalid = field
        }

        // A bad number takes precedence over an unsupported brand; for the latter the settings
        // message is used when it is not blank.
        if (!cardTypes.contains(Utility.CreditCardTypes.VALID)) {
            invalid(binding.cardNumber, getString(R.string.add_card_invalid_number))
        } else if (cardTypes.contains(Utility.CreditCardTypes.UNSUPPORTED)) {
            invalid(binding.cardNumber, SettingsController.translatedSettings.customerUnsupportedCreditCardTypeMessage
                ?.takeIf { it.isNotBlank() } ?: getString(R.string.add_card_unsupported_type))
        }
        if (!isValidExpiry(binding.expiryDate.text.toString())) {
            invalid(binding.expiryDate, getString(R.string.add_card_invalid_expiry))
        }
        // American Express needs exactly four CVV digits and all others exactly three, so "1234"
        // fails for a Visa.
        val cvvLength = if (cardTypes.contains(Utility.CreditCardTypes.AMERICAN_EXPRESS)) 4 else 3
        if (!binding.cvv.text.toString().matches(Regex("\\d{$cvvLength}"))) {
            invalid(binding.cvv, getString(R.string.add_card_invalid_cvv))
        }
        requiredFields().filter { it.text.isNullOrBlank() }.forEach { invalid(it, getString(R.string.add_card_required)) }

        // One alert covers the whole form, and the first failing field takes focus.
        firstInvalid?.let {
            it.requestFocus()
            AlertMessage(R.string.custom_credit_card_failed_to_add, R.string.error_check_and_try_again)
            return false
        }
        return true
    }

    private fun isValidExpiry(text: String): Boolean {
        val digits = text.filter { it.isDigit() }
        if (digits.length != 4) return false
        val month = digits.substring(0, 2).toInt()
        if (month !in 1..12) return false
        val now = Calendar.getInstance()
        // The two digits replace the last two of the current year, and dates are compared as year
        // times 12 plus month; Calendar.MONTH counts from 0, hence the + 1, so a card stays valid
        // through its whole expiry month.
        val year = now.get(Calendar.YEAR) - now.get(Calendar.YEAR) % 100 + digits.substring(2).toInt()
        return year * 12 + month >= now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1
    }

    /**
     * The first matching pattern wins, and each pattern matches a prefix, so a partly typed number
     * already gets a brand; Mastercard covers 51–55 and 2221–2720.
     */
    private fun detectCardType(digits: String): Utility.CreditCardTypes? = when {
        digits.matches(Regex("3[47]\\d*")) -> Utility.CreditCardTypes.AMERICAN_EXPRESS
        digits.matches(Regex("(5018|5020|5038|6304|6759|676[1-3])\\d*")) -> Utility.CreditCardTypes.MAESTRO
        digits.matches(Regex("(5[1-5]|222[1-9]|22[3-9]\\d|2[3-6]\\d\\d|27[01]\\d|2720)\\d*")) -> Utility.CreditCardTypes.MASTERCARD
        digits.startsWith("4") -> Utility.CreditCardTypes.VISA
        digits.matches(Regex("35(2[89]|[3-8]\\d)\\d*")) -> Utility.CreditCardTypes.JCB
        digits.matches(Regex("3(0[0-5]|[68])\\d*")) -> Utility.CreditCardTypes.DINERS_CLUB
        else -> null
    }

    /**
     * Going from the right, every second digit is doubled and 9 is taken off results above 9; e.g.
     * 79927398713 sums to 70 and passes.
     */
    private fun luhn(digits: String): Boolean =
        digits.reversed().mapIndexed { i, c ->
            val d = c - '0'
            if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
        }.sum() % 10 == 0
}
