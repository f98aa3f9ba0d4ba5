/*
 * Address picker for one booking stage, which it reads from the "PARAM_STAGE" parameter. The
 * initial address comes from saved state if there is any, or else from the booking's address for
 * that stage. Title and confirm text follow the stage, and a null or unknown stage falls back to
 * drop-off. Confirming publishes the address for the stage and then pops back to "POP_TO_TAG".
 */
package app.ui.screens

import android.os.Bundle
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent.StageType
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

class StageLocationPickerFragment : BaseLocationPickerFragment() {

    override fun getStageType(): StageType? {
        // Null when the parameter is absent. In that case confirmAddress throws, although the
        // title and text fall back to drop-off.
        return parameters.getSerializable("PARAM_STAGE") as StageType?
    }

    override fun getInitialAddress(bundle: Bundle?): AppAddress? {
        // Restored state takes precedence over the booking, so a picked but unconfirmed address
        // survives recreation.
        return if (bundle != null) {
            bundle.getSerializable("ADDRESS") as AppAddress?
        } else {
            when (getStageType()) {
                StageType.PICKUP -> bookingController.pickupAddress
                StageType.VIA_1 -> bookingController.viaAddress1
                StageType.VIA_2 -> bookingController.viaAddress2
                else -> bookingController.destinationAddress
            }
        }
    }

    override fun isAddressTextMode(): Boolean {
        return true
    }

    override fun getTitle(): String {
        return when (getStageType()) {
            StageType.DROP_OFF -> getString(R.string.dropoff_title)
            StageType.VIA_1, StageType.VIA_2 -> getString(R.string.via_title)
            StageType.PICKUP -> getString(R.string.pickup_title)
            else -> getString(R.string.dropoff_title)
        }
    }

    override fun getConfirmText(): String {
        return when (getStageType()) {
            StageType.DROP_OFF -> getString(R.string.confirm_destination)
            StageType.VIA_1, StageType.VIA_2 -> getString(R.string.confirm_stop)
            StageType.PICKUP -> getString(R.string.confim_pickup)
            else -> getString(R.string.confirm_destination)
        }
    }

    override fun confirmAddress() {
        // The address is passed even when null. Publishing happens before the pop, so the screen
        // returned to can see the new address; both !! throw if their parameter is missing.
        AddressController.publishAddress(address, getStageType()!!)
        PresentationController.popBackStackTo(parameters.getString("POP_TO_TAG")!!)
    }

    override fun getScreenName(): String {
        return "StageLocationPickerFragment"
    }
}
