/*
 * Shows the booking's pickup, via and drop-off addresses as a list of rows and lets the user edit,
 * remove or add vias. The addresses live in the screen parameters, which open fills under each
 * stage's name. showStops rebuilds every row from those parameters. removeVia changes the booking,
 * writes the new vias back into the parameters and rebuilds the list. Editing and adding open
 * AddAddressFragment with the chosen stage.
 */
package app.ui.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.model.InsetEvent
import app.model.ThreeFlags
import app.ui.binding.AddressItemBinding
import app.ui.binding.AddressUpdateBinding
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent.StageType
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import org.greenrobot.eventbus.Subscribe

class AddressUpdateHelper : BaseBindingFragment<AddressUpdateBinding>() {

    override fun getScreenName(): String = "AddressUpdateHelper"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AddressUpdateBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handleEventInset(null)
        binding!!.title.setText(R.string.update_addresses_title)
        showStops()
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ThreeFlags(false)
    }

    private fun showStops() {
        val stops = binding!!.stops
        // Clears earlier rows first so that a rebuild after a removal does not stack duplicates.
        stops.removeAllViews()
        val inflater = LayoutInflater.from(stops.context)
        // Computed once per rebuild from the current via parameters. For example, with VIA_1 set
        // and VIA_2 empty it is VIA_2, so the add button on the drop-off row targets that slot.
        val nextVia = nextVia(parameters.getSerializable(StageType.VIA_1.name) as AppAddress?,
            parameters.getSerializable(StageType.VIA_2.name) as AppAddress?)
        for ((stage, titleId) in STAGES) {
            // Stages with no stored address get no row, so an empty via slot does not appear in
            // the list.
            val address = parameters.getSerializable(stage.name) as AppAddress? ?: continue
            val row = AddressItemBinding.bind(inflater.inflate(R.layout.coreui_address_item, stops, false))
            val isVia = stage == StageType.VIA_1 || stage == StageType.VIA_2
            row.title.setText(titleId)
            row.txtAddress.setText(address.addressText)
            row.txtAddress.isFocusable = false
            row.editAddress.visibility = View.GONE
            row.moveIcon.visibility = View.GONE
            // The drop-off row is last in STAGES, so its connecting dotted line is hidden.
            row.dottedLine.visibility = if (stage == StageType.DROP_OFF) View.GONE else View.VISIBLE
            row.removeViaIcon.visibility = if (isVia) View.VISIBLE else View.GONE
            row.removeViaIcon.text = RalvirexIcons.Icon.aci_close.formattedName
            row.removeViaIcon.setOnClickListener { removeVia(stage) }
            row.addViaIcon.visibility = if (stage == StageType.DROP_OFF && nextVia != null) View.VISIBLE else View.GONE
            row.addViaIcon.text = RalvirexIcons.Icon.aci_plus.formattedName
            row.addViaIcon.setOnClickListener { AddAddressFragment.open(nextVia, null, true, "BookingFragment") }
            val edit = View.OnClickListener { AddAddressFragment.open(stage, address, true, "BookingFragment") }
            row.root.setOnClickListener(edit)
            row.txtAddress.setOnClickListener(edit)
            stops.addView(row.root)
        }
    }

    private fun removeVia(stage: StageType) {
        // Order matters here. The removed via's edited lines are cleared before any shifting.
        // Then, when slot 1 is removed, via 2 moves up into it, so vias A and B become B and
        // empty; removing VIA_2 leaves A and empty.
        val booking = bookingController
        (if (stage == StageType.VIA_1) booking.viaAddress1 else booking.viaAddress2)?.setEditedAddressLines(null)
        if (stage == StageType.VIA_1) {
            booking.viaAddress1 = booking.viaAddress2
        }
        booking.viaAddress2 = null
        // Both slots are written back so the parameters stay in step with the booking, since
        // showStops reads only the parameters.
        parameters.putSerializable(StageType.VIA_1.name, booking.viaAddress1)
        parameters.putSerializable(StageType.VIA_2.name, booking.viaAddress2)
        // Because the stops changed, a complete route is marked for refresh, its stored duration
        // is dropped and the quote is recalculated.
        if (booking.isRouteComplete) {
            booking.refreshPending = true
            booking.routeDurationMinutes = null
            booking.recalculateQuote()
        }
        showStops()
    }

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        if (binding != null && PresentationController.hasDrawerState()) {
            binding!!.root.setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
        }
    }

    companion object {
        private val STAGES = listOf(
            StageType.PICKUP to R.string.pickup_title,
            StageType.VIA_1 to R.string.via_title,
            StageType.VIA_2 to R.string.via_title,
            StageType.DROP_OFF to R.string.dropoff_title
        )

        @JvmStatic
        fun nextVia(via1: AppAddress?, via2: AppAddress?): StageType? = when {
            // Returns null when the settings forbid vias, otherwise the first empty slot. With
            // both slots filled there is no slot to add.
            !SettingsController.settings.translatedSettings.canAddVias -> null
            via1 == null -> StageType.VIA_1
            via2 == null -> StageType.VIA_2
            else -> null
        }

        @JvmStatic
        fun open(pickup: AppAddress?, via1: AppAddress?, via2: AppAddress?, destination: AppAddress?) {
            val args = Bundle()
            args.putSerializable(StageType.PICKUP.name, pickup)
            args.putSerializable(StageType.VIA_1.name, via1)
            args.putSerializable(StageType.VIA_2.name, via2)
            args.putSerializable(StageType.DROP_OFF.name, destination)
            PresentationController.showFragment(AddressUpdateHelper(), "AddressUpdateHelper", args)
        }
    }
}
