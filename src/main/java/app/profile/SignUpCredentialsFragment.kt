/*
 * Collects the email and password for a new account as a two-step screen driven by event-bus
 * replies. Editing the email and then pressing Next or tapping the password field calls
 * validateEmail, which sends the address off for checking. handleValidateEmail receives that reply
 * and, for an unused address, requests password rules. handleEvent then applies those rules and
 * unlocks the password field and the confirm card. proceedWithCredentials checks the password
 * against the current regex, stores the credentials in the screen parameters and opens either the
 * code screen or the contract screen; any later change to the email text sends the screen back to
 * its locked state through resetPasswordState.
 */
package app.profile

import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.ValidateEmailAddress
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.google.android.material.card.MaterialCardView

import app.ui.screens.BaseBindingFragment
import app.ui.screens.profile.ValidationCodeFragment
import app.ui.binding.DoubleInputBinding
import app.model.ThreeFlags
import app.model.PasswordValidation
import app.model.AlertMessage
import app.model.InsetEvent
import app.model.EmailValidation
import app.model.VisibilityFlag
import app.core.TextWatcherAdapter

import java.util.Locale

class SignUpCredentialsFragment : BaseBindingFragment<DoubleInputBinding>(), TextView.OnEditorActionListener, View.OnClickListener {

    /**
     * Address most recently sent for checking; it blocks a second request for the same text and
     * decides when an edit counts as a new email.
     */
    private var lastCheckedEmail: String = ""
    /**
     * Set only by a matching PasswordValidation reply and cleared by resetPasswordState; it gates
     * password focus, the Go action and Next handling.
     */
    private var passwordValid = false
    /**
     * Body of the alert shown when the password fails passwordRegex; it starts from resources and
     * can be replaced by the description in the server reply.
     */
    private var passwordRequirement: String = ""
    /**
     * Replaced from resources in resetPasswordState, which onViewCreated calls, and again in
     * handleEvent when the reply carries a pattern.
     */
    private var passwordRegex = Regex("")

    /**
     * Attached to both inputs, but it compares only the email text, so typing a password leaves
     * the state alone unless the email also differs from the checked one.
     */
    private val textWatcher = object : TextWatcherAdapter() {
        override fun afterTextChanged(editable: Editable) {
            VisibilityFlag(true)
            if (lastCheckedEmail != binding!!.firstInput.text) {
                resetPasswordState()
            }
        }
    }

    override fun getScreenName(): String
        = "SignUpCredentialsFragment"

    override fun setupTransitions() {
        Utility.applySlideTransitions(
            this,
            R.id.credentialsCheers,
            R.id.credentialsTitle,
            R.id.credentialsDescription,
            R.id.credentialsEmail,
            R.id.credentialsPassword,
            R.id.credentialsConfirm
        )
    }

    /**
     * Records the address before the reply arrives, so repeated taps on the password field while
     * waiting do not send it again; the answer comes back through handleValidateEmail.
     */
    fun validateEmail() {
        if (Utility.isValidEmail(binding!!.firstInput.text) && lastCheckedEmail != binding!!.firstInput.text) {
            lastCheckedEmail = binding!!.firstInput.text
            binding!!.progress.visibility = View.VISIBLE
            ValidateEmailAddress.perform(binding!!.firstInput.text)
        }
    }

    fun proceedWithCredentials(email: String, password: String) {
        // Regex.matches needs the whole password to fit the pattern; for example, a pattern of
        // ".{8,}" rejects "abc" and opens an alert with passwordRequirement.
        if (!passwordRegex.matches(password)) {
            AlertMessage(getString(R.string.error_password_invalid), passwordRequirement)
            binding!!.secondInput.setError("")
        } else {
            hideKeyboard()
            val settings = SettingsController.instance
            val validationMethod = settings.validationMethod

            // Values put here are handed to whichever screen opens next.
            val bundle = parameters
            // A newEmail entry is present when this screen was opened with one already in its
            // parameters; onViewCreated also fills the email field from it.
            val lastPassedEmail = if (parameters.containsKey("newEmail")) {
                bundle.getString("newEmail")
            } else null

            bundle.putString("newPassword", password)
            // Both the plain password and the result of Utility.md5 travel onward together.
            bundle.putString("newPasswordHashed", Utility.md5(password))

            // A changed address replaces newEmail with the raw field text and clears codeTimeout;
            // an unchanged one keeps any earlier codeTimeout in the bundle.
            if (email != lastPassedEmail) {
                bundle.putString("newEmail", binding!!.firstInput.text)
                // The code screen opens only when the validation method is neither none nor SMS;
                // in every other case the contract screen opens.
                if (!validationMethod.isNone && !validationMethod.isSms) {
                    bundle.putSerializable("codeTimeout", null)
                    PresentationController.showFragment(ValidationCodeFragment(), "ValidationCodeFragment", bundle)
                } else {
                    PresentationController.showFragment(SignUpContractFragment(), "SignUpContractFragment", bundle)
                }
            } else {
                if (!validationMethod.isNone && !validationMethod.isSms) {
                    PresentationController.showFragment(ValidationCodeFragment(), "ValidationCodeFragment", bundle)
                } else {
                    PresentationController.showFragment(SignUpContractFragment(), "SignUpContractFragment", bundle)
                }
            }
        }
    }

