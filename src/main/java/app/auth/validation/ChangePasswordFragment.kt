/*
 * Lets the user change their password, keeping the new and confirm fields locked until a
 * PasswordValidation event arrives, then checking entries locally before sending the change.
 * onViewCreated disables the inputs, shows progress bars, installs a default regex from resources
 * and asks ProfileController for the validation rule. handleEvent adopts any non-null pattern and
 * description and unlocks the form. submitNewPassword is reached from the confirm button or the
 * IME Go action and calls ProfileController.changePassword only when every check passes. A
 * RetrySignal then dismisses progress and pops the back stack, while a BackSignal dismisses
 * progress and shows a connection error.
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
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

import app.ui.screens.BaseBindingFragment
import app.core.TextWatcherAdapter
import app.ui.binding.ChangePasswordBinding
import app.model.AlertMessage
import app.model.BackSignal
import app.model.VisibilityFlag
import app.model.InsetEvent
import app.model.PasswordValidation
import app.model.RetrySignal
import app.model.ThreeFlags
import app.background.AppPreferences2

import androidx.transition.Slide
import androidx.transition.TransitionSet

import org.greenrobot.eventbus.Subscribe

class ChangePasswordFragment : BaseBindingFragment<ChangePasswordBinding>(), TextView.OnEditorActionListener, View.OnClickListener {
    /**
     * Replaced in onViewCreated by the resource rule and later by any pattern from a
     * PasswordValidation event; submitNewPassword requires the whole new password to match it.
     */
    private var passwordRegex: Regex = "".toRegex()
    /**
     * Text shown when the new password fails the regex; set from the event, or filled from
     * R.string.password_requirement at submit time if still empty.
     */
    private var passwordDescription = ""
    /**
     * One watcher instance is shared by all three password fields.
     */
    private val textWatcher: TextWatcherAdapter = PasswordTextWatcher()

    private class PasswordTextWatcher : TextWatcherAdapter() {
        // Runs after every edit in any of the three fields.
        override fun afterTextChanged(s: Editable) {
            VisibilityFlag(true)
        }
    }

    /**
     * Form fields slide from the top and the confirm button from the bottom. Enter and reenter
     * share one set with a 350 ms delay and decelerating motion, so the slide starts 350 ms in and
     * ends at 700 ms. Exit and return share a set with no delay and accelerating motion. Only the
     * enter set targets the progress bars.
     */
    override fun setupTransitions() {
        val enterTransitionSet = TransitionSet()
        val enterTransitionMain = Slide(Gravity.TOP)
        enterTransitionMain.addTarget(R.id.passwordTitle)
        enterTransitionMain.addTarget(R.id.passwordRequirements)
        enterTransitionMain.addTarget(R.id.newPassword)
        enterTransitionMain.addTarget(R.id.oldPassword)
        enterTransitionMain.addTarget(R.id.newPasswordProgressBar)
        enterTransitionMain.addTarget(R.id.confirmPassword)
        enterTransitionMain.duration = 350
        enterTransitionMain.startDelay = 350
        enterTransitionMain.interpolator = DecelerateInterpolator()
        enterTransitionSet.addTransition(enterTransitionMain)
        val enterTransitionConfirm = Slide(Gravity.BOTTOM)
        enterTransitionConfirm.addTarget(R.id.changePasswordConfirm)
        enterTransitionConfirm.addTarget(R.id.confirmPasswordProgressBar)
        enterTransitionConfirm.duration = 350
        enterTransitionConfirm.startDelay = 350
        enterTransitionConfirm.interpolator = DecelerateInterpolator()
        enterTransitionSet.addTransition(enterTransitionConfirm)
        enterTransition = enterTransitionSet
        reenterTransition = enterTransitionSet
        val exitTransitionSet = TransitionSet()
        val exitTransitionMain = Slide(Gravity.TOP)
        exitTransitionMain.addTarget(R.id.passwordTitle)
        exitTransitionMain.addTarget(R.id.passwordRequirements)
        exitTransitionMain.addTarget(R.id.newPassword)
        exitTransitionMain.addTarget(R.id.oldPassword)
        exitTransitionMain.addTarget(R.id.confirmPassword)
        exitTransitionMain.duration = 350
        exitTransitionMain.interpolator = AccelerateInterpolator()
        exitTransitionSet.addTransition(exitTransitionMain)
        val exitTransitionConfirm = Slide(Gravity.BOTTOM)
        exitTransitionConfirm.addTarget(R.id.changePasswordConfirm)
        exitTransitionConfirm.duration = 350
        exitTransitionConfirm.interpolator = AccelerateInterpolator()
        exitTransitionSet.addTransition(exitTransitionConfirm)
        exitTransition = exitTransitionSet
        returnTransition = exitTransitionSet
    }

    /**
     * Checks in order that new equals repeat, new differs from old, new fully matches
     * passwordRegex, and the MD5 of old equals the stored autoLoginPassword. The first failing
     * check shows its alert and flags its field, and later checks are skipped. Example: new "abc1"
     * with pattern "[a-z]+" fails at the regex step, because matches needs the whole input to
     * match.
     */
    fun submitNewPassword() {
        hideKeyboard()
        val newPassword = binding!!.newPassword.text
        val newPasswordRepeat = binding!!.confirmPassword.text
        val oldPassword = binding!!.oldPassword.text
        if (newPassword == newPasswordRepeat) {
            if (newPassword != oldPassword) {
                if (passwordRegex.matches(newPassword)) {
                    // Both the MD5 hash and the plain new password go to changePassword; the
                    // waiting indicator stays up until one of the subscribers below dismisses it.
                    if (AppPreferences2.autoLoginPassword == Utility.md5(oldPassword)) {
                        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
                        ProfileController.changePassword(Utility.md5(newPassword), newPassword)
                    } else {
                        // The old password does not match the stored hash; report it after a short wait
                        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
                        // After 1000 ms the indicator is dismissed and the old-password field
                        // flagged, so a wrong old password gets the same brief wait as a sent
                        // request.
                        binding!!.root.postDelayed({
                            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
                            AlertMessage(R.string.invalid_password, R.string.invalid_password_message)
                            binding!!.oldPassword.setError("")
                        }, 1000)
                    }
                } else {
                    // Falls back to the resource text only when no description has been set yet.
                    if (passwordDescription.isEmpty()) {
                        passwordDescription = getString(R.string.password_requirement)
                    }
                    AlertMessage(getString(R.string.error_password_invalid), passwordDescription)
                    binding!!.newPassword.setError("")
                }
            } else {
                AlertMessage(R.string.error_password_same, R.string.error_check_and_try_again)
                binding!!.newPassword.setError("")
            }
        } else {
            AlertMessage(R.string.error_password_dont_match, R.string.error_check_and_try_again)
            binding!!.newPassword.setError("")
            binding!!.confirmPassword.setError("")
        }
    }

    /**
     * Dismisses the indicator shown by submitNewPassword and keeps the user on this screen with a
     * connection error.
     */
    @Subscribe
    fun handleChangePasswordError(backSignal: BackSignal) {
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        AlertMessage(R.string.error_connection, R.string.error_check_and_try_again)
    }

    /**
     * Dismisses the indicator and leaves the screen.
     */
    @Subscribe
    fun handleChangePasswordResponse(response: RetrySignal) {
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        PresentationController.popBackStack()
    }

    /**
     * A null content, description or pattern leaves the current value in place. The form is still
     * unlocked and the progress bars hidden in every case, so the resource regex stays in force
     * when no usable pattern arrives.
     */
    @Subscribe
    fun handleEvent(getPasswordValidation: PasswordValidation) {
        val content = getPasswordValidation.content
        if (content != null) {
            val description = content.description
            if (description != null) {
                passwordDescription = description
            }
            val pattern = content.pattern
            if (pattern != null) {
                passwordRegex = pattern.toRegex()
            }
        }
        binding!!.confirmPassword.editText.setEnabled(true)
        binding!!.newPassword.editText.setEnabled(true)
        binding!!.changePasswordConfirm.isEnabled = true

        binding!!.confirmPasswordProgressBar.visibility = View.GONE
        binding!!.newPasswordProgressBar.visibility = View.GONE
    }

    /**
     * The event value is ignored and only the current drawer state is read, which lets
     * onViewCreated pass null to apply the top inset at once. Returns early once the view is gone.
     */
    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        if (binding == null)
            return
        if (PresentationController.hasDrawerState()) {
            val top = PresentationController.drawerState!!.systemWindowInsetTop
            binding!!.root.setPadding(0, top, 0, 0)
        }
    }

    override fun onClick(view: View?) {
        if (binding == null)
            return
        // Only the confirm button triggers a submit.
        if (view == binding!!.changePasswordConfirm) {
            submitNewPassword()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ChangePasswordBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Consumes the Go action only when the confirm button is enabled, which first happens in
     * handleEvent; otherwise it returns false so the default handling runs.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            if (binding!!.changePasswordConfirm.isEnabled) {
                submitNewPassword()
                return true
            }
        }
        return false
    }

    /**
     * Puts the form in its waiting state: the confirm button and the new and repeat fields are
     * disabled and both progress bars are shown until handleEvent runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handleEventInset(null)
        binding!!.oldPassword.customTextWatcher = textWatcher
        binding!!.newPassword.customTextWatcher = textWatcher
        binding!!.confirmPassword.customTextWatcher = textWatcher
        // Only the confirm field gets this editor action, so Go submits from there.
        binding!!.confirmPassword.setCustomEditorAction(this)
        binding!!.changePasswordConfirm.setCardBackgroundColor(SettingsController.instance.getPrimaryColour())
        binding!!.changePasswordConfirm.setOnClickListener(this)
        binding!!.changePasswordConfirm.isSelected = true
        binding!!.changePasswordConfirm.isEnabled = false
        binding!!.newPassword.isEnabled = false
        binding!!.confirmPassword.isEnabled = false
        binding!!.confirmPasswordProgressBar.visibility = View.VISIBLE
        binding!!.newPasswordProgressBar.visibility = View.VISIBLE
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ThreeFlags(false)
        // Requests the rule that handleEvent consumes; the resource regex set next serves until
        // that event arrives.
        ProfileController.getPasswordValidationRegex()
        passwordRegex = getString(R.string.password_regex_rule).toRegex()
    }

    /**
     * Ignored while the fragment is not visible.
     */
    override fun onBackPressed() {
        if (isVisible) {
            hideKeyboard()
            PresentationController.popBackStack()
        }
    }

    override fun getScreenName(): String {
        return "ChangePasswordFragment"
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
