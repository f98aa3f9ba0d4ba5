/*
 * Feeds a RecyclerView of address suggestions that mixes AppAddress rows with one HEADER row
 * linking to the favourites list. Callers push data through the setters or switch favourites-only
 * mode, and each of these calls rebuildItems. rebuildItems builds a fresh list from the
 * AddressBook, the AddressController singleton and the booking's stops, and refreshes the whole
 * view only when that list changed. Row ids come from item hashes and are shared between getItemId
 * and the stableIds set, so a row plays its fall-down animation only the first time its id is
 * bound after entering the list. Clicks go to listener objects that receive the holder and, for
 * addresses, the item.
 */
package app.rewards

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import app.address.AddressBook
import app.ui.binding.AddressSearchListItemBinding
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.feeddata.PopularAddress
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import shared.geo.GeoUtils
import java.util.Objects
import unnamed.FavouriteClickListener
import unnamed.FavouritesClickListener

/**
 * showSuggestions selects the layout with Home, Work and the header, and showEmptyFavourites keeps
 * unset Home or Work entries in that layout. The booking controller supplies the stops used for
 * distance filtering.
 */
class AddressListAdapter(private  val showEmptyFavourites:Boolean, private val showSuggestions:Boolean, private val bookingController:BookingController,@JvmField val popToTag:String) : RecyclerView.Adapter<AddressListAdapter.AddressViewHolder>() {



    /**
     * Supplies the saved addresses read in favourites-only mode; the autocomplete and popular
     * setters write into it.
     */
    private val addressLists = AddressBook()
    private var favouritesOnly = false

    /**
     * Ids of rows that have already animated. rebuildItems prunes it to the ids still present, so
     * a row that leaves and later returns animates again.
     */
    private val stableIds = HashSet<Long>()
    private var items: List<Any> = ArrayList()

    @JvmField
    var stageType: BookingContent.StageType? = null

    init {
        // Stable ids let RecyclerView keep matching views to rows across the full
        // notifyDataSetChanged refresh used in rebuildItems.
        setHasStableIds(true)
    }

    fun rebuildItems() {
        val newItems = ArrayList<Any>()
        newItems.clear()
        // In favourites-only mode with suggestions, every saved address is listed. Without
        // suggestions, favourites are filtered out and only the other saved addresses remain.
        if (favouritesOnly) {
            if(showSuggestions){
                newItems.addAll(addressLists.getSavedAddresses())
            }
            else{
                for(address:AppAddress in addressLists.getSavedAddresses()){
                    if(!address.isFavourite()){
                        newItems.add(address)
                    }
                }
            }


        } else {
            if(showSuggestions){

                // These are the four booking stops; Home or Work is dropped when it lies within
                // distance 100 of any of them.
                val latLngs = arrayOf(bookingController.pickupLatLng,bookingController.viaLatLng1,bookingController.viaLatLng2,bookingController.destinationLatLng);
                var homeAddress: AppAddress? = AddressController.getInstance().homeAddress


                // Home is dropped when the pickup itself is the Home favourite, or when it is an
                // unset favourite and empty ones are not wanted. homeAddress is asserted with !!
                // here or in the loop below, so a null home address throws NullPointerException.
                if((bookingController.hasPickup() && bookingController.pickup.favouriteCategory == FavouriteAddress.Category.Home) || (!showEmptyFavourites && homeAddress!!.isEmptyFavourite())){
                    homeAddress = null
                }
                else{
                    // Home is only suggested when it is not near any stop of the booking
                    var isFarAway=true;
                    for( latLng in latLngs){
                        if(GeoUtils.isWithinDistance(homeAddress!!.latLng,latLng,100)){
                            isFarAway=false;
                            break
                        }
                    }
                    if(!isFarAway){
                        homeAddress=null
                    }
                }
                if(homeAddress!=null){
                    newItems.add(homeAddress)

                }
                var workAddress: AppAddress? = AddressController.getInstance().workAddress

                // Work goes through the same three checks as Home: pickup category, empty
                // favourite, and distance to the stops.
                if((bookingController.hasPickup() && bookingController.pickup.favouriteCategory == FavouriteAddress.Category.Work)  || (!showEmptyFavourites && workAddress!!.isEmptyFavourite())){
                    workAddress=null
                }
                else{
                    var isFarAway=true

                    for( latLng in latLngs){
                        if(GeoUtils.isWithinDistance(workAddress!!.latLng,latLng,100)){
                            isFarAway=false;
                            break
                        }
                    }
                    if(!isFarAway){
                        workAddress=null
                    }
                }
                if(workAddress!=null){
                    newItems.add(workAddress)
                }
                // The header always sits after Home and Work and before the nearby list, e.g.
                // [Home, HEADER, nearby…] when Work was dropped.
                newItems.add(HEADER)
                for(address: AppAddress in AddressController.getInstance().nearbyAddresses){
                    // Home and Work entries are skipped here, so they appear only through the
                    // checks above.
                    if(address.favouriteCategory !== FavouriteAddress.Category.Home && address.favouriteCategory !== FavouriteAddress.Category.Work ){
                        newItems.add(address)
                    }
                }
            }
            else{
                // Without suggestions, only nearby addresses that are not favourites are listed,
                // and no header is added.
                for (address: AppAddress in AddressController.getInstance().nearbyAddresses) {
                    if (!address.isFavourite)
                        newItems.add(address)
                }
            }
        }

        // List equality compares element by element, so an unchanged rebuild skips the refresh and
        // leaves the animated-id set as it is.
        if (items != newItems) {
            items = newItems
            // Example: stableIds holds the ids of A and B and the new list is [B, C]. A's id is
            // discarded, B keeps its id and does not animate again, and C animates on its first
            // bind.
            val discardedIds = HashSet<Long>()
            for (stableId in stableIds) {
                // This is the same hash getItemId computes, so ids match in both places.
                val find = items.any { stableId == Objects.hash(it).toLong()}
                if (!find) {
                    discardedIds.add(stableId)
                }
            }
            stableIds.removeAll(discardedIds)
            notifyDataSetChanged()
        }
    }

