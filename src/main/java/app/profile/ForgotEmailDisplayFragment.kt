/*
 * Shows a recovered email address and lets the user return to log in with it. The address and the
 * back-stack target both come from the fragment's parameters. When the email is missing, the field
 * shows the literal "error" and the login button is hidden. Pressing login copies the email into
 * LandingPageFragment's parameters and pops to POP_TO_TAG, the same target used on back press.
 */
package app.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.model.InsetEvent
import app.model.ThreeFlags
import app.ui.binding.PromoCardBinding
import app.ui.screens.BaseBindingFragment
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import org.greenrobot.eventbus.Subscribe

class ForgotEmailDisplayFragment() : BaseBindingFragment<PromoCardBinding>(), View.OnClickListener {

    override fun setupTransitions() {
        // Applies slide transitions to the background, title, description, email and login views.
        Utility.applySlideTransitions(this, R.id.forgotEmailDisplayBackground, R.id.forgotEmailDisplayTitle, R.id.forgotEmailDisplayDescription,
                R.id.forgotEmailDisplayEmail, R.id.forgotEmailDisplayLogin)
    }

    /**
     * Pads the content view, not the root, by the top system inset. It is skipped until the
     * fragment is bound and a drawer state exists.
     */
    @Subscribe
    fun handleEventInset(insetEvent: InsetEvent?) {
        if (binding != null && PresentationController.hasDrawerState()) {
            val inset = PresentationController.drawerState!!.systemWindowInsetTop
            binding!!.content.setPadding(0, inset, 0, 0)
        }
    }

    /**
     * Back goes to the POP_TO_TAG screen rather than the previous one, the same destination as the
     * login button.
     */
    override fun onBackPressed() {
        if (this.isVisible) {
            val popToFragmentTag = popToFragmentTag
            PresentationController.popBackStackTo(popToFragmentTag)
        }
    }

    /**
     * Throws when POP_TO_TAG is absent, on either back press or login.
     */
    private val popToFragmentTag: String
        get() = parameters.getString("POP_TO_TAG")!!

    override fun getScreenName(): String {
        return "ForgotEmailDisplayFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.forgot_email_display, container, false)
        binding = PromoCardBinding.bind(view)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handleEventInset(null)
        binding!!.forgotEmailDisplayLogin.setCardBackgroundColor(SettingsController.accentColor)
        binding!!.forgotEmailDisplayLogin.isSelected = true
        binding!!.forgotEmailDisplayLogin.setOnClickListener(this)
        // The email text also gets this click listener, but onClick only acts on the login button.
        binding!!.forgotEmailDisplayEmail.setOnClickListener(this)
        // A missing email shows "error" here, and the null check below then hides the login
        // button.
        binding!!.forgotEmailDisplayEmail.text = parameters.getString("email", "error")
        if (parameters.getString("email") == null) {
            binding!!.forgotEmailDisplayLogin.visibility = View.GONE
        }
        // Shows a close-style navigation button rather than back.
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.CLOSE)
        ThreeFlags(false)
    }

    override fun onClick(view: View?) {
        if (binding == null) return
        if (view == binding!!.forgotEmailDisplayLogin) {
            // Needs a fragment tagged LandingPageFragment in the parent manager; otherwise the
            // unchecked cast throws.
            val landingPageFragment = parentFragmentManager.findFragmentByTag("LandingPageFragment") as LandingPageFragment
            // Stores the email in the landing page's own parameters before the pop.
            landingPageFragment.parameters.putString("email", parameters.getString("email"))
            val popToFragmentTag = popToFragmentTag
            PresentationController.popBackStackTo(popToFragmentTag)
        }
    }
}
