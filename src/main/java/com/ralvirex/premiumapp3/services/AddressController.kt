/*
 * Resolves, searches and caches addresses for a booking: it turns map or GPS positions into a
 * pickup address, debounces typed queries into autocomplete and address-by-query lookups, and
 * keeps recent and favourite address lists. Work starts through the feed classes' perform methods,
 * and results come back through the @Subscribe handlers, which update the cached lists and create
 * result objects for the stage that asked. Auto-location mode, the last GPS point and the
 * reference location are shared between the location callbacks and the lookups. A delayed runnable
 * retries a GPS pickup after a reverse geocode yields nothing, and reset clears cached state and
 * cancels pending work.
 */
package com.ralvirex.premiumapp3.services

import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message

import com.ralvirex.premiumapp3.feed.AutocompleteLookup
import com.ralvirex.premiumapp3.feed.DeleteFavourite
import com.ralvirex.premiumapp3.feed.GetAddressByQuery
import com.ralvirex.premiumapp3.feed.GetFavouriteAddresses
import com.ralvirex.premiumapp3.feed.GetRecentAddresses
import com.ralvirex.premiumapp3.feed.GetRecentAddressesForLocation
import com.ralvirex.premiumapp3.feed.GetReverseGeocode
import com.ralvirex.premiumapp3.feed.GooglePlaceLookup
import com.ralvirex.premiumapp3.feed.SaveFavourite
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.feeddata.GeocodeAddress
import com.ralvirex.premiumapp3.feeddata.PopularAddress
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.android.gms.maps.model.LatLng

import app.core.EventBuses
import app.model.AddressSelection
import app.model.AddressStage
import app.model.AddressStageSelection
import app.model.AutocompleteList
import app.model.FavouriteAction
import app.model.FavouriteAddressesResult
import app.model.DeleteFavouriteResponse
import app.model.PopularAddressList
import app.model.ShowSignal
import app.model.TapSignal

import shared.geo.GeoUtils

import org.greenrobot.eventbus.Subscribe

import java.util.ArrayList
import java.util.Locale
import java.util.regex.Pattern

object AddressController {

    /**
     * Exposes the singleton to Java callers as a static field, alongside getInstance.
     */
    @JvmField
    val instance: AddressController = this

    @JvmStatic
    fun getInstance(): AddressController = this

    /**
     * Both handlers are built with the no-argument Handler constructor, so they bind to the looper
     * of the thread that first touches this object, and that thread must have one.
     */
    private val searchHandler: SearchHandler = SearchHandler()
    private val handler = Handler()
    private var lastGpsLatLng: LatLng? = null
    /**
     * Resolved lazily, on first use rather than when this object is created.
     */
    val bookingController: BookingController by lazy { BookingController.getInstance() }
    var pickupAddress: AppAddress? = null

    /**
     * A new array is built on each read, and any entry may be null when that stop or the current
     * position is not known yet.
     */
    val referenceLocations: Array<LatLng?>
        get() = arrayOf(
            bookingController.pickupLatLng,
            bookingController.viaLatLng1,
            bookingController.viaLatLng2,
            bookingController.destinationLatLng,
            LocationController.getCurrentLatLng()
        )

    private var recentLocation: LatLng? = null
    private var autoLocationEnabled = true
    private var recentAddresses: List<PopularAddress>? = null
    private var recentAddressesForLocation: List<PopularAddress>? = null
    var favouriteAddresses: MutableList<FavouriteAddress>? = null
    private var reverseGeocodeTask: AsyncTask<Void, Void, Tasks.Result<GetReverseGeocode>>? = null
    private var autocompleteTask: AsyncTask<Void, Void, Tasks.Result<AutocompleteLookup>>? = null
    private var addressQueryTask: AsyncTask<Void, Void, Tasks.Result<GetAddressByQuery>>? = null
    var placeLookupTask: AsyncTask<Void, Void, Tasks.Result<GooglePlaceLookup>>? = null

    /**
     * Falls back to an empty Home favourite when the list is null or has no Home entry, so callers
     * always get an address object.
     */
    val homeAddress: AppAddress
        get() {
            var address = favouriteAddresses?.find { it.category == FavouriteAddress.Category.Home }
            if (address == null) {
                address = FavouriteAddress(FavouriteAddress.Category.Home)
            }
            return AppAddress(address)
        }

