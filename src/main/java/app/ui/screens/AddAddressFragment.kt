/*
 * Lets the user pick an address for one booking stage (pickup, drop-off or a via stop). onCreate
 * reads the stage, the map-link flag and an optional prefilled address from the parameters, and
 * onViewCreated builds the address list and wires the text field. Typing three or more characters
 * schedules a search through AddressController; results come back as event-bus messages and are
 * handed to the adapter. The screen closes either when a StageSelection for its own stage arrives
 * or on back press, and any pending search is cancelled when the view is destroyed.
 */
package app.ui.screens

import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import androidx.transition.TransitionSet
import app.core.ScaleFadeTransition
import app.core.TextWatcherAdapter
import app.model.AutocompleteList
import app.model.InsetEvent
import app.model.PopularAddressList
import app.model.ShowSignal
import app.model.StageSelection
import app.model.TapSignal
import app.model.ThreeFlags
import app.rewards.AddressListAdapter
import app.ui.binding.AddAddressBinding
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent.StageType
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import org.greenrobot.eventbus.Subscribe

/**
 * Serves as its own global layout listener for repositioning the pin, and as the click listener of
 * the "set on map" link.
 */
class AddAddressFragment : BaseBindingFragment<AddAddressBinding>(),
        ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {

    /**
     * When null, every when-branch below falls through to the destination texts.
     */
    private var stageType: StageType? = null
    private var addressAdapter: AddressListAdapter? = null
    /**
     * Read only once, in onViewCreated, to show or hide the map link.
     */
    private var showMap = false
    /**
     * Used only to prefill the text field, and only when it is non-null and not isEmpty.
     */
    private var address: AppAddress? = null

    /**
     * Enter and reenter share one set, and exit and return share another. All three targets move
     * the same way in both sets for 350 ms, decelerating on the way in and accelerating on the way
     * out.
     */
    override fun setupTransitions() {
        val enterSet = TransitionSet().apply {
            addTransition(Slide(Gravity.TOP).apply {
                duration = 350
                interpolator = DecelerateInterpolator()
                addTarget(R.id.addAddressCard)
            })
            addTransition(Slide(Gravity.BOTTOM).apply {
                duration = 350
                interpolator = DecelerateInterpolator()
                addTarget(R.id.locationPinLayout)
            })
            addTransition(ScaleFadeTransition().apply {
                duration = 350
                addTarget(R.id.addressRecyclerView)
                interpolator = DecelerateInterpolator()
            })
        }
        enterTransition = enterSet
        reenterTransition = enterSet

        val exitSet = TransitionSet().apply {
            addTransition(Slide(Gravity.TOP).apply {
                duration = 350
                interpolator = AccelerateInterpolator()
                addTarget(R.id.addAddressCard)
            })
            addTransition(Slide(Gravity.BOTTOM).apply {
                duration = 350
                interpolator = AccelerateInterpolator()
                addTarget(R.id.locationPinLayout)
            })
            addTransition(ScaleFadeTransition().apply {
                duration = 350
                addTarget(R.id.addressRecyclerView)
                interpolator = AccelerateInterpolator()
            })
        }
        exitTransition = exitSet
        returnTransition = exitSet
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AddAddressBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Runs after onViewCreated, so the stage-specific title and hint replace whatever the layout
     * set; stageType is already read in onCreate.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Show a different title depending on the stage.
        val titleId = when (stageType) {
            StageType.PICKUP -> R.string.pickup_title
            StageType.DROP_OFF -> R.string.dropoff_title
            StageType.VIA_1, StageType.VIA_2 -> R.string.via_title
            else -> R.string.dropoff_title
        }

        val hintId = when (stageType) {
            StageType.PICKUP -> R.string.search_hint_pickup
            StageType.DROP_OFF -> R.string.search_hint_destination
            StageType.VIA_1, StageType.VIA_2 -> R.string.search_hint_via
            else -> R.string.search_hint_destination
        }

        binding!!.title.setText(titleId)
        binding!!.editAddress.hint = getString(hintId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applies the current top inset straight away instead of waiting for the next InsetEvent.
        handleEventInset(null)

        binding!!.locationPinLayout.visibility = if (showMap) View.VISIBLE else View.GONE

        // Setup the list.
        val bookingController = bookingController
        // PARAM_POP_TO_TAG must be present in the parameters; open always puts it.
        addressAdapter = AddressListAdapter(false, true,
                bookingController, parameters.getString(PARAM_POP_TO_TAG)!!)
        addressAdapter!!.stageType = stageType

        val layoutManager = LinearLayoutManager(context)
        binding!!.addressRecyclerView.layoutManager = layoutManager
        binding!!.addressRecyclerView.adapter = addressAdapter
        // With no item animator, rebuilding or clearing the list redraws it without item
        // animations.
        binding!!.addressRecyclerView.itemAnimator = null
        // Any change of scroll state, including the start of a drag, hides the keyboard.
        binding!!.addressRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                hideKeyboard()
            }
        })
        // Fills the list before any query has been typed.
        addressAdapter!!.rebuildItems()

        // The prefill runs before the text watcher is added, so it does not start a search.
        if (address != null && !address!!.isEmpty) {
            binding!!.editAddress.setText(address!!.addressText)
        }
        // For example, "" turns favourites-only off and clears the list; "ab" turns it on, clears
        // the list and cancels any pending search; "abc" schedules a search for the current stage.
        binding!!.editAddress.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                val query = s.toString()

                // If the text input is empty, show all addresses (i.e. not just favourites).
                addressAdapter!!.setFavouritesOnly(!query.isEmpty())

                // If the text input has fewer than three characters, clear the address list
                // and any pending search request.
                if (query.length < 3) {
                    addressAdapter!!.clearAddresses()
                    AddressController.instance.cancelSearch()
                } else {
                    AddressController.instance.scheduleSearch(query, stageType)
                }
            }
        })
        // Returning true consumes the search key so that it only hides the keyboard; every other
        // action is passed on.
        binding!!.editAddress.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard()
                true
            } else {
                false
            }
        }
        // Set up the "set on map" link.
        when (stageType) {
            StageType.PICKUP -> binding!!.pinText.setText(R.string.set_pickup_on_map)
            StageType.VIA_1, StageType.VIA_2 -> binding!!.pinText.setText(R.string.set_stop_on_map)
            StageType.DROP_OFF -> binding!!.pinText.setText(R.string.set_destination_on_map)
            else -> binding!!.pinText.setText(R.string.set_destination_on_map)
        }

        // Set in code, so the keyboard shows the search action that the listener above handles.
        binding!!.editAddress.imeOptions = EditorInfo.IME_ACTION_SEARCH

        binding!!.locationPinLayout.setOnClickListener(this)

        binding!!.setOnMapIcon.text = RalvirexIcons.Icon.aci_set_on_map.formattedName
        // The map card background and the link text both take the theme colour.
        binding!!.mapCard.setCardBackgroundColor(SettingsController.getThemeColor())
        binding!!.pinText.setTextColor(SettingsController.getThemeColor())

        EVENT_SET_ACTION_BAR_TITLE(false)
        ThreeFlags(false)

        // Reposition the pin whenever the layout changes.
        binding!!.root.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    /**
     * Cancelling here stops search results from being requested for a view that is gone; the
     * layout listener is removed before the superclass tears the view down.
     */
    override fun onDestroyView() {
        // Ensure any pending search requests are cancelled.
        AddressController.instance.cancelSearch()

        binding?.let { it.root.viewTreeObserver.removeOnGlobalLayoutListener(this) }

        super.onDestroyView()
    }

    /**
     * The binding may already be null, and the pin is only repositioned while the fragment is
     * visible.
     */
    override fun onGlobalLayout() {
        // Position the pin relative to the root layout.
        binding?.apply {
            if (isVisible) {
                updatePinPosition(root, locationPinLayout)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Parameters are read here, before any of the view callbacks that use them.
        stageType = parameters.getSerializable(PARAM_STAGE_TYPE) as StageType?
        showMap = parameters.getBoolean(PARAM_SHOW_MAP)
        address = parameters.getSerializable(PARAM_ADDRESS) as AppAddress?
    }

    /**
     * Ignores selections for other stages and any that arrive while hidden; it resets the list,
     * then pops back to the tag that was passed to open.
     */
    @Subscribe
    fun handleAddressSet(addressSet: StageSelection) {
        if (addressSet.stage == stageType && isVisible) {
            hideKeyboard()
            addressAdapter!!.setFavouritesOnly(false)
            addressAdapter!!.clearAddresses()
            PresentationController.instance.popBackStackTo(parameters.getString(PARAM_POP_TO_TAG)!!)
        }
    }

    /**
     * Does the same list reset as a selection but pops just one entry; it does nothing while the
     * fragment is not visible.
     */
    override fun onBackPressed() {
        if (isVisible) {
            hideKeyboard()
            addressAdapter!!.setFavouritesOnly(false)
            addressAdapter!!.clearAddresses()
            PresentationController.instance.popBackStack()
        }
    }

    /**
     * Passes the addresses found for a query to the list.
     */
    @Subscribe
    fun handleGetAddressByQueryResponse(event_get_address_by_query_response: PopularAddressList) {
        // The safe call skips results that arrive before the adapter exists.
        addressAdapter?.apply { setPopularAddresses(event_get_address_by_query_response.addresses) }
    }

    /**
     * Passes the autocomplete addresses to the list.
     */
    @Subscribe
    fun handleAutocompleteAddressAvailable(event_address_place_available: AutocompleteList) {
        addressAdapter?.apply { setAutocompleteAddresses(event_address_place_available.addresses) }
    }

    /**
     * Rebuilds the list when recent addresses become available.
     */
    @Subscribe
    fun handleRecentAddressesAvailable(event: ShowSignal?) {
        addressAdapter?.apply { rebuildItems() }
    }

    /**
     * Rebuilds the list when recent addresses for the location become available.
     */
    @Subscribe
    fun handleRecentAddressesForLocationAvailable(event: TapSignal?) {
        addressAdapter?.apply { rebuildItems() }
    }

    /**
     * Pads only the top of the booking container, and only when PresentationController holds a
     * drawer state.
     */
    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        binding?.apply {
            if (PresentationController.instance.hasDrawerState()) {
                bookingContainer.setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
            }
        }
    }

    /**
     * Only the map link is handled; it opens the map picker with the same pop-to tag, so a later
     * selection there can return past this screen, and it passes the stage under "PARAM_STAGE".
     */
    override fun onClick(v: View?) {
        binding?.apply {
            when (v) {
                locationPinLayout -> {
                    // Set the pickup/destination by panning the map.
                    hideKeyboard()
                    val popTo = parameters.getString(PARAM_POP_TO_TAG)!!
                    PresentationController.instance.showFragmentDefault(StageLocationPickerFragment(),
                            "StageLocationPickerFragment", Bundle().apply {
                        putString(PARAM_POP_TO_TAG, popTo)
                        putSerializable("PARAM_STAGE", stageType)
                    })
                }
            }
        }
    }

    override fun getScreenName(): String = "AddAddressFragment"

    companion object {

        const val defaultIndex = 0

        // == PARAMS ==
        /**
         * Parameter key for the stage.
         */
        const val PARAM_STAGE_TYPE = "STAGE"
        const val PARAM_ADDRESS = "ADDRESS"
        private const val PARAM_SHOW_MAP = "SHOW_MAP"
        private const val PARAM_POP_TO_TAG = "POP_TO_TAG"

        /**
         * The only path that fills the parameters read in onCreate; the fragment is shown under
         * the tag "AddAddressFragment".
         */
        @JvmStatic
        fun open(
                stage: StageType?, address: AppAddress?, showMap: Boolean, popToTag: String) {

            PresentationController.instance.showFragmentDefault(AddAddressFragment(), "AddAddressFragment", Bundle().apply {
                putSerializable(PARAM_STAGE_TYPE, stage)
                putBoolean(PARAM_SHOW_MAP, showMap)
                putSerializable(PARAM_ADDRESS, address)
                putString(PARAM_POP_TO_TAG, popToTag)
            })
        }
    }
}
