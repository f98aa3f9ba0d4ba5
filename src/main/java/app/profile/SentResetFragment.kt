/*
 * Shows the confirmation that a password reset was sent, filling the description with the EMAIL
 * parameter. Both the confirm button and back pop the back stack to the tag in the POP_TO_TAG
 * parameter, which must be present or the non-null assertion throws. Top padding follows the
 * system window inset from the presentation controller, applied once on view creation and again on
 * each InsetEvent.
 */
package app.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import org.greenrobot.eventbus.Subscribe
import app.ui.binding.CardLabelBinding
import app.ui.screens.BaseBindingFragment
import app.model.InsetEvent
import app.model.ThreeFlags

class SentResetFragment : BaseBindingFragment<CardLabelBinding>(), View.OnClickListener {

    override fun getScreenName(): String
        = "SentResetFragment"

    override fun setupTransitions() {
        Utility.applySlideTransitions(this,
            R.id.sentResetTitle,
            R.id.sentResetDescription,
            R.id.sentResetDescription2,
            R.id.sentResetConfirm)
    }

    @Subscribe
    fun handleEventInset(q: InsetEvent?) {
        val presentationController = PresentationController
        // Pads only when views exist and drawer state is held, setting top padding to the system
        // window top inset.
        if (binding != null && presentationController.hasDrawerState()) {
            val state = presentationController.drawerState!!
            binding!!.root.setPadding(0, state.systemWindowInsetTop, 0, 0)
        }
    }

    override fun onClick(view: View?) {
        if (binding != null) {
            // Only the confirm card reacts; clicks after the binding is cleared are ignored.
            if (view === binding!!.sentResetConfirm) {
                val presentationController = PresentationController
                presentationController.popBackStackTo(parameters.getString("POP_TO_TAG")!!)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.sent_reset, container, false) as RelativeLayout
        // Throws on the first view missing from the layout.
        fun <T : View> findRequiredView(id: Int): T =
                root.findViewById<T>(id)
                        ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
        // Arguments are resolved in order, so the first missing ID throws before the binding
        // exists.
        binding = CardLabelBinding(
                root,
                findRequiredView(R.id.sentResetConfirm),
                findRequiredView(R.id.sentResetDescription),
                findRequiredView(R.id.sentResetDescription2),
                findRequiredView(R.id.sentResetTitle)
        )
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies the current inset immediately rather than waiting for the next InsetEvent.
        handleEventInset(null)
        binding!!.sentResetConfirm.setCardBackgroundColor(SettingsController.instance.accentColour())
        binding!!.sentResetConfirm.setSelected(true)
        // Enabled from the start, since this screen needs no input before leaving.
        binding!!.sentResetConfirm.setEnabled(true)
        binding!!.sentResetConfirm.setOnClickListener(this)
        // EMAIL fills the placeholder in the confirmed description string.
        binding!!.sentResetDescription.setText(getString(R.string.forgot_password_confirmed_description, parameters.getString("EMAIL")))
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
        ThreeFlags(false)
    }

    override fun onBackPressed() {
        // Back does the same as confirm, but only while the fragment is visible.
        if (isVisible()) {
            val presentationController = PresentationController
            presentationController.popBackStackTo(parameters.getString("POP_TO_TAG")!!)
        }
    }
}
