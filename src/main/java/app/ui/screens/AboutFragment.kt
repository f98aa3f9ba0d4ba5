/*
 * Builds an about screen from the translated settings: the app title, the business address and
 * contact cards that show only when their value is set, plus links to other lists and legal pages.
 * Each tap on a card or button leads to an email chooser, the dialer, a custom tab, a URL or
 * another fragment. The binding is created in onCreateView and cleared elsewhere, so the inset and
 * click handlers check it for null first. Inset events pad the root's top edge from the stored
 * drawer state, and onViewCreated applies this once directly.
 */
package app.ui.screens

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.transition.Slide
import androidx.transition.TransitionSet
import app.core.ScaleFadeTransition
import app.model.InsetEvent
import app.model.ThreeFlags
import app.ui.binding.FlexboxCardBinding
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import org.greenrobot.eventbus.Subscribe

/**
 * Inflates about_screen into FlexboxCardBinding and acts as the single click listener for all nine
 * clickable views.
 */
class AboutFragment : BaseBindingFragment<FlexboxCardBinding>(), View.OnClickListener {

    override fun getScreenName(): String {
        return "AboutFragment"
    }

    /**
     * Every animation runs for 350 ms, so all three targets finish together. The enter set
     * decelerates as views arrive, and the exit set accelerates as they leave.
     */
    override fun setupTransitions() {
        // Setup enter transition
        val enterSet = TransitionSet()

        val slideEnter = Slide(Gravity.TOP)
        slideEnter.duration = 350L
        slideEnter.addTarget(R.id.aboutTopFrame)
        slideEnter.interpolator = DecelerateInterpolator()
        enterSet.addTransition(slideEnter)

        val scaleEnter = ScaleFadeTransition()
        scaleEnter.duration = 350L
        scaleEnter.addTarget(R.id.aboutBg)
        scaleEnter.interpolator = DecelerateInterpolator()
        enterSet.addTransition(scaleEnter)

        val slideBottomEnter = Slide(Gravity.BOTTOM)
        slideBottomEnter.duration = 350L
        slideBottomEnter.addTarget(R.id.links)
        slideBottomEnter.interpolator = DecelerateInterpolator()
        enterSet.addTransition(slideBottomEnter)

        // The same set object serves enter and reenter, so returning from a pushed fragment plays
        // the same animation as the first entry.
        enterTransition = enterSet
        reenterTransition = enterSet

        // Setup exit transition
        val exitSet = TransitionSet()

        val slideExit = Slide(Gravity.TOP)
        slideExit.duration = 350L
        slideExit.addTarget(R.id.aboutTopFrame)
        slideExit.interpolator = AccelerateInterpolator()
        exitSet.addTransition(slideExit)

        val scaleExit = ScaleFadeTransition()
        scaleExit.duration = 350L
        scaleExit.addTarget(R.id.aboutBg)
        scaleExit.interpolator = AccelerateInterpolator()
        exitSet.addTransition(scaleExit)

        val slideBottomExit = Slide(Gravity.BOTTOM)
        slideBottomExit.duration = 350L
        slideBottomExit.addTarget(R.id.links)
        slideBottomExit.interpolator = AccelerateInterpolator()
        exitSet.addTransition(slideBottomExit)

        // Exit and return share one set, so pushing another fragment and going back both animate
        // out the same way.
        exitTransition = exitSet
        returnTransition = exitSet
    }

