/*
 * Presents a two-button step in the registration flow: the add button opens the store card screen
 * and the skip button moves on to the profile image screen. Results of the store card flow arrive
 * as EventBus events; both error event types raise the same failed-to-add alert, and the success
 * event also advances to the profile image screen. Drawer insets set the top padding, both when
 * the view is created and whenever an inset event arrives.
 */
package app.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import app.ui.screens.BaseBindingFragment
import app.model.AlertMessage
import app.model.InsetEvent
import app.model.ClearSignal
import app.model.SaveMyPosCreditCardErrorEvent
import app.model.SaveMyPosCreditCardSuccessEvent
import app.model.ThreeFlags
import app.ui.binding.SingleButtonBinding
import org.greenrobot.eventbus.Subscribe

/**
 * Screen offering to add a card through the store card flow.
 * It only provides two buttons:
 *      * Skip: moves on to the profile image screen
 *      * Add: opens the store card screen
 */
class AddMyPosCardFragment : BaseBindingFragment<SingleButtonBinding>(), View.OnClickListener {

    override fun setupTransitions() {
        //
        // Add Transitions
        //
        Utility.applySlideTransitions(
            this,
            R.id.addMyPosCardTitle,
            R.id.addMyPosCardDescription,
            R.id.addMyPosCardConfirmContainer)
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe
    fun handleEventInset(eventInset: InsetEvent?) {
        // Events can arrive while no view exists; the binding check skips them, and no padding is
        // set until a drawer state is known.
        if (_binding != null && PresentationController.hasDrawerState()) {
            binding.root.setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe
    fun handleMyPosStoreCardOnActivityResultError(eventMyPosStoreCardOnActivityResultError: ClearSignal) {
        // Both error events build the identical alert, so the user sees one failure message
        // whichever event type reported it.
        AlertMessage(
            title = getString(R.string.custom_credit_card_failed_to_add),
            message = getString(R.string.error_check_and_try_again)
        )
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe
    fun handleSaveMyPosCreditCard(eventSaveMyPosCreditCard: SaveMyPosCreditCardErrorEvent) {
        AlertMessage(
            title = getString(R.string.custom_credit_card_failed_to_add),
            message = getString(R.string.error_check_and_try_again)
        )
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe
    fun handleSetDefaultPaymentTypeResponse(eventSetDefaultPaymentResponse: SaveMyPosCreditCardSuccessEvent) {
        // Success continues to the profile image step, the same destination as the skip button.
        PresentationController.showFragment(
            fragment = ProfileImageFragment(),
            fragmentTag = "ProfileImageFragment"
        )
    }

    override fun getScreenName(): String = "AddMyPosCardFragment"

    override fun onBackPressed() {
        // This override does not pop the screen; while it is visible the keyboard is hidden and
        // the whole task moves to the background, so back cannot step out of this point in the
        // flow.
        if (isVisible) {
            hideKeyboard()
            requireActivity().moveTaskToBack(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SingleButtonBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The inset handler is called directly with null so padding is applied at once instead of
     * waiting for the next inset event; its parameter is unused.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //
        // Drawer State - Padding
        //
        handleEventInset(null)

        //
        // Main Emphasis
        //
        binding.apply {
            // The add card is styled with the theme color and marked selected and enabled as the
            // main action; both it and the skip button send clicks to onClick.
            addMyPosCardAdd.setCardBackgroundColor(SettingsController.getThemeColor())
            addMyPosCardAdd.isSelected = true
            addMyPosCardAdd.isEnabled = true
            addMyPosCardAdd.setOnClickListener(this@AddMyPosCardFragment)
            button.setOnClickListener(this@AddMyPosCardFragment)
        }

        //
        // setup actionsBar
        //
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
        ThreeFlags(false)
    }

    //
    // View.OnClickListener
    //

    override fun onClick(v: View?) {
        // Clicks after the view is gone are ignored; the clicked view is matched by identity
        // against the two bound buttons, and any other view does nothing.
        if (_binding != null) {
            when (v) {
                binding.addMyPosCardAdd -> {
                    // Opens the store card flow, whose outcome this screen handles only through
                    // the subscribed events above.
                    PresentationController.showStoreCard()
                }

                binding.button -> {
                    // Skip straight to the profile image screen
                     PresentationController.showFragment(
                        fragment = ProfileImageFragment(),
                        fragmentTag = "ProfileImageFragment"
                    )
                }
            }
        }
    }
}
