/*
 * Shows a rate-your-driver prompt for one booking. It can also show the customer's loyalty reward
 * and a driver or vehicle image. bindData stores the booking and fills the views. If the image
 * cannot be decoded yet, it asks ImageController to load it, and onBitmapLoaded tries the decode
 * again when a BitmapLoaded event arrives. Confirm, close and the backdrop all end in animateOut,
 * which records the booking id as prompted. bindData must run with a booking before any click or
 * dismissal, because those paths dereference booking with !!.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.background.AppPreferences2
import app.ui.binding.LoadingAnimationBinding
import app.model.BitmapLoaded
import app.dialog.AnimationStarter

import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.fragments.RateBookingFragment
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

import org.greenrobot.eventbus.Subscribe

// Rate your driver dialog fragment
class RateBookingDialogFragment : CustomDialogFragment<LoadingAnimationBinding>(), View.OnClickListener {

    /**
     * Set only by bindData. The event handler, the click handler and animateOut all read it, and
     * the last two use !!, so they throw while it is still null.
     */
    private var booking: BookingContent? = null

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        binding = LoadingAnimationBinding.inflate(inflater, group, false)
        return binding!!.root
    }

    /**
     * Null data returns false and leaves the views alone. Any non-null value is cast to
     * BookingContent, so any other type throws ClassCastException.
     */
    override fun bindData(data: Any?): Boolean {
        if (data == null) return false

        booking = data as BookingContent
        val binding = binding as LoadingAnimationBinding

        booking?.let {
            // The reward row appears only when rewards are enabled and the reward is positive.
            // With zero, the container keeps its layout visibility.
            if (SettingsController.isRewardsEnabled && it.loyaltyReward > 0) {
                // Cash schemes format the value as currency. In a points scheme, 1.0 uses the
                // singular string, and 250.0 is whole-number formatted and passed to the plural
                // string.
                val rewardValue = if (it.isLoyaltySchemeCash) {
                    Utility.formatCurrency(SettingsController.currencyCode, it.loyaltyReward)
                } else {
                    if (it.loyaltyReward == 1.0) {
                        getString(R.string.reward_one_pt)
                    } else {
                        getString(R.string.reward_any_pts, Utility.createWholeNumberFormat().format(it.loyaltyReward))
                    }
                }

                binding.rateBookingDialogRewardsContainer.visibility = View.VISIBLE
                binding.rateBookingDialogGift.imageTintList = ColorStateList.valueOf(SettingsController.brandColor)
                // fromHtml lets markup inside the reward string render as styled text.
                binding.rateBookingDialogRewardTxt.text = Html.fromHtml(getString(R.string.reward_you_have_accumulated, rewardValue))
            }

            // An image is attempted only when the vehicle has a call sign.
            if (it.vehicleDetails?.vehicleCallSign != null) {
                val sourceImage = ImageController.decodeVehicleImage(it)
                // A decoded bitmap hides the loading indicator at once. Otherwise the load is
                // requested by booking id and call sign, and the indicator stays until
                // onBitmapLoaded succeeds.
                if (sourceImage != null) {
                    binding.driverImageLoading.visibility = View.GONE
                    binding.driverImage.visibility = View.VISIBLE
                    binding.driverImage.setImageBitmap(sourceImage)
                } else {
                    ImageController.loadDriverImage(it.bookingId, it.vehicleDetails.vehicleCallSign)
                }
            }

            binding.mainHolder.visibility = View.VISIBLE
            val driverName = it.vehicleDetails.driverForename
            binding.titleTextView.text = getString(R.string.how_did_do, driverName)
        }

        // Posting defers AnimationStarter until the current looper message finishes, so it runs
        // after bindData has filled the views.
        Handler().post(AnimationStarter(this))

        binding.confirmButton.setOnClickListener(this)
        binding.close.setOnClickListener(this)
        // Tapping the backdrop dismisses the dialog just as close does.
        binding.root.setOnClickListener(this)

        return true
    }

    /**
     * The event's contents are ignored. Any BitmapLoaded triggers a fresh decode for this booking,
     * and the views change only when that decode returns a bitmap.
     */
    @Subscribe
    fun onBitmapLoaded(event: BitmapLoaded?) {
        if (isActive()) {
            if (booking?.vehicleDetails?.vehicleCallSign != null) {
                val sourceImage = ImageController.decodeVehicleImage(booking!!)

                if (sourceImage != null) {
                    val binding = binding as LoadingAnimationBinding
                    binding.driverImageLoading.visibility = View.GONE
                    binding.driverImage.visibility = View.VISIBLE
                    binding.driverImage.setImageBitmap(sourceImage)
                }
            }
        }
    }

    override fun animateOut() {
        // Saved before the parent's exit, so every dismissal path, confirm included, marks this
        // booking as already prompted.
        AppPreferences2.saveRatingPrompted(booking!!.bookingId)
        super.animateOut()
    }

    // Animate out on close
    override fun onClick(v: View?) {
        // Clicks that arrive after the binding is cleared are ignored.
        if (binding != null) {
            val binding = binding as LoadingAnimationBinding
            when (v) {
                binding.confirmButton -> {
                    // Show rate your driver fragment
                    val extras = Bundle().apply { putInt("BOOKING_ID", booking!!.bookingId) }
                    // The booking id travels under the "BOOKING_ID" key. The rating screen is
                    // shown before this dialog animates away.
                    PresentationController.showFragment(RateBookingFragment(), "RateBookingFragment", extras)
                    animateOut()
                }

                binding.close,
                binding.root -> {
                    animateOut()
                }
            }
        }
    }
}
