/*
 * Lets the user choose a flight as the pickup address for the booking's pickup location.
 * resetSearch asks for the airlines at the pickup's location code on pickupDate. The EventBus
 * airlines response fills the adapter and builds a prefix regex of airline codes. As the user
 * types, filterFlightNumber requests that airline's flights once the text starts with a known
 * code, and the flights response fills the dropdown. Picking a flight shows a result card and
 * enables confirm, which stores the flight as the pickup address and goes back. pickupDate is
 * shared by every step, survives instance-state saving and is kept from falling into the past by
 * timeUpdater.
 */
package app.ui.screens

import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.AdapterView
import android.widget.Filter
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionSet
import org.greenrobot.eventbus.Subscribe

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.GetAirlines
import com.ralvirex.premiumapp3.feed.GetFlightsByAirportAndAirline
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.FlightAirline
import com.ralvirex.premiumapp3.feeddata.FlightDetails
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

import app.ui.binding.AutocompleteBinding
import app.model.InsetEvent
import app.model.ThreeFlags
import app.model.AirlineList
import app.model.FlightList
import app.rewards.FlightSearchAdapter
import app.core.TextWatcherAdapter
import extensions.time.formatDate

import java.util.Calendar
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern

class SelectFlightPickupFragment : BaseBindingFragment<AutocompleteBinding>(), AdapterView.OnItemClickListener, View.OnClickListener {
    var suggestionAdapter: FlightSearchAdapter? = null
    /**
     * Stays null until the first non-empty airline list arrives; until then filterFlightNumber
     * ignores all input.
     */
    var airlinePattern: Pattern? = null
    var selectedFlight: FlightDetails? = null
    /**
     * Set in onViewCreated before anything reads it; the many !! uses below rely on that order,
     * and the date picker changes this object in place.
     */
    var pickupDate: Calendar? = null

    val handler: Handler = Handler()
    /**
     * The airline code whose flights were last requested, or empty for none; comparing against it
     * keeps each keystroke after the code from starting a new request.
     */
    var airlineCode: String = ""

    // Moves the pickup date forward once it falls into the past, checking every minute
    val timeUpdater: Runnable = object : Runnable {
        override fun run() {
            // A null binding means the view is gone, so the runnable stops rescheduling itself.
            if (binding != null) {
                val today: Calendar = Calendar.getInstance()
                // The replacement is the current instant, so the time of day moves forward too,
                // not just the date.
                if (pickupDate!!.before(today)) {
                    pickupDate = today
                    binding!!.dateValue.text = formatDate(pickupDate!!, bookingController.timeZone)
                }
                // After the first run, which onViewCreated aligns to the minute, the check repeats
                // every 60,000 ms.
                val nextMinute: Long = TimeUnit.MINUTES.toMillis(1)
                handler.postDelayed(this, nextMinute)
            }
        }
    }

    /**
     * Title, flight card and confirm button slide from the top while the two "or time" views slide
     * from the bottom: on entry after a 350 ms delay for 350 ms, decelerating; on exit at once for
     * 350 ms, accelerating.
     */
    override fun setupTransitions() {
        val set: TransitionSet = TransitionSet()
        val slideLeft: Transition = Slide(Gravity.TOP)
        slideLeft.addTarget(R.id.txtSelectFlightTitleText)
        slideLeft.addTarget(R.id.addFlightCard)
        slideLeft.addTarget(R.id.selectFlightConfirm)
        slideLeft.setStartDelay(350L)
        slideLeft.setDuration(350L)
        slideLeft.setInterpolator(DecelerateInterpolator())
        set.addTransition(slideLeft)
        val slideRight: Transition = Slide(Gravity.BOTTOM)
        slideRight.addTarget(R.id.orTime)
        slideRight.addTarget(R.id.orTimePickup)
        slideRight.setStartDelay(350L)
        slideRight.setDuration(350L)
        slideRight.setInterpolator(DecelerateInterpolator())
        set.addTransition(slideRight)
        enterTransition = set
        reenterTransition = set
        val exitSet: TransitionSet = TransitionSet()
        val slideLeftExit: Transition = Slide(Gravity.TOP)
        slideLeftExit.addTarget(R.id.txtSelectFlightTitleText)
        slideLeftExit.addTarget(R.id.addFlightCard)
        slideLeftExit.addTarget(R.id.selectFlightConfirm)
        slideLeftExit.setDuration(350L)
        slideLeftExit.setInterpolator(AccelerateInterpolator())
        exitSet.addTransition(slideLeftExit)
        val slideRightExit: Transition = Slide(Gravity.BOTTOM)
        slideRightExit.addTarget(R.id.orTime)
        slideRightExit.addTarget(R.id.orTimePickup)
        slideRightExit.setDuration(350L)
        slideRightExit.setInterpolator(AccelerateInterpolator())
        exitSet.addTransition(slideRightExit)
        exitTransition = exitSet
        returnTransition = exitSet
    }

