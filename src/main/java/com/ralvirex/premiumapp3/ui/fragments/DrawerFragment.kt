/*
 * Builds the side navigation drawer and keeps it in step with the shared profile, settings, image
 * and presentation controllers. onCreateView inflates the layout and creates the binding.
 * onViewCreated then creates the menu adapter and calls refreshDrawer, which fills in the name,
 * avatar, version line, menu entries and header background. Event-bus subscribers re-run all or
 * part of that refresh when the profile, images or window insets change. Every clickable view
 * shares one onClick, which tells them apart by identity and hands each action to the controllers.
 * The binding must be set before refreshDrawer runs, and so must menuAdapter.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.ExpandableCardBinding
import app.core.DrawerLockTask
import app.model.AlertMessage
import app.model.BackgroundBitmapLoaded
import app.model.DismissSignal
import app.model.InsetEvent
import app.model.ImageBitmap
import app.model.PauseSignal
import app.model.SaveProfileResponseEvent
import app.model.SendPassengerImageDataErrorEvent
import app.model.SendPassengerImageDataResponseEvent
import app.rewards.DrawerMenuAdapter
import app.ui.screens.AboutFragment
import app.ui.screens.BaseBindingFragment
import app.ui.screens.MinimumRequirementsFragment
import app.auth.validation.UserProfileFragment
import com.ralvirex.premiumapp3.feed.FirebaseFetchToken
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.squareup.picasso.Picasso
import org.greenrobot.eventbus.Subscribe

/**
 * Implements View.OnClickListener itself, so each view registered in refreshDrawer sends its
 * clicks to the single onClick below.
 */