    /**
     * Puts the default requirement text, description and regex back, disables the confirm card and
     * hides the rules label, so rules taken from an earlier address never apply to a new one.
     */
    fun resetPasswordState() {
        passwordRequirement = getString(R.string.password_requirement)
        passwordValid = false
        binding!!.card.isEnabled = false
        binding!!.secondLabel.setText(R.string.sign_up_credentials_description)
        passwordRegex = Regex(getString(R.string.password_regex_rule))
        binding!!.thirdLabel.visibility = View.GONE
        // Until the email has been checked, touching the password field starts the email check instead
        binding!!.secondInput.editText.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    validateEmail()
                }
                return true
            }
        })
        binding!!.progress.visibility = View.GONE
    }

    @org.greenrobot.eventbus.Subscribe
    fun handleEvent(passwordValidation: PasswordValidation) {
        // A reply for an address that is no longer in the field only stops the spinner.
        if (passwordValidation.email != binding!!.firstInput.text) {
            binding!!.progress.visibility = View.GONE
        } else {
            // Must be set before the focus call below, because the focus listener from
            // onViewCreated clears focus while passwordValid is false.
            passwordValid = true
            binding!!.card.isEnabled = true
            val content = passwordValidation.content
            // The server description and pattern each replace the defaults only when present, so a
            // reply without them keeps the resource values.
            if (content != null) {
                val desc = content.description
                if (desc != null) {
                    binding!!.thirdLabel.text = desc
                    passwordRequirement = desc
                }
                val pattern = content.pattern
                if (pattern != null) {
                    passwordRegex = Regex(pattern)
                }
            }
            binding!!.progress.visibility = View.GONE
            // Removing the touch interceptor lets taps reach the password field again.
            binding!!.secondInput.editText.setOnTouchListener(null)
            binding!!.secondInput.onFocusChange(binding!!.secondInput, true)
            Utility.showKeyboard(binding!!.secondInput.editText)
            // The rules label appears 150 ms after the field has been focused and the keyboard
            // requested.
            binding!!.root.postDelayed({
                binding!!.thirdLabel.visibility = View.VISIBLE
            }, 150L)
        }
    }

    /**
     * Pads the root by the stored top window inset; the binding check covers events that arrive
     * while the screen has no view, and the event itself is not read.
     */
    @org.greenrobot.eventbus.Subscribe
    fun handleEventInset(event: InsetEvent?) {
        if (binding != null && PresentationController.hasDrawerState()) {
            binding!!.root.setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
        }
    }

    @org.greenrobot.eventbus.Subscribe
    fun handleValidateEmail(validateEmailAddress: EmailValidation) {
        // Replies for text that has since changed are ignored apart from hiding the spinner.
        if (validateEmailAddress.email != binding!!.firstInput.text) {
            binding!!.progress.visibility = View.GONE
        } else {
            val content = validateEmailAddress.result
            // A missing result means the request failed, and a result with userExists means the
            // address is taken; both leave the password field locked.
            if (content == null || content.userExists) {
                if (content != null) {
                    AlertMessage(R.string.error_email_unique, R.string.error_check_and_try_again)
                    binding!!.firstInput.setError("")
                    binding!!.progress.visibility = View.GONE
                } else {
                    AlertMessage(R.string.error_connection, R.string.error_check_and_try_again)
                    // Cleared so that the same address is sent again on the next attempt rather
                    // than being treated as already checked.
                    lastCheckedEmail = ""
                    binding!!.progress.visibility = View.GONE
                }
            } else {
                // The spinner stays visible here; handleEvent hides it once the password rules
                // arrive.
                ProfileController.getPasswordValidationRegex(binding!!.firstInput.text)
            }
        }
    }

    override fun onClick(view: View?) {
        if (binding != null) {
            if (view == binding!!.card) {
                // The email is trimmed before it is compared with the stored one, but the password
                // is passed exactly as typed.
                proceedWithCredentials(binding!!.firstInput.text.trim(), binding!!.secondInput.text)
            }
        }
    }

    /**
     * Builds the binding by hand: each required view is looked up in turn and a missing one throws
     * a NullPointerException naming its resource id; the root is cast to RelativeLayout.
     */
    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        val inflate = inflater.inflate(R.layout.sign_up_credentials, viewGroup, false)
        val credentialsCheers = inflate.findViewById<TextView>(R.id.credentialsCheers)
        if (credentialsCheers != null) {
            val credentialsConfirm = inflate.findViewById<MaterialCardView>(R.id.credentialsConfirm)
            if (credentialsConfirm != null) {
                val descriptionTextView = inflate.findViewById<TextView>(R.id.credentialsDescription)
                if (descriptionTextView != null) {
                    val cardViewEditText =
                        inflate.findViewById<CardViewEditText>(R.id.credentialsEmail)
                    if (cardViewEditText != null) {
                        val emailFrame = inflate.findViewById<FrameLayout>(R.id.credentialsEmailHolder)
                        if (emailFrame != null) {
                            val progressBar =
                                inflate.findViewById<ProgressBar>(R.id.credentialsEmailProgressBar)
                            if (progressBar != null) {
                                val cardViewEditText2 =
                                    inflate.findViewById<CardViewEditText>(R.id.credentialsPassword)
                                if (cardViewEditText2 != null) {
                                    val thirdLabel =
                                        inflate.findViewById<TextView>(R.id.credentialsPasswordRequirements)
                                    if (thirdLabel != null) {
                                        val titleTextView =
                                            inflate.findViewById<TextView>(R.id.credentialsTitle)
                                        if (titleTextView != null) {
                                            binding =
                                                DoubleInputBinding(
                                                    inflate as RelativeLayout,
                                                    credentialsCheers,
                                                    credentialsConfirm,
                                                    descriptionTextView,
                                                    cardViewEditText,
                                                    emailFrame,
                                                    progressBar,
                                                    cardViewEditText2,
                                                    thirdLabel,
                                                    titleTextView
                                                )
                                            return binding!!.root
                                        } else {
                                            throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.credentialsTitle))
                                        }
                                    } else {
                                        throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.credentialsPasswordRequirements))
                                    }
                                } else {
                                    throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.credentialsPassword))
                                }
                            } else {
                                throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.credentialsEmailProgressBar))
                            }
                        } else {
                            throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.credentialsEmailHolder))
                        }
                    } else {
                        throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.credentialsEmail))
                    }
                } else {
                    throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.credentialsDescription))
                }
            } else {
                throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.credentialsConfirm))
            }
        } else {
            throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.credentialsCheers))
        }
    }

    override fun onEditorAction(textView: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
        // Go on the password field submits only after the email has been accepted.
        if (textView == binding!!.secondInput.editText && actionId == EditorInfo.IME_ACTION_GO && passwordValid) {
            proceedWithCredentials(binding!!.firstInput.text.trim(), binding!!.secondInput.text)
            return true
        }
        // Next on the email field starts a check only for an address not yet sent and only while
        // the password is still locked; returning true consumes the action, and every other case
        // falls through with false.
        if (textView == binding!!.firstInput.editText
            && actionId == EditorInfo.IME_ACTION_NEXT && lastCheckedEmail != binding!!.firstInput.text && !passwordValid
        ) {
            validateEmail()
            return true
        }
        return false
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Applies the current top inset at once instead of waiting for the next InsetEvent.
        handleEventInset(null)
        // A firstName entry must be present in the parameters, or the non-null assertion throws.
        binding!!.firstLabel.text =
            getString(R.string.cheers_user_name, parameters.getString("firstName")!!.uppercase(Locale.getDefault()))
        binding!!.firstInput.customTextWatcher = textWatcher
        binding!!.secondInput.customTextWatcher = textWatcher
        binding!!.secondInput.setCustomEditorAction(this)
        binding!!.firstInput.setCustomEditorAction(this)
        binding!!.card.setCardBackgroundColor(SettingsController.instance.cardBackgroundColor)
        binding!!.card.setOnClickListener(this)
        binding!!.card.isSelected = true
        // Stays disabled until a matching PasswordValidation reply enables it.
        binding!!.card.isEnabled = false
        // The password field cannot keep focus before the email has been accepted
        binding!!.secondInput.editText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, z: Boolean) {
                if (z && !passwordValid) {
                    view.clearFocus()
                }
            }
        }
        // Runs after the listeners above are attached, so the screen starts locked with the
        // default rules and the touch interceptor in place.
        resetPasswordState()
        // Earlier input is copied back from the parameters only when there is no saved instance
        // state.
        if (bundle == null) {
            if (parameters.containsKey("newEmail")) {
                binding!!.firstInput.setText(parameters.getString("newEmail", ""))
            }
            if (parameters.containsKey("newPassword")) {
                binding!!.secondInput.setText(parameters.getString("newPassword", ""))
            }
        }
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ThreeFlags(false)
    }

    override fun onBackPressed() {
        // Acts only while the screen is visible, hiding the keyboard before going back.
        if (isVisible) {
            hideKeyboard()
            PresentationController.popBackStack()
        }
    }
}
