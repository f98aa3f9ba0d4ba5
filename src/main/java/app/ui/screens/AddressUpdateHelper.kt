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
        val binding = binding!!
        binding.title.setText(R.string.update_addresses_title)
        val inflater = LayoutInflater.from(view.context)
        for ((stage, titleId) in STAGES) {
            val address = parameters.getSerializable(stage.name) as AppAddress? ?: continue
            val row = AddressItemBinding.bind(inflater.inflate(R.layout.address_item, binding.stops, false))
            row.title.setText(titleId)
            row.txtAddress.setText(address.addressText)
            row.txtAddress.isFocusable = false
            row.root.setOnClickListener {
                PresentationController.showFragment(UpdateAddressFragment(), "UpdateAddressFragment",
                    Bundle().apply { putSerializable("STAGE", stage) })
            }
            binding.stops.addView(row.root)
        }
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ThreeFlags(false)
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
