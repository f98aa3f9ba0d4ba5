/*
 * Collects card details from the add-card form inherited from AddCardFragment, shows only the
 * optional form sections listed in settings, and submits the card through SaveCreditCard.perform.
 * applyOptionalFields sets which containers are visible, and saveCreditCard later copies only the
 * visible sections, so the two share that view state. The save outcome comes back as event-bus
 * events: an error event shows a message, and a response event navigates according to the
 * IS_REGISTERING flag that show puts in the arguments. Picking a country in the spinner shows the
 * state field only for "US".
 */
package app.profile

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.model.CreditCardSaveResultHolder
import app.model.SaveCreditCardResponseEvent
import app.rewards.CountryAdapter
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.feed.SaveCreditCard
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.CustomCreditCardData
import com.ralvirex.premiumapp3.ui.fragments.registration.AddCardFragment
import com.ralvirex.premiumapp3.utils.Utility
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar
import java.util.Locale

class SageCardFragment : AddCardFragment() {

    override fun saveCreditCard() {
        var year: String
        var month: String
        // Keeps only digits, so separators typed into the fields are dropped, e.g. "12/27" becomes
        // "1227".
        val digitsOnlyNumber = binding.cardNumber.text.toString().filter {it.isDigit()}
        val digitsOnlyExpirationDate = binding.expiryDate.text.toString().filter {it.isDigit()}

        // Requires at least two digits, since substring throws otherwise; the first two are taken
        // as the month.
        month = digitsOnlyExpirationDate.substring(0, 2)

        // the expiry year is entered as two digits and completed with the current century
        val year1 = Calendar.getInstance().get(Calendar.YEAR)
        // Rounds the current year down to its hundred by subtracting year % 100, so entered "27"
        // becomes that hundred plus 27.
        val hundreds = year1 - year1 % 100
        year = digitsOnlyExpirationDate.substring(2)
        // toInt throws if no digits follow the month.
        year = (year.toInt() + hundreds).toString()


        val cvv = binding.cvv.text.toString()
        val postcode = binding.postcode.text.toString()
        // Uses the spinner's country when the country section is shown, otherwise the device
        // locale's country; the !! requires a selected item, and a null code becomes "".
        val countryCode = if (binding.countryContainer.isVisible) { findCountryItem(binding.country)!!.countryCode } else { Locale.getDefault().country } ?: ""
        // Sends the first card type with a non-empty display name, or "" when none has one.
        val cardType = cardTypes.firstOrNull { it.displayName.isNotEmpty() }?.displayName ?: ""

        val customCreditCardData = CustomCreditCardData()
        customCreditCardData.creditCardNumber = digitsOnlyNumber
        customCreditCardData.creditCardTypeName = cardType
        customCreditCardData.expirationMonth = month
        customCreditCardData.expirationYear = year
        customCreditCardData.cvcCode = cvv

        // Optional values are copied only from visible sections, so hidden ones keep whatever the
        // new data object starts with.
        if (binding.postcodeContainer.isVisible) {
            customCreditCardData.postcode = postcode
        }

        if (binding.firstNameContainer.isVisible) {
            customCreditCardData.firstName = binding.firstName.text.toString().trim()
            customCreditCardData.lastName = binding.lastName.text.toString().trim()
        }

        if (binding.firstAddressContainer.isVisible) {
            customCreditCardData.address1 = binding.firstAddress.text.toString()
            customCreditCardData.address2 = binding.secondAddress.text.toString()
            customCreditCardData.city = binding.city.text.toString()
        }

        customCreditCardData.countryCode = countryCode

        // The comparison ignores case, so a state is sent only for US, matching when
        // onItemSelected shows the state field.
        if (countryCode.uppercase() == "US") {
            customCreditCardData.state = binding.state.text.toString()
        }

        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
        SaveCreditCard.perform(customCreditCardData)
    }

    override fun applyOptionalFields() {
        val optionalFields = SettingsController.instance.translatedSettings.customCreditCardOptionalFields
                .mapNotNull {
                    // Uppercases and trims each setting before matching the enum; names that match
                    // no constant make valueOf throw and are dropped by runCatching.
                    runCatching { Utility.CreditCardFields.valueOf(it.uppercase(Locale.getDefault()).trim { char -> char <= ' ' }) }.getOrNull()
                }
        // The optional container is hidden whatever the settings list.
        binding.optionalContainer.isGone = true

        binding.postcodeContainer.isVisible = optionalFields.contains(Utility.CreditCardFields.POSTCODE)
        binding.countryContainer.isVisible = optionalFields.contains(Utility.CreditCardFields.COUNTRY)

        binding.firstNameContainer.isVisible = optionalFields.contains(Utility.CreditCardFields.NAME)
        binding.lastNameContainer.isVisible = optionalFields.contains(Utility.CreditCardFields.NAME)

        binding.firstAddressContainer.isVisible = optionalFields.contains(Utility.CreditCardFields.ADDRESS)
        binding.secondAddressContainer.isVisible = optionalFields.contains(Utility.CreditCardFields.ADDRESS)
        binding.cityContainer.isVisible = optionalFields.contains(Utility.CreditCardFields.ADDRESS)

        if (binding.countryContainer.isVisible) {
            binding.state.isVisible = true
            val countryAdapter = CountryAdapter(requireContext(), false)
            binding.country.adapter = countryAdapter
            binding.country.onItemSelectedListener = this
            // Selecting the adapter's default position can trigger onItemSelected, which then sets
            // up the state field for that country.
            binding.country.setSelection(countryAdapter.defaultPosition)
        }
    }

    @Subscribe
    fun handleSaveCreditCardError(save_credit_card_error: CreditCardSaveResultHolder) {
        // Takes the details of the first message when the list is non-empty; otherwise showError
        // receives null.
        val errorText = save_credit_card_error.result.info.messages?.takeIf { it.isNotEmpty() }?.get(0)?.details
        showError(errorText)
    }

    @Subscribe
    fun handleSaveCreditCardResponse(save_credit_card_response: SaveCreditCardResponseEvent) {
        // Reads the flag written by show: during registration the profile image step follows,
        // otherwise the back stack is popped.
        val accumulator = args().getBoolean("IS_REGISTERING")

        if (accumulator) {
            PresentationController.showFragment(ProfileImageFragment(), "ProfileImageFragment")
        } else {
            PresentationController.popBackStack()
        }
    }

    companion object {
        /**
         * The same tag is used when showing the fragment and returned by getFragmentTag.
         */
        private const val fragmentTag = "AddSageCardFragment"

        @JvmStatic
        fun show(isRegistering: Boolean) {
            PresentationController.showFragment(SageCardFragment(), fragmentTag, Bundle().apply {
                putBoolean("IS_REGISTERING", isRegistering)
            })
        }
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        super.onItemSelected(parent, view, position, id)
        // Requires a selected item with a non-null country code.
        when (findCountryItem(parent)!!.countryCode!!.uppercase()) {
            "US" -> {
                binding.stateContainer.isVisible = true
                refreshStateField()
            }
            else -> {
                binding.stateContainer.isVisible = false
                // Clears the error and the text so a hidden state field keeps no stale value.
                binding.state.error = null
                binding.state.setText("")
                refreshStateField()
            }
        }
    }

    override fun getFragmentTag(): String = fragmentTag
}
