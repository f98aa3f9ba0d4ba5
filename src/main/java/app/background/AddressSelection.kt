package app.background

import app.core.EventBuses
import app.model.AddressConfirmed
import app.model.ResetSignal
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.services.AddressController
import r.c.a.l_2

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
        this.favouriteId?.let {
            this.favourite = AddressController.findFavouriteById(it)
        }
    }

    @l_2
    fun handleAddressConfirm(addressConfirmed: AddressConfirmed) {
        this.address = addressConfirmed.address
        ResetSignal()
    }
}
