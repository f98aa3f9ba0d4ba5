/*
 * Runs the 3-D Secure step of saving a card. It reads a CardVerificationModel from the fragment
 * arguments and posts its MD and PaReq, with a TermUrl, to the model's ACS URL inside a
 * CardVerificationWebView. It then reacts to that web view's events: page start and page finish
 * show and dismiss the waiting spinner, and authorization-complete passes the receipt id and
 * result to ProfileController.complete3DSecure. The save outcome then arrives over the event bus.
 * On success it moves on to ProfileImageFragment during registration, or otherwise pops back to
 * the POP_TO_TAG screen; a StringHolder event pops back and raises a declined-card alert.
 */
package app.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.transition.Fade
import app.config.web.ServiceUrls
import app.ui.binding.CardVerificationBinding
import app.model.AlertMessage
import app.model.InsetEvent
import app.model.SaveCreditCardJudoSuccessEvent
import app.model.StringHolder
import app.model.ThreeFlags
import app.ui.screens.BaseBindingFragment
import app.webview.ParsingWebViewClient
import app.webview.WebEventListener
import app.webview.WebViewEvent
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.ui.controls.CardVerificationWebView
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.judopay.judokit.android.model.CardVerificationModel
import com.judopay.judokit.android.ui.error.Show3dSecureWebViewError
import org.greenrobot.eventbus.Subscribe
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Locale

class CardVerificationFragment : BaseBindingFragment<CardVerificationBinding>(), WebEventListener {

    /**
     * Enter and reenter share one 350 ms decelerating fade, and exit and return share one
     * accelerating fade, so moving forward and coming back look alike.
     */
    override fun setupTransitions() {
        val enter = Fade().apply {
            setDuration(350)
            setInterpolator(DecelerateInterpolator())
        }
        enterTransition = enter
        reenterTransition = enter
        val exit = Fade().apply {
            setDuration(350)
            setInterpolator(AccelerateInterpolator())
        }
        exitTransition = exit
        returnTransition = exit
    }

    override fun getScreenName(): String {
        return "CardVerificationFragment"
    }

    /**
     * Pads the root by the top system window inset so content clears the status bar. It is skipped
     * while unbound or when no drawer state is stored. The parameter is unused, which is why
     * onViewCreated can call it with null.
     */
    @Subscribe
    fun handleEventInset(insetEvent: InsetEvent?) {
        if (binding != null && PresentationController.hasDrawerState()) {
            val inset = PresentationController.drawerState!!.systemWindowInsetTop
            binding!!.root.setPadding(0, inset, 0, 0)
        }
    }

    override fun onBackPressed() {
        // Only acts while the fragment is visible, so a back press that reaches it while hidden
        // does nothing.
        if (this.isVisible) {
            hideKeyboard()
            PresentationController.popBackStack()
        }
    }

    /**
     * A successful save continues registration with the profile image screen; outside registration
     * it returns to the screen tagged by POP_TO_TAG.
     */
    @Subscribe
    fun handleSaveCreditCardJudoSuccess(event_save_judopay_credit_card_success: SaveCreditCardJudoSuccessEvent) {
        hideKeyboard()
        if (isRegistering) {
            PresentationController.showFragment(ProfileImageFragment(), "ProfileImageFragment")
        } else {
            val popToFragmentTag = popToFragmentTag
            PresentationController.popBackStackTo(popToFragmentTag)
        }
    }

    /**
     * A missing IS_REGISTERING key reads as false, which sends success down the pop-back path.
     */
    private val isRegistering: Boolean
        get() = parameters.getBoolean("IS_REGISTERING")

    /**
     * A StringHolder event counts as a failed save: the verification screen is popped before the
     * declined-card alert is created.
     */
    @Subscribe
    fun handleSaveCreditCardJudoError(event_save_judopay_credit_card_error: StringHolder) {
        hideKeyboard()
        PresentationController.popBackStack()
        AlertMessage(R.string.credit_card_declined_title, R.string.credit_card_declined_default_message)
    }

    /**
     * The !! makes a missing POP_TO_TAG throw, but only when the pop-back path reads it.
     */
    private val popToFragmentTag: String
        get() = parameters.getString("POP_TO_TAG")!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.card_verification_fragment, container, false)
        binding = CardVerificationBinding.bind(view)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handleEventInset(null)
        // Hands the web view this fragment, which implements WebEventListener and receives its
        // events in onWebEvent.
        binding!!.cardVerificationWebView.view = this
        // The model stays null when the fragment has no arguments.
        var model: CardVerificationModel? = null
        if (arguments != null) {
            model = arguments!!.getParcelable(PARAM_CARD_VERIFICATION_MODEL)
        }
        val webView: CardVerificationWebView = binding!!.cardVerificationWebView
        // Each value is URL-encoded as UTF-8 so characters such as + or = in PaReq don't break the
        // form body. Only UnsupportedEncodingException is caught, and it is rethrown as
        // Show3dSecureWebViewError.
        try {
            // 3-D Secure form data posted to the card issuer's ACS page
            val postData = String.format(Locale.ENGLISH, "MD=%s&TermUrl=%s&PaReq=%s", URLEncoder.encode(model?.md, "UTF-8"), URLEncoder.encode(ServiceUrls.JUDO_TERM_URL, "UTF-8"),
                    URLEncoder.encode(model?.paReq, "UTF-8"))
            // An absent receipt id becomes an empty string.
            webView.receiptId = model?.receiptId ?: ""
            // The client gets JUDO_TERM_URL, the same address sent as TermUrl in the form body.
            webView.setWebViewClient(ParsingWebViewClient("JudoPay", ServiceUrls.JUDO_TERM_URL))
            // Sends the form as a POST body. The encoded string is plain ASCII, so the UTF-8
            // conversion doesn't change its bytes.
            webView.postUrl(model!!.acsUrl, postData.toByteArray(StandardCharsets.UTF_8))
        } catch (e: UnsupportedEncodingException) {
            throw Show3dSecureWebViewError(e)
        }
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ThreeFlags(false)
    }

    /**
     * Any event other than these three is ignored.
     */
    override fun onWebEvent(action: WebViewEvent) {
        if (action is WebViewEvent.PageStarted) {
            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
        } else if (action is WebViewEvent.PageFinished) {
            // Reveals the web view once a page has loaded and dismisses the spinner shown at
            // PageStarted.
            binding!!.cardVerificationWebView.visibility = View.VISIBLE
            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        } else if (action is WebViewEvent.OnAuthorizationComplete) {
            ProfileController.complete3DSecure(action.receiptId, action.cardVerificationResult)
            // The web view is hidden after the result is handed to ProfileController.
            binding!!.cardVerificationWebView.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Argument key under which onViewCreated reads the CardVerificationModel.
         */
        private const val PARAM_CARD_VERIFICATION_MODEL = "CARD_VERIFICATION"
    }
}