    val workAddress: AppAddress
        get() {
            var address: FavouriteAddress? = favouriteAddresses?.find {
                it.category == FavouriteAddress.Category.Work
            }
            if (address == null) {
                address = FavouriteAddress(FavouriteAddress.Category.Work)
            }
            return AppAddress(address)
        }

    private val londonFullPostcodeRegex = "^(n|nw|w|wc|sw|se|ec|e)[0-9]{1,2}[a-z|A-Z]?\\s?[0-9][a-z|A-Z]{2}".toRegex()
    private val fullPostcodeRegex = "^[a-z|A-Z]{1,2}[0-9]{1,2}\\s?[0-9][a-z|A-Z]{2}".toRegex()
    private val londonPostcodeUnitRegex = "^(n|nw|w|wc|sw|se|ec|e)[0-9]{1,2}[a-z|A-Z]?\\s?[0-9][a-z|A-Z]".toRegex()
    private val postcodeUnitRegex = "^[a-z|A-Z]{1,2}[0-9]{1,2}\\s?[0-9][a-z|A-Z]".toRegex()
    private val londonPostcodeSectorRegex = "^(n|nw|w|wc|sw|se|ec|e)[0-9]{1,2}[a-z|A-Z]?\\s?[0-9]".toRegex()
    private val postcodeSectorRegex = "^[a-z|A-Z]{1,2}[0-9]{1,2}\\s?[0-9]".toRegex()
    private val postcodeAreaRegex = "^[a-z|A-Z]{1,2}[0-9]".toRegex()
    private val postcodeOutwardRegex = "^[a-z|A-Z]{1,2}[0-9]{1,2}\\s?".toRegex()
    private val londonOutwardRegex = "^(n|nw|w|wc|sw|se|ec|e)[0-9]{1,2}[a-z|A-Z]?\\s?".toRegex()

    /**
     * Keeps only addresses within distance 30 of the point, then returns the closest of those; on
     * equal distances the earlier one wins because only a strictly smaller distance replaces it.
     * Returns null for a null list or when nothing is close enough.
     */
    fun nearestPopularAddress(addresses: List<PopularAddress>?, latLng: LatLng?): PopularAddress? {
        var popularAddress: PopularAddress? = null
        if (addresses != null) {
            val candidates = ArrayList<PopularAddress>()
            for (address in addresses) {
                if (GeoUtils.isWithinDistance(address.latLng, latLng, 30)) {
                    candidates.add(address)
                }
            }
            // The first candidate seeds the minimum, so the loop only compares when there are at
            // least two.
            val it = candidates.iterator()
            if (it.hasNext()) {
                popularAddress = it.next()
                if (it.hasNext()) {
                    var minDistance = GeoUtils.distance(popularAddress.latLng, latLng)!!
                    while (true) {
                        val next = it.next()
                        val distance = GeoUtils.distance(next.latLng, latLng)!!
                        if (minDistance > distance) {
                            popularAddress = next
                            minDistance = distance
                        }
                        if (!it.hasNext()) {
                            break
                        }
                    }
                }
            }
        }
        return popularAddress
    }

    fun findFavouriteById(favouriteId: Long): FavouriteAddress? {
        val addresses = this.favouriteAddresses ?: return null
        for (address in addresses) {
            if (address.favouriteId == favouriteId) {
                return address
            }
        }
        return null
    }

    /**
     * Location-based recents come first, then general recents; an entry is skipped when it lies
     * near a booking stop, near the current position or near an address already added, so each
     * place appears once.
     */
    val nearbyAddresses: List<AppAddress>
        get() {
            val referenceLocations = referenceLocations
            val result = ArrayList<AppAddress>()
            val recentAddressesForLocation = recentAddressesForLocation
            if (recentAddressesForLocation != null) {
                for (address in recentAddressesForLocation) {
                    if (isNewLocation(address.latLng, referenceLocations, result)) {
                        result.add(AppAddress(address))
                    }
                }
            }
            val recentAddresses = recentAddresses
            if (recentAddresses != null) {
                for (address in recentAddresses) {
                    if (isNewLocation(address.latLng, referenceLocations, result)) {
                        result.add(AppAddress(address))
                    }
                }
            }
            return result
        }

