/*
 * Shows the pickup address under a map, keeps it in step with map movement and address lookups,
 * and on confirmation publishes it as the pickup and leaves the screen. Event-bus handlers share
 * three pieces of state: address, mapMoving and pendingLatLng. A move clears the address and
 * cancels any reverse geocode, lookups start only while resumed, and found addresses are accepted
 * only while the map is still. handleAddressFound and handleMapMoving end in refreshAddressViews,
 * which sets the spinner, texts and buttons from that state. onViewCreated must run before
 * onResume, because it picks the start position that onResume then uses once.
 */
package app.ui.screens

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionSet
import app.core.AnimatorListenerAdapter
import app.model.AddressStageSelection
import app.model.BooleanFlag
import app.model.HundredSignal
import app.model.IntBounds
import app.model.LocationFlag
import app.model.LocationHolder
import app.model.MapPoints
import app.model.MapStateHolder
import app.model.ThreeFlags
import app.ui.binding.LottieButtonBinding
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.SimpleLottieValueCallback
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent.StageType
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.PermissionsController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.fragments.MapViewFragment
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.google.android.gms.maps.model.LatLng
import org.greenrobot.eventbus.Subscribe
import shared.geo.GeoUtils

/**
 * Handles clicks on the my-location icon, the confirm card and the search button, and listens for
 * global layout of its root to place the location graphic.
 */
class ConfirmPickupFragment : BaseBindingFragment<LottieButtonBinding>(), ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {
    override fun getScreenName(): String
        = "ConfirmPickupFragment"

    /**
     * Null while unknown or while the map moves; LocationController.emptyAddress when a lookup
     * found nothing. It is saved to and restored from the instance state under "ADDRESS".
     */
    private var address: AppAddress? = null
    /**
     * Set from MapPoints.isFixed. While it is true, found addresses are ignored and confirm is
     * disabled.
     */
    private var mapMoving = false
    /**
     * Chosen in onViewCreated and read by onResume only when no address is held; onResume clears
     * it after that use.
     */
    private var pendingLatLng: LatLng? = null

    /**
     * Does nothing unless resumed. With a real address and a still map, both lines show it and
     * confirm is enabled. With emptyAddress, the no-address message shows and confirm stays
     * disabled. While the address is null or the map moves, the spinner shows, the texts are blank
     * and confirm is disabled.
     */
    private fun refreshAddressViews() {
        if (!isResumed) return

        // The my-location button stays hidden until location permission is granted, and while
        // isFirstFix is set.
        if (LocationController.isFirstFix || !PermissionsController.isGranted(PermissionsController.Modules.Location)) {
            binding!!.myLocation.hide()
        } else {
            binding!!.myLocation.show()
        }

        if (address == null || mapMoving) {
            binding!!.loadingProgressBar.visibility = View.VISIBLE
        } else {
            binding!!.loadingProgressBar.visibility = View.GONE

            if (address == LocationController.emptyAddress) {
                binding!!.addressTextView.setText(R.string.error_no_address_found)
                binding!!.subAddressTextView.text = ""
            }
        }

        // emptyAddress is excluded from the blanking so the error text set above survives.
        if (address == null || address === LocationController.emptyAddress || mapMoving) {
            if (address !== LocationController.emptyAddress) {
                binding!!.addressTextView.text = ""
                binding!!.subAddressTextView.text = ""
            }
        } else {
            binding!!.addressTextView.text = address!!.addressFirstLine
            binding!!.subAddressTextView.text = address!!.addressSecondLine
        }

        binding!!.confirm.isEnabled = !(mapMoving || address == LocationController.emptyAddress || address == null)
    }

    /**
     * Recolours the stroke of everything under "Shape Layer 2" and the fill colour of everything
     * under "Shape Layer 5" to the primary colour. It is called after each playAnimation.
     */
    private fun applyLottieColors() {
        //Set colors of lottie Animation
        val animation = binding!!.currentLocationGraphic
        animation.addValueCallback(
            KeyPath("Shape Layer 2", "**"),
            LottieProperty.STROKE_COLOR,
            SimpleLottieValueCallback { SettingsController.primaryColor }
        )
        animation.addValueCallback(
            KeyPath("Shape Layer 5", "**"),
            LottieProperty.COLOR,
            SimpleLottieValueCallback { SettingsController.primaryColor }
        )
    }

    @Subscribe
    fun handleAddressFound(addressFound: AddressStageSelection) {
        if (!isResumed) return

        // Results for other stages, or results arriving while the map moves, are dropped so a late
        // lookup cannot refill the cleared address.
        if (addressFound.stage == StageType.PICKUP && !mapMoving) {
            address = addressFound.address
            refreshAddressViews()
        }
    }

