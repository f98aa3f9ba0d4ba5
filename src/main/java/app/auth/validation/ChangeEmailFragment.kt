/*
 * Lets the user change the account email after confirming with the current password.
 * submitEmailChange runs local checks, then sends a new address through ValidateEmailAddress. The
 * answer arrives in handleValidateEmail, which records it under "newEmail" in the fragment
 * arguments. It then either saves the profile directly or opens ChangeValidationCodeFragment with
 * the same arguments. Save results come back as SaveProfileResponseEvent, which pops the screen,
 * or SaveProfileErrorEvent, which shows an alert.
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
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.transition.Slide
import androidx.transition.TransitionSet
import app.auth.validation.ChangeValidationCodeFragment
import app.background.AppPreferences2
import app.core.TextWatcherAdapter
import app.model.AlertMessage
import app.model.EmailValidation
import app.model.InsetEvent
import app.model.SaveProfileErrorEvent
import app.model.SaveProfileResponseEvent
import app.model.ThreeFlags
import app.model.VisibilityFlag
import app.ui.binding.DualInputBinding
import app.ui.screens.BaseBindingFragment
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.ValidateEmailAddress
import com.ralvirex.premiumapp3.feeddata.ValidateEmailAddressResult
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.google.android.material.card.MaterialCardView
import org.greenrobot.eventbus.Subscribe

class ChangeEmailFragment : BaseBindingFragment<DualInputBinding>(),
    TextView.OnEditorActionListener,
    View.OnClickListener {

    /**
     * Enter and reenter share one set: the title, email and password views slide from the top and
     * the confirm card from the bottom, taking 350 ms after a 350 ms delay and decelerating. Exit
     * and return use the same directions without the delay and accelerate instead.
     */
    override fun setupTransitions() {
        val transitionSet = TransitionSet()
        val slide = Slide(Gravity.TOP).apply {
            setDuration(350)
            setStartDelay(350)
            addTarget(R.id.emailTitle)
            addTarget(R.id.changeEmail)
            addTarget(R.id.emailPassword)
            setInterpolator(DecelerateInterpolator())
        }
        transitionSet.addTransition(slide)
        transitionSet.addTransition(
            Slide(Gravity.BOTTOM).apply {
                setDuration(350)
                setStartDelay(350)
                addTarget(R.id.changeEmailConfirm)
                setInterpolator(DecelerateInterpolator())
            }
        )
        enterTransition = transitionSet
        reenterTransition = transitionSet
        val transitionSet2 = TransitionSet()
        val slide2 = Slide(Gravity.TOP).apply {
            setDuration(350)
            addTarget(R.id.emailTitle)
            addTarget(R.id.changeEmail)
            addTarget(R.id.emailPassword)
            setInterpolator(AccelerateInterpolator())
        }
        transitionSet2.addTransition(slide2)
        transitionSet2.addTransition(
            Slide(Gravity.BOTTOM).apply {
                setDuration(350)
                addTarget(R.id.changeEmailConfirm)
                setInterpolator(AccelerateInterpolator())
            }
        )
        exitTransition = transitionSet2
        returnTransition = transitionSet2
    }

    override fun getScreenName(): String
        = "ChangeEmailFragment"

    val emailTextWatcher: TextWatcherAdapter = object : TextWatcherAdapter() {
        override fun afterTextChanged(editable: Editable) {
            VisibilityFlag(true)
            binding!!.inputCard.isEnabled = binding!!.firstEdit.length > 5 && binding!!.secondEdit.length > 1
        }
    }

    /**
     * Runs three local checks in order and alerts on the first one that fails: the entry differs
     * from ProfileController.userName2, the email format is valid, and the password hash matches.
     * Only when all pass does it choose between remote validation, a direct save and the code
     * screen.
     */
    fun submitEmailChange() {
        val status = EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW
        hideKeyboard()
        val newPrimaryEmail = binding!!.firstEdit.text.trim()
        if (ProfileController.userName2 != newPrimaryEmail) {
            if (Utility.isValidEmail(newPrimaryEmail)) {
                // The typed password is compared by its MD5 digest, so
                // AppPreferences2.autoLoginPassword must hold a digest in the same form.
                if (AppPreferences2.autoLoginPassword == Utility.md5(binding!!.secondEdit.text)) {
                    val validationMethod = SettingsController.settings.validationMethod()
                    val arguments = requireArguments()
                    // Only handleValidateEmail writes "newEmail", so an entry that differs from it
                    // must be validated again before it is saved.
                    val newEmail = if (requireArguments().containsKey("newEmail")) arguments.getString("newEmail") else null
                    if (newPrimaryEmail != newEmail) {
                        ValidateEmailAddress.perform(newPrimaryEmail)
                    } else if (validationMethod.isNone || validationMethod.isSms) {
                        EVENT_PROGRESS_VIEW(status)
                        ProfileController.updateProfile(newPrimaryEmail)
                    } else {
                        PresentationController.showFragment(ChangeValidationCodeFragment(), "ChangeValidationCodeFragment", arguments)
                    }
                } else {
                    // A wrong password shows the waiting indicator for one second before the alert
                    // appears and the password field is flagged.
                    EVENT_PROGRESS_VIEW(status)
                    binding!!.rootView.postDelayed(object : Runnable {
                        override fun run() {
                            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
                            AlertMessage(R.string.invalid_password, R.string.invalid_password_message)
                            binding!!.secondEdit.setError("")
                        }
                    }, 1000L)
                }
            } else {
                // A bad format flags the email field and clears any error left on the password
                // field by an earlier attempt.
                AlertMessage(R.string.error_email, R.string.error_check_and_try_again)
                binding!!.firstEdit.setError("")
                binding!!.secondEdit.setError(null)
            }
        } else {
            AlertMessage(R.string.error_email_current, R.string.error_check_and_try_again)
            binding!!.firstEdit.setError("")
            binding!!.secondEdit.setError(null)
        }
    }

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        // This runs from the event bus and also with null from onViewCreated. It pads the root
        // only when the view exists and a drawer state is present.
        if (binding != null && PresentationController.hasDrawerState()) {
            binding!!.rootView.setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
        }
    }

    @Subscribe
    fun handleSaveProfileError(event: SaveProfileErrorEvent) {
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        // event.flag true is shown as an address already in use; any other failure is shown as a
        // connection error.
        if (event.flag) {
            AlertMessage(R.string.email_in_use, R.string.error_check_and_try_again)
        } else {
            AlertMessage(R.string.error_connection, R.string.error_check_and_try_again)
        }
    }

    @Subscribe
    fun handleSaveProfileResponse(event: SaveProfileResponseEvent) {
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        PresentationController.popBackStack()
    }

    @Subscribe
    fun handleValidateEmail(event: EmailValidation) {
        val result: ValidateEmailAddressResult.ValidateEmailAddressContent? = event.result
        // A result with userExists false is accepted, one with userExists true is rejected as not
        // unique, and a null result counts as a connection failure.
        if (result != null && !result.userExists) {
            val validationMethod = SettingsController.settings.validationMethod()
            val newEmail = binding!!.firstEdit.text.trim()
            val arguments = requireArguments()
            // Storing the address lets a resubmit with the same text skip validation, and passes
            // the address to ChangeValidationCodeFragment through the shared bundle.
            arguments.putString("newEmail", newEmail)
            if (validationMethod.isNone || validationMethod.isSms) {
                EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
                ProfileController.updateProfile(newEmail)
                return
            }
            arguments.putSerializable("codeTimeout", null)
            PresentationController.showFragment(ChangeValidationCodeFragment(), "ChangeValidationCodeFragment", arguments)
        } else if (result != null) {
            AlertMessage(R.string.error_email_unique, R.string.error_check_and_try_again)
            binding!!.firstEdit.setError("")
        } else {
            AlertMessage(R.string.error_connection, R.string.error_check_and_try_again)
        }
    }

    override fun onClick(view: View) {
        if (binding != null && view == binding!!.inputCard) {
            submitEmailChange()
        }
    }

    /**
     * Required views are looked up in the order changeEmail, changeEmailConfirm, emailPassword,
     * emailTitle. The first one missing is named in a NullPointerException.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        var id: Int
        val changeEmail: CardViewEditText?
        val view = layoutInflater.inflate(R.layout.change_email, viewGroup, false)
        changeEmail = view.findViewById<View>(R.id.changeEmail) as CardViewEditText?
        if (changeEmail != null) {
            val confirmCard = view.findViewById<View>(R.id.changeEmailConfirm) as MaterialCardView?
            if (confirmCard != null) {
                val emailPassword = view.findViewById<View>(R.id.emailPassword) as CardViewEditText?
                if (emailPassword != null) {
                    val emailTitle = view.findViewById<TextView>(R.id.emailTitle)
                    if (emailTitle != null) {
                        this.binding = DualInputBinding(view as RelativeLayout, changeEmail, confirmCard, emailPassword, emailTitle)
                        return this.binding!!.rootView
                    }
                    id = R.id.emailTitle
                } else {
                    id = R.id.emailPassword
                }
            } else {
                id = R.id.changeEmailConfirm
            }
        } else {
            id = R.id.changeEmail
        }
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
    }

    override fun onEditorAction(textView: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
        // Only action id 2 (EditorInfo.IME_ACTION_GO) submits, and only while the card is enabled.
        // Returning false leaves every other action to the default handling.
        return if (actionId != 2 || !binding!!.inputCard.isEnabled) {
            false
        } else {
            submitEmailChange()
            true
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        handleEventInset(null)
        binding!!.firstEdit.customTextWatcher = emailTextWatcher
        binding!!.secondEdit.customTextWatcher = emailTextWatcher
        binding!!.secondEdit.setCustomEditorAction(this)
        binding!!.inputCard.setCardBackgroundColor(SettingsController.settings.cardColor())
        binding!!.inputCard.setOnClickListener(this)
        binding!!.inputCard.isSelected = true
        // The card starts disabled until the watcher sees enough text.
        binding!!.inputCard.isEnabled = false
        // A "validationToken" in the arguments sends the save immediately, using the stored
        // "newEmail" and that token, without going through submitEmailChange.
        if (requireArguments().containsKey("validationToken")) {
            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
            ProfileController.updateProfile(
                requireArguments().getString("newEmail"),
                validationToken = requireArguments().getString("validationToken")
            )
        }
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ThreeFlags(false)
    }

    override fun onBackPressed() {
        // The keyboard is hidden before leaving so that it does not stay open over the previous
        // screen.
        if (isVisible) {
            hideKeyboard()
            PresentationController.popBackStack()
        }
    }
}