    /**
     * Returns the first favourite within distance 100 in list order, not the nearest one.
     */
    fun findFavouriteNear(latLng: LatLng): FavouriteAddress? {
        val addresses = favouriteAddresses ?: return null
        return addresses.firstOrNull { GeoUtils.isWithinDistance(it.latLng, latLng, 100) }
    }

    /**
     * Acts only in manual mode; in auto mode onLocationChanged records the GPS point and moves the
     * pickup markers instead.
     */
    @JvmStatic
    fun setGpsLocation(latLng: LatLng?) {
        if (!autoLocationEnabled) {
            lastGpsLatLng = latLng
            VehicleController.pickupLatLng = latLng
            VehicleController.refreshPickupMarkers()
        }
    }

    // Re-resolves the pickup from the current GPS position unless a non-GPS pickup is already set
    private val locationRefreshTask = Runnable {
        val bookingController = bookingController
        if (bookingController.hasPickup()) {
            val pickup = bookingController.pickup
            // A GPS pickup that already sits at the current position needs no new lookup either.
            if (!pickup.isGPS() || GeoUtils.isSameLatLng(bookingController.pickupLatLng, LocationController.getCurrentLatLng())) {
                return@Runnable
            }
        }
        onLocationChanged(LocationController.getCurrentLatLng())
    }

    /**
     * The task stays referenced after cancelling; lookupAddressAt replaces it with the next one.
     */
    fun cancelReverseGeocode() {
        val reverseGeocodeTask = this.reverseGeocodeTask
        reverseGeocodeTask?.cancel(true)
    }

    /**
     * Drops a debounced query still waiting in the queue; it does not stop lookups already
     * running.
     */
    fun cancelSearch() {
        searchHandler.removeMessages(324234)
    }

    /**
     * Runs debounced queries posted by scheduleSearch, reading the text and stage from the message
     * bundle under the same keys and calling search on this handler's thread.
     */
    class SearchHandler : Handler() {

        override fun handleMessage(msg: Message) {
            if (msg.what == 324234) {
                val query = msg.data.getString("LOCATION_KEY")
                if (query != null) {
                    search(query, msg.data.getSerializable("STAGE_KEY") as BookingContent.StageType?)
                }
            }
        }
    }

    /**
     * In auto mode, remembers a resolved pickup and passes it on as an AddressStage; other stages
     * and null addresses are ignored here.
     */
    @Subscribe
    fun handleAddressFound(addressFound: AddressStageSelection) {
        if (autoLocationEnabled) {
            val address = addressFound.address
            if (address != null) {
                val stage = addressFound.stage
                if (stage == BookingContent.StageType.PICKUP) {
                    pickupAddress = address
                    AddressStage(address, stage)
                }
            }
        }
    }

    @Subscribe
    fun handleAutocompleteLookup(autocompleteLookup: AutocompleteLookup) {
        if (autocompleteLookup.state == Tasks.State.SUCCESS) {
            AutocompleteList(autocompleteLookup.mPredictions)
        }
    }

    /**
     * On success the local copy is dropped right away, then recent, location-recent and favourite
     * lists are all fetched again because a favourite may appear in any of them.
     */
    @Subscribe
    fun handleDeleteFavourite(deleteFavourite: DeleteFavourite) {
        val state = deleteFavourite.state
        if (state != Tasks.State.WORKING) {
            if (state == Tasks.State.SUCCESS) {
                val favourite = findFavouriteById(deleteFavourite.favouriteId)
                if (favourite != null) {
                    this.favouriteAddresses!!.remove(favourite)
                }
                GetRecentAddresses.perform()
                fetchRecentAddressesForLocation()
                GetFavouriteAddresses.perform()
                DeleteFavouriteResponse(true)
                return
            }
            if (state != Tasks.State.FAILED) {
                return
            }
        }
        DeleteFavouriteResponse(false)
    }

