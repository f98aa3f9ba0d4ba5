/*
 * Holds the user's current address choice in shared fields. selectFavourite registers the object
 * on EventBuses and stores a category, a favourite id and the favourite that AddressController
 * finds for that id. handleAddressConfirm then stores the confirmed address. clear unregisters the
 * object and nulls all four fields.
 */
package app.background

import app.core.EventBuses
import app.model.ResetSignal
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.services.AddressController
import org.greenrobot.eventbus.Subscribe

/**
 * The AddressSelection object acts as a holder for address selection.
 */
internal object AddressSelection {

    var address: AppAddress? = null
    var favourite: FavouriteAddress? = null
    var category: FavouriteAddress.Category? = null
    var favouriteId: Long? = null

    /**
     * Removes the address event selection.
     */
    fun clear() {
        EventBuses.unregister(this)
        address = null
        favourite = null
        category = null
        favouriteId = null
    }

    fun selectFavourite(category: FavouriteAddress.Category?, favouriteId: Long?) {
        EventBuses.register(this)
        this.category = category
        this.favouriteId = favouriteId
        // The favourite is looked up only when favouriteId is non-null; with a null id, favourite
        // keeps whatever value it held before.
        this.favouriteId?.let {
            this.favourite = AddressController.findFavouriteById(it)
        }
    }

    @Subscribe
    fun handleAddressConfirm(addressConfirmed: app.model.AddressSelection) {
        this.address = addressConfirmed.address
        // This handler changes only address, then creates a ResetSignal.
        ResetSignal()
    }
}
