/*
 * Supplies autocomplete suggestions for flight entry, mixing airline entries and flight entries in
 * one ArrayAdapter. The caller sets the two source lists; the filter builds matches from them on
 * each query and publishes them into the adapter's own items. getView then picks one of two row
 * layouts based on each item's runtime type. Rows for airlines show only the name, while rows for
 * flights show the number, airports and times.
 */
package app.rewards

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import app.ui.binding.FlightPickupAirlineAutoCompleteResultBinding
import app.ui.binding.FlightPickupAutocompleteResultBinding
import com.ralvirex.premiumapp3.feeddata.FlightAirline
import com.ralvirex.premiumapp3.feeddata.FlightDetails
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

class FlightSearchAdapter(
    context: Context?,
) : ArrayAdapter<Any>(
    context!!,
    -1,
) {
    val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Created on first request and reused for every later query.
     */
    private var filter: Filter? = null

    /**
     * Source lists read by the filter; null simply contributes no matches of that kind.
     */
    var airlines: List<FlightAirline>? = null

    var flightDetails: List<FlightDetails>? = null

    override fun getFilter(): Filter {
        if (filter == null) {
            filter = FlightFilter()
        }
        return filter!!
    }

    /**
     * Airline items are view type 1 and every other item type 2.
     */
    override fun getItemViewType(position: Int) = if (getItem(position) is FlightAirline) 1 else 2

    @SuppressLint("SetTextI18n")
    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup,
    ): View {
        val item = getItem(position)

        if (item is FlightAirline) {
            val binding =
                if (convertView != null && convertView.id == R.layout.flight_pickup_airline_auto_complete_result) {
                    FlightPickupAirlineAutoCompleteResultBinding.bind(convertView)
                } else {
                    FlightPickupAirlineAutoCompleteResultBinding.inflate(inflater, parent, false)
                }

            binding.txtAirlineName.text = item.name

            return binding.root
        }

        // Any non-airline item is cast to FlightDetails, so other item types throw here.
        val flightDetails = item as FlightDetails

        val binding =
            if (convertView != null && convertView.id == R.layout.flight_pickup_autocomplete_result) {
                FlightPickupAutocompleteResultBinding.bind(convertView)
            } else {
                FlightPickupAutocompleteResultBinding.inflate(inflater, parent, false)
            }

        binding.txtFlightNum.setTextColor(SettingsController.getThemeColor())
        // Airline code and flight number are joined with no separator, e.g. "BA" and "123" give
        // "BA123".
        binding.txtFlightNum.text = flightDetails.flightAirline.code + flightDetails.flightNumber

        binding.txtDepartureAirport.text = flightDetails.departureAirportCode
        binding.txtDepartureTime.text = flightDetails.departureTime

        binding.txtArrivalAirport.text = flightDetails.arrivalAirportCode
        binding.txtArrivalTime.text = flightDetails.arrivalTime

        return binding.root
    }

    private inner class FlightFilter : Filter() {
        /**
         * Runs off the UI thread, reading the two source lists and the constraint only.
         */
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()

            val arrayList = ArrayList<Any>()

            // Three or more characters: flights match anywhere in their filter text, airlines only
            // as a case-insensitive prefix; flights are listed before airlines.
            if (constraint != null && constraint.length > 2) {
                val constraintString = constraint.toString()

                flightDetails?.forEach {
                    val text = it.filterText()

                    if (text.contains(constraintString, true)) {
                        arrayList.add(it)
                    }
                }

                airlines?.forEach {
                    val text = it.filterText()

                    if (text.startsWith(constraintString, true)) {
                        arrayList.add(it)
                    }
                }
            }

            // Exactly two characters match flights by prefix only; null or shorter constraints
            // fall through to an empty result.
            if (constraint != null && constraint.length == 2) {
                val constraintString = constraint.toString()

                flightDetails?.forEach {
                    val text = it.filterText()

                    if (text.startsWith(constraintString, true)) {
                        arrayList.add(it)
                    }
                }
            }

            results.values = arrayList
            results.count = arrayList.size

            return results
        }

        override fun publishResults(
            constraint: CharSequence?,
            results: FilterResults,
        ) {
            // Runs on the UI thread; the old items are always cleared first, so an empty result
            // leaves the list empty and invalidated.
            clear()

            if (results.count == 0) {
                notifyDataSetInvalidated()
            } else {
                // values is always the ArrayList built in performFiltering, so the cast holds.
                addAll(results.values as List<Any>)
                notifyDataSetChanged()
            }
        }
    }
}