    /**
     * For filtered queries, which search sends together with autocomplete, at most the first 5
     * results are shown, so both lists fit together; postcode queries keep the full list.
     */
    @Subscribe
    fun handleGetAddressByQuery(getAddressByQuery: GetAddressByQuery) {
        if (getAddressByQuery.state == Tasks.State.SUCCESS) {
            PopularAddressList(if (getAddressByQuery.isFilter && getAddressByQuery.payload.content.size > 5) getAddressByQuery.payload.content.subList(0, 5) else getAddressByQuery.payload.content)
        }
    }

    /**
     * A successful fetch replaces the whole favourites list, which homeAddress, workAddress and
     * the favourite lookups then read.
     */
    @Subscribe
    fun handleGetFavouriteAddresses(getFavouriteAddresses: GetFavouriteAddresses) {
        val state = getFavouriteAddresses.state
        if (state != Tasks.State.WORKING) {
            if (state == Tasks.State.SUCCESS) {
                this.favouriteAddresses = getFavouriteAddresses.payload.content
                FavouriteAddressesResult(true)
                return
            }
            if (state != Tasks.State.FAILED) {
                return
            }
        }
        FavouriteAddressesResult(false)
    }

    @Subscribe
    fun handleGetRecentAddresses(getRecentAddresses: GetRecentAddresses) {
        // Each entry is flagged as recent before it is cached, so addresses built from it later
        // carry that flag.
        if (getRecentAddresses.state == Tasks.State.SUCCESS) {
            val content = getRecentAddresses.payload.content
            if (content != null) {
                for (address in content) {
                    address.isRecent = true
                }
            }
            this.recentAddresses = getRecentAddresses.payload.content
            ShowSignal()
        }
    }

    /**
     * Fills the list that lookupAddressAt and nearbyAddresses check first; recentLocation decides
     * which position it was fetched for.
     */
    @Subscribe
    fun handleGetRecentAddressesForLocation(getRecentAddressesForLocation: GetRecentAddressesForLocation) {
        if (getRecentAddressesForLocation.state == Tasks.State.SUCCESS) {
            val content = getRecentAddressesForLocation.payload.content
            if (content != null) {
                for (address in content) {
                    address.isRecent = true
                }
            }
            this.recentAddressesForLocation = getRecentAddressesForLocation.payload.content
            TapSignal()
        }
    }

    @Subscribe
    fun handleGetReverseGeocode(getReverseGeocode: GetReverseGeocode) {
        val state = getReverseGeocode.state
        if (state != Tasks.State.WORKING) {
            if (state == Tasks.State.SUCCESS) {
                val latLng = getReverseGeocode.latLng
                val location = GeoUtils.toLocation(latLng)
                // Results are sorted in place by the two comparators in order, the second built
                // from the queried location and the task, and the first after sorting is used.
                var address = getReverseGeocode.mResults?.let {
                    it.sortWith(compareBy<GeocodeAddress>(AddressControllerHandleGetReverseGeocodeResultClosure1x1, AddressControllerHandleGetReverseGeocodeInlinedLetLambda1(location, getReverseGeocode)))
                    getReverseGeocode.mResults.firstOrNull()
                }
                if (address != null) {
                    // The chosen result gets the queried point as its location, so the pickup
                    // stays where the user or GPS put it.
                    address.location = location
                    val address2 = AppAddress(address)
                    address2.isGPS = getReverseGeocode.isGPS()
                    AddressStageSelection(address2, getReverseGeocode.stageType)
                    return
                }
                // With no usable result a null selection is reported and locationRefreshTask is
                // queued to retry after 5000 ms; the FAILED path below does the same.
                AddressStageSelection(null as AppAddress?, getReverseGeocode.stageType)
                handler.postDelayed(locationRefreshTask, 5000)
                return
            }
            if (state != Tasks.State.FAILED) {
                return
            }
        }
        AddressStageSelection(null as AppAddress?, getReverseGeocode.stageType)
        handler.postDelayed(locationRefreshTask, 5000)
    }

