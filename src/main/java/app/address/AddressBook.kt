/*
 * Keeps two address lists, autocomplete results and popular places, each converted to AppAddress.
 * Each setter replaces its own list wholesale, and getSavedAddresses joins both lists.
 */
package app.address

import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress
import com.ralvirex.premiumapp3.feeddata.PopularAddress

class AddressBook {
    private val autocompleteAddresses = ArrayList<AppAddress>()
    private val popularAddresses = ArrayList<AppAddress>()

    /**
     * Returns a new list with the autocomplete entries before the popular ones.
     */
    fun getSavedAddresses(): List<AppAddress> = autocompleteAddresses + popularAddresses

    /**
     * Clearing first means an empty input leaves this list empty.
     */
    fun setAutocompleteAddresses(addresses: List<AutocompleteAddress>) {
        autocompleteAddresses.clear()
        addresses.mapTo(autocompleteAddresses) { AppAddress(it) }
    }

    fun setPopularAddresses(addresses: List<PopularAddress>) {
        popularAddresses.clear()
        addresses.mapTo(popularAddresses) { AppAddress(it) }
    }

    fun clear() {
        autocompleteAddresses.clear()
        popularAddresses.clear()
    }
}