    @Subscribe
    fun handleMapMoving(event_map_move: MapPoints) {
        // Comparing with the old value tells the start and end of movement apart from repeated
        // events in the same state.
        val wasMoving = mapMoving
        mapMoving = event_map_move.isFixed
        if (mapMoving) {
            // Any running lookup belongs to the old position, so it is cancelled and the address
            // is cleared.
            AddressController.cancelReverseGeocode()
            address = null
            if (!wasMoving) {
                // only start animation once, not on every move event
                val frame = binding!!.currentLocationGraphic.frame
                // Continues from the current frame if it is inside the loop range, else restarts
                // at 0. For example, frame 60 loops 60..115, while frame 125 starts from 0.
                val first = if (frame <= 115) frame else 0
                binding!!.currentLocationGraphic.repeatCount = ValueAnimator.INFINITE
                binding!!.currentLocationGraphic.setMinAndMaxFrame(first, 115)
                binding!!.currentLocationGraphic.playAnimation()
                applyLottieColors()

                //Start Animation Here
                binding!!.currentLocationGraphic.resumeAnimation()
                binding!!.currentLocationGraphic.addAnimatorListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationRepeat(animation: Animator) {
                        // After the first pass, the loop skips the intro frames below 25.
                        binding!!.currentLocationGraphic.setMinAndMaxFrame(25, 115)
                    }
                })
            }
        } else if (wasMoving) {
            // only start animation once, not on every moving event
            val frame = binding!!.currentLocationGraphic.frame
            // Maps the loop position to 0..1 over a cycle that rises from 25 to 70 and falls back
            // to 115. For example, frame 40 gives 15/45 ≈ 0.33, frame 100 gives 1 − 30/45 ≈ 0.33,
            // and frame 70 gives 1.
            val progress =
                if (frame < 70) (frame - 25) / 45F else 1 - (frame - 70) / 45F
            binding!!.currentLocationGraphic.repeatCount = 0
            binding!!.currentLocationGraphic.setMinAndMaxFrame(25, 132)
            // Jumps into the ending at frame 115..129 by that progress, then plays once to 132.
            // For example, 0.33 gives 115 + 4 = frame 119.
            binding!!.currentLocationGraphic.frame = 115 + (14 * progress).toInt()
            binding!!.currentLocationGraphic.resumeAnimation()
            binding!!.currentLocationGraphic.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Drops the lower bound of 25 so the graphic rests at frame 0 again.
                    binding!!.currentLocationGraphic.setMinFrame(0)
                    binding!!.currentLocationGraphic.frame = 0
                }
            })
        }
        // Runs on every event, whether or not the moving state changed.
        refreshAddressViews()
    }

    @Subscribe
    fun handleRequestAddress(requestAddress: LocationFlag) {
        // The flag from the event is passed through unchanged.
        if (isResumed) {
            AddressController.lookupAddressAt(
                requestAddress.latLng,
                StageType.PICKUP,
                requestAddress.flag
            )
        }
    }

    override fun onClick(view: View?) {
        // Clicks arriving after the view is destroyed are ignored.
        if (binding == null) return
        if (view == binding!!.myLocationIcon) {
            // Uses the device's current position rather than the map centre.
            val latLng = LocationController.getCurrentLatLng()
            LocationHolder(latLng)
            LocationFlag(latLng, false)
            return
        }
        if (view == binding!!.confirm) {
            val currentAddress = address
            // Rechecks, on a local copy, the same condition that enables confirm, so a click
            // during a move or on an empty result does nothing.
            if (!mapMoving && currentAddress != null && currentAddress !== LocationController.emptyAddress) {
                currentAddress.setGPS(false)
                LocationController.addToHistory(currentAddress.latLng)
                AddressController.publishAddress(currentAddress, StageType.PICKUP)
                HundredSignal()
                PresentationController.popBackStack()
            }
            return
        }
        if (view == binding!!.searchBtn) {
            // Opens AddAddressFragment for the pickup stage without a map. It passes the current
            // address, which may be null, and this fragment's tag under POP_TO_TAG.
            val bundle = Bundle()
            bundle.putSerializable("STAGE", StageType.PICKUP)
            bundle.putBoolean("SHOW_MAP", false)
            bundle.putSerializable("ADDRESS", address)
            bundle.putString("POP_TO_TAG", "ConfirmPickupFragment")
            PresentationController.showFragment(AddAddressFragment(), "AddAddressFragment", bundle)
        }
    }

    /**
     * Entering and re-entering slide the address card and my-location button up from the bottom
     * and fade pickupLocation, after a 350 ms delay and decelerating. Exiting and returning do the
     * reverse with no delay and accelerating.
     */
    override fun setupTransitions() {
        val transitionIn = TransitionSet()
        val slideUpIn: Transition = Slide(Gravity.BOTTOM)
        slideUpIn.addTarget(R.id.pickAddressCard)
        slideUpIn.addTarget(R.id.myLocation)
        slideUpIn.setDuration(350L)
        slideUpIn.setStartDelay(350L)
        slideUpIn.setInterpolator(DecelerateInterpolator())
        transitionIn.addTransition(slideUpIn)
        val addTimeIn: Transition = Fade()
        addTimeIn.addTarget(R.id.pickupLocation)
        addTimeIn.setDuration(350L)
        addTimeIn.setStartDelay(350L)
        addTimeIn.setInterpolator(DecelerateInterpolator())
        transitionIn.addTransition(addTimeIn)
        enterTransition = transitionIn
        reenterTransition = transitionIn

        val transitionOut = TransitionSet()
        val slideUpOut: Transition = Slide(Gravity.BOTTOM)
        slideUpOut.addTarget(R.id.pickAddressCard)
        slideUpOut.addTarget(R.id.myLocation)
        slideUpOut.setDuration(350L)
        slideUpOut.setInterpolator(AccelerateInterpolator())
        transitionOut.addTransition(slideUpOut)
        val addTimeOut: Transition = Fade()
        addTimeOut.addTarget(R.id.pickupLocation)
        addTimeOut.setDuration(350L)
        addTimeOut.setInterpolator(AccelerateInterpolator())
        transitionOut.addTransition(addTimeOut)
        exitTransition = transitionOut
        returnTransition = transitionOut
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every other method reaches views through binding!!, so they rely on this having run.
        binding = LottieButtonBinding.inflate(inflater, parent, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Removes the listener added in onViewCreated so it no longer fires for a destroyed view.
        binding!!.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
        super.onDestroyView()
    }

    override fun onGlobalLayout() {
        // Skipped when the view is gone or hidden. drawerState must be non-null here, or the !!
        // throws.
        if (binding == null || !isVisible) return
        val map = PresentationController.drawerState!!

        val bounds = map.systemWindowInsetTop
        // Card height less 15 dp in pixels. For example, a 400 px card at 3x density gives 400 −
        // 45 = 355.
        val marginSize =
            (binding!!.pickAddressCard.height - Utility.dpToPx(15)).toInt()

        IntBounds(0, bounds, 0, marginSize)
        // place the location graphic halfway between the top offset and the address card
        val iconYPosition = bounds / 2 - marginSize / 2
        binding!!.currentLocationGraphic.translationY = iconYPosition.toFloat()
    }

    override fun onResume() {
        super.onResume()
        // A held address is re-announced for PICKUP. Otherwise the position from onViewCreated is
        // used once, and later resumes fall back to the last known position.
        val currentAddress = address
        if (currentAddress != null) {
            AddressStageSelection(currentAddress, StageType.PICKUP)
        } else {
            val latLng = pendingLatLng
            if (latLng != null) {
                LocationFlag(latLng, false)
                pendingLatLng = null
            } else {
                LocationFlag(
                    LocationController.lastKnownLatLng,
                    false
                )
            }
        }
        // Plays the whole graphic, frames 0..132, once on each resume.
        binding!!.currentLocationGraphic.repeatCount = 0
        binding!!.currentLocationGraphic.setMinAndMaxFrame(0, 132)
        binding!!.currentLocationGraphic.playAnimation()
        applyLottieColors()
        refreshAddressViews()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable("ADDRESS", address)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restores the address kept by onSaveInstanceState; a fresh start has none.
        address =
            if (savedInstanceState != null) savedInstanceState.getSerializable("ADDRESS") as AppAddress? else null

        //THIS IS WHERE THE GPS BUTTON IS
        binding!!.myLocationIcon.setOnClickListener(this)
        binding!!.myLocationIcon.setText(RalvirexIcons.Icon.aci_current_location.formattedName)
        binding!!.addressTextView.setHint(R.string.finding_location)

        binding!!.confirm.setCardBackgroundColor(SettingsController.accentColor)
        binding!!.confirm.setSelected(true)
        binding!!.confirm.setOnClickListener(this)

        binding!!.searchBtn.setText(RalvirexIcons.Icon.aci_search.formattedName)
        binding!!.searchBtn.setTextSize(20f)
        binding!!.searchBtn.setOnClickListener(this)
        // Registered here and removed in onDestroyView.
        binding!!.root.viewTreeObserver.addOnGlobalLayoutListener(this)

        MapStateHolder(MapViewFragment.STATE.SET_ADDRESS)
        AddressController.setAutoLocationEnabled(false)
        // Clearing isFirstFix lets refreshAddressViews show the my-location button once permission
        // is granted.
        LocationController.isFirstFix = false
        // Starts from the restored address when there is one, else from the last known position.
        // The result is kept in pendingLatLng for onResume.
        val latLng = if (!GeoUtils.isNull(address)) {
            address!!.latLng
        } else {
            LocationController.lastKnownLatLng
        }
        pendingLatLng = latLng
        LocationHolder(latLng, false)
        EVENT_SET_ACTION_BAR_TITLE()
        ThreeFlags(true)
        BooleanFlag(true)
    }
}
