/*
 * Splash screen that fades in and out, builds its binding by hand and reveals the company tag.
 * onCreateView checks each required view and throws, naming the first one missing.
 * updateCompanyTag runs from onResume and from the ToggleSignal handler. It acts only when the
 * fragment is resumed and services are initialised, so whichever of these happens last shows the
 * tag. Pressing back while the splash is visible finishes the activity.
 */
package app.ui.screens

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import app.model.ThreeFlags
import app.model.ToggleSignal
import app.ui.binding.ItemLabelBinding
import org.greenrobot.eventbus.Subscribe
import androidx.transition.Fade

class SplashScreenFragment : BaseBindingFragment<ItemLabelBinding>()
{
    override fun setupTransitions()
    {
        val enter = Fade()
        // Enter and exit both last 350 ms; enter decelerates and exit accelerates.
        enter.setDuration(350)
        enter.setInterpolator(DecelerateInterpolator())
        enterTransition = enter
        // Coming back to the splash reuses the same fade as the first entry.
        reenterTransition = enter

        val exit = Fade()
        exit.setDuration(350)
        exit.setInterpolator(AccelerateInterpolator())
        exitTransition = exit
        returnTransition = exit
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        val view = inflater.inflate(R.layout.splash_screen, container, false)

        // bind the required views, reporting the first one that is missing
        var missingId = R.id.companyName
        // missingId is advanced before each lookup, so if a view is missing its id is still the
        // current value. For example, a null companyTag leaves missingId at R.id.companyTag.
        val companyName = view.findViewById<TextView>(R.id.companyName)
        if (companyName != null)
        {
            missingId = R.id.companyTag
            val companyTag = view.findViewById<TextView>(R.id.companyTag)
            if (companyTag != null)
            {
                missingId = R.id.splashAnimation
                val splashAnimation = view.findViewById<LottieAnimationView>(R.id.splashAnimation)
                if (splashAnimation != null)
                {
                    missingId = R.id.splashScreenContainer
                    val splashScreenContainer = view.findViewById<LinearLayout>(R.id.splashScreenContainer)
                    if (splashScreenContainer != null)
                    {
                        // The layout root must be a RelativeLayout, or this cast throws
                        // ClassCastException.
                        binding = ItemLabelBinding(view as RelativeLayout, companyName, companyTag, splashAnimation, splashScreenContainer)
                        return binding!!.root
                    }
                }
            }
        }

        // getResourceName returns the full "package:type/entry" form for the error message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    fun updateCompanyTag()
    {
        // Both checks are needed: the signal can arrive before resume, or resume can come before
        // initialisation, and the other call covers each case.
        if (this.isResumed && ServiceController.isInitialised)
        {
            val tag = SettingsController.companyTag
            binding!!.companyTag.text = tag

            // A single target value animates from the current alpha up to 1, using
            // ObjectAnimator's default 300 ms duration.
            ObjectAnimator.ofFloat(binding!!.companyTag, View.ALPHA, 1f).start()
        }
    }

    override fun onResume()
    {
        super.onResume()

        updateCompanyTag()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
        ThreeFlags(false)
    }

    override fun onBackPressed()
    {
        // A back press reaching a splash screen that is not visible is ignored.
        if (isVisible)
        {
            PresentationController.finishActivity()
        }
    }

    @Subscribe
    fun handleAppPreferencesDownloaded(event: ToggleSignal)
    {
        // Preferences may have changed the tag, so it is refreshed under the same resumed and
        // initialised conditions.
        updateCompanyTag()
    }

    override fun getScreenName(): String
    {
        return "SplashScreenFragment"
    }
}
