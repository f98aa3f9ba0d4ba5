/*
 * Central navigation point for the single host activity: it swaps fragments in the activity's
 * fragment container and pops the back stack to named entries. It also opens dialer, browser and
 * custom-tab intents, and routes booking and payment screens by booking state and cash system. All
 * fragment work goes through the activity's support fragment manager, so activity must be assigned
 * before any method that touches fragments or starts activities from it; until then the lateinit
 * property throws. Screens are added under a back-stack entry named after their tag, which is what
 * lets popBackStackTo and popToHomeFragment find them again. Most launching and popping calls
 * swallow exceptions, so a failure leaves the UI unchanged.
 */
package com.ralvirex.premiumapp3.services

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.ui.dialogs.CallBookingDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.CancelBookingDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.RateBookingDialogFragment
import com.ralvirex.premiumapp3.ui.fragments.BookingConfirmationFragment
import com.ralvirex.premiumapp3.ui.fragments.BookingListFragment
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment
import com.ralvirex.premiumapp3.ui.fragments.RateBookingFragment
import com.ralvirex.premiumapp3.utils.DrawerManager
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.fenlalio.mobilepaymentssdk.StoreCardActivity
import sdk.payments.core.Session
import app.ui.screens.BaseBindingFragment
import app.ui.screens.BookingDetailsFragment
import app.ui.screens.PlaceBookingFragment
import app.profile.AddJudoCardFragment
import app.profile.AddMyPosCardFragment
import app.profile.ProfileImageFragment
import app.profile.SageCardFragment
import app.dialog.CameraDialog
import app.core.EventBuses
import app.model.ClearSignal
import app.model.OptionalIdSignal
import app.background.AppPreferences2
import app.background.BookingCache
import java.io.File
import java.util.Calendar
import java.util.Locale

object PresentationController {
    /**
     * Host activity for every fragment transaction and for intents started from activity context;
     * it is read through the lateinit getter, so it must be set before first use.
     */
    internal lateinit var activity: FragmentActivity
    /**
     * Only checked for null in this object, through hasDrawerState.
     */
    internal var drawerState: WindowInsetsCompat? = null
    internal var drawerManager: DrawerManager? = null

    /**
     * Exposes the object itself as a static field so Java callers can write
     * PresentationController.instance.
     */
    @JvmField
    val instance: PresentationController = this

    @JvmStatic
    fun getInstance(): PresentationController = this

    /**
     * Dials the booking's own vendor phone when present; a null booking or an empty phone falls
     * back to dialNumber's default dispatch number.
     */
    internal fun callVendor(booking: BookingContent?) {
        if (!booking?.vendorPhone.isNullOrEmpty()) {
            dialNumber(booking!!.vendorPhone)
        } else {
            dialNumber()
        }
    }

    /**
     * The cast is unchecked: asking for the wrong T returns normally and fails with
     * ClassCastException where the result is used; an unknown tag yields null.
     */
    @JvmStatic
    fun <T : Fragment> findFragment(fragmentTag: String): T? {
        @Suppress("UNCHECKED_CAST")
        return fragmentManager.findFragmentByTag(fragmentTag) as T?
    }

    /**
     * Resolved on first use, so the controller is not fetched until a pending booking is shown.
     */
    internal val placeBookingController by lazy { PlaceBookingController.getInstance() }

    val fragmentManager: FragmentManager get() = activity.supportFragmentManager

    fun hasDrawerState() = drawerState != null

    /**
     * True only when a fragment with this tag exists and is currently visible; a fragment replaced
     * by a later transaction is not added and so reports false.
     */
    fun isFragmentShowing(fragmentTag: String) =
        fragmentManager.findFragmentByTag(fragmentTag)?.isVisible == true

    @JvmStatic
    fun hasFragment(fragmentTag: String) =
        fragmentManager.findFragmentByTag(fragmentTag) != null

    fun navigateToBooking(
        booking: BookingContent?,
        rateBookingIfNotRated: Boolean,
        popToTag: String
    ) {
        // Home is restored first so the booking screen, and any rating screen, stack on top of it.
        popToHomeFragment()
        if (booking != null) {
            showBooking(booking, popToTag)
            // Rating is offered only for bookings that are neither pending nor ongoing, and the
            // prompt is recorded before the rating screen opens.
            if (!BookingCache.isPending(booking) &&
                !BookingCache.isOngoing(booking) &&
                rateBookingIfNotRated
            ) {
                AppPreferences2.saveRatingPrompted(booking.bookingId)
                RateBookingFragment.showForBooking(booking.bookingId)
            }
        } else {
            // Without a booking, the list of bookings is shown instead.
            BookingListFragment.show()
        }
    }

