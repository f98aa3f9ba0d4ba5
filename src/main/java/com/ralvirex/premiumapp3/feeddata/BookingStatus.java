/*
 * Maps booking status names in JSON to enum constants, and each constant carries an Android string
 * resource id for its display label. Gson picks the constant from the name in @SerializedName, so
 * the JSON value "NOFARE" becomes NoFare. Callers turn the stored id into text themselves.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import com.google.gson.annotations.SerializedName;

public enum BookingStatus {
    @SerializedName("ANY")
    Any(R.string.booking_status_any),
    @SerializedName("CANCELLED")
    Cancelled(R.string.booking_status_cancelled),
    @SerializedName("NOFARE")
    NoFare(R.string.booking_status_nofare),
    @SerializedName("STOPPED")
    Stopped(R.string.booking_status_stopped),
    @SerializedName("COMPLETED")
    Completed(R.string.booking_status_completed),
    @SerializedName("BOOKEDNOTACTIVE")
    BookedNotActive(R.string.booking_status_bookednotactive),
    @SerializedName("BOOKEDACTIVE")
    BookedActive(R.string.booking_status_bookedactive),
    @SerializedName("CONFIRMED")
    Confirmed(R.string.booking_status_bookedconfirmed),
    @SerializedName("DISPATCHED")
    Dispatched(R.string.booking_status_bookeddispatched),
    @SerializedName("VEHICLEARRIVED")
    VehicleArrived(R.string.booking_status_booked_vehiclearrived),
    @SerializedName("PASSENGERONBOARD")
    PassengerOnBoard(R.string.booking_status_booked_passengeronboard),
    @SerializedName("UNKNOWN")
    Unknown(R.string.booking_status_unknown);

    /**
     * Resource id set once per constant when it is declared. It is kept as an int, not as resolved
     * text.
     */
    private final int bookingStatusText;

    BookingStatus(int bookingStatusText) {
        this.bookingStatusText = bookingStatusText;
    }

    /**
     * Despite its name, this returns the int resource id. Pass it to getString to get the label.
     */
    public int getStatusAsString() {
        return bookingStatusText;
    }
}
