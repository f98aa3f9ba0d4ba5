/*
 * Collects an account id and password and sends them off for validation. A text watcher on both
 * fields turns the confirm button on once neither field is blank. A confirm tap hides the
 * keyboard, shows a waiting indicator and passes the trimmed values to
 * ProfileController.validateNonPurseBookingAccount. The result comes back through event-bus
 * subscribers: on success the waiting indicator is dismissed and the screen is popped, and on
 * error a one-button dialog config is built. onCreateView must set binding before onViewCreated
 * runs, because onViewCreated dereferences it with !!.
 */
package app.ui.screens

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.ScaleFadeTransition
import app.core.TextWatcherAdapter
import app.model.DialogConfig
import app.model.SaveAccountErrorEvent
import app.model.InsetEvent
import app.model.SaveAccountSuccessEvent
import app.model.ThreeFlags
import app.ui.binding.IconInputBinding
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import androidx.transition.Slide
import androidx.transition.TransitionSet
import androidx.core.content.ContextCompat
import org.greenrobot.eventbus.Subscribe
import android.view.Gravity

class AddAccountFragment : BaseBindingFragment<IconInputBinding>(), View.OnClickListener {
    override fun getScreenName(): String = "AddAccountFragment"
    /**
     * Enter and reenter share one decelerating set, and exit and return share one accelerating
     * set. In both, the title slides at the top, the two input fields scale and fade, and the
     * confirm button slides at the bottom. Targets are resource ids, so they only match views
     * inflated from add_account_screen.
     */
    override fun setupTransitions() {
        val enterTransitionSet = TransitionSet().apply {
            setDuration(350L)
            setDuration(350L)
            setInterpolator(DecelerateInterpolator())
            addTransition(Slide(Gravity.TOP).apply { addTarget(R.id.addAccountTitle) })
            addTransition(ScaleFadeTransition().apply {
                addTarget(R.id.addAccountId)
                addTarget(R.id.addAccountPassword)
            })
            addTransition(Slide(Gravity.BOTTOM).apply { addTarget(R.id.addAccountConfirmBtn) })
        }
        enterTransition = enterTransitionSet
        reenterTransition = enterTransitionSet
        val exitTransitionSet = TransitionSet().apply {
            setDuration(350L)
            setInterpolator(AccelerateInterpolator())
            addTransition(Slide(Gravity.TOP).apply { addTarget(R.id.addAccountTitle) })
            addTransition(ScaleFadeTransition().apply {
                addTarget(R.id.addAccountId)
                addTarget(R.id.addAccountPassword)
            })
            addTransition(Slide(Gravity.BOTTOM).apply { addTarget(R.id.addAccountConfirmBtn) })
        }
        exitTransition = exitTransitionSet
        returnTransition = exitTransitionSet
    }
    /**
     * Runs after every edit in either field. The button is enabled and made clickable only when
     * both texts are non-blank; for example "a" with " " leaves the button as it was.
     */
    private val accountTextWatcher: TextWatcherAdapter = object : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable) {
            if (binding != null && !binding!!.id.text.isBlank() && !binding!!.password.text.isBlank()) {
                binding!!.confirmBtn.isEnabled = true
                binding!!.confirmBtn.isClickable = true
            }
        }
    }

    /**
     * This is called from the bus and also directly with null from onViewCreated, and the argument
     * is never read. The top padding comes from PresentationController.drawerState. The binding
     * check skips events that arrive while no view exists.
     */
    @Subscribe
    fun handleEventInset(q: InsetEvent?) {
        if (binding != null && PresentationController.hasDrawerState()) {
            binding!!.root.setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false so the container attaches the view itself. The root
        // must be a ConstraintLayout, or the cast below throws.
        val v = inflater.inflate(R.layout.add_account_screen, container, false)
        // Throws when the layout lacks a view the binding needs
        fun <T : View> requireBound(id: Int): T = v.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(id))
        // Arguments follow the IconInputBinding constructor order: root, confirm button, confirm
        // icon, id field, password field, title.
        binding = IconInputBinding(
            v as ConstraintLayout,
            requireBound(R.id.addAccountConfirmBtn),
            requireBound(R.id.addAccountConfirmIcon),
            requireBound(R.id.addAccountId),
            requireBound(R.id.addAccountPassword),
            requireBound(R.id.addAccountTitle)
        )
        return binding!!.root
    }

    /**
     * Error reply from validation. It dismisses the waiting indicator raised in onClick and builds
     * a one-button dialog config from the title, description and close strings.
     */
    @Subscribe
    fun handleValidateNonPurseBookingAccountError(eventSaveAccountError: SaveAccountErrorEvent) {
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        DialogConfig(
            R.string.add_account_title,
            R.string.add_account_error_dialog_description,
            R.string.add_account_error_dialog_close,
            style = CustomMessageDialogFragment.DialogStyle.ONE_BUTTON
        )
    }

    /**
     * Success reply. It dismisses the waiting indicator and leaves this screen by popping the back
     * stack.
     */
    @Subscribe
    fun handleSaveAccountSuccess(eventSaveAccountSuccess: SaveAccountSuccessEvent) {
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        PresentationController.popBackStack()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies the current inset straight away, since an InsetEvent may have been sent before
        // this view existed.
        handleEventInset(null)
        binding!!.run {
            id.customTextWatcher = accountTextWatcher
            password.customTextWatcher = accountTextWatcher
            confirmIcon.text = RalvirexIcons.Icon.aci_tick.formattedName
            confirmBtn.isSelected = true
            // Starts disabled. Only accountTextWatcher turns it on, once both fields have content.
            confirmBtn.isEnabled = false
            confirmBtn.setCardBackgroundColor(SettingsController.getButtonColour())
            confirmBtn.setOnClickListener(this@AddAccountFragment)
            // The icon colour is chosen by contrast. If white on the primary colour falls below
            // the contrast threshold, darkText is used; otherwise white. The trailing () invokes
            // the lambda at once.
            confirmIcon.setTextColor({
                if (Utility.isContrastRatioBelowThreshold(
                        ContextCompat.getColor(requireContext(), R.color.white),
                        SettingsController.getPrimaryColour()
                    )) ContextCompat.getColor(requireContext(), R.color.darkText) else ContextCompat.getColor(
                    requireContext(),
                    R.color.white
                )
            }())
        }
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ThreeFlags(false)
    }

    /**
     * Clicks from any other view, or after the binding is gone, do nothing. trim() strips
     * surrounding whitespace, so " bob " is sent as "bob".
     */
    override fun onClick(view: View) {
        if (binding != null && view == binding!!.confirmBtn) {
            hideKeyboard()
            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
            ProfileController.validateNonPurseBookingAccount(
                binding!!.id.text.trim(),
                binding!!.password.text.trim())
        }

    }

    /**
     * Acts only while this fragment is visible, so a hidden instance does not pop someone else's
     * screen.
     */
    override fun onBackPressed() {
        if (isVisible) {
            hideKeyboard()
            PresentationController.popBackStack()
        }
    }
}
