/*
 * Hosts the screen where the user edits the pickup and destination addresses of a booking, with
 * the pickup field in includedSecond and the destination field in includedFirst. Typing into
 * either field drives AddressListAdapter: short queries clear results, longer ones schedule a
 * search through AddressController, and EventBus handlers feed the returned autocomplete, popular
 * and recent lists back into the adapter. stageType records which of the two fields is active;
 * updateStage highlights that field and refills the other from bookingController. A StageSelection
 * event for the active stage refills both fields and pops back to "BookingFragment". The map row
 * opens StageLocationPickerFragment and the plus icon opens the via editor.
 */
package app.ui.screens

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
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

import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

import org.greenrobot.eventbus.Subscribe

import app.core.ScaleFadeTransition
import app.core.TextWatcherAdapter
import app.model.PopularAddressList
import app.model.InsetEvent
import app.model.StageSelection
import app.model.AutocompleteList
import app.model.ShowSignal
import app.model.TapSignal
import app.model.ThreeFlags
import app.rewards.AddressListAdapter
import app.ui.binding.TabsLayoutBinding

/**
 * Also acts as its own click listener for the map row and the add-via icon, and as a global layout
 * listener that keeps the pin placed after each layout pass.
 */
class UpdateAddressFragment : BaseBindingFragment<TabsLayoutBinding>(), View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Created in onViewCreated, so the many adapter!! calls assume the view exists; the event
     * handlers use adapter?. instead.
     */
    private var adapter: AddressListAdapter? = null
    /**
     * Shared by both address fields, so one watcher instance reports edits from either field to
     * onAddressQueryChanged.
     */
    private var addressWatcher: TextWatcherAdapter? = null
    /**
     * Null is treated as the destination stage by updateStage, because every branch only tests for
     * PICKUP.
     */
    private var stageType: BookingContent.StageType? = null

    /**
     * Throws if binding is null, which is why onGlobalLayout, handleEventInset and onClick check
     * binding before touching ui.
     */
    private val ui: TabsLayoutBinding get() = binding!!

    override fun getScreenName(): String = "UpdateAddressFragment"

    /**
     * The address card slides from the top, the pin layout from the bottom, and the list scales
     * and fades, all over 350 ms.
     */
    override fun setupTransitions() {
        val enterTransition = TransitionSet()
        enterTransition.addTransition(Slide(Gravity.TOP).apply { 
            duration = 350 
            interpolator = DecelerateInterpolator()
            addTarget(R.id.updateAddressCard)
        })
        enterTransition.addTransition(Slide(Gravity.BOTTOM).apply { 
            duration = 350 
            interpolator = DecelerateInterpolator()
            addTarget(R.id.locationPinLayout)
        })
        enterTransition.addTransition(ScaleFadeTransition().apply { 
            duration = 350 
            addTarget(R.id.updateRecyclerView)
            interpolator = DecelerateInterpolator()
        })
        
        // Reusing the same set for enter and reenter makes returning to this screen animate the
        // same way as first opening it.
        this.enterTransition = enterTransition
        this.reenterTransition = enterTransition

        val exitTransition = TransitionSet()
        exitTransition.addTransition(Slide(Gravity.TOP).apply { 
            duration = 350 
            interpolator = AccelerateInterpolator()
            addTarget(R.id.updateAddressCard)
        })
        exitTransition.addTransition(Slide(Gravity.BOTTOM).apply { 
            duration = 350 
            interpolator = AccelerateInterpolator()
            addTarget(R.id.locationPinLayout)
        })
        exitTransition.addTransition(ScaleFadeTransition().apply { 
            duration = 350 
            addTarget(R.id.updateRecyclerView)
            interpolator = AccelerateInterpolator()
        })
        // Exit sets use AccelerateInterpolator so views speed up as they leave, mirroring the
        // decelerating entry.
        this.exitTransition = exitTransition
        this.returnTransition = exitTransition
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "STAGE" argument leaves stageType null, which the screen shows as the
        // destination stage.
        stageType = args().getSerializable("STAGE") as BookingContent.StageType?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.update_address_screen, container, false)
        // The inflated root and the binding root are the same view, so returning ui.root returns
        // what was inflated.
        binding = TabsLayoutBinding.bind(view)
        return ui.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The pickup and destination labels go on includedSecond and includedFirst respectively,
        // which fixes which include means which stage for the rest of the class.
        ui.includedSecond.title.setText(R.string.pickup_title)
        ui.includedFirst.title.setText(R.string.dropoff_title)
        ui.includedSecond.editAddress.setHint(R.string.where_are_you)
        ui.includedFirst.editAddress.setHint(R.string.where_are_we_going)
    }

    override fun onDestroyView() {
        // Cancels any pending search so a result cannot arrive for a screen whose views are gone.
        hideKeyboard()
        AddressController.instance.cancelSearch()
        ui.includedSecond.editAddress.addTextChangedListener(addressWatcher)
        ui.includedFirst.editAddress.addTextChangedListener(addressWatcher)
        addressWatcher = null
        // Must match the addOnGlobalLayoutListener at the end of onViewCreated, otherwise the
        // observer would keep calling this fragment after its view is destroyed.
        ui.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
        super.onDestroyView()
    }

    override fun onGlobalLayout() {
        // Layout callbacks can run while the fragment is hidden or during teardown, so the pin is
        // only repositioned when there is a view and it is visible.
        if (binding != null && isVisible) {
            updatePinPosition(ui.root, ui.frame)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under the same "STAGE" key as the argument, so onViewCreated can restore it after
        // recreation.
        outState.putSerializable("STAGE", stageType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A saved state overrides the value read from arguments in onCreate, so a stage chosen via
        // updateStage survives recreation.
        if (savedInstanceState != null) {
            stageType = savedInstanceState.getSerializable("STAGE") as BookingContent.StageType?
        }

        // Applies the current top inset right away from the stored drawer state rather than
        // waiting for the next InsetEvent.
        handleEventInset(null)

        // The adapter needs stageType before its first rebuildItems call, hence the assignment
        // straight after construction.
        adapter = AddressListAdapter(false, true, bookingController, "BookingFragment")
        adapter!!.stageType = stageType
        
        val layoutManager = LinearLayoutManager(context)
        ui.recycler.layoutManager = layoutManager
        ui.recycler.adapter = adapter
        // With no item animator, list updates from search results show at once instead of
        // animating each change.
        ui.recycler.itemAnimator = null
        
        // Any scroll state change, including starting a drag, hides the keyboard so the list is
        // not covered.
        ui.recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                hideKeyboard()
            }
        })
        
        adapter!!.rebuildItems()

        // SRC_IN keeps the drawable's shape from its alpha but paints it fully in the primary
        // colour.
        val pinDrawable = ui.includedSecond.selectedBox.background.apply { 
            colorFilter = PorterDuffColorFilter(SettingsController.primaryColour(), PorterDuff.Mode.SRC_IN) 
        }
        ui.includedSecond.selectedBox.background = pinDrawable

        val destIcon = ui.includedFirst.selectedBox.background.apply { 
            colorFilter = PorterDuffColorFilter(SettingsController.primaryColour(), PorterDuff.Mode.SRC_IN) 
        }
        ui.includedFirst.selectedBox.background = destIcon

        ui.includedSecond.selected.setColour(SettingsController.primaryColour())
        ui.includedFirst.selected.setColour(SettingsController.primaryColour())

        // These fields are filled before the watcher is attached further down, so the initial text
        // does not start a search.
        ui.includedSecond.editAddress.setText(bookingController.pickupAddress?.addressText)
        ui.includedFirst.editAddress.setText(bookingController.destinationAddress?.addressText)

        ui.includedSecond.moveIcon.visibility = View.GONE
        ui.includedSecond.addViaIcon.visibility = View.GONE

        ui.includedFirst.moveIcon.visibility = View.GONE
        ui.includedFirst.dottedLine.visibility = View.GONE
        ui.includedFirst.div.visibility = View.GONE

        val bookingSettings = SettingsController.settings.translatedSettings
        // The add-via icon is shown only when the translated booking settings allow vias, and only
        // on the destination row.
        ui.includedFirst.addViaIcon.visibility = if (bookingSettings.canAddVias) View.VISIBLE else View.GONE
        ui.includedFirst.addViaIcon.text = RalvirexIcons.Icon.aci_plus.formattedName

        ui.includedFirst.addViaIcon.setOnClickListener(this)
        ui.icon.text = RalvirexIcons.Icon.aci_set_on_map.formattedName
        ui.card.setCardBackgroundColor(SettingsController.primaryColour())
        ui.text.setTextColor(SettingsController.primaryColour())

        // Every text change in either field is sent on as the full current string, not as the
        // changed range.
        addressWatcher = object : app.core.TextWatcherAdapter() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                onAddressQueryChanged(s.toString())
            }
        }
        ui.includedSecond.editAddress.addTextChangedListener(addressWatcher)
        ui.includedFirst.editAddress.addTextChangedListener(addressWatcher)

        // The numeric argument separates the fields: 0 for the pickup field and 1 for the
        // destination field, as passed to both listener types.
        ui.includedSecond.editAddress.setOnFocusChangeListener(AddressFocusListener(0, this))
        ui.includedFirst.editAddress.setOnFocusChangeListener(AddressFocusListener(1, this))

        // Both fields use IME_ACTION_SEARCH, so the keyboard's action key is what
        // DoneActionListener receives.
        ui.includedSecond.editAddress.setOnEditorActionListener(DoneActionListener(0, this))
        ui.includedFirst.editAddress.setOnEditorActionListener(DoneActionListener(1, this))

        ui.includedSecond.editAddress.setImeOptions(EditorInfo.IME_ACTION_SEARCH)
        ui.includedFirst.editAddress.setImeOptions(EditorInfo.IME_ACTION_SEARCH)

        ui.frame.setOnClickListener(this)
        ui.icon.text = RalvirexIcons.Icon.aci_set_on_map.formattedName
        ui.card.setCardBackgroundColor(SettingsController.primaryColour())
        ui.text.setTextColor(SettingsController.primaryColour())
        ui.text.setText(R.string.set_map_location_destination)

        // Runs after the watcher exists so updateStage can detach it while it fills the inactive
        // field.
        updateStage(stageType)

        EVENT_SET_ACTION_BAR_TITLE(false)
        ThreeFlags(false)

        // Registered last, once all views are set up, so the first layout pass places the pin over
        // a complete screen.
        ui.root.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    /**
     * For example "ab" turns favourites-only on, clears results and cancels any search; "abc"
     * schedules a search; an empty string turns favourites-only off and clears results.
     */
    internal fun onAddressQueryChanged(text: String) {
        adapter!!.setFavouritesOnly(text.length > 0)
        // Fewer than three characters never reach AddressController, so very short queries produce
        // no remote search.
        if (text.length < 3) {
            adapter!!.clearAddresses()
            AddressController.instance.cancelSearch()
        } else {
            AddressController.instance.scheduleSearch(text, stageType)
        }
    }

    /**
     * Sets which field is active. PICKUP highlights and animates the pickup marker, and any other
     * value, including null, highlights the destination marker.
     */
    fun updateStage(stage: BookingContent.StageType?) {
        stageType = stage
        adapter!!.stageType = stageType

        // This label replaces the text set at the end of onViewCreated whenever the stage is set.
        ui.text.setText(if (stageType == BookingContent.StageType.PICKUP) R.string.set_pickup_on_map else R.string.set_destination_on_map)

        ui.includedSecond.selected.visibility = if (stageType == BookingContent.StageType.PICKUP) View.VISIBLE else View.INVISIBLE
        ui.includedSecond.unselected.visibility = if (stageType == BookingContent.StageType.PICKUP) View.INVISIBLE else View.VISIBLE

        ui.includedFirst.selected.visibility = if (stageType == BookingContent.StageType.PICKUP) View.INVISIBLE else View.VISIBLE
        ui.includedFirst.unselected.visibility = if (stageType == BookingContent.StageType.PICKUP) View.VISIBLE else View.INVISIBLE

        // Only the active marker animates; the other one is stopped so just one marker pulses at a
        // time.
        if (stageType == BookingContent.StageType.PICKUP) {
            ui.includedSecond.selected.start()
            ui.includedFirst.selected.stop()

            // The inactive field is refreshed from bookingController so it shows the stored
            // address rather than any half-typed text.
            if (bookingController.hasDestination()) {
                val editAddress = ui.includedFirst.editAddress
                val watcher = addressWatcher
                val text = bookingController.destinationAddress?.addressText
                // The watcher is detached while the text is set, otherwise the fill would look
                // like typing and start a search or switch the list to favourites only.
                if (watcher != null) {
                    editAddress.removeTextChangedListener(watcher)
                    editAddress.setText(text)
                    editAddress.addTextChangedListener(watcher)
                } else {
                    editAddress.setText(text)
                }
            }
        } else {
            ui.includedFirst.selected.start()
            ui.includedSecond.selected.stop()

            if (bookingController.hasPickup()) {
                val editAddress = ui.includedSecond.editAddress
                val watcher = addressWatcher
                val text = bookingController.pickupAddress?.addressText
                if (watcher != null) {
                    editAddress.removeTextChangedListener(watcher)
                    editAddress.setText(text)
                    editAddress.addTextChangedListener(watcher)
                } else {
                    editAddress.setText(text)
                }
            }
        }
    }

    @Subscribe
    fun handleAddressSet(addressSet: StageSelection) {
        // Events for the other stage are ignored, so choosing a pickup does not close a screen
        // that is editing the destination.
        if (addressSet.stageType == stageType) {
            // Detached first so that filling both fields from bookingController below does not
            // reach onAddressQueryChanged.
            ui.includedSecond.editAddress.removeTextChangedListener(addressWatcher)
            ui.includedFirst.editAddress.removeTextChangedListener(addressWatcher)
            ui.includedSecond.editAddress.setText(bookingController.pickupAddress?.addressText)
            ui.includedFirst.editAddress.setText(bookingController.destinationAddress?.addressText)
            // The fields are refreshed even when hidden, but the keyboard, list and back stack are
            // changed only while the screen is visible.
            if (isVisible) {
                hideKeyboard()
                adapter!!.setFavouritesOnly(false)
                adapter!!.clearAddresses()
                // Returns to "BookingFragment", the same tag given to the adapter and to the map
                // picker as POP_TO_TAG.
                PresentationController.instance.popBackStackTo("BookingFragment")
            }
        }
    }

    @Subscribe
    fun handleAutocompleteAddressAvailable(event_address_place_available: AutocompleteList) {
        // Safe-call because events can arrive before onViewCreated creates the adapter or after
        // the view is gone.
        adapter?.setAutocompleteAddresses(event_address_place_available.addresses)
    }

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        // Needs both a view and a stored drawer state; only the top system inset is applied, and
        // the other sides stay at zero.
        if (binding != null && PresentationController.instance.hasDrawerState()) {
            val state = PresentationController.drawerState!!
            ui.layout.setPadding(0, state.systemWindowInsetTop, 0, 0)
        }
    }

    @Subscribe
    fun handleGetAddressByQueryResponse(event_get_address_by_query_response: PopularAddressList) {
        adapter?.setPopularAddresses(event_get_address_by_query_response.addresses)
    }

    @Subscribe
    fun handleRecentAddressesAvailable(event: ShowSignal) {
        adapter?.rebuildItems()
    }

    @Subscribe
    fun handleRecentAddressesForLocationAvailable(event: TapSignal) {
        adapter?.rebuildItems()
    }

    /**
     * Ignores clicks without a binding, since comparing against ui views would otherwise throw.
     */
    override fun onClick(v: View) {
        if (binding != null) {
            if (v == ui.includedFirst.addViaIcon) {
                hideKeyboard()
                AddressUpdateHelper.open(
                    bookingController.pickupAddress,
                    bookingController.viaAddress1,
                    bookingController.viaAddress2,
                    bookingController.destinationAddress
                )
            } else if (v == ui.frame) {
                hideKeyboard()
                // Both values go into the same Bundle: the tag to pop back to and the stage
                // currently being edited.
                val arguments = Bundle().apply { putString("POP_TO_TAG", "BookingFragment") }
                    .apply { putSerializable("PARAM_STAGE", stageType) }
                PresentationController.instance
                    .showFragment(StageLocationPickerFragment(), "StageLocationPickerFragment", arguments)
            }
        }
    }

    /**
     * Resets the adapter before popping so results from this visit are not kept; does nothing
     * while the screen is hidden.
     */
    override fun onBackPressed() {
        if (isVisible) {
            hideKeyboard()
            adapter!!.setFavouritesOnly(false)
            adapter!!.clearAddresses()
            PresentationController.instance.popBackStack()
        }
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
