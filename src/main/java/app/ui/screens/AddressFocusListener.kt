/*
 * Reacts to one of two address fields on an UpdateAddressFragment gaining focus. It switches the
 * fragment's booking stage, refreshes the address query and opens the keyboard. The target is cast
 * to UpdateAddressFragment on each focus gain, so a target of another type fails at that cast.
 * Losing focus does nothing.
 */
package app.ui.screens

import android.view.View
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.utils.Utility

class AddressFocusListener(
    private val index: Int,
    private val target: Any
) : View.OnFocusChangeListener {
    // index 0 handles the pickup field, index 1 the destination field
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // Any index other than 0 or 1 throws as soon as focus changes.
        when (index) {
            0 -> {
                if (hasFocus) {
                    val fragment = target as UpdateAddressFragment
                    fragment.updateStage(BookingContent.StageType.PICKUP)
                    // When a pickup is already set and the field still shows exactly its
                    // addressText, an empty query is sent instead of searching for the chosen
                    // address again. Edited text, such as a partial street name, is sent as typed.
                    if (fragment.bookingController.hasPickup() && fragment.binding!!.addPickup.editAddress.text.toString() == fragment.bookingController.pickupAddress?.addressText) {
                        fragment.onAddressQueryChanged("")
                    } else {
                        fragment.onAddressQueryChanged((target as UpdateAddressFragment).binding!!.addPickup.editAddress.text.toString())
                    }
                    Utility.showKeyboard(view)
                }
            }
            1 -> {
                if (hasFocus) {
                    val fragment = target as UpdateAddressFragment
                    fragment.updateStage(BookingContent.StageType.DROP_OFF)
                    // This is the same rule as for pickup, but compared against
                    // destinationAddress.
                    if (fragment.bookingController.hasDestination() && fragment.binding!!.addDestination.editAddress.text.toString() == fragment.bookingController.destinationAddress?.addressText) {
                        fragment.onAddressQueryChanged("")
                    } else {
                        fragment.onAddressQueryChanged((target as UpdateAddressFragment).binding!!.addDestination.editAddress.text.toString())
                    }
                    Utility.showKeyboard(view)
                }
            }
            else -> throw NullPointerException()
        }
    }
}
