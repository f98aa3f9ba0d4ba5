/*
 * Shows a list of CityRegion entries as RecyclerView rows, each inflated from IgoListItemBinding
 * and filled with the city name, the county name and a globe icon glyph.
 */
package app.rewards

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.address.CityRegion
import app.ui.binding.IgoListItemBinding
import com.ralvirex.premiumapp3.utils.RalvirexIcons

class CityListAdapter(cities: MutableList<CityRegion>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Held by reference, so the adapter reads whatever the list contains when rows are bound.
     */
    private val cities = cities

    class CityViewHolder(binding: IgoListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val binding = binding
    }

    override fun getItemCount() = cities.size

    // Initialise new cells
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CityViewHolder(IgoListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    // Update cell data on recycle
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates CityViewHolder.
        val binding = (holder as CityViewHolder).binding
        val city = cities[position]

        binding.city.text = city.city
        binding.county.text = city.county

        // Every row shows the same icon.
        binding.location.text = RalvirexIcons.Icon.aci_globe.formattedName
    }
}