    /**
     * The default number is read from settings at each call. A null or empty number does nothing;
     * a SecurityException requests the call permission module, and any other failure is ignored.
     * NEW_TASK is set because the intent is started from the application context.
     */
    fun dialNumber(number: String? = SettingsController.getVendorDispatchPhone()) {
        try {
            if (!number.isNullOrEmpty()) {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.data = "tel:$number".toUri()
                ApplicationInstance.instance!!.startActivity(intent)
            }
        } catch (_: SecurityException) {
            PermissionsController.requestModule(PermissionsController.Modules.MakeCall, true)
        } catch (_: Exception) {
        }
    }

    internal fun finishActivity() = activity.finish()

    fun openCustomTab(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        // Forces full alpha onto the theme's RGB value for the toolbar colour: a theme of 0x336699
        // becomes 0xFF336699.
        val color = (0xFF shl 24) or SettingsController.getSelectedTheme()

        val sessionBundle = Bundle()
        // Putting a session binder, even a null one, marks the intent as a custom-tab request
        // without a bound session.
        if (!intent.hasExtra(CustomTabsIntent.EXTRA_SESSION)) {
            sessionBundle.putBinder(CustomTabsIntent.EXTRA_SESSION, null)
        }
        intent.putExtras(sessionBundle)
        intent.putExtra(CustomTabsIntent.EXTRA_ENABLE_INSTANT_APPS, true)

        val colorBundle = Bundle()
        colorBundle.putInt(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, color)
        intent.putExtras(colorBundle)

        // 0 matches CustomTabsIntent.SHARE_STATE_DEFAULT.
        intent.putExtra(CustomTabsIntent.EXTRA_SHARE_STATE, 0)

        val uri = url.toUri()
        try {
            ContextCompat.startActivity(
                activity,
                intent.apply { data = uri },
                null
            )
        } catch (_: Exception) {
            // If starting the custom-tab intent fails, a plain VIEW intent for the same URI is
            // tried; a second failure is ignored.
            try {
                val fallback = Intent(Intent.ACTION_VIEW)
                    .apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK }
                    .apply { data = uri }
                activity.startActivity(fallback)
            } catch (_: Exception) {
            }
        }
    }

    fun openBookingPointDelivery() {
        // With a known location the coordinates are appended as a query string: lat 51.5 and lng
        // -0.1 add ?lat=51.5&lng=-0.1; without one the base URL opens unchanged.
        var url = SettingsController.translatedSettings.bookingPointDeliveryUrl
        val latLng = LocationController.getCurrentLatLng()
        if (latLng != null) {
            url = url +
                    '?' + "lat=" + latLng.latitude +
                    '&' + "lng=" + latLng.longitude
        }
        openCustomTab(url)
    }

    /**
     * Opens the profile upgrade URL from the application context, hence NEW_TASK; failures are
     * ignored.
     */
    fun openProfileUrl() {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
                .apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK }
                .apply { data = Uri.parse(ProfileController.upgradeUrl) }
            ApplicationInstance.instance!!.startActivity(intent)
        } catch (_: Exception) {
        }
    }

    /**
     * Started from the activity; a missing handler or any other failure is ignored.
     */
    fun openUrl(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
                .apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK }
                .apply { data = url.toUri() }
            activity.startActivity(intent)
        } catch (_: Exception) {
        }
    }

    internal fun popAllFragments() {
        try {
            ApplicationInstance.log2("popAllAndSplashFragments")
            // A null name with the INCLUSIVE flag pops every entry, leaving no back-stacked
            // screens.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } catch (_: Exception) {
        }
    }

    fun goBack() = popBackStack()

    fun popBackStack() {
        try {
            ApplicationInstance.log2("popBackStack")
            fragmentManager.popBackStack()
        } catch (_: Exception) {
        }
    }

    /**
     * The home screen is special-cased so it is recreated when missing. Other tags pop every entry
     * above the named one and keep it, since flag 0 is not inclusive; a tag not on the stack pops
     * nothing.
     */
    internal fun popBackStackTo(fragmentTag: String) {
        try {
            ApplicationInstance.log2(String.format("popBackStack: %s", fragmentTag))
            when (fragmentTag) {
                "CurrentLocationFragment" -> popToHomeFragment()
                else -> fragmentManager.popBackStack(fragmentTag, 0)
            }
        } catch (_: Exception) {
        }
    }

    internal fun popToHomeFragment() {
        try {
            ApplicationInstance.log2("popToHomeFragment")
            // If home is on the stack, everything above it is popped; otherwise the whole stack is
            // cleared and a fresh home fragment is shown.
            if (hasFragment("CurrentLocationFragment")) {
                fragmentManager.popBackStack(
                    "CurrentLocationFragment",
                    0
                )
            } else {
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                CurrentLocationFragment.show(false)
            }
        } catch (_: Exception) {
        }
    }

    fun showFragment(
        fragment: BaseBindingFragment<*>,
        fragmentTag: String,
        args: Bundle = Bundle(),
        transitionName: String? = null,
        view: View? = null
    ) {
        ApplicationInstance.log2("Show: $fragmentTag")
        // Each call replaces the container's content and adds a back-stack entry named with the
        // tag, which the pop methods rely on.
        fragmentManager.commit {
            // The shared element is added only when both view and name are given, and the name
            // also travels in the new fragment's arguments.
            if (transitionName != null && view != null) {
                addSharedElement(view, transitionName)
                args.putString("PARAM_TRANSITION_NAME", transitionName)
            }
            // Arguments are attached before the fragment is added by this transaction.
            fragment.arguments = args
            addToBackStack(fragmentTag)
            replace(R.id.fragmentContainer, fragment, fragmentTag)
        }
    }

    fun showFragmentDefault(fragment: BaseBindingFragment<*>, fragmentTag: String, args: Bundle = Bundle()) =
        showFragment(fragment, fragmentTag, args)

    /**
     * Clears the booking in progress and reseeds it with the current pickup address, if any,
     * before returning home.
     */
    fun startNewBooking() {
        BookingController.getInstance().reset()
        AddressController.pickupAddress?.let { BookingController.getInstance().setPickupAddress(it) }
        popToHomeFragment()
    }

    /**
     * For the first payment, card entry is offered only when the profile allows card payment and
     * the cash system is one of the three handled; otherwise the profile image screen follows.
     * Later changes route by cash system alone, and any other system does nothing.
     */
    fun showPaymentMethod(forInitialPayment: Boolean, popToTag: String) {
        if (forInitialPayment) {
            when {
                ProfileController.profile.isCanPayCreditCard -> when (SettingsController.getCashSystem()) {
                    CashSystem.Judo -> AddJudoCardFragment.show(true, popToTag)
                    CashSystem.MyPos -> showFragment(AddMyPosCardFragment(), "AddMyPosCardFragment")
                    CashSystem.Sage -> SageCardFragment.show(true)
                    else -> ProfileImageFragment.show()
                }
                else -> ProfileImageFragment.show()
            }
        } else {
            when (SettingsController.getCashSystem()) {
                CashSystem.Judo -> AddJudoCardFragment.show(false, popToTag)
                CashSystem.MyPos -> showStoreCard()
                CashSystem.Sage -> SageCardFragment.show(false)
                else -> {
                }
            }
        }
    }

    /**
     * The payment session is initialised from settings before the card activity starts, and the
     * result comes back to the activity under request code 2. A failure only constructs a
     * ClearSignal.
     */
    fun showStoreCard() {
        try {
            with(SettingsController.translatedSettings.paymentDetails) { Session.getInstance().initialize(configurationPack, currency, environment.isSandbox) }
            val intent = Intent(activity, StoreCardActivity::class.java)
                .putExtra(
                    "verification_amount",
                    SettingsController.translatedSettings.paymentDetails.testTransactionAmount
                )
                .putExtra("without_custom_name", true)
            activity.startActivityForResult(intent, 2)
        } catch (_: Exception) {
            ClearSignal()
        }
    }

    /**
     * A null booking shows nothing. Pending bookings reopen the place-booking flow, ongoing ones
     * the confirmation screen, and all others the details screen.
     */
    fun showBooking(booking: BookingContent?, popToTag: String) {
        if (booking != null) {
            when {
                BookingCache.isPending(booking) -> {
                    with(placeBookingController) {
                        // Registers the controller on the event bus only when it is not already
                        // registered, so repeated calls do not register it twice.
                        if (!EventBuses.isRegistered(PlaceBookingController.instance)) {
                            EventBuses.register(PlaceBookingController.instance)
                        }
                        bookingContent = booking
                        // Both deadlines are 30 seconds after the booking's UTC time: a booking at
                        // 12:00:00 has both deadlines at 12:00:30.
                        transactionDeadline = booking.getUTCBookingDate().apply { add(Calendar.SECOND, 30) }
                        cancelDeadline = bookingContent.getUTCBookingDate().apply { add(Calendar.SECOND, 30) }
                        // Ghost bookings choose between the cancel and hold states by the cancel
                        // deadline and schedule a booking check. Other bookings time out once past
                        // the transaction deadline, or else keep checking transaction status.
                        if (bookingContent.isBookedInGhost) {
                            state = when {
                                Calendar.getInstance().after(cancelDeadline) ->
                                    PlaceBookingController.BookingState.TimeToCancel
                                else -> PlaceBookingController.BookingState.HoldTight
                            }
                            scheduleBookingCheck()
                        } else if (Calendar.getInstance().after(transactionDeadline)) {
                            state = PlaceBookingController.BookingState.TimeoutTransactionStatus
                        } else {
                            state = PlaceBookingController.BookingState.CheckingTransactionStatus
                            scheduleTransactionStatusCheck()
                        }
                    }
                    OptionalIdSignal()
                    showFragment(PlaceBookingFragment(), "PlaceBookingFragment")
                }
                BookingCache.isOngoing(booking) -> {
                    // Anything not pre-booked is treated as real time.
                    val isRealTime = !booking.isPreBook
                    BookingConfirmationFragment.show(
                        booking.bookingId,
                        false,
                        isRealTime,
                        popToTag
                    )
                }
                else -> BookingDetailsFragment.show(booking.bookingId, popToTag)
            }
        }
    }

    /**
     * Clears earlier profile pictures and picks a file in the app's files directory. The camera
     * dialog then gets a FileProvider URI for that file plus whether to save it for initial
     * payment.
     */
    fun showProfilePictureDialog(forInitialPayment: Boolean) {
        ApplicationInstance.log2("Show: CallBookingDialogFragment")
        val fragment = CameraDialog()

        val arguments = Bundle()
        val context = activity

        val filesDir = context.filesDir
        deleteProfilePictures(filesDir)

        // Use the first numbered file name that is free or writable
        var file = File(filesDir, String.format("%s.jpg", "profilePicture"))
        // Numbered names run from 1 to 126, so index 7 gives profilePicture007.jpg; if the loop
        // runs out, the last name tried is used.
        var index: Byte = 1
        while (index < 127 && file.exists() && !file.canWrite()) {
            file = File(
                filesDir,
                String.format(Locale.ENGLISH, "%s%03d.jpg", "profilePicture", index)
            )
            index++
        }

        arguments.putParcelable(
            "URI_KEY",
            FileProvider.getUriForFile(
                context,
                "com.ralvirex.taxibooker.Phoenix.taxis.Blyth",
                file
            )
        )

        arguments.putBoolean("SAVE_KEY", forInitialPayment)
        fragment.arguments = arguments
        fragment.show(fragmentManager, "CallBookingDialogFragment")
    }

    /**
     * Deletes every file whose name starts with profilePicture, numbered ones included.
     */
    private fun deleteProfilePictures(filesDir: File) {
        filesDir.listFiles().forEach { file ->
            if (file.name.startsWith("profilePicture")) {
                file.delete()
            }
        }
    }

    /**
     * The dialog fragments are looked up by view ID, so they must already be part of the
     * activity's layout; an absent fragment or a null booking throws.
     */
    fun showCallBookingDialog(booking: BookingContent?) {
        ApplicationInstance.log2("Show: CallBookingDialogFragment")
        val fragment =
            fragmentManager.findFragmentById(R.id.callBookingDialogFragment) as CallBookingDialogFragment
        fragment.requestShow(booking!!)
    }

    fun showCancelBookingDialog(booking: BookingContent?) {
        ApplicationInstance.log2("Show: CancelBookingDialogFragment")
        // With a safe call, an absent fragment skips the whole call, including the non-null check
        // on booking.
        val fragment =
            fragmentManager.findFragmentById(R.id.cancelBookingDialogFragment) as CancelBookingDialogFragment?
        fragment?.requestShow(booking!!)
    }

    fun showRateBookingDialog(booking: BookingContent?) {
        ApplicationInstance.log2("Show: RateBookingDialogFragment")
        val fragment =
            fragmentManager.findFragmentById(R.id.rateBookingDialogFragment) as RateBookingDialogFragment
        fragment.requestShow(booking!!)
    }
}