    fun clearAddresses() {
        addressLists.clear()
        rebuildItems()
    }

    fun setAutocompleteAddresses(autocompleteAddresses: List<AutocompleteAddress>?) {
        // The list must be non-null; a null list throws NullPointerException before the rebuild.
        addressLists.setAutocompleteAddresses(autocompleteAddresses!!)
        rebuildItems()
    }

    fun setPopularAddresses(addresses: List<PopularAddress>?) {
        addressLists.setPopularAddresses(addresses!!)
        rebuildItems()
    }

    fun setFavouritesOnly(favouritesOnly: Boolean) {
        // The list is rebuilt only when the mode actually changes.
        if (this.favouritesOnly != favouritesOnly) {
            this.favouritesOnly = favouritesOnly
            rebuildItems()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        val item = items[position]
        // The id is Objects.hash of the item, which is 31 plus its hashCode in int arithmetic,
        // turned into a Long through a string. Items with equal hash codes therefore get the same
        // id.
        return ("" + Objects.hash(item)).toLong()
    }

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        val item = items[position]
        // Views are recycled, so each bind restores the content views and hides the loader
        // placeholders, whatever the previous row showed.
        holder.binding.iconCard.visibility=View.VISIBLE
        holder.binding.addressTextView.visibility=View.VISIBLE

        holder.binding.iconCardLoader.visibility=View.GONE
        holder.binding.addressTextViewLoader.visibility=View.GONE
        holder.binding.subAddressTextViewLoader.visibility=View.GONE

        if (item is AppAddress) {

            // The side button is cleared first; only unset favourites and Home or Work favourites
            // turn it back on below.
            holder.binding.favIcon.visibility=View.GONE
            holder.binding.favIcon.setOnClickListener(null)
            holder.binding.favIcon.setClickable(false)
            
            // Icon precedence is airport, then favourite, then recent, and anything else gets the
            // point-of-interest icon. Home and Work use 22dip and the rest use 26dip.
            if (item.isAirport) {
                holder.binding.icon.setText(RalvirexIcons.Icon.aci_plane.formattedName)
                holder.binding.icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP,26f)
            } else if (item.isFavourite) {
                when (item.favouriteCategory!!) {
                    FavouriteAddress.Category.Home ->{
                        holder.binding.icon.setText(RalvirexIcons.Icon.aci_home.formattedName)
                        holder.binding.icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22f)
                    }
                    FavouriteAddress.Category.Work ->{
                        holder.binding.icon.setText(RalvirexIcons.Icon.aci_work.formattedName)
                        holder.binding.icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22f)
                    }

                    FavouriteAddress.Category.Custom ->{
                        holder.binding.icon.setText(RalvirexIcons.Icon.aci_favourite_outline.formattedName)
                        holder.binding.icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP,26f)
                    }
                }
            } else if (item.isRecent) {
                holder.binding.icon.setText(RalvirexIcons.Icon.aci_recents.formattedName)
                holder.binding.icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP,26f)
            } else {
                holder.binding.icon.setText(RalvirexIcons.Icon.aci_poi.formattedName)
                holder.binding.icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP,26f)
            }
            holder.binding.icon.setTextColor(SettingsController.textColor())

            // Favourites show their name as the title. An unset favourite shows an add prompt with
            // a plus button (listener code 0), Home or Work shows the address with a pencil (code
            // 1), and Custom shows only the address.
            if (item.isFavourite) {
                holder.binding.addressTextView.text= item.favouriteName

                if (item.isEmptyFavourite) {
                    holder.binding.subAddressTextView.setText(R.string.favourite_add)
                    holder.binding.favIcon.setText(RalvirexIcons.Icon.aci_plus.formattedName)
                    holder.binding.favIcon.visibility=View.VISIBLE
                    holder.binding.favIcon.setOnClickListener(FavouriteClickListener(0,holder,item))
                } else if (item.favouriteCategory !== FavouriteAddress.Category.Custom) {
                    holder.binding.subAddressTextView.text = item.getAddressLines()
                    holder.binding.favIcon.setText(RalvirexIcons.Icon.aci_pencil.formattedName)
                    holder.binding.favIcon.visibility=View.VISIBLE
                    holder.binding.favIcon.setOnClickListener(FavouriteClickListener(1,holder,item))
                } else {
                    holder.binding.subAddressTextView.text = item.getAddressLines()
                }

            } else {
                holder.binding.addressTextView.text=  item.addressFirstLine
                holder.binding.subAddressTextView.text=  item.addressSecondLine
            }
            // The second line is hidden when it ended up empty.
            holder.binding.subAddressTextView.visibility = if (holder.binding.subAddressTextView.length() > 0) View.VISIBLE else View.GONE
            // Tapping the row itself uses listener code 2 for every kind of address.
            holder.binding.addressItem.setOnClickListener(FavouriteClickListener(2,holder,item))
        } else {
            // Any item that is not an AppAddress is HEADER. It is drawn as a link to the
            // favourites list, with row clicks and arrow clicks sent as codes 0 and 1.
            holder.binding.subAddressTextView.visibility=View.VISIBLE

            holder.binding.icon.setTextColor(SettingsController.textColor())
            holder.binding.icon.setText(RalvirexIcons.Icon.aci_favourite.formattedName)
            holder.binding.addressTextView.setText( R.string.my_favourites)
            holder.binding.subAddressTextView.setText( R.string.view_my_favourites)

            holder.binding.addressItem.setOnClickListener(FavouritesClickListener(0, holder))
            holder.binding.favIcon.setText(RalvirexIcons.Icon.aci_right_arrow.formattedName)
            holder.binding.favIcon.visibility= View.VISIBLE
            holder.binding.favIcon.setOnClickListener(FavouritesClickListener(1, holder))
        }

        // The first bind of an id since it entered stableIds plays the fall-down animation; later
        // binds of the same row do not animate.
        val stableId = getItemId(position)
        if (!stableIds.contains(stableId)) {
            stableIds.add(stableId)
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(ApplicationInstance.getInstance()!!, R.anim.item_animation_fall_down))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.address_search_list_item, parent, false)
        val binding = AddressSearchListItemBinding.bind(view)
        return AddressViewHolder(binding, this)
    }

    class AddressViewHolder(val binding: AddressSearchListItemBinding, @JvmField val adapter: AddressListAdapter) : RecyclerView.ViewHolder(binding.root){
        companion object {
            @JvmStatic
            fun hideLoaders(binding: AddressViewHolder){
                Utility.hideKeyboard(binding.binding.root)
            }
        }
    }
    /**
     * Singleton marker for the header row. As an object it equals only itself, which keeps the
     * list comparison and the hash ids consistent between rebuilds.
     */
    internal object HEADER

    override fun onViewDetachedFromWindow(holder: AddressViewHolder) {
        // Stops a running fall-down animation so a recycled view does not carry it into its next
        // row.
        holder.itemView.clearAnimation()
    }
}