    @Subscribe
    fun handleGooglePlaceLookup(googlePlaceLookup: GooglePlaceLookup) {
        if (googlePlaceLookup.state == Tasks.State.SUCCESS) {
            // The place details lack the display format, so it is copied from the autocomplete
            // prediction the user picked before the address is published.
            googlePlaceLookup.mResult.mStructuredFormat = googlePlaceLookup.autocompleteAddress.mStructuredFormat
            publishAddress(AppAddress(googlePlaceLookup.mResult), googlePlaceLookup.stageType)
        }
    }

    @Subscribe
    fun handleSaveFavourite(saveFavourite: SaveFavourite) {
        val state = saveFavourite.state
        if (state != Tasks.State.WORKING) {
            // A save changes the same lists as a delete, so all three are fetched again before the
            // id from the payload is reported.
            if (state == Tasks.State.SUCCESS) {
                GetRecentAddresses.perform()
                fetchRecentAddressesForLocation()
                GetFavouriteAddresses.perform()
                FavouriteAction(true, saveFavourite.payload.favouriteId, saveFavourite.action)
                return
            }
            if (state != Tasks.State.FAILED) {
                return
            }
        }
        FavouriteAction(false, null, saveFavourite.action)
    }

    /**
     * Returns true only when the point is more than distance 100 from every non-null reference
     * location and from every address already collected; nearness to a reference is checked first.
     */
    fun isNewLocation(latLng: LatLng, referenceLocations: Array<LatLng?>, addresses: List<AppAddress>): Boolean {
        var near = false
        var inQueue = false

        for (location in referenceLocations) {
            if (location != null && GeoUtils.isWithinDistance(location, latLng, 100)) {
                near = true
                break
            }
        }

        if (!near) {
            for (address in addresses) {
                if (GeoUtils.isWithinDistance(address.latLng, latLng, 100)) {
                    inQueue = true
                    break
                }
            }

            if (!inQueue) {
                return true
            }
        }

        return false
    }

    /**
     * Prefers a cached location-recent address within distance 30, then a general recent one, and
     * only then starts a reverse geocode, whose answer arrives in handleGetReverseGeocode. An
     * unset point does nothing.
     */
    fun lookupAddressAt(latLng: LatLng?, stageType: BookingContent.StageType?, isGps: Boolean) {
        if (!GeoUtils.isUnset(latLng)) {
            var popular = nearestPopularAddress(recentAddressesForLocation, latLng)
            if (popular != null) {
                val address = AppAddress(popular)
                address.isGPS = isGps
                AddressStageSelection(address, stageType)
                return
            }
            popular = nearestPopularAddress(recentAddresses, latLng)
            if (popular != null) {
                val address2 = AppAddress(popular)
                address2.isGPS = isGps
                AddressStageSelection(address2, stageType)
                return
            }
            // Only one reverse geocode is kept in flight, so an older answer cannot overwrite the
            // newer point.
            cancelReverseGeocode()
            this.reverseGeocodeTask = GetReverseGeocode.perform(latLng, stageType, isGps, SettingsController.placesApiKey())
        }
    }

    /**
     * FULL runs autocomplete plus a filtered address query, POSTCODE runs only the unfiltered
     * address query, NONE clears both result lists.
     */
    enum class AddressListSearchType {
        FULL,
        POSTCODE,
        NONE
    }

    /**
     * With a null stage the address must not be null, because it is forced with !! and a null
     * throws.
     */
    fun publishAddress(address: AppAddress?, stageType: BookingContent.StageType?) {
        if (stageType != null) {
            AddressStage(address, stageType)
        } else {
            AddressSelection(address!!)
        }

        // Once an address is chosen, a pending reverse geocode is cancelled so it cannot replace
        // the choice.
        if (address != null) {
            cancelReverseGeocode()
        }
    }

    /**
     * Debounces typing: each call removes the pending query, and only text of 3 or more characters
     * is queued, 750 ms later. A shorter query just cancels the pending one.
     */
    fun scheduleSearch(query: String, stageType: BookingContent.StageType?) {
        searchHandler.removeMessages(324234)
        if (query.length >= 3) {
            val message = Message.obtain()
            message.what = 324234
            val bundle = Bundle()
            bundle.putString("LOCATION_KEY", query)
            bundle.putSerializable("STAGE_KEY", stageType)
            message.data = bundle
            searchHandler.sendMessageDelayed(message, 750L)
        }
    }

