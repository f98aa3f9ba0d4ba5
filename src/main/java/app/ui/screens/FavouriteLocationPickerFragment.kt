/*
 * Confirms a map-picked address for a favourite and either hands it back to the caller or saves
 * it. confirmAddress first rejects any point near an existing favourite. With no chosen favourite
 * and the Custom category, it only stores the address in the shared AddressSelection and pops
 * back. Otherwise it starts a SaveFavourite add or update and waits for the FavouriteAction result
 * in handleSaveFavouriteResponse. That handler closes the progress view and, on success, clears
 * AddressSelection and pops back to the tag given under "POP_TO_TAG".
 */
package app.ui.screens

import android.os.Bundle
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.feed.SaveFavourite
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent.StageType
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import app.background.AddressSelection
import app.model.AlertMessage
import app.model.FavouriteAction
import org.greenrobot.eventbus.Subscribe

class FavouriteLocationPickerFragment : BaseLocationPickerFragment() {

    override fun getInitialAddress(bundle: Bundle?): AppAddress? {
        // Yields null when there is no bundle or no "ADDRESS" entry; a stored value of another
        // type throws ClassCastException.
        return bundle?.getSerializable("ADDRESS") as AppAddress?
    }

    override fun getStageType(): StageType? {
        // A favourite is not tied to any booking stage, so no stage type is reported.
        return null
    }

    override fun isAddressTextMode(): Boolean {
        return false
    }

    override fun getTitle(): String {
        return getString(R.string.favourite_title)
    }

    override fun getConfirmText(): String {
        return getString(R.string.confirm_destination)
    }

    override fun confirmAddress() {
        // Nothing happens while no address has been picked.
        address?.let { address ->
            val favourite = AddressController.findFavouriteNear(address.latLng)
            // Any favourite found near the point blocks both adding and updating.
            if (favourite != null) {
                AlertMessage(R.string.add_favourite_failed, R.string.add_favourite_failed_location, R.color.red, 5000)
            } else if (AddressSelection.favourite == null && AddressSelection.category == FavouriteAddress.Category.Custom) {
                // setup the selection parameters
                AddressSelection.address = this.address
                // Custom favourites are not saved here: the caller reads AddressSelection.address
                // after the pop. The !! throws if the parameters lack "POP_TO_TAG".
                PresentationController.popBackStackTo(parameters.getString("POP_TO_TAG")!!)
            } else {
                EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
                if (AddressSelection.favourite != null) {
                    // update the address of the chosen favourite
                    val favourite = AddressSelection.favourite!!
                    // An update keeps the chosen favourite's id, category and name and changes
                    // only the address.
                    SaveFavourite.perform(AddressSelection.favouriteId, address, favourite.category, favourite.name, SaveFavourite.Action.UpdateAddress)
                } else {
                    val category = AddressSelection.category
                    // This branch never sees Custom, because the earlier branch catches it. So
                    // Home gets the home name and any other category gets the work name.
                    SaveFavourite.perform(null, address, category, if (category == FavouriteAddress.Category.Home) getString(R.string.favourite_home) else getString(R.string.favourite_work), SaveFavourite.Action.Add)
                }
            }
        }
    }

    @Subscribe
    fun handleSaveFavouriteResponse(saveFavouriteResponse: FavouriteAction) {
        // The waiting indicator is dismissed whatever the outcome.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)

        if (saveFavouriteResponse.isFavourite) {
            // The selection is cleared only on success, so after a failure the same selection
            // stays in place for a retry.
            AddressSelection.clear()
            PresentationController.popBackStackTo(parameters.getString("POP_TO_TAG")!!)
        } else {
            // feedback if failed to add favourite
            AlertMessage(R.string.add_favourite_failed, R.string.add_favourite_failed_msg, R.color.red, 5000)
        }
    }

    override fun getScreenName(): String {
        return "FavouriteLocationPickerFragment"
    }
}