class DrawerFragment(
) : BaseBindingFragment<ExpandableCardBinding>(), View.OnClickListener {

    /**
     * Assigned only in onViewCreated; refreshDrawer writes to menuItems, so calling it before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var menuAdapter: DrawerMenuAdapter

    override fun getScreenName(): String = "DrawerFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applies the top inset already known to PresentationController, so the name bar is padded
        // even if no InsetEvent arrives later; the argument is unused, so null is allowed.
        handleEventInset(null)

        val context = requireContext()
        menuAdapter = DrawerMenuAdapter(context)
        // binding was set in onCreateView, which runs before onViewCreated, so these non-null
        // assertions hold here.
        binding!!.leftDrawer.layoutManager = LinearLayoutManager(context)
        binding!!.leftDrawer.overScrollMode = View.OVER_SCROLL_NEVER
        binding!!.leftDrawer.adapter = menuAdapter

        refreshDrawer()
    }

    /**
     * Left empty, so a back press sent to this fragment has no effect here.
     */
    override fun onBackPressed() {
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false; the returned view is attached to the container later.
        val rootView = inflater.inflate(R.layout.navigation_drawer, container, false)

        // Every view of the layout is required; a missing one fails with its resource name
        fun <T : View> findRequiredView(id: Int): T =
            rootView.findViewById<T>(id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + rootView.resources.getResourceName(id)
                )

        // Arguments are positional and must follow the constructor's order. The root cast throws
        // ClassCastException if the layout's root is not a RelativeLayout.
        binding = ExpandableCardBinding(
            rootView as RelativeLayout,
            findRequiredView(R.id.aboutCompany),
            findRequiredView(R.id.aboutCompanyLayout),
            findRequiredView(R.id.appVersion),
            findRequiredView(R.id.btnBar),
            findRequiredView(R.id.btnCallUs),
            findRequiredView(R.id.btnSignOut),
            findRequiredView(R.id.drawerCard),
            findRequiredView(R.id.drawerShadow),
            findRequiredView(R.id.headerBackground),
            findRequiredView(R.id.igoIcon),
            findRequiredView(R.id.leftDrawer),
            findRequiredView(R.id.minimumRequirements),
            findRequiredView(R.id.nameBar),
            findRequiredView(R.id.nameBarGradient),
            findRequiredView(R.id.navigationBackground),
            findRequiredView(R.id.userFirstName),
            findRequiredView(R.id.userInfo),
            findRequiredView(R.id.userInfoImage),
            findRequiredView(R.id.userInfoImageBlank),
            findRequiredView(R.id.userInfoImageContainer),
            findRequiredView(R.id.viewProfile)
        )


        return binding!!.root
    }

    /**
     * When signed in, fills every part of the drawer, but may return early after the listeners and
     * menu are set. When signed out, it only swaps in the blank avatar placeholder.
     */
    fun refreshDrawer() {
        var profileName: String
        if (ProfileController.isSignedIn) {
            refreshProfileImage()

            val firstName = ProfileController.firstName2
            val surName = ProfileController.lastName2
            // The space is added only when both parts are non-empty: "Ann"+"" gives "Ann",
            // ""+"Lee" gives "Lee", and "Ann"+"Lee" gives "Ann Lee".
            profileName = ""

            if (firstName.isNotEmpty()) {
                profileName += firstName
            }

            if (surName.isNotEmpty()) {
                if (profileName.isNotEmpty())
                    profileName += " "
                profileName += surName
            }
            binding!!.userFirstName.text = profileName


            binding!!.btnCallUs.text = RalvirexIcons.Icon.aci_phone.formattedName

            // Listeners are set again on each refresh; setOnClickListener replaces the previous
            // one, so they never stack.
            binding!!.userInfoImageBlank.setOnClickListener(this)
            binding!!.userInfoImage.setOnClickListener(this)

            binding!!.aboutCompanyLayout.setOnClickListener(this)
            binding!!.aboutCompany.text = getString(
                R.string.about,
                getString(R.string.premium_app_name)
            )
            // igoIcon, not appVersion, is the view whose visibility follows this setting; the
            // version text is set either way.
            if (SettingsController.isShowVersionNumber)
                binding!!.igoIcon.visibility = View.VISIBLE
            else
                binding!!.igoIcon.visibility = View.GONE

            val prefix = getString(R.string.version)
            // The version number is a fixed literal joined to the localized prefix by one space.
            val text: String = prefix + " " + "33.4.21.5336"
            val styleSpan = SpannableString(text)

            // Apply a bold StyleSpan to the prefix
            styleSpan.setSpan(android.text.style.StyleSpan(Typeface.BOLD), 0, prefix.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding!!.appVersion.text = styleSpan

            // Cleared first so that repeated refreshes rebuild the list instead of appending
            // duplicates.
            menuAdapter.menuItems.clear()
            val array = requireContext().resources.getStringArray(R.array.side_menu_items)
            for (i in array.indices) {
                val text = array[i]
                // Entries 3 and 4 depend on settings; every other index is always shown. With six
                // entries and both flags off, entries 0, 1, 2 and 5 remain, so the menu has four
                // rows.
                if (i == 4 || i == 3) {
                    if (i == 4 && SettingsController.isJapanBooking) {
                        menuAdapter.menuItems.add(text)
                    } else if (i == 3 && SettingsController.isUseAddressBook) {
                        menuAdapter.menuItems.add(text)
                    }
                } else {
                    menuAdapter.menuItems.add(text)
                }
            }
            // A full reload is signalled because the whole list was replaced.
            menuAdapter.notifyDataSetChanged()

            binding!!.userInfoImageContainer.setOnClickListener(this)
            binding!!.userInfo.setOnClickListener(this)

            binding!!.btnSignOut.setOnClickListener(this)

            binding!!.btnCallUs.setOnClickListener(this)

            binding!!.minimumRequirements.setOnClickListener(this)

            var settings = SettingsController.settings

            // With the background turned off, the header and its gradient are hidden and the
            // method stops; listeners and the menu were already set above.
            if (!settings.translatedSettings.isDrawerBackgroundImageEnabled) {
                binding!!.headerBackground.visibility = View.GONE
                binding!!.nameBarGradient.visibility = View.GONE
                return
            }

            val backgroundImage: Bitmap?
            if (ImageController.placeholderBitmap != null) {
                backgroundImage = ImageController.placeholderBitmap!!
                binding!!.headerBackground.setImageBitmap(backgroundImage)
                binding!!.headerBackground.visibility = View.VISIBLE
                binding!!.nameBarGradient.visibility = View.VISIBLE

            } else {
                val url: String? = settings.translatedSettings.drawerBackgroundImage
                if (!url.isNullOrEmpty()) {
                    val imageTarget = ImageController.PlaceholderImageTarget()
                    // Picasso keeps only a weak reference to a Target, so the target is also held
                    // in pendingTargets to keep it alive until the load finishes. With a null or
                    // empty URL, nothing is loaded and the header keeps its previous visibility.
                    ImageController.pendingTargets.add(imageTarget)
                    Picasso.get().load(url).into(imageTarget)
                }
            }

            return

        }

        // Signed-out path: only the blank placeholder is shown; the name, menu and listeners are
        // left as the last signed-in refresh set them.
        binding!!.userInfoImageBlank.visibility = View.VISIBLE
        binding!!.userInfoImageContainer.visibility = View.INVISIBLE

    }

    /**
     * There are three outcomes: blank placeholder when signed out, the rounded cached bitmap when
     * one exists, or otherwise a load request that leaves the views unchanged.
     */
    fun refreshProfileImage() {
        val isSignedIn: Boolean = ProfileController.isSignedIn
        if (!isSignedIn) {
            binding!!.userInfoImageBlank.visibility = View.VISIBLE
            binding!!.userInfoImageContainer.visibility = View.INVISIBLE
            return
        }

        val passengerBitmap: Bitmap? = ImageController.passengerBitmap
        if (passengerBitmap != null) {
            val roundedDrawable = RoundedBitmapDrawableFactory.create(resources, passengerBitmap)
            roundedDrawable.cornerRadius = resources.getDimensionPixelSize(R.dimen.small_corner_radius).toFloat()
            binding!!.userInfoImage.setImageDrawable(roundedDrawable)
            binding!!.userInfoImageBlank.visibility = View.INVISIBLE
            binding!!.userInfoImageContainer.visibility = View.VISIBLE
            return
        }

        // The views are not touched here; handleProfileImage or onProfileBitmapLoaded update the
        // avatar when those events arrive.
        ImageController.loadPassengerImage()

    }

    /**
     * Any DismissSignal causes a full refresh, so the drawer shows current profile and settings
     * data when it is displayed.
     */
    @Subscribe
    fun handleShowDrawer(eventShowDrawer: DismissSignal) {
        refreshDrawer()
    }

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {

        // Checks binding because bus events can arrive when no view exists; hasDrawerState guards
        // the drawerState!! below.
        if (binding != null && PresentationController.hasDrawerState()) {
            // Only the top system-window inset is applied, so the name bar clears the status bar;
            // the other sides are set to zero.
            binding!!.nameBar.setPadding(
                0,
                PresentationController.drawerState!!.systemWindowInsetTop,
                0,
                0
            )
        }
    }

    /**
     * Uses the bitmap carried by the event rather than ImageController's cache.
     */
    @Subscribe
    fun handleProfileImage(profileImage: ImageBitmap) {
        val roundedDrawable = RoundedBitmapDrawableFactory.create(resources, profileImage.bitmap)
        roundedDrawable.cornerRadius = resources.getDimensionPixelSize(R.dimen.small_corner_radius).toFloat()
        binding!!.userInfoImage.setImageDrawable(roundedDrawable)
        binding!!.userInfoImageBlank.visibility = View.INVISIBLE
        binding!!.userInfoImageContainer.visibility = View.VISIBLE
    }

    @Subscribe
    fun handleSaveProfileResponse(event: SaveProfileResponseEvent?) {
        refreshDrawer()
    }

    /**
     * On an upload error the avatar falls back to the blank placeholder, and an AlertMessage is
     * built from the error title and hint strings.
     */
    @Subscribe
    fun handleSendPassengerImageDataError(event: SendPassengerImageDataErrorEvent?) {
        binding!!.userInfoImageBlank.visibility = View.VISIBLE
        binding!!.userInfoImageContainer.visibility = View.INVISIBLE
        AlertMessage(
            R.string.error_profile_image,
            R.string.error_check_and_try_again
        )
    }

    /**
     * After a successful upload, the avatar is re-read from the cache, or a load is started if it
     * is empty.
     */
    @Subscribe
    fun handleSendPassengerImageDataResponse(event: SendPassengerImageDataResponseEvent?) {
        refreshProfileImage()
    }


    /**
     * Re-reads the cached passenger bitmap; if it is null, the blank placeholder is shown instead
     * of an empty image.
     */
    @Subscribe
    fun onProfileBitmapLoaded(signal: PauseSignal?) {
        if (binding != null) {
            val passengerBitmap: Bitmap? = ImageController.passengerBitmap
            if (passengerBitmap != null) {
                val roundedDrawable = RoundedBitmapDrawableFactory.create(resources, passengerBitmap)
                roundedDrawable.cornerRadius = resources.getDimensionPixelSize(R.dimen.small_corner_radius).toFloat()
                binding!!.userInfoImage.setImageDrawable(roundedDrawable)
                binding!!.userInfoImageBlank.visibility = View.INVISIBLE
                binding!!.userInfoImageContainer.visibility = View.VISIBLE
            } else {
                binding!!.userInfoImageBlank.visibility = View.VISIBLE
                binding!!.userInfoImageContainer.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Repeats refreshDrawer's cached-background branch; if the cache is still empty, the header
     * and gradient are hidden rather than left blank.
     */
    @Subscribe
    fun onBackgroundBitmapLoaded(backgroundBitmapLoaded: BackgroundBitmapLoaded) {
        val backgroundImage: Bitmap?
        if (binding != null) {
            if (ImageController.placeholderBitmap != null) {
                backgroundImage = ImageController.placeholderBitmap
                binding!!.headerBackground.setImageBitmap(backgroundImage)
                binding!!.headerBackground.visibility = View.VISIBLE
                binding!!.nameBarGradient.visibility = View.VISIBLE
            } else {
                binding!!.headerBackground.visibility = View.GONE
                binding!!.nameBarGradient.visibility = View.GONE
            }
        }
    }

    /**
     * Views are matched by identity and each branch returns after the first match. Clicks are
     * ignored once binding is null.
     */
    override fun onClick(view: View?) {
        if (binding != null) {
            if (view === binding!!.userInfo) {
                PresentationController.showFragment(
                    UserProfileFragment(),
                    "UserProfileFragment"
                )
                return
            }
            if (view === binding!!.btnSignOut) {

                val drawerManager = PresentationController.drawerManager
                if (drawerManager != null) {
                    // The DrawerLockTask runs 250 ms later on the drawer layout's handler, not
                    // immediately; nothing is posted without a drawer manager.
                    drawerManager.drawerLayout.postDelayed(DrawerLockTask(drawerManager), 250)
                }


                if (ProfileController.isSignedIn) {
                    // Runs only for a signed-in user, with false as its argument.
                    FirebaseFetchToken.perform(false)
                }
                return
            }
            if (view === binding!!.btnCallUs) {
                PresentationController.dialNumber()
                return
            }
            // Both the blank placeholder and the loaded image open the same profile-picture
            // dialog, each with true.
            if (view === binding!!.userInfoImageBlank) {
                PresentationController.showProfilePictureDialog(true)
                return
            }
            if (view === binding!!.userInfoImage) {
                PresentationController.showProfilePictureDialog(true)
                return
            }
            if (view === binding!!.aboutCompanyLayout) {
                PresentationController.showFragment(AboutFragment(), "AboutFragment")
                return
            }
            if (view === binding!!.minimumRequirements) {
                PresentationController.showFragment(
                    MinimumRequirementsFragment(),
                    "MinimumRequirementsFragment"
                )
            }
        }

    }
}