    /**
     * The event argument is never read; only the stored drawer state matters, which is why
     * onViewCreated can pass null. It does nothing when the view is gone or no drawer state
     * exists.
     */
    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        if (binding != null && PresentationController.hasDrawerState()) {
            // Left, right and bottom padding are forced to zero, so only the top inset takes
            // effect.
            binding!!.root.setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
        }
    }

    /**
     * Matches the tapped view by reference against the binding's views. A tap that arrives after
     * the binding is cleared is ignored.
     */
    override fun onClick(v: View?) {
        if (binding != null) {
            if (v === binding!!.email) {
                val email = SettingsController.settings.translatedSettings.email
                try {
                    // ACTION_SENDTO with a mailto URI limits the chooser to email handlers. Any
                    // exception from building or starting it is caught, so the tap then has no
                    // effect.
                    val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    PresentationController.activity
                            .startActivity(Intent.createChooser(intent, ApplicationInstance.instance!!.getString(R.string.email_us)))
                } catch (e: Exception) {
                }
            } else if (v === binding!!.phone) {
                PresentationController.dialNumber()
            } else if (v === binding!!.website) {
                val website = SettingsController.settings.translatedSettings.website
                PresentationController.openCustomTab(website!!)
            } else if (v === binding!!.facebook) {
                var user = SettingsController.settings.translatedSettings.facebook
                val app = ApplicationInstance.instance!!
                val pm = app.packageManager
                try {
                    val info = pm.getPackageInfo("com.facebook.katana", 0)
                    if (info.applicationInfo.enabled && info.versionCode >= 3002850) {
                        user = "fb://facewebmodal/f?href=$user"
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    // continue, may not exist under expected name
                    val packages = pm.getInstalledPackages(0)
                    var info: PackageInfo? = null
                    for (i in packages.indices) {
                        val pkgName = packages[i].packageName
                        if (pkgName.startsWith("com.facebook")) {
                            if (pm.getApplicationLabel(packages[i].applicationInfo) == "Facebook") {
                                info = packages[i]
                                break
                            }
                        }
                    }
                    // This applies the same enabled and version test as the direct lookup, and
                    // info stays null if the scan found nothing.
                    if (info != null && info.applicationInfo.enabled && info.versionCode >= 3002850) {
                        user = "fb://facewebmodal/f?href=$user"
                    }
                }
                PresentationController.openUrl(user)
            } else if (v === binding!!.twitter) {
                val twitter = SettingsController.settings.translatedSettings.twitter
                PresentationController.openUrl(twitter)
            } else if (v === binding!!.fifthCard) {
                // Each list screen is shown with its class name as the fragment tag.
                PresentationController.showFragment(CitiesListFragment(), "CitiesListFragment")
            } else if (v === binding!!.primaryButton) {
                PresentationController.showFragment(CreditsListFragment(), "CreditsListFragment")
            } else if (v === binding!!.tertiaryButton) {
                val terms = SettingsController.settings.translatedSettings.termsURL
                // tertiaryButton opens the terms URL and secondaryButton opens the privacy URL,
                // both in a custom tab.
                PresentationController.openCustomTab(terms!!)
            } else if (v === binding!!.secondaryButton) {
                val policy = SettingsController.settings.translatedSettings.privacyURL
                PresentationController.openCustomTab(policy!!)
            }
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view itself. The
     * binding is stored before returning so later handlers can reach it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.about_screen, container, false)
        binding = FlexboxCardBinding.bind(view)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applies any inset already stored, since an inset event may have fired before this view
        // existed.
        handleEventInset(null)

        binding!!.appTitle.text = SettingsController.settings.translatedSettings.appTitle
        binding!!.address.text = SettingsController.settings.translatedSettings.businessAddress

        // hide dial card if number not defined
        binding!!.phone.visibility = if (SettingsController.phoneNumber() != null && !SettingsController.phoneNumber()!!.isBlank()) View.VISIBLE else View.GONE

        // hide email card if email not defined
        binding!!.email.visibility = if (SettingsController.settings.translatedSettings.email != null && !SettingsController.settings.translatedSettings.email!!.isBlank()) View.VISIBLE else View.GONE

        // hide url card if url not defined
        binding!!.website.visibility = if (SettingsController.settings.translatedSettings.website != null && !SettingsController.settings.translatedSettings.website!!.isBlank()) View.VISIBLE else View.GONE

        // hide facebook card if page not defined
        binding!!.facebook.visibility = if (SettingsController.settings.translatedSettings.facebook != null && !SettingsController.settings.translatedSettings.facebook!!.isBlank()) View.VISIBLE else View.GONE

        // hide twitter card if handle not defined
        binding!!.twitter.visibility = if (SettingsController.settings.translatedSettings.twitter != null && !SettingsController.settings.translatedSettings.twitter!!.isBlank()) View.VISIBLE else View.GONE

        // hide igo card if disabled
        binding!!.igoContainer.visibility = if (SettingsController.isIgoEnabled && !SettingsController.igoList.isEmpty()) View.VISIBLE else View.GONE

        // All five contact cards take the same colour from cardColor(), fetched again for each
        // card.
        binding!!.twitter.setCardBackgroundColor(SettingsController.cardColor())
        binding!!.facebook.setCardBackgroundColor(SettingsController.cardColor())
        binding!!.website.setCardBackgroundColor(SettingsController.cardColor())
        binding!!.phone.setCardBackgroundColor(SettingsController.cardColor())
        binding!!.email.setCardBackgroundColor(SettingsController.cardColor())
        // Each registered view is dispatched in onClick; a view left out here would never reach
        // that handler.
        binding!!.phone.setOnClickListener(this)
        binding!!.email.setOnClickListener(this)
        binding!!.website.setOnClickListener(this)
        binding!!.facebook.setOnClickListener(this)
        binding!!.twitter.setOnClickListener(this)
        binding!!.fifthCard.setOnClickListener(this)
        binding!!.primaryButton.setOnClickListener(this)
        binding!!.tertiaryButton.setOnClickListener(this)
        binding!!.secondaryButton.setOnClickListener(this)
        ThreeFlags(false)
        // Only navigationMode is passed, set to BACK.
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
    }
}
