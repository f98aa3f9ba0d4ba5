/*
 * Lets the user change the telephone number on their profile by building a full number from the
 * selected country's dial code and the typed digits, then checking it and the account password
 * before saving. The confirm button or the IME Go action calls attemptSave. That call either
 * starts ValidateTelephone.perform, whose outcome is handled in handleValidateTelephone when a
 * TelephoneValidation event arrives, or goes straight to ProfileController.updateProfile or
 * ChangeValidationCodeFragment. Save outcomes come back as SaveProfileResponseEvent or
 * SaveProfileErrorEvent, and both dismiss the progress view. Error state is carried by the field's
 * text colour: while it equals errorColor, updateStrokeColor keeps the red stroke, and any edit
 * resets it.
 */
package app.auth.validation

import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.ValidateTelephone
import com.ralvirex.premiumapp3.feeddata.ValidateTelephoneResult
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.TranslatedSettings
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import app.ui.screens.BaseBindingFragment
import app.rewards.CountryAdapter
import app.core.TextWatcherAdapter
import app.ui.binding.SpinnerFormBinding
import app.model.ThreeFlags
import app.model.VisibilityFlag
import app.model.AlertMessage
import app.model.InsetEvent
import app.model.TelephoneValidation
import app.model.SaveProfileErrorEvent
import app.model.SaveProfileResponseEvent
import app.background.AppPreferences2
import org.greenrobot.eventbus.Subscribe
import kotlin.text.Regex

