package com.ralvirex.premiumapp3.ui.fragments

import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.airbnb.lottie.value.LottieFrameInfo
import com.airbnb.lottie.value.SimpleLottieValueCallback
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.SettingsController
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.ui.screens.AddFavouriteAddressFragment

class CurrentLocationFragment {

    // mode 0: target is a favourite AppAddress; mode 1: target is the fragment (opens the favourites list)
    class AddressClickListener(private val mode: Int, private val target: Any) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (mode) {
                0 -> {
                    val address = target as AppAddress
                    if (address.isEmptyFavourite()) {
                        AddFavouriteAddressFragment.show(address.favouriteCategory, null, "CurrentLocationFragment", true)
                    } else {
                        AddressController.instance.publishAddress(address, BookingContent.StageType.DROP_OFF)
                    }
                }
                1 -> {
                    val currentLocationFragment = target as CurrentLocationFragment
                    FavouritesListFragment.showFavourites(true, currentLocationFragment.stageType, "CurrentLocationFragment")
                }
                else -> throw NullPointerException()
            }
        }
    }

    // mode 0: pickup field gained focus; mode 1: destination field gained focus
    class AddressFocusListener(private val mode: Int, private val target: Any) : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            when(mode) {
                0 -> {
                    val currentLocationFragment = target as CurrentLocationFragment
                    if (currentLocationFragment.binding != null && hasFocus) {
                        currentLocationFragment.setStageType(BookingContent.StageType.PICKUP)

                        if (currentLocationFragment.bookingController.hasPickup()) {
                            if (currentLocationFragment.binding!!.addPickup.editAddress.text.toString() == currentLocationFragment.bookingController.pickup.addressText) {
                                currentLocationFragment.onSearchQueryChanged("")
                                return
                            }
                        }

                        currentLocationFragment.onSearchQueryChanged(currentLocationFragment.binding!!.addPickup.editAddress.text.toString())
                    }
                }
                1 -> {
                    val currentLocationFragment = target as CurrentLocationFragment
                    if (currentLocationFragment.binding != null && hasFocus) {
                        currentLocationFragment.setStageType(BookingContent.StageType.DROP_OFF)

                        if (currentLocationFragment.bookingController.hasDestination()) {
                            if (currentLocationFragment.binding!!.addDestination.editAddress.text.toString() == currentLocationFragment.bookingController.destination.addressText) {
                                currentLocationFragment.onSearchQueryChanged("")
                                return
                            }
                        }

                        currentLocationFragment.onSearchQueryChanged(currentLocationFragment.binding!!.addDestination.editAddress.text.toString())
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }

    class EditorActionListener(private val mode: Int, private val target: Any) : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, id: Int, event: KeyEvent?): Boolean {
            when (mode) {
                0 -> {
                    if (id == EditorInfo.IME_ACTION_SEARCH) {
                        (target as CurrentLocationFragment).submitSearch()
                        return true
                    }
                    return false
                }
                1 -> {
                    if (id == EditorInfo.IME_ACTION_SEARCH) {
                        (target as CurrentLocationFragment).submitSearch()
                        return true
                    }
                    return false
                }
                else -> throw NullPointerException()
            }
        }
    }

    // mode 0: first layout pass of the bottom sheet; mode 1: repositions the location pin
    class BottomSheetLayoutListener(private val mode: Int, private val target: Any) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            when (mode) {
                0 -> {
                    val currentLocationFragment = target as CurrentLocationFragment
                    if (currentLocationFragment.binding?.takeIf { currentLocationFragment.isVisible } != null) {
                        currentLocationFragment.binding!!.root.viewTreeObserver.removeOnGlobalLayoutListener(currentLocationFragment.firstLayoutListener)
                        if (currentLocationFragment.bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_COLLAPSED) {
                            currentLocationFragment.binding!!.whereContainer.setClickable(true)
                            currentLocationFragment.bottomSheetCallback.onSlide(currentLocationFragment.binding!!.body, 0.0f)
                        } else {
                            currentLocationFragment.binding!!.whereContainer.setClickable(false)
                            currentLocationFragment.bottomSheetCallback.onSlide(currentLocationFragment.binding!!.body, 1.0f)
                        }
                        currentLocationFragment.updateLocationPermissionBar()
                        currentLocationFragment.updateSuggestions()
                    }
                }
                1 -> {
                    val currentLocationFragment = target as CurrentLocationFragment
                    if (currentLocationFragment.binding?.takeIf { currentLocationFragment.isVisible } != null) {
                        currentLocationFragment.positionLocationPin(currentLocationFragment.binding!!.root, currentLocationFragment.binding!!.locationPinLayout)
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }

    // Gradient colours for the Lottie animation, derived from the theme colour with varying alpha
    object ColorArrayProvider : SimpleLottieValueCallback<Array<Int>> {
        override fun getValue(frameInfo: LottieFrameInfo<Array<Int>>?): Array<Int> {
            return arrayOf(
                    ColorUtils.setAlphaComponent(SettingsController.instance.getThemeColour(), 124),
                    ColorUtils.setAlphaComponent(SettingsController.instance.getThemeColour(), 174),
                    ColorUtils.setAlphaComponent(SettingsController.instance.getThemeColour(), 224),
                    ColorUtils.setAlphaComponent(SettingsController.instance.getThemeColour(), 142),
                    ColorUtils.setAlphaComponent(SettingsController.instance.getThemeColour(), 60),
                    ColorUtils.setAlphaComponent(SettingsController.instance.getThemeColour(), 92),
                    ColorUtils.setAlphaComponent(SettingsController.instance.getThemeColour(), 124),
                    ColorUtils.setAlphaComponent(SettingsController.instance.getThemeColour(), 174),
                    ColorUtils.setAlphaComponent(SettingsController.instance.getThemeColour(), 224))
        }
    }

}
