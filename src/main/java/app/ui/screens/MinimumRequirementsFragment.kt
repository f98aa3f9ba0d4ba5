/*
 * Shows a localized web page in a WebView, keeping the content hidden behind a progress indicator
 * until loading ends and then fading the root view in. The fragment inflates its binding, applies
 * top inset padding, loads a URL built from a base address plus a locale-tagged string resource,
 * and wires the retry button. The inner client swaps the progress, WebView and error views as
 * loads start. On finish it either posts a short delayed fade-in or, after a main-frame error,
 * fades in at once. Back presses step through WebView history before popping the stack, and any
 * pending delayed fade is cancelled when the view is destroyed.
 */
package app.ui.screens

import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

import app.ui.binding.WebPageBinding
import app.config.web.ServiceUrls
import app.model.InsetEvent
import app.model.EventLocks
import org.greenrobot.eventbus.Subscribe

import java.util.Locale
import androidx.transition.Fade
import androidx.transition.Transition

/**
 * Displays the minimum requirements web page.
 */
class MinimumRequirementsFragment : BaseBindingFragment<WebPageBinding>(), View.OnClickListener {

    /**
     * Created once per fragment instance, so its handler and runnable are the same objects that
     * onDestroyView later cancels.
     */
    val webClient = MinimumRequirementsWebClient()

    override fun setupTransitions() {

        // Enter transition.
        val enter: Transition = Fade()
        enter.setDuration(350L)
        enter.setInterpolator(DecelerateInterpolator())

        // Enter.
        enterTransition = enter

        // Re-enter.
        reenterTransition = enter

        // Exit transition.
        val exit: Transition = Fade()
        exit.setDuration(350L)
        exit.setInterpolator(AccelerateInterpolator())

        // Exit.
        exitTransition = exit

        // Return.
        returnTransition = exit
    }

    @Subscribe
    fun handleEventInset(q: InsetEvent?) {
        // The event argument is ignored, which is why onViewCreated can call this with null.
        // Padding is applied only while a binding exists and the presentation controller reports a
        // drawer state.
        binding?.let {
            if (PresentationController.instance.hasDrawerState()) {
                // Only the top inset is used; left, right and bottom padding are reset to zero.
                it.root.setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
            }
        }

    }

    override fun onClick(view: View) {
        binding?.let {
            // Resets the screen to its loading state before reloading; onPageStarted then handles
            // the remaining view toggles.
            if (view == it.minRequirementsRetry) {
                // Reload our webpage.
                it.minRequirementsProgress.visibility = View.VISIBLE
                it.minRequirementsErrorTitle.visibility = View.GONE
                it.minRequirementsErrorDescription.visibility = View.GONE
                it.minRequirementsRetry.visibility = View.GONE
                it.minRequirementsWebView.reload()
            }
        }
    }

    override fun getScreenName(): String {
        return "MinimumRequirementsFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstance: Bundle?): View {
        binding = WebPageBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstance: Bundle?) {
        super.onViewCreated(view, savedInstance)

        // Set status bar padding.
        handleEventInset(null)

        // Tint the progress bar.
        binding!!.let {
            it.minRequirementsProgress.indeterminateTintList = SettingsController.instance.getThemeTintList()

            // Setup webview with our webviewclient and load the URL.
            it.minRequirementsWebView.webViewClient = webClient
            // The resource string is formatted with the default locale's language tag, for example
            // "en-US", and appended to the base URL.
            it.minRequirementsWebView.loadUrl(ServiceUrls.BASE_URL + getString(R.string.minimum_requirments_url, Locale.getDefault().toLanguageTag()))
            it.minRequirementsRetry.setOnClickListener(this)
        }

        // Custom action bar title
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)

        EventLocks(false)
    }

    override fun onDestroyView() {
        // Cancels a fade-in that onPageFinished may still have queued, so it does not run after
        // the view is torn down.
        webClient.handler.removeCallbacks(webClient.showRunnable)
        super.onDestroyView()
    }

    override fun onBackPressed() {
        // Back presses are ignored while the fragment is not visible.
        if (isVisible) {
            binding!!.let {
                // Walks back through WebView history first. Only when there is none is the
                // fragment popped, and the WebView is then destroyed.
                when {
                    // Handle this by forward the back press to the webview.
                    it.minRequirementsWebView.canGoBack() -> it.minRequirementsWebView.goBack()

                    // Pop back if we cannot go back.
                    else -> PresentationController.instance.popBackStack().also { _ ->
                        it.minRequirementsWebView.destroy()
                    }
                }
            }
        }
    }

    /**
     * This client is for making the webview more sleek when displaying our webpage.
     */

    inner class MinimumRequirementsWebClient : WebViewClient() {

        /**
         * Stays true unless a main-frame error occurs. It selects the delayed fade over the
         * immediate one and is set back to true after an immediate fade.
         */
        var firstPage = true
        /**
         * The no-argument Handler binds to the looper of the thread that constructs the fragment.
         */
        val handler = Handler()

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            binding?.let {

                it.minRequirementsProgress.visibility = View.VISIBLE

                // Toggle visibilities.
                when (it.minRequirementsWebView.visibility) {
                    // A visible WebView is hidden while the new page loads. If it is already
                    // hidden, for example after a failed load, the error views are hidden instead.
                    View.VISIBLE -> it.minRequirementsWebView.visibility = View.GONE

                    else -> {
                        it.minRequirementsErrorTitle.visibility = View.GONE
                        it.minRequirementsErrorDescription.visibility = View.GONE
                        it.minRequirementsRetry.visibility = View.GONE
                    }
                }
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            binding?.let {
                when (firstPage) {

                    // Slight delay before showing content.
                    true -> {
                        // Removing before posting keeps at most one fade queued. For example,
                        // three quick onPageFinished calls produce a single fade 100 ms after the
                        // last one.
                        handler.removeCallbacks(showRunnable)
                        handler.postDelayed(showRunnable, 100)
                    }

                    // Show the content immediately after a load error.
                    else -> fadeInContent()
                }
            }
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {

            // Mark the load as failed.
            super.onReceivedError(view, request, error)
            // Failures of sub-resources such as images do not change the flag; only main-document
            // errors do.
            if (request.isForMainFrame) {
                firstPage = false
            }
        }

        val showRunnable = Runnable {

            // Fade the content in after some delay.
            fadeInContent()
        }

        fun fadeInContent() {

            binding?.let {
                // Animate the alpha to visible.
                ObjectAnimator.ofFloat(it.root, View.ALPHA, 0.0f, 1.0f).apply {
                    // The listener receives firstPage before the reset below, so after an error it
                    // sees false.
                    addListener(MinRequirementsAnimListener(this@MinimumRequirementsFragment, firstPage))
                }.start()

                // Reset the flag after a failed load.
                if (!firstPage) {
                    // Restores the default so the next load that finishes without a main-frame
                    // error takes the delayed path again.
                    firstPage = true
                }
            }
        }
    }

    companion object {
        const val ZERO_VALUE = 0
    }
}