    /**
     * Takes the airline code from the start of the text. With codes BA and U2, the pattern is
     * ^(BA|U2).* and "BA123" gives group 1 = "BA". Alternatives are tried in list order, so with B
     * listed before BA, "BA1" gives "B".
     */
    fun filterFlightNumber(code: String?) {
        if (airlinePattern != null) {
            val matcher: Matcher = airlinePattern!!.matcher(code)
            if (matcher.find()) {
                val str: String? = matcher.group(1)
                if (str != airlineCode) {
                    airlineCode = str!!
                    val date: Calendar? = pickupDate
                    // Any earlier flights task is cancelled before the new one takes its slot in
                    // bookingController.
                    bookingController.flightsTask?.cancel(true)
                    bookingController.flightsTask = GetFlightsByAirportAndAirline.perform(
                            bookingController.pickup.enhancedAddress.enhancedPopular.locationCode, str, date)
                }
            } else {
                // Text that starts with no known code clears the airline and empties the flight
                // suggestions, so a later match always triggers a fresh request.
                airlineCode = ""
                suggestionAdapter!!.flightDetails = null
                suggestionAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Returns from the chosen-flight card to the input field; confirm is disabled because no
     * flight is selected any more.
     */
    fun hideFlightResult() {
        binding!!.txtFlightResult.root.setVisibility(View.GONE)
        binding!!.flightArrow.setVisibility(View.VISIBLE)
        binding!!.txtFlightNumber.setVisibility(View.VISIBLE)
        binding!!.selectFlightConfirm.setEnabled(false)
    }

    /**
     * Runs on start and after every date change, so airlines are fetched for the current
     * pickupDate. Clearing the text fires the text watcher, which resets airlineCode once a
     * pattern exists, so the next code typed fetches flights for the new date.
     */
    fun resetSearch() {
        GetAirlines.perform(bookingController.pickup.enhancedAddress.enhancedPopular.locationCode, pickupDate)
        binding!!.dateValue.text = formatDate(pickupDate!!, bookingController.timeZone)
        binding!!.txtFlightNumber.setText("")
        hideFlightResult()
        suggestionAdapter!!.flightDetails = null
        suggestionAdapter!!.notifyDataSetChanged()
        suggestionAdapter!!.getFilter().filter("")
    }

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        // Pads the top by the system window inset kept in the drawer state; onViewCreated calls
        // this with null to apply it once.
        if (binding != null && PresentationController.hasDrawerState()) {
            binding!!.root.setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
        }
    }

    @Subscribe
    fun handleGetFlightAirlinesResponse(airlines_response: AirlineList) {
        val flightAirlines: List<FlightAirline> = airlines_response.airlines
        // An empty list leaves the previous airlines and pattern in place.
        if (!flightAirlines.isEmpty()) {
            suggestionAdapter!!.airlines = flightAirlines
            suggestionAdapter!!.notifyDataSetChanged()
            val filter: Filter = suggestionAdapter!!.getFilter()
            filter.filter(binding!!.txtFlightNumber.getText().toString())
            val sb: StringBuilder = StringBuilder()
            var separator: String = "^("
            for (fa: FlightAirline in flightAirlines) {
                sb.append(separator)
                // Only '*' is escaped, so a code containing it is matched literally in the
                // alternation.
                sb.append(fa.code.replace("*", "\\*"))
                separator = "|"
            }
            airlinePattern = Pattern.compile(sb.append(").*").toString())
        }
    }

    @Subscribe
    fun handleGetFlightsByAirportAndAirlineResponse(event_flight_details_response: FlightList) {
        // The new flight list replaces the old one and is filtered by the current text before the
        // dropdown opens.
        suggestionAdapter!!.flightDetails = event_flight_details_response.flights
        suggestionAdapter!!.notifyDataSetChanged()
        val filter: Filter = suggestionAdapter!!.getFilter()
        filter.filter(binding!!.txtFlightNumber.getText().toString())
        binding!!.txtFlightNumber.showDropDown()
    }

    override fun onClick(v: View?) {
        if (binding != null) {
            if (v == binding!!.date) {
                // The listener changes only year, month and day in pickupDate, keeping its time of
                // day, and then restarts the search.
                val datePickerDialog: DatePickerDialog = DatePickerDialog.newInstance(object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(dialog: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                        pickupDate!![Calendar.YEAR] = year
                        pickupDate!![Calendar.MONTH] = monthOfYear
                        pickupDate!![Calendar.DAY_OF_MONTH] = dayOfMonth
                        resetSearch()
                    }
                },
                        pickupDate!![Calendar.YEAR],
                        pickupDate!![Calendar.MONTH],
                        pickupDate!![Calendar.DAY_OF_MONTH])
                val mindate: Calendar = Calendar.getInstance()
                // The earliest selectable date is 15 minutes from now; at 23:50 that is already
                // tomorrow, so today cannot be picked.
                mindate.add(Calendar.MINUTE, 15)
                datePickerDialog.setMinDate(mindate)
                val maxdate: Calendar = Calendar.getInstance()
                maxdate.add(Calendar.YEAR, 1)
                datePickerDialog.setMaxDate(maxdate)
                datePickerDialog.setAccentColor(SettingsController.getThemeColor())
                datePickerDialog.show(parentFragmentManager, "DatePickerDialog")
            } else if (v == binding!!.flight) {
                // While a flight is shown, tapping the row reopens editing with the keyboard,
                // dropdown and refreshed suggestions.
                if (binding!!.txtFlightResult.root.getVisibility() == View.VISIBLE) {
                    hideFlightResult()
                    binding!!.txtFlightNumber.requestFocus()
                    binding!!.txtFlightNumber.showDropDown()
                    Utility.showKeyboard(binding!!.txtFlightNumber)
                    val filter: Filter = suggestionAdapter!!.getFilter()
                    filter.filter(binding!!.txtFlightNumber.getText().toString())
                } else {
                    // Otherwise the dropdown opens after 350 ms, the same delay used in the focus
                    // listener.
                    binding!!.txtFlightNumber.postDelayed(object : Runnable {
                        override fun run() {
                            binding!!.txtFlightNumber.showDropDown()
                        }
                    }, 350L)
                }
            } else if (v == binding!!.selectFlightConfirm) {
                hideKeyboard()
                bookingController.setPickupAddress(AppAddress(selectedFlight))
                PresentationController.goBack()
            } else if (v == binding!!.orTimePickup) {
                PresentationController.showFragment(PickupDateFragment(), "SelectPickupDateFragment")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = AutocompleteBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Stops the minute timer so it does not run after the view is destroyed.
        handler.removeCallbacks(timeUpdater)
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back under the same key in onViewCreated.
        outState.putSerializable("PICKUP_DATE", pickupDate)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // Suggestions hold both airlines and flights; picking an airline feeds its text into
        // filterFlightNumber, which may start a flights request.
        val item: Any? = suggestionAdapter!!.getItem(position)
        if (item is FlightAirline) {
            filterFlightNumber(item.toString())
        } else if (item is FlightDetails) {
            val fd: FlightDetails = item
            hideKeyboard()
            binding!!.txtFlightResult.txtFlightNum.setTextColor(SettingsController.getThemeColor())
            // The displayed flight number is the airline code followed by the flight number.
            binding!!.txtFlightResult.txtFlightNum.setText(fd.flightAirline.code + fd.flightNumber)
            binding!!.txtFlightResult.txtDepartureAirport.setText(fd.departureAirportCode)
            binding!!.txtFlightResult.txtDepartureTime.setText(fd.getDepartureTime())
            binding!!.txtFlightResult.txtArrivalAirport.setText(fd.arrivalAirportCode)
            binding!!.txtFlightResult.txtArrivalTime.setText(fd.getArrivalTime())
            binding!!.txtFlightResult.vUnderline.setVisibility(View.GONE)
            selectedFlight = fd
            // The chosen flight takes the pickup's enhanced address before confirm wraps it in an
            // AppAddress.
            selectedFlight!!.setEnhancedAddress(bookingController.pickup.enhancedAddress)
            binding!!.txtFlightResult.root.setVisibility(View.VISIBLE)
            binding!!.flightArrow.setVisibility(View.GONE)
            binding!!.txtFlightNumber.setVisibility(View.GONE)
            binding!!.selectFlightConfirm.setEnabled(true)
            // Moving focus to the root takes it off the hidden text field.
            binding!!.root.requestFocus()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handleEventInset(null)
        // A saved date wins; otherwise the current time is used, so pickupDate is non-null for the
        // rest of setup.
        if (savedInstanceState != null) {
            pickupDate = savedInstanceState.getSerializable("PICKUP_DATE") as Calendar?
        }
        if (pickupDate == null) {
            pickupDate = Calendar.getInstance()
        }
        binding!!.date.setOnClickListener(this)
        binding!!.flight.setOnClickListener(this)
        binding!!.selectFlightConfirm.setCardBackgroundColor(SettingsController.getButtonColor())
        binding!!.selectFlightConfirm.setSelected(true)
        binding!!.selectFlightConfirm.setEnabled(false)
        binding!!.selectFlightConfirm.setOnClickListener(this)
        binding!!.orTimePickup.setOnClickListener(this)
        // The adapter must exist before resetSearch and the text watcher, which both use it with
        // !!.
        suggestionAdapter = FlightSearchAdapter(getContext())
        binding!!.txtFlightNumber.setAdapter(suggestionAdapter)
        binding!!.txtFlightNumber.setOnItemClickListener(this)
        // Letters are upper-cased before the text watcher and the airline pattern see them.
        binding!!.txtFlightNumber.setFilters(arrayOf<InputFilter>(InputFilter.AllCaps()))
        binding!!.txtFlightNumber.addTextChangedListener(object : TextWatcherAdapter() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                filterFlightNumber(s.toString())
            }
        })
        binding!!.txtFlightNumber.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    val filter: Filter = suggestionAdapter!!.getFilter()
                    filter.filter(binding!!.txtFlightNumber.getText().toString())
                    binding!!.txtFlightNumber.postDelayed(object : Runnable {
                        override fun run() {
                            binding!!.txtFlightNumber.showDropDown()
                        }
                    }, 350L)
                }
            }
        })
        // Must follow the listener setup: clearing the text here goes through the watcher.
        resetSearch()
        EVENT_SET_ACTION_BAR_TITLE()
        ThreeFlags(false)
        val calendar: Calendar = Calendar.getInstance()
        val second: Int = calendar.get(Calendar.SECOND)
        // The first check is aligned to one second past the next minute: at second 20 the delay is
        // 41 s.
        val nextMinute: Long = TimeUnit.SECONDS.toMillis((61 - second).toLong())
        handler.postDelayed(timeUpdater, nextMinute)
    }

    override fun onBackPressed() {
        // Acts only while this screen is visible.
        if (isVisible()) {
            hideKeyboard()
            PresentationController.goBack()
        }
    }

    override fun getScreenName(): String
        {
            return "SelectFlightPickupFragment"
        }

    companion object {
        val FIRST_INDEX: Int = 0
    }
}
