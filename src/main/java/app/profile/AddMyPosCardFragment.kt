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
import app.model.EVENT_INSET
import app.model.EVENT_MY_POS_STORE_CARD_ON_ACTIVITY_RESULT_ERROR
import app.model.EVENT_SAVE_MY_POS_CREDIT_CARD
import app.model.EVENT_SET_DEFAULT_PAYMENT_RESPONSE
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

    override fun applyLayoutOverrides() {
        //
        // Add Transitions
        //
        Utility.applySlideTransitions(
            starter = this,
            R.id.addMyPosCardTitle,
            R.id.addMyPosCardDescription,
            R.id.addMyPosCardConfirmContainer)
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe
    fun handleEventInset(eventInset: EVENT_INSET?) {
        if (!hasBindingBeenDestroyed() && PresentationController.instance.hasDrawerState()) {
            binding.root.setPadding(0, PresentationController.drawerState!!.e(), 0, 0)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe
    fun handleMyPosStoreCardOnActivityResultError(eventMyPosStoreCardOnActivityResultError: EVENT_MY_POS_STORE_CARD_ON_ACTIVITY_RESULT_ERROR) {
        AlertMessage(
            title = getString(R.string.custom_credit_card_failed_to_add),
            message = getString(R.string.error_check_and_try_again)
        )
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe
    fun handleSaveMyPosCreditCard(eventSaveMyPosCreditCard: EVENT_SAVE_MY_POS_CREDIT_CARD) {
        AlertMessage(
            title = getString(R.string.custom_credit_card_failed_to_add),
            message = getString(R.string.error_check_and_try_again)
        )
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe
    fun handleSetDefaultPaymentTypeResponse(eventSetDefaultPaymentResponse: EVENT_SET_DEFAULT_PAYMENT_RESPONSE) {
        PresentationController.instance.showFragment(
            f = ProfileImageFragment(),
            transitionTag = "ProfileImageFragment"
        )
    }

    override fun getFragmentTag(): String = "AddMyPosCardFragment"

    override fun onBackPressed() {
        if (isVisible) {
            closeFragment()
            requireActivity().moveTaskToBack(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SingleButtonBinding.inflate(inflater, container, false)
        return binding.root
    }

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
        if (!hasBindingBeenDestroyed()) {
            when (v) {
                binding.addMyPosCardAdd -> {
                    PresentationController.instance.showStoreCard()
                }

                binding.button -> {
                    // Skip straight to the profile image screen
                     PresentationController.instance.showFragment(
                        f = ProfileImageFragment(),
                        transitionTag = "ProfileImageFragment"
                    )
                }
            }
        }
    }
}
