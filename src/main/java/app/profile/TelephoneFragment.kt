/*
 * Collects a phone number with a country picker and decides where the sign-up or forgot-email flow
 * goes next. The confirm button and the keyboard's Go action both run submitTelephone, which
 * checks the format locally, builds the full number from the selected dial code and the typed
 * digits, and then either starts ValidateTelephone or moves straight on when the number equals the
 * one already in the parameters. The server's answer arrives as a TelephoneValidation event in
 * handleValidateTelephone, which picks the next screen or shows an error. The field's text colour
 * holds the error state: red text keeps the card stroke red until the user edits the text.
 */
package app.profile

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.TextView

import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.ValidateTelephone
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

import androidx.core.content.ContextCompat

import org.greenrobot.eventbus.Subscribe

import app.ui.screens.BaseBindingFragment
import app.ui.screens.profile.NameFragment
import app.ui.screens.profile.ValidationCodeFragment
import app.ui.binding.SpinnerRowBinding
import app.rewards.CountryAdapter
import app.core.TextWatcherAdapter
import app.model.AlertMessage
import app.model.InsetEvent
import app.model.TelephoneValidation
import app.model.ThreeFlags
import app.model.VisibilityFlag

class TelephoneFragment : BaseBindingFragment<SpinnerRowBinding>(), View.OnClickListener,
    View.OnFocusChangeListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener {
    /**
     * Read from the field in onViewCreated so the text watcher can restore it after an error.
     */
    private var defaultTextColor = 0
    /**
     * updateCardStroke compares the field's current colour with this value to tell whether the
     * error state is showing.
     */
    private var errorColor = 0
    private var shakeAnimation: TranslateAnimation? = null

    val textWatcher = object : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable) {
            VisibilityFlag(true)
            // The colour is reset before updateCardStroke runs, so the first edit after an error
            // already drops the red stroke.
            binding.telephone.setTextColor(defaultTextColor)
            updateCardStroke(binding.telephone.hasFocus())
            // The enabled state doubles as "field not empty", and onEditorAction reads it back for
            // that purpose.
            binding.telephoneConfirm.isEnabled = s.isNotEmpty()
        }
    }

    override fun getScreenName(): String = "TelephoneFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies the current top inset at once, without waiting for an InsetEvent.
        handleEventInset(null)

        if (parameters.getBoolean("forgotEmail", false)) {
            binding.telephoneDescription.setText(R.string.forgot_email_telephone_screen_description)
        }
        defaultTextColor = binding.telephone.textColors.defaultColor
        errorColor = ContextCompat.getColor(requireContext(), R.color.red)

        binding.telephone.setOnFocusChangeListener(this)
        binding.telephone.addTextChangedListener(textWatcher)
        binding.telephone.setOnEditorActionListener(this)

        val adapter = CountryAdapter(requireContext(), true)
        binding.country.adapter = adapter
        binding.country.setSelection(adapter.defaultPosition)
        // The selection listener is attached only after the initial selection, so the dial code
        // label is filled in by hand here.
        binding.intDialCode.text = getSelectedCountry(binding.country)?.dialCode
        binding.country.onItemSelectedListener = this

        binding.countryCaret.setOnClickListener(this)
        // Setup shake animation
        shakeAnimation = TranslateAnimation(0, -6f, 0, 6f, 0, 0f, 0, 0f).apply {
            // The animation moves only on X, with absolute pixel offsets, and the interpolator
            // makes it swing through three cycles in 500 ms.
            duration = 500
            interpolator = CycleInterpolator(3f)
        }

        binding.telephoneConfirm.setCardBackgroundColor(SettingsController.settings.primaryColor())
        binding.telephoneConfirm.setOnClickListener(this)
        binding.telephoneConfirm.isSelected = true
        // Starts disabled. The text watcher enables it once the field has any text.
        binding.telephoneConfirm.isEnabled = false

        EVENT_SET_ACTION_BAR_TITLE(
            navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK
        )

        ThreeFlags(
            first = false
        )
    }

    override fun setupTransitions() {
        Utility.applySlideTransitions(
            this, R.id.telephoneTitle,
            R.id.telephoneDescription,
            R.id.telephoneCountryContainer,
            R.id.telephoneConfirm
        )
    }

    /**
     * An invalid format shows an alert, turns the text and stroke red and shakes the card. A valid
     * one either asks the server about the number or navigates directly.
     */
    fun submitTelephone() {
        val currentText = binding.telephone.text.trim()

        if (Utility.isValidPhone(currentText)) {
            hideKeyboard()

            val requirements = SettingsController.settings.validationMethod()
            // bundle is the object returned by parameters, so the countryID put below lands in the
            // bundle that is handed to the next screen.
            val bundle = parameters
            val originalValue = if (bundle.containsKey("telephone")) {
                bundle.getString("telephone")
            } else {
                null
            }

            // Assumes the spinner always has a selection. A null item would throw here.
            val selectedCountry = getSelectedCountry(binding.country)!!
            bundle.putString("countryID", SettingsController.countryIds[selectedCountry.code])

            val number = getFullNumber()

            // A server check runs only for a number that differs from the one the bundle already
            // holds. With the same number, navigation depends on the validation method: code entry
            // unless it is none or email.
            if (number != originalValue) {
                ValidateTelephone.perform(number)
            } else if (!requirements.isNone() && !requirements.isEmail()) {
                PresentationController.showFragment(
                    ValidationCodeFragment(),
                    "ValidationCodeFragment", bundle
                )
            } else {
                PresentationController.showFragment(NameFragment(), "NameFragment", bundle)
            }
        } else {
            AlertMessage(
                R.string.error_telephone,
                R.string.error_check_and_try_again
            )

            // show the card still in red
            val errorColor = ContextCompat.getColor(requireContext(), R.color.red)
            // The text is set to red, and updateCardStroke keeps the stroke red while the text
            // stays this colour.
            binding.telephone.setTextColor(errorColor)
            binding.telephoneCountryContainer.strokeColor = errorColor
            binding.telephoneCountryContainer.startAnimation(shakeAnimation)
        }
    }

    /**
     * The selected item is cast straight to CountryItem, so the adapter must hold only that type.
     */
    private fun getSelectedCountry(spinner: AdapterView<*>): CountryAdapter.CountryItem? {
        return spinner.selectedItem as CountryAdapter.CountryItem?
    }

    /**
     * Leading zeros of the trimmed input are dropped before the dial code is prefixed. For
     * example, dial code +44 and input " 07700 900123 " give "+447700 900123". Inner spaces are
     * kept.
     */
    fun getFullNumber(): String {
        return getSelectedCountry(binding.country)!!.dialCode +
            binding.telephone.text.trim().replace("^0+".toRegex(), "")
    }

    /**
     * With focus the stroke uses the accent colour, and without focus it is transparent. In both
     * cases red wins while the text is in the error colour.
     */
    fun updateCardStroke(isFocused: Boolean) {
        if (isFocused) {
            binding.telephoneCountryContainer.strokeColor = when {
                binding.telephone.currentTextColor != errorColor -> SettingsController.accentColor()
                else -> errorColor
            }
            return
        }

        binding.telephoneCountryContainer.strokeColor = when {
            binding.telephone.currentTextColor != errorColor -> Color.TRANSPARENT
            else -> errorColor
        }
    }

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        // _binding is null once the view is gone, and then the event is ignored. Without drawer
        // state, the padding is left as it is.
        _binding?.run {
            if (!PresentationController.hasDrawerState()) {
                return
            }
            root.setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
        }
    }

    @Subscribe
    fun handleValidateTelephone(event: TelephoneValidation) {
        val bundle = parameters
        val isForgotEmail = parameters.getBoolean("forgotEmail", false)
        // A null result or null content makes both telResult and telFree false, which ends in the
        // connection-error branch. Content true means the number is in use, and content false
        // means it is free.
        val telResult = event.result?.content ?: false
        val telFree = event.result?.content == false

        // In forgot-email mode an existing number is the success case. In sign-up mode it is the
        // error case.
        if (telResult && isForgotEmail) {
            // forgot email and telephone in use. Go to validation code screen
            bundle.putString("telephone", getFullNumber())
            // A null codeTimeout is stored before each move to ValidationCodeFragment.
            bundle.putSerializable("codeTimeout", null)
            PresentationController.showFragment(
                ValidationCodeFragment(),
                "ValidationCodeFragment", bundle
            )
        } else if (telFree && isForgotEmail) {
            // forgot email but telephone not there. Show error message and allow re-try
            AlertMessage(
                R.string.error_telephone_unlinked,
                R.string.error_check_and_try_again
            )

            // still failed, show the card still in red
            val errorColor = ContextCompat.getColor(requireContext(), R.color.red)
            binding.telephone.setTextColor(errorColor)
            binding.telephoneCountryContainer.strokeColor = errorColor
            binding.telephoneCountryContainer.startAnimation(shakeAnimation)
        } else if (telResult) {
            // telephone number in use - try again with something else
            AlertMessage(
                R.string.error_telephone_unique,
                R.string.error_check_and_try_again
            )

            // still failed, show the card still in red
            val errorColor = ContextCompat.getColor(requireContext(), R.color.red)
            binding.telephone.setTextColor(errorColor)
            binding.telephoneCountryContainer.strokeColor = errorColor
            binding.telephoneCountryContainer.startAnimation(shakeAnimation)
        } else if (telFree) {
            // telephone number is not used previously go onwards
            val requirements = SettingsController.settings.validationMethod()
            // The full number is stored so that a later submit with the same number is recognised
            // in submitTelephone and skips the server check.
            bundle.putString("telephone", getFullNumber())

            if (!requirements.isNone() && !requirements.isEmail()) {
                bundle.putSerializable("codeTimeout", null)
                PresentationController.showFragment(
                    ValidationCodeFragment(),
                    "ValidationCodeFragment", bundle
                )
            } else {
                PresentationController.showFragment(NameFragment(), "NameFragment", bundle)
            }
            return
        } else {
            // some other error (no network)
            AlertMessage(
                R.string.error_connection,
                R.string.error_check_and_try_again
            )
        }
    }

    override fun onClick(view: View) {
        // Ignores clicks that arrive after the view binding has been cleared.
        _binding ?: return

        when (view) {
            binding.countryCaret -> {
                // open the country list
                binding.country.performClick()
            }

            binding.telephoneConfirm -> {
                submitTelephone()
            }
        }
    }

    override fun onBackPressed() {
        // Back navigation is handled only while this fragment is visible.
        if (isVisible) {
            hideKeyboard()
            // pop backstack
            PresentationController.popBackStack()
        }
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            // The confirm button is enabled only when the field has text, so Go with an empty
            // field is not consumed.
            val hasText = binding.telephoneConfirm.isEnabled
            if (hasText) {
                submitTelephone()
                return true
            }
        }
        return false
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        updateCardStroke(hasFocus)
    }

    override fun onItemSelected(spinner: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Keeps the dial code label in step with the chosen country. getFullNumber reads the
        // spinner directly, not this label.
        binding.intDialCode.text = getSelectedCountry(spinner)!!.dialCode
    }

    override fun onNothingSelected(parent: AdapterView<*>?) = Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // inflate the layout
        val view = inflater.inflate(R.layout.telephone, container, false)
        // The binding is stored here because onViewCreated and every listener reach the views
        // through binding.
        _binding = SpinnerRowBinding.bind(view)
        return binding.root
    }
}