    fun search(searchText: String, stageType: BookingContent.StageType?) {
        var location: LatLng?
        val rawLocation = LocationController.lastKnownLatLng
        var cleanedSearchText = searchText

        // Pickup searches, searches with no stage and searches made before any GPS point is stored
        // use the last known position; other stages are biased towards the stored GPS point.
        location = if (stageType == null || stageType == BookingContent.StageType.PICKUP || GeoUtils.isUnset(lastGpsLatLng)) {
            rawLocation
        } else {
            lastGpsLatLng
        }

        // Runs of whitespace become one space and one leading space is dropped, so "  12  high st"
        // becomes "12 high st"; a trailing space is kept.
        if (cleanedSearchText.length > 1) {
            cleanedSearchText = cleanedSearchText.replace("\\s+".toRegex(), " ")
            if (cleanedSearchText[0] == ' ') {
                cleanedSearchText = if (cleanedSearchText.length > 1) cleanedSearchText.substring(1) else ""
            }
        }

        // Decide whether the text looks like an address, a complete postcode or too little to search for
        val addressListSearchType = when {
            cleanedSearchText.length < 3 -> AddressListSearchType.NONE
            // Text that is only a house number with up to two letters, such as "12a", is too
            // little to search for.
            cleanedSearchText[0].isDigit() &&
                    Pattern.compile("^[0-9]{1,4}[^\\d\\W]{0,2}\\s*").matcher(cleanedSearchText).matches() -> AddressListSearchType.NONE
            else -> {
                // Text that starts with 5 or more digits is kept whole; otherwise a leading house
                // number is stripped, so "12 high street" is classified as "high street". The
                // stripped text is used only to decide the type; the query sent keeps the number.
                val temp: String = if (!cleanedSearchText[0].isDigit() || Pattern.compile("^[0-9]{5,}").matcher(cleanedSearchText).find()) {
                    cleanedSearchText
                } else {
                    val matcherHouseNumber = Pattern.compile("^[0-9]+\\S{0,2}\\s+").matcher(cleanedSearchText)
                    if (matcherHouseNumber.find()) cleanedSearchText.substring(matcherHouseNumber.end()) else cleanedSearchText
                }

                if (temp.length < 3) {
                    AddressListSearchType.NONE
                } else {
                    val lowercaseText = temp.lowercase(Locale.getDefault())
                    when {
                        // Text without letters followed by a digit, such as "london", is treated
                        // as a free address and gets FULL.
                        postcodeAreaRegex.containsMatchIn(lowercaseText) ->
                            when {
                                // "sw1a 1aa" matches the full London pattern (sw, 1, a, space, 1,
                                // aa) and gets POSTCODE.
                                londonFullPostcodeRegex.containsMatchIn(lowercaseText) ||
                                        fullPostcodeRegex.containsMatchIn(lowercaseText) -> AddressListSearchType.POSTCODE

                                // A partial postcode such as "sw1a 1" matches the sector pattern
                                // and gets FULL, while a bare outward part such as "sw1" matches
                                // none of these, falls to NONE, and clears the lists.
                                londonPostcodeUnitRegex.containsMatchIn(lowercaseText) ||
                                        postcodeUnitRegex.containsMatchIn(lowercaseText) ||
                                        londonPostcodeSectorRegex.containsMatchIn(lowercaseText) ||
                                        postcodeSectorRegex.containsMatchIn(lowercaseText) ||
                                        (!postcodeAreaRegex.containsMatchIn(lowercaseText) &&
                                            !postcodeOutwardRegex.containsMatchIn(lowercaseText) &&
                                            !londonOutwardRegex.containsMatchIn(lowercaseText)) -> AddressListSearchType.FULL

                                else -> AddressListSearchType.NONE
                            }

                        else -> AddressListSearchType.FULL
                    }
                }
            }
        }

        when (addressListSearchType) {
            AddressListSearchType.POSTCODE -> {
                if (location != null) {
                    addressQueryTask?.cancel(true)
                    // A postcode query needs a position; without one only the autocomplete list is
                    // cleared.
                    addressQueryTask = GetAddressByQuery.perform(cleanedSearchText, location, false)
                }
                AutocompleteList(ArrayList())
            }

            AddressListSearchType.FULL -> {
                val countryCode = LocationController.countryCode
                val language = SettingsController.placesApiKey()
                // Each new query cancels the previous task of the same kind, so results from older
                // text are not requested further.
                autocompleteTask?.cancel(true)
                autocompleteTask = AutocompleteLookup.perform(cleanedSearchText, location, language, countryCode)
                if (location != null) {
                    addressQueryTask?.cancel(true)
                    addressQueryTask = GetAddressByQuery.perform(cleanedSearchText, location, true)
                }
            }

            else -> {
                AutocompleteList(ArrayList())
                PopularAddressList(ArrayList())
            }
        }
    }

