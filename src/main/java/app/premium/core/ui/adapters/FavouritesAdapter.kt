/*
 * Shows saved addresses as a list in which, after setFavourites, Home and Work take the first two
 * rows and every Custom address follows in input order. setFavourites rebuilds the backing list
 * and refreshes the whole view. onBindViewHolder picks an icon by category, colours it with the
 * primary colour from settings, and sends both row taps and edit taps to one callback, told apart
 * by its boolean.
 */
package app.premium.core.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.iconics.view.IconicsTextView
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.services.data.Settings
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

class FavouritesAdapter(
    private val settings: Settings,
    private val onFavouriteClicked: (favourite: FavouriteAddress, editMode: Boolean) -> Unit
) : RecyclerView.Adapter<FavouritesAdapter.FavouriteViewHolder>() {

    /**
     * Backing list, owned by the adapter and replaced in place by setFavourites.
     */
    private val favourites = ArrayList<FavouriteAddress>()

    /**
     * A null list counts as empty and gives just the two placeholder rows. Only the first Home and
     * the first Work match are kept, so further addresses of those categories are dropped. For
     * example, [Custom A, Work W, Custom B] becomes [new Home, W, A, B].
     */
    fun setFavourites(addresses: List<FavouriteAddress>?) {
        val saved = addresses ?: emptyList()
        favourites.clear()
        favourites.add(saved.find { it.getCategory() == FavouriteAddress.Category.Home }
            ?: FavouriteAddress(FavouriteAddress.Category.Home))
        favourites.add(saved.find { it.getCategory() == FavouriteAddress.Category.Work }
            ?: FavouriteAddress(FavouriteAddress.Category.Work))
        favourites.addAll(saved.filter { it.getCategory() == FavouriteAddress.Category.Custom })
        // The whole list is replaced, so every row is refreshed rather than tracking single
        // changes.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = favourites.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavouriteViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.favourite_list_item, parent, false)
        return FavouriteViewHolder(view)
    }

    override fun onBindViewHolder(holder: FavouriteViewHolder, position: Int) {
        val favourite = favourites[position]
        val icon = when (favourite.getCategory()) {
            FavouriteAddress.Category.Home -> RalvirexIcons.Icon.aci_home
            FavouriteAddress.Category.Work -> RalvirexIcons.Icon.aci_work
            else -> RalvirexIcons.Icon.aci_favourite
        }
        holder.icon.text = icon.formattedName
        holder.icon.setTextColor(settings.primaryColor())
        holder.name.text = favourite.name
        // Empty entries show an add prompt and hide the edit icon, so the only action left is the
        // row tap with editMode false.
        if (favourite.isEmpty) {
            holder.address.setText(R.string.coreui_favourite_add_address)
            holder.edit.visibility = View.GONE
        } else {
            holder.address.text = favourite.addressText
            holder.edit.text = RalvirexIcons.Icon.aci_pencil.formattedName
            holder.edit.visibility = View.VISIBLE
        }
        // Listeners are reassigned on every bind because holders are recycled and must capture the
        // entry now at this position.
        holder.itemView.setOnClickListener { onFavouriteClicked(favourite, false) }
        holder.edit.setOnClickListener { onFavouriteClicked(favourite, true) }
    }

    class FavouriteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: IconicsTextView = view.findViewById(R.id.favouriteIcon)
        val name: TextView = view.findViewById(R.id.favouriteName)
        val address: TextView = view.findViewById(R.id.favouriteAddress)
        val edit: IconicsTextView = view.findViewById(R.id.favouriteEdit)
    }
}
