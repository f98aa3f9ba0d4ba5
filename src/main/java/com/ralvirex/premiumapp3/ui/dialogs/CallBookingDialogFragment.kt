/*
 * Shows a dialog that lets the user call the driver, the vendor or the office about one booking.
 * onCreateView must run first: it builds the view binding by hand, and bindData dereferences that
 * binding. bindData then decides which call rows are visible and attaches the click listener.
 * onClick dials the number for the tapped row and fades the dialog out; a tap on the backdrop only
 * closes it.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.shared.core.databinding.FragmentCallBookingDialogBinding
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.jalvibex.library.R as JalvibexR
import com.mikepenz.iconics.view.IconicsTextView

class CallBookingDialogFragment : CustomDialogFragment<FragmentCallBookingDialogBinding>(), View.OnClickListener {
    /**
     * Assigned in bindData before any click listener is attached, so onClick never reads it
     * uninitialised.
     */
    private lateinit var booking: BookingContent

    /**
     * The number goes to the presentation controller as it is, even when null, and the dialog
     * closes right after the dial request.
     */
    private fun dial(number: String?) {
        PresentationController.instance.dialNumber(number)
        animateOut()
    }

    /**
     * Views are matched by identity against the binding. The early return covers clicks that
     * arrive after the base class has cleared the binding in onDestroy.
     */
    override fun onClick(v: View) {
        val binding = this.binding ?: return
        when {
            v === binding.callDriverLayout -> dial(booking.driverTelephoneNumber)
            v === binding.callIgoLayout -> dial(booking.vendorPhone)
            v === binding.callOfficeLayout -> dial(SettingsController.getOfficePhone())
            v === binding.root -> animateOut()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment returns the view itself instead of adding it
        // to the container.
        val view = inflater.inflate(R.layout.fragment_call_booking_dialog, container, false)
        // Every view of the layout is required
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // The arguments are positional, so they must follow the binding constructor's parameter
        // order. The cast throws ClassCastException if the layout root is not a FrameLayout.
        val binding = FragmentCallBookingDialogBinding(
            view as FrameLayout,
            view.findViewById<IconicsTextView>(R.id.callDriverIcon) ?: missingView(R.id.callDriverIcon),
            view.findViewById<LinearLayout>(R.id.callDriverLayout) ?: missingView(R.id.callDriverLayout),
            view.findViewById<IconicsTextView>(R.id.callDriverPhoneIcon) ?: missingView(R.id.callDriverPhoneIcon),
            view.findViewById<LinearLayout>(R.id.callIgoLayout) ?: missingView(R.id.callIgoLayout),
            view.findViewById<IconicsTextView>(R.id.callIgoPhoneIcon) ?: missingView(R.id.callIgoPhoneIcon),
            view.findViewById<TextView>(R.id.callIgoTxt) ?: missingView(R.id.callIgoTxt),
            view.findViewById<IconicsTextView>(R.id.callOfficeIcon) ?: missingView(R.id.callOfficeIcon),
            view.findViewById<LinearLayout>(R.id.callOfficeLayout) ?: missingView(R.id.callOfficeLayout),
            view.findViewById<IconicsTextView>(R.id.callOfficePhoneIcon) ?: missingView(R.id.callOfficePhoneIcon),
            view.findViewById<TextView>(R.id.callOfficeTxt) ?: missingView(R.id.callOfficeTxt),
            view.findViewById<LinearLayout>(JalvibexR.id.content) ?: missingView(JalvibexR.id.content),
            view.findViewById<CardView>(R.id.mainHolder) ?: missingView(R.id.mainHolder),
            view.findViewById<TextView>(R.id.titleTextView) ?: missingView(R.id.titleTextView)
        )
        // Stored in the base class field, where bindData, onClick and the show and hide animations
        // read it.
        this.binding = binding
        return binding.root
    }

    /**
     * Null data returns false, and the base class then stays HIDDEN instead of fading in. Data of
     * any other type than BookingContent throws ClassCastException.
     */
    override fun bindData(data: Any?): Boolean {
        data?.let {
            booking = it as BookingContent
            val binding = this.binding!!
            binding.mainHolder.visibility = View.VISIBLE

            // The driver row needs both conditions. For example, a booking that is not current
            // stays GONE even when it has a driver number.
            if (booking.isCurrent && !booking.driverTelephoneNumber.isNullOrEmpty()) {
                binding.callDriverLayout.visibility = View.VISIBLE
            } else {
                binding.callDriverLayout.visibility = View.GONE
            }

            // The vendor row is hidden for the vendorId equal to this literal string and whenever
            // vendorPhone is null or empty. Otherwise the row is labelled with vendorName.
            if ("71445" != booking.vendorId && !booking.vendorPhone.isNullOrEmpty()) {
                binding.callIgoLayout.visibility = View.VISIBLE
                binding.callIgoTxt.text = booking.vendorName
            } else {
                binding.callIgoLayout.visibility = View.GONE
            }

            // The office row's visibility is never changed here, and the office number is only
            // fetched when that row is tapped.
            binding.callOfficeIcon.text = RalvirexIcons.Icon.aci_office.formattedName
            binding.callDriverIcon.text = RalvirexIcons.Icon.aci_driver.formattedName
            binding.callDriverPhoneIcon.text = RalvirexIcons.Icon.aci_phone.formattedName
            binding.callOfficePhoneIcon.text = RalvirexIcons.Icon.aci_phone.formattedName
            binding.callIgoPhoneIcon.text = RalvirexIcons.Icon.aci_phone.formattedName

            // Listeners are set again on every bind, which replaces the same listener and does not
            // stack it.
            binding.callDriverLayout.setOnClickListener(this)
            binding.callOfficeLayout.setOnClickListener(this)
            binding.callIgoLayout.setOnClickListener(this)
            binding.root.setOnClickListener(this)
            return true
        }
        return false
    }
}