    /**
     * Does nothing until updateReferenceLocation has stored a position.
     */
    fun fetchRecentAddressesForLocation() {
        if (!GeoUtils.isUnset(recentLocation)) {
            GetRecentAddressesForLocation.perform(recentLocation)
        }
    }

    /**
     * Cancels any queued retry first, so a fresh position is not followed by a stale one.
     */
    fun onLocationChanged(latLng: LatLng?) {
        handler.removeCallbacks(locationRefreshTask)
        updateReferenceLocation(latLng)
        if (autoLocationEnabled) {
            val bookingController = bookingController
            // In auto mode the pickup follows GPS only while there is no pickup or the pickup
            // itself came from GPS; a pickup the user picked stays put.
            if (!bookingController.hasPickup()) {
                // The GPS point is stored before the lookup, because search reads it for
                // non-pickup stages and the vehicle markers use it.
                lastGpsLatLng = latLng
                lookupAddressAt(latLng, BookingContent.StageType.PICKUP, true)
                VehicleController.pickupLatLng = lastGpsLatLng
                VehicleController.refreshPickupMarkers()
            } else if (bookingController.pickup.isGPS()) {
                lastGpsLatLng = latLng
                lookupAddressAt(latLng, BookingContent.StageType.PICKUP, true)
                VehicleController.pickupLatLng = lastGpsLatLng
                VehicleController.refreshPickupMarkers()
            }
        }
    }

    /**
     * A drag cancels the queued retry and any reverse geocode, so a GPS answer cannot move a
     * pickup the user is placing by hand.
     */
    fun onMapDragged(disableAutoLocation: Boolean) {
        handler.removeCallbacks(locationRefreshTask)
        cancelReverseGeocode()
        if (disableAutoLocation) {
            autoLocationEnabled = false
        }
    }

    /**
     * Restores the starting state: all pending tasks and the queued retry are cancelled, caches
     * are emptied, and auto-location is turned back on.
     */
    fun reset() {
        handler.removeCallbacks(locationRefreshTask)
        cancelSearch()
        cancelReverseGeocode()
        autocompleteTask?.cancel(true)
        addressQueryTask?.cancel(true)
        placeLookupTask?.cancel(true)
        pickupAddress = null
        lastGpsLatLng = null
        recentLocation = null
        autoLocationEnabled = true
        recentAddresses = null
        recentAddressesForLocation = null
        favouriteAddresses = null
    }

    /**
     * Turning auto-location on queues locationRefreshTask after 5000 ms, which re-resolves the
     * pickup from the current position unless a non-GPS pickup is set.
     */
    fun setAutoLocationEnabled(autoLocationEnabled: Boolean) {
        AddressController.autoLocationEnabled = autoLocationEnabled
        if (autoLocationEnabled) {
            handler.postDelayed(locationRefreshTask, 5000)
        }
    }

    /**
     * Location-based recents are fetched again only for the first point or after moving beyond
     * distance 300 from the last reference, which avoids a fetch on every small GPS update.
     */
    fun updateReferenceLocation(latLng: LatLng?) {
        if (!GeoUtils.isUnset(latLng)) {
            if (GeoUtils.isUnset(recentLocation) || !GeoUtils.isWithinDistance(latLng, recentLocation, 300)) {
                recentLocation = latLng
                fetchRecentAddressesForLocation()
            }
        }
    }

    init {
        EventBuses.register(this)
    }
}
