/*
 * Drives the home address-entry screen: a map with a location pin, and a bottom sheet holding
 * pickup and destination fields above a suggestion list. Typing in either field flows through
 * focus, text-change and editor-action listeners into onSearchQueryChanged or submitSearch, which
 * pass queries to AddressController; results return as EventBus events that feed the
 * AddressListAdapter. currentStage records which field is being edited, so the adapter and
 * searches target pickup or drop-off. The sheet callback swaps the collapsed "where" row for the
 * field list, and two global-layout listeners finish setup once view sizes are known. Setting the
 * destination while a pickup exists collapses the sheet and opens the booking screen.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieFrameInfo
import com.airbnb.lottie.value.SimpleLottieValueCallback
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.PermissionsController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.VehicleController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import androidx.core.view.GravityCompat
import app.model.DismissSignal
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.core.TextWatcherAdapter
import app.model.AutocompleteList
import app.model.FavouriteAddressesResult
import app.model.InsetEvent
import app.model.LocationHolder
import app.model.MapPoints
import app.model.MapStateHolder
import app.model.ModuleSelection
import app.model.PopularAddressList
import app.model.ShowSignal
import app.model.StageSelection
import app.model.SwipeSignal
import app.model.TapSignal
import app.model.ThreeFlags
import app.model.ToggleSignal
import app.rewards.AddressListAdapter
import app.ui.binding.AddressItemBinding
import app.ui.binding.HomeScreenBinding
import app.ui.binding.SkeletonAddressBinding
import app.ui.screens.AddFavouriteAddressFragment
import app.ui.screens.BaseBindingFragment
import org.greenrobot.eventbus.Subscribe

class CurrentLocationFragment : BaseBindingFragment<HomeScreenBinding>(), View.OnClickListener {

    /**
     * Which address field the user is editing. It starts at DROP_OFF and changes only through
     * setStageType, which keeps the adapter's copy in step. submitSearch also uses it to choose
     * which field to read.
     */
    private var currentStage = BookingContent.StageType.DROP_OFF
    /**
     * Read-only view of currentStage, used by the nested AddressClickListener, which cannot reach
     * the private field.
     */
    val stageType: BookingContent.StageType
        get() = currentStage

    private var addressAdapter: AddressListAdapter? = null
    /**
     * Assigned in onViewCreated and cleared in onDestroyView, so it is null outside that window;
     * most callers use safe calls.
     */
    var bottomSheetBehavior: BottomSheetBehavior<RelativeLayout>? = null
    /**
     * Public because the mode-0 listener removes itself by comparing against this exact instance
     * after its first run. pinLayoutListener stays attached and runs on every layout pass.
     */
    val firstLayoutListener = BottomSheetLayoutListener(0, this)
    private val pinLayoutListener = BottomSheetLayoutListener(1, this)

    /**
     * Keeps the collapsed "where" row and the expanded stops list apart: only one is visible and
     * clickable once the sheet settles.
     */
    val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            val binding = binding ?: return
            when (newState) {
                BottomSheetBehavior.STATE_EXPANDED -> {
                    binding.whereContainer.isClickable = false
                    binding.whereContainer.visibility = View.GONE
                    binding.stopsList.visibility = View.VISIBLE
                    // On expand, focus goes to destination unless the user is already in the
                    // pickup field, so an active pickup edit keeps its focus.
                    if (!binding.addPickup.editAddress.hasFocus()) binding.addDestination.editAddress.requestFocus()
                }
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    // The fields are hidden on collapse, so the keyboard is dismissed rather than
                    // left open over the map.
                    hideKeyboard()
                    binding.whereContainer.isClickable = true
                    binding.whereContainer.visibility = View.VISIBLE
                    binding.stopsList.visibility = View.GONE
                }
            }
        }

        // Cross-fades as the sheet moves. slideOffset runs from 0 (collapsed) to 1 (expanded); at
        // 0.25, whereContainer and header have alpha 0.75 and stopsList 0.25. The first layout
        // listener also calls this directly with 0 or 1 to set the end-state alphas.
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            val binding = binding ?: return
            binding.whereContainer.alpha = 1f - slideOffset
            binding.stopsList.alpha = slideOffset
            binding.header.alpha = 1f - slideOffset
        }
    }

    override fun getScreenName(): String = "CurrentLocationFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.current_location_screen, container, false)
        // binding must be assigned here, because onViewCreated reads it with !!.
        binding = HomeScreenBinding.bind(view)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The handler ignores its argument, so passing null applies the top inset from the drawer
        // state already held, without waiting for an InsetEvent.
        handleEventInset(null)
        val binding = binding!!

        // The adapter starts on the same stage as the fragment; after this, setStageType keeps the
        // two in sync.
        addressAdapter = AddressListAdapter(true, true, bookingController, "CurrentLocationFragment").also {
            it.stageType = currentStage
        }
        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.adapter = addressAdapter
        // Every scroll state change, including the start of a drag, hides the keyboard so more of
        // the list shows.
        binding.list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                hideKeyboard()
            }
        })

        bottomSheetBehavior = BottomSheetBehavior.from(binding.sheet).also {
            it.addBottomSheetCallback(bottomSheetCallback)
        }

        binding.menuIcon.text = RalvirexIcons.Icon.aci_burger_menu.formattedName
        binding.arrowIcon.text = RalvirexIcons.Icon.aci_current_location.formattedName
        binding.actionIcon.text = RalvirexIcons.Icon.aci_search.formattedName
        binding.infoIcon.text = RalvirexIcons.Icon.aci_map_pin.formattedName
        binding.trailingIcon.text = RalvirexIcons.Icon.aci_favourite.formattedName
        binding.firstCard.setOnClickListener(this)
        binding.fab.setOnClickListener(this)
        binding.whereContainer.setOnClickListener(this)
        binding.infoRow.setOnClickListener(this)
        // Mode 1 with the fragment as target: the favourites list opens for whichever stage is
        // current at tap time, not at setup.
        binding.trailingIcon.setOnClickListener(AddressClickListener(1, this))

        // The mode number picks the field's focus behaviour: 0 sets the PICKUP stage and 1 sets
        // DROP_OFF when the field gains focus.
        setupAddressField(binding.addPickup, R.string.pickup_title, 0)
        setupAddressField(binding.addDestination, R.string.dropoff_title, 1)

        // KeyPath "**" matches every content in the pin animation, so all gradient fills take
        // their colours from ColorArrayProvider.
        binding.locationPin.addValueCallback(KeyPath("**"), LottieProperty.GRADIENT_COLOR, ColorArrayProvider)
        // View sizes are unknown until layout, so the sheet's starting state and the pin's
        // position are finished from these listeners.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(firstLayoutListener)
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(pinLayoutListener)

        // Fills both fields from the current booking before either can have focus.
        updateAddressFields()
        MapStateHolder(MapViewFragment.STATE.CURRENT_LOCATION)
        VehicleController.currentSpecificationId = bookingController.vehicleSpecificationId
        ThreeFlags(true, true)
        EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
    }

    /**
     * Turns a shared address row into a search field: it hides the static text, shows the EditText
     * and sets the IME action to search. The mode goes to the focus and editor-action listeners.
     */
    private fun setupAddressField(item: AddressItemBinding, title: Int, mode: Int) {
        item.title.setText(title)
        item.txtAddress.visibility = View.GONE
        item.editAddress.visibility = View.VISIBLE
        item.editAddress.imeOptions = EditorInfo.IME_ACTION_SEARCH
        item.editAddress.onFocusChangeListener = AddressFocusListener(mode, this)
        item.editAddress.setOnEditorActionListener(EditorActionListener(mode, this))
        item.editAddress.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                // Searches only while the field is focused. updateAddressFields writes only to
                // unfocused fields, so text set by code never starts a search.
                if (item.editAddress.hasFocus()) onSearchQueryChanged(s.toString())
            }
        })
    }

    /**
     * Location permission can change while the screen is paused, so the permission bar and
     * suggestions are refreshed on each resume.
     */
    override fun onResume() {
        super.onResume()
        updateLocationPermissionBar()
        updateSuggestions()
    }

    override fun onDestroyView() {
        // The listeners are removed through binding while it is still set, ahead of
        // super.onDestroyView().
        binding?.root?.viewTreeObserver?.let {
            it.removeOnGlobalLayoutListener(firstLayoutListener)
            it.removeOnGlobalLayoutListener(pinLayoutListener)
        }
        bottomSheetBehavior?.removeBottomSheetCallback(bottomSheetCallback)
        bottomSheetBehavior = null
        AddressController.instance.cancelSearch()
        super.onDestroyView()
    }

    /**
     * Back first collapses an expanded sheet. The activity finishes only when the sheet is not
     * expanded or the fragment is not visible.
     */
    override fun onBackPressed() {
        if (isVisible && bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            activity?.finish()
        }
    }

    /**
     * Matches the tapped view by identity against the current binding; views that match no branch
     * do nothing.
     */
    override fun onClick(v: View?) {
        val binding = binding ?: return
        when (v) {
            // The collapsed row always targets drop-off. Focus is requested straight away instead
            // of waiting for the STATE_EXPANDED callback.
            binding.whereContainer -> {
                setStageType(BookingContent.StageType.DROP_OFF)
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                binding.addDestination.editAddress.requestFocus()
            }
            binding.firstCard -> {
                PresentationController.drawerManager?.drawerLayout?.openDrawer(GravityCompat.START)
                DismissSignal()
            }
            binding.fab -> LocationController.currentLatLng()?.let { LocationHolder(it) }
            binding.infoRow -> PermissionsController.requestModule(PermissionsController.Modules.Location, true)
        }
    }

    /**
     * The only writer of currentStage. It updates the adapter too, so rows act on the same stage
     * as the fields.
     */
    fun setStageType(stage: BookingContent.StageType) {
        currentStage = stage
        addressAdapter?.stageType = stage
    }

    /**
     * Any non-empty text switches the adapter to favourites-only. Fewer than 3 characters clears
     * results and cancels the search; 3 or more schedules one. Examples: "" turns favourites-only
     * off and clears; "ab" turns it on, clears and cancels; "abc" schedules a search for
     * currentStage.
     */
    fun onSearchQueryChanged(query: String) {
        val adapter = addressAdapter ?: return
        adapter.setFavouritesOnly(query.isNotEmpty())
        if (query.length < 3) {
            adapter.clearAddresses()
            AddressController.instance.cancelSearch()
        } else {
            AddressController.instance.scheduleSearch(query, currentStage)
        }
    }

    /**
     * Runs on the keyboard's search action. It reads the field for currentStage and searches at
     * once instead of scheduling, using the same 3-character minimum as onSearchQueryChanged;
     * shorter text only hides the keyboard.
     */
    fun submitSearch() {
        val binding = binding ?: return
        val field: EditText = if (currentStage == BookingContent.StageType.PICKUP) binding.addPickup.editAddress
                else binding.addDestination.editAddress
        hideKeyboard()
        val query = field.text.toString()
        if (query.length >= 3) AddressController.instance.search(query, currentStage)
    }

    /**
     * The bar shows only while location permission is not granted. It is refreshed on resume,
     * after the first layout and on ModuleSelection events.
     */
    fun updateLocationPermissionBar() {
        val binding = binding ?: return
        binding.infoRow.visibility = if (PermissionsController.isGranted(PermissionsController.Modules.Location)) View.GONE
                else View.VISIBLE
    }

    /**
     * The shared refresh for several address events: it rebuilds the adapter rows and redraws the
     * home and work favourite rows.
     */
    fun updateSuggestions() {
        val binding = binding ?: return
        addressAdapter?.rebuildItems()
        showFavourite(binding.topStop, AddressController.instance.homeAddress, RalvirexIcons.Icon.aci_home)
        showFavourite(binding.bottomStop, AddressController.instance.workAddress, RalvirexIcons.Icon.aci_work)
    }

    /**
     * The icon picks the label: home gives favourite_home, anything else gives favourite_work. An
     * empty favourite shows an add prompt, and a tap opens the add screen through the mode-0 click
     * listener; a filled one shows its address lines, and a tap publishes it.
     */
    private fun showFavourite(row: SkeletonAddressBinding, address: AppAddress, icon: RalvirexIcons.Icon) {
        row.icon.text = icon.formattedName
        row.addressText.text = getString(if (icon == RalvirexIcons.Icon.aci_home) R.string.favourite_home else R.string.favourite_work)
        row.subAddressText.text = if (address.isEmptyFavourite()) getString(R.string.coreui_favourite_add_address) else address.addressLines
        row.root.setOnClickListener(AddressClickListener(0, address))
    }

    /**
     * A missing booking address becomes an empty field. A focused field is skipped so text being
     * typed is not overwritten.
     */
    private fun updateAddressFields() {
        val binding = binding ?: return
        val pickup = if (bookingController.hasPickup()) bookingController.pickup.addressText else ""
        val destination = if (bookingController.hasDestination()) bookingController.destination.addressText else ""
        if (!binding.addPickup.editAddress.hasFocus()) binding.addPickup.editAddress.setText(pickup)
        if (!binding.addDestination.editAddress.hasFocus()) binding.addDestination.editAddress.setText(destination)
    }

    /**
     * Centres the pin horizontally and puts its bottom edge at the vertical centre of the area
     * above the sheet's peek height. Example: root height 1000, peek 200, pin height 100 gives
     * mapHeight 800 and y = 400 − 100 = 300, so the bottom edge is at 400. Without a behaviour,
     * peek counts as 0.
     */
    fun positionLocationPin(root: View, pinLayout: View) {
        val sheetTop = bottomSheetBehavior?.peekHeight ?: 0
        val mapHeight = root.height - sheetTop
        pinLayout.x = (root.width - pinLayout.width) / 2f
        pinLayout.y = (mapHeight / 2f) - pinLayout.height
    }

    @Subscribe
    fun handleBookingListUpdated(event: SwipeSignal?) {
        updateSuggestions()
    }

    /**
     * Only map moves the user starts collapse an expanded sheet; the pin animation replays on any
     * move, whatever its source.
     */
    @Subscribe
    fun handleMapMoving(event: MapPoints) {
        val binding = binding ?: return
        if (event.userInitiated && bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        if (event.isMoving) binding.locationPin.playAnimation()
    }

    /**
     * Ignored while hidden or after the view is gone. After a pickup is set, the screen moves to
     * drop-off and focuses the destination if the sheet is open. For any other stage, once both
     * addresses exist, it clears suggestions, collapses the sheet and opens booking. If only one
     * address exists, only the fields refresh.
     */
    @Subscribe
    fun handleAddressSet(event: StageSelection) {
        if (!isVisible || binding == null) return
        updateAddressFields()
        if (event.stage == BookingContent.StageType.PICKUP) {
            setStageType(BookingContent.StageType.DROP_OFF)
            if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) binding!!.addDestination.editAddress.requestFocus()
        } else if (bookingController.hasPickup() && bookingController.hasDestination()) {
            hideKeyboard()
            addressAdapter?.setFavouritesOnly(false)
            addressAdapter?.clearAddresses()
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            BookingFragment.openBookingScreen()
        }
    }

    /**
     * The event itself is unused. Padding is set only when drawer state exists; otherwise the
     * header keeps its current padding.
     */
    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        val binding = binding ?: return
        if (PresentationController.hasDrawerState()) {
            binding.header.setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
        }
    }

    /**
     * Passes popular-address results to the adapter; before onViewCreated the adapter is null and
     * they are dropped.
     */
    @Subscribe
    fun handleGetAddressByQueryResponse(event: PopularAddressList) {
        addressAdapter?.setPopularAddresses(event.addresses)
    }

    @Subscribe
    fun handleAutocompleteAvailable(event: AutocompleteList) {
        addressAdapter?.setAutocompleteAddresses(event.addresses)
    }

    /**
     * Recent-address and favourite events all lead to the same full refresh through
     * updateSuggestions.
     */
    @Subscribe
    fun handleRecentAddressesForLocationAvailable(event: TapSignal?) {
        updateSuggestions()
    }

    @Subscribe
    fun handleRecentAddressesAvailable(event: ShowSignal?) {
        updateSuggestions()
    }

    @Subscribe
    fun handleGetFavouriteAddressesResponse(event: FavouriteAddressesResult) {
        updateSuggestions()
    }

    @Subscribe
    fun handlePermissionActionRequest(event: ModuleSelection) {
        updateLocationPermissionBar()
    }

    @Subscribe
    fun handleShowFooter(event: ToggleSignal?) {
        // ToggleSignal only ever makes the sheet visible; nothing in this class hides it again.
        binding?.sheet?.visibility = View.VISIBLE
    }

    companion object {
        @JvmStatic
        fun show(animate: Boolean) {
            PresentationController.showFragment(CurrentLocationFragment(), "CurrentLocationFragment", Bundle().apply {
                putBoolean("ANIMATE", animate)
            })
        }
    }

    // mode 0: target is a favourite AppAddress; mode 1: target is the fragment (opens the favourites list)
    class AddressClickListener(private val mode: Int, private val target: Any) : View.OnClickListener {
        /**
         * The mode decides the target's type: AppAddress for mode 0, the fragment for mode 1. A
         * filled favourite is always published as DROP_OFF, whatever stage is current.
         */
        override fun onClick(v: View?) {
            when (mode) {
                0 -> {
                    val address = target as AppAddress
                    if (address.isEmptyFavourite()) {
                        AddFavouriteAddressFragment.show(address.favouriteCategory, null, "CurrentLocationFragment", true)
                    } else {
                        AddressController.instance.publishAddress(address, BookingContent.StageType.DROP_OFF)
                    }
                }
                1 -> {
                    val currentLocationFragment = target as CurrentLocationFragment
                    FavouritesListFragment.showFavourites(true, currentLocationFragment.stageType, "CurrentLocationFragment")
                }
                else -> throw NullPointerException()
            }
        }
    }

    // mode 0: pickup field gained focus; mode 1: destination field gained focus
    class AddressFocusListener(private val mode: Int, private val target: Any) : View.OnFocusChangeListener {
        /**
         * Acts only when focus is gained. It sets the stage first so any search goes to that
         * stage. If the field still holds the booked address text, an empty query is sent, so the
         * list shows suggestions instead of searching that text. Example: pickup booked as "1 High
         * St" with the field unchanged sends ""; typed "hig" schedules a search.
         */
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            when(mode) {
                0 -> {
                    val currentLocationFragment = target as CurrentLocationFragment
                    if (currentLocationFragment.binding != null && hasFocus) {
                        currentLocationFragment.setStageType(BookingContent.StageType.PICKUP)

                        if (currentLocationFragment.bookingController.hasPickup()) {
                            if (currentLocationFragment.binding!!.addPickup.editAddress.text.toString() == currentLocationFragment.bookingController.pickup.addressText) {
                                currentLocationFragment.onSearchQueryChanged("")
                                return
                            }
                        }

                        currentLocationFragment.onSearchQueryChanged(currentLocationFragment.binding!!.addPickup.editAddress.text.toString())
                    }
                }
                // Same steps for the destination field, using the DROP_OFF stage and the booked
                // destination text.
                1 -> {
                    val currentLocationFragment = target as CurrentLocationFragment
                    if (currentLocationFragment.binding != null && hasFocus) {
                        currentLocationFragment.setStageType(BookingContent.StageType.DROP_OFF)

                        if (currentLocationFragment.bookingController.hasDestination()) {
                            if (currentLocationFragment.binding!!.addDestination.editAddress.text.toString() == currentLocationFragment.bookingController.destination.addressText) {
                                currentLocationFragment.onSearchQueryChanged("")
                                return
                            }
                        }

                        currentLocationFragment.onSearchQueryChanged(currentLocationFragment.binding!!.addDestination.editAddress.text.toString())
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }

    class EditorActionListener(private val mode: Int, private val target: Any) : TextView.OnEditorActionListener {
        /**
         * Both modes behave the same, since submitSearch picks the field from currentStage, not
         * from mode. Returning true consumes the search action; any other action returns false for
         * default handling.
         */
        override fun onEditorAction(v: TextView?, id: Int, event: KeyEvent?): Boolean {
            when (mode) {
                0 -> {
                    if (id == EditorInfo.IME_ACTION_SEARCH) {
                        (target as CurrentLocationFragment).submitSearch()
                        return true
                    }
                    return false
                }
                1 -> {
                    if (id == EditorInfo.IME_ACTION_SEARCH) {
                        (target as CurrentLocationFragment).submitSearch()
                        return true
                    }
                    return false
                }
                else -> throw NullPointerException()
            }
        }
    }

    // mode 0: first layout pass of the bottom sheet; mode 1: repositions the location pin
    class BottomSheetLayoutListener(private val mode: Int, private val target: Any) : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Mode 0 detaches itself on the first pass where binding exists and the fragment is
         * visible; earlier passes leave it attached. It matches clickability and alphas to the
         * sheet's starting state, since no sheet callback has fired yet for that state. Mode 1
         * stays attached and re-centres the pin on every pass.
         */
        override fun onGlobalLayout() {
            when (mode) {
                0 -> {
                    val currentLocationFragment = target as CurrentLocationFragment
                    if (currentLocationFragment.binding?.takeIf { currentLocationFragment.isVisible } != null) {
                        currentLocationFragment.binding!!.root.viewTreeObserver.removeOnGlobalLayoutListener(currentLocationFragment.firstLayoutListener)
                        if (currentLocationFragment.bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_COLLAPSED) {
                            currentLocationFragment.binding!!.whereContainer.setClickable(true)
                            currentLocationFragment.bottomSheetCallback.onSlide(currentLocationFragment.binding!!.body, 0.0f)
                        } else {
                            currentLocationFragment.binding!!.whereContainer.setClickable(false)
                            currentLocationFragment.bottomSheetCallback.onSlide(currentLocationFragment.binding!!.body, 1.0f)
                        }
                        currentLocationFragment.updateLocationPermissionBar()
                        currentLocationFragment.updateSuggestions()
                    }
                }
                1 -> {
                    val currentLocationFragment = target as CurrentLocationFragment
                    if (currentLocationFragment.binding?.takeIf { currentLocationFragment.isVisible } != null) {
                        currentLocationFragment.positionLocationPin(currentLocationFragment.binding!!.root, currentLocationFragment.binding!!.locationPinLayout)
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }

    // Gradient colours for the Lottie animation, derived from the theme colour with varying alpha
    object ColorArrayProvider : SimpleLottieValueCallback<Array<Int>> {
        /**
         * Returns nine colours, each the theme colour with a different alpha. The theme colour is
         * read again on every call.
         */
        override fun getValue(frameInfo: LottieFrameInfo<Array<Int>>?): Array<Int> {
            return arrayOf(
                    ColorUtils.setAlphaComponent(SettingsController.instance.getThemeColour(), 124),
                    ColorUtils.setAlphaComponent(SettingsController.instance.getThemeColour(), 174),
                    ColorUtils.setAlphaComponent(SettingsController.instance.getThemeColour(), 224),
                    ColorUtils.setAlphaComponent(SettingsController.instance.getThemeColour(), 142),
                    ColorUtils.setAlphaComponent(SettingsController.instance.getThemeColour(), 60),
                    ColorUtils.setAlphaComponent(SettingsController.instance.getThemeColour(), 92),
                    ColorUtils.setAlphaComponent(SettingsController.instance.getThemeColour(), 124),
                    ColorUtils.setAlphaComponent(SettingsController.instance.getThemeColour(), 174),
                    ColorUtils.setAlphaComponent(SettingsController.instance.getThemeColour(), 224))
        }
    }

}