class ChangeTelephoneFragment : BaseBindingFragment<SpinnerFormBinding>(), View.OnClickListener,
    View.OnFocusChangeListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener {
    /**
     * Title, field card and password slide in from the top and the confirm button from the bottom,
     * each after a 350 ms delay with deceleration. The exit has no delay and accelerates, and the
     * reenter and return transitions reuse the same two sets.
     */
    override fun setupTransitions() {
        enterTransition = TransitionSet().apply {
            addTransition(Slide(Gravity.TOP).apply {
                addTarget(R.id.telephoneTitle)
                addTarget(R.id.changeTelephone)
                addTarget(R.id.telephonePassword)
                duration = 350
                startDelay = 350
                interpolator = DecelerateInterpolator()
            })
            addTransition(Slide(Gravity.BOTTOM).apply {
                addTarget(R.id.changeTelephoneConfirm)
                duration = 350
                startDelay = 350
                interpolator = DecelerateInterpolator()
            })
        }
        reenterTransition = enterTransition
        exitTransition = TransitionSet().apply {
            addTransition(Slide(Gravity.TOP).apply {
                addTarget(R.id.telephoneTitle)
                addTarget(R.id.changeTelephone)
                addTarget(R.id.telephonePassword)
                duration = 350
                interpolator = AccelerateInterpolator()
            })
            addTransition(Slide(Gravity.BOTTOM).apply {
                addTarget(R.id.changeTelephoneConfirm)
                duration = 350
                interpolator = AccelerateInterpolator()
            })
        }
        returnTransition = exitTransition
    }

    /**
     * One watcher instance serves both the telephone field and the password field (via
     * customTextWatcher), so typing in either one restores the normal text colour and stroke after
     * an error.
     */
    val telephoneWatcher: TextWatcherAdapter = object : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable) {
            VisibilityFlag(true)
            binding.telephone.setTextColor(defaultTextColor)
            updateStrokeColor(binding.telephone.hasFocus())
            // The Editable s belongs to whichever field just changed, so every keystroke in either
            // field re-evaluates whether the confirm button is enabled.
            binding.changeTelephoneConfirm.isEnabled =
                s.isNotEmpty() || binding.telephonePassword.length <= 1
        }
    }

    public override fun getScreenName(): String {
        return "ChangeTelephoneFragment"
    }

    /**
     * Both colours stay 0 until onViewCreated fills them, and updateStrokeColor compares the
     * field's current colour against errorColor to detect the error state.
     */
    var defaultTextColor = 0
    var errorColor = 0
    /**
     * Created in onViewCreated and shared by every error path in attemptSave and
     * handleValidateTelephone.
     */
    var shakeAnimation: TranslateAnimation? = null
    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated without attaching it to the container, and _binding is the
        // nullable holder that onClick and handleEventInset check before using binding.
        _binding = SpinnerFormBinding.bind(inflater.inflate(R.layout.change_telephone, container, false))
        return binding.root
    }

    public override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Applies the current top inset immediately rather than waiting for the next InsetEvent.
        handleEventInset(null)
        // Read before any error colouring, so it holds the normal colour that the watcher
        // restores.
        defaultTextColor = binding.telephone.textColors.defaultColor
        errorColor = ContextCompat.getColor(requireContext(), R.color.red)
        binding.telephone.onFocusChangeListener = this
        binding.telephone.addTextChangedListener(telephoneWatcher)
        binding.telephonePassword.customTextWatcher = telephoneWatcher
        binding.telephonePassword.setCustomEditorAction(this)
        val countryAdapter = CountryAdapter(
            requireContext(), true
        )
        binding.country.setAdapter(countryAdapter)
        // The spinner starts on the adapter's default country, and the dial-code label is filled
        // here from that initial selection.
        binding.country.setSelection(countryAdapter.defaultPosition)
        binding.intDialCode.setText(getSelectedCountry(binding.country)?.dialCode)
        binding.country.onItemSelectedListener = this
        binding.countryCaret.setOnClickListener(this)
        // The shake moves only horizontally, from -6 to +6 pixels. CycleInterpolator(3f) makes it
        // swing back and forth three times within the 500 ms duration.
        shakeAnimation = TranslateAnimation(
            Animation.ABSOLUTE,
            -6f,
            Animation.ABSOLUTE,
            6f,
            Animation.ABSOLUTE,
            0f,
            Animation.ABSOLUTE,
            0f
        )

        shakeAnimation!!.duration = 500
        shakeAnimation!!.interpolator = CycleInterpolator(3f)
        binding.changeTelephoneConfirm.setCardBackgroundColor(SettingsController.getButtonColor())
        binding.changeTelephoneConfirm.setOnClickListener(this)
        binding.changeTelephoneConfirm.isSelected = true
        // The button starts disabled, and only the shared watcher enables it.
        binding.changeTelephoneConfirm.isEnabled = false
        when {
            // When args carry a validationToken, the update is submitted at once using the
            // telephone and PARAM_COUNTRY_ID entries from the same args. The progress view stays
            // up until a save event dismisses it.
            args().containsKey("validationToken") -> {
                EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
                ProfileController.updateProfile(
                    telephone = args().getString("telephone"),
                    countryId = args().getString("PARAM_COUNTRY_ID"),
                    validationToken = args().getString(
                        "validationToken"
                    )
                )
            }
        }
        EVENT_SET_ACTION_BAR_TITLE(
            navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK
        )
        ThreeFlags(false)
    }

    /**
     * While the text is red, the stroke stays red whatever the focus. Otherwise a focused field
     * gets the highlight colour and an unfocused one gets stroke colour 0.
     */
    fun updateStrokeColor(hasFocus: Boolean) {
        if (hasFocus) {
            binding.changeTelephone.setStrokeColor(
                if (binding.telephone.currentTextColor == errorColor) errorColor else SettingsController.getHighlightColor()
            )
        } else {
            binding.changeTelephone.setStrokeColor(
                if (binding.telephone.currentTextColor == errorColor) errorColor else 0
            )
        }
    }

    @Subscribe
    fun handleEventInset(
        event: InsetEvent?
    ) {
        // The padding is applied only when the view exists and a drawer state is known. It pads
        // the top by the system window's top inset.
        if (_binding != null && PresentationController.hasDrawerState()) {
            binding.root.setPadding(
                0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0
            )
        }
    }

    /**
     * Attempts to save the new telephone number in the user profile.
     */
    fun attemptSave() {
        hideKeyboard()
        // The trimmed, typed number is checked on its own, before the dial code is added.
        val telephone = binding.telephone.text.trim()
        // Check for a valid telephone number.
        if (!Utility.isValidPhone(telephone)) {
            AlertMessage(R.string.error_telephone, R.string.error_check_and_try_again)
            val errorColor =
                ContextCompat.getColor(
                    requireContext(),
                    R.color.red
                )
            binding.telephone.setTextColor(errorColor)
            binding.changeTelephone.setStrokeColor(errorColor)
            binding.changeTelephone.startAnimation(shakeAnimation)
        } else {
            val newTelephone = fullTelephone
            val countryCode = this.countryCode
            // If the full number equals ProfileController.telephone2, the save is refused with the
            // error_telephone_current alert and the shake.
            if (ProfileController.telephone2 != newTelephone) {
                val passwordHash = AppPreferences2.autoLoginPassword
                // The password is hashed with md5 and compared with the stored autoLoginPassword
                // hash.
                val pw: String = Utility.md5(binding.telephonePassword.text)
                val passed = passwordHash == pw
                if (passed) {
                    val args = args()
                    // A "telephone" entry in args, as written by handleValidateTelephone, lets the
                    // same full number skip ValidateTelephone.perform and move straight to the
                    // save or code step.
                    val telephone2 = if (args.containsKey("telephone")) args.getString("telephone") else null
                    val setting: TranslatedSettings.ValidationMethod =
                        SettingsController.currentTelephoneValidationSetting()
                    if (newTelephone != telephone2) {
                        ValidateTelephone.perform(newTelephone)
                    } else {
                        // The None and Email validation methods save directly. Every other method
                        // opens ChangeValidationCodeFragment with the current args.
                        if (setting.isNone() || setting.isEmail()) {
                            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
                            ProfileController.updateProfile(
                                telephone = newTelephone,
                                countryId = countryCode
                            )
                        } else {
                            PresentationController.showFragment(
                                ChangeValidationCodeFragment(),
                                "ChangeValidationCodeFragment",
                                args
                            )
                        }
                    }
                } else {
                    EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
                    // On a wrong password the progress view is shown for 1000 ms before the alert
                    // appears. The password field then gets an error with an empty message.
                    binding.root.postDelayed({
                        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
                        AlertMessage(
                            R.string.invalid_password,
                            R.string.invalid_password_message
                        )
                        binding.telephonePassword.setError("")
                    }, 1000)
                }
            } else {
                AlertMessage(
                    R.string.error_telephone_current,
                    R.string.error_check_and_try_again
                )
                val errorColor =
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.red
                    )
                binding.telephone.setTextColor(errorColor)
                binding.changeTelephone.setStrokeColor(errorColor)
                binding.changeTelephone.startAnimation(shakeAnimation)
            }
        }
    }

    /**
     * Looks up the country id for the country selected in the drop down list.
     */
    val countryCode: String?
        get() {
            val country = getSelectedCountry(binding.country)
            // Maps the selected country's code to an id through SettingsController.countryIds and
            // yields null when the map has no entry. The !! throws if nothing is selected.
            return SettingsController.countryIds[country!!.code]
        }

    /**
     * Gets the full telephone number from the dial code and the entered telephone number.
     * @return full telephone number
     */
    val fullTelephone: String
        get() {
            val country = getSelectedCountry(binding.country)
            val dialCode = country!!.dialCode
            val telephone = binding.telephone.text.trim()
            // Only leading zeros are removed, and inner spaces stay. For example, dial code "+44"
            // and typed " 07700 " become "07700" after trimming, then "7700", and the result is
            // "+447700".
            return dialCode + Regex("^0+").replace(telephone, "")
        }

    fun getSelectedCountry(view: AdapterView<*>): CountryAdapter.CountryItem? {
        // A null selection is passed back as null rather than failing the cast.
        return view.selectedItem as CountryAdapter.CountryItem?
    }

    @Subscribe
    fun handleSaveProfileError(
        event: SaveProfileErrorEvent?
    ) {
        // A failed save hides the progress view and shows a connection error, leaving the screen
        // open for another attempt.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        AlertMessage(R.string.error_connection, R.string.error_check_and_try_again)
    }

    @Subscribe
    fun handleSaveProfileResponse(
        event: SaveProfileResponseEvent?
    ) {
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        // A successful save leaves this screen.
        PresentationController.popBackStack()
    }

    @Subscribe
    fun handleValidateTelephone(
        validateTelephone: TelephoneValidation
    ) {
        val v: ValidateTelephoneResult? = validateTelephone.result
        // A result whose content is false lets the change go ahead. True shows the
        // error_telephone_unique alert with the shake, and a missing result shows a connection
        // error.
        if (v != null && !v.content) {
            val setting: TranslatedSettings.ValidationMethod =
                SettingsController.currentTelephoneValidationSetting()
            val telephone = fullTelephone
            val countryCode = this.countryCode
            val args: Bundle = args()
            // These entries are what the validationToken path in onViewCreated and the "telephone"
            // check in attemptSave read back.
            args.putString("telephone", telephone)
            args.putString("PARAM_COUNTRY_ID", countryCode)
            if (setting.isNone() || setting.isEmail()) {
                EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
                ProfileController.updateProfile(
                    telephone = telephone,
                    countryId = countryCode
                )
            } else {
                // The args passed to the code screen carry a codeTimeout entry set to null.
                args.putSerializable("codeTimeout", null)
                PresentationController.showFragment(
                    ChangeValidationCodeFragment(),
                    "ChangeValidationCodeFragment",
                    args
                )
            }
        } else if (v != null) {
            AlertMessage(R.string.error_telephone_unique, R.string.error_check_and_try_again)
            val errorColor =
                ContextCompat.getColor(
                    requireContext(),
                    R.color.red
                )
            binding.telephone.setTextColor(errorColor)
            binding.changeTelephone.setStrokeColor(errorColor)
            binding.changeTelephone.startAnimation(shakeAnimation)
        } else {
            AlertMessage(R.string.error_connection, R.string.error_check_and_try_again)
        }
    }

    public override fun onClick(
        view: View
    ) {
        if (_binding == null) return
        // Tapping the caret opens the country spinner's drop-down through performClick.
        if (view == binding.countryCaret) binding.country.performClick() else if (view == binding.changeTelephoneConfirm) {
            attemptSave()
        }
    }

    public override fun onEditorAction(
        textView: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        // Only the Go action with an enabled button is consumed. Every other action returns false,
        // so default editor handling still runs.
        val handled = false
        if (actionId == EditorInfo.IME_ACTION_GO) {
            if (binding.changeTelephoneConfirm.isEnabled) {
                attemptSave()
                return true
            }
        }
        return handled
    }

    public override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        val country = getSelectedCountry(parent!!)
        // Keeps the dial-code label in step with the chosen country, and it throws if the
        // selection is null.
        binding.intDialCode.text = country!!.dialCode
    }

    public override fun onNothingSelected(
        parent: AdapterView<*>?
    ) {
    }

    public override fun onBackPressed() {
        // Ignored while the fragment is not visible. Otherwise the keyboard is hidden before
        // popping the back stack.
        if (isVisible) {
            hideKeyboard()
            PresentationController.popBackStack()
        }
    }

    public override fun onFocusChange(
        view: View?,
        hasFocus: Boolean
    ) {
        // Focus changes on the telephone field recolour the card stroke by the same error and
        // highlight rules.
        updateStrokeColor(hasFocus)
    }
}
