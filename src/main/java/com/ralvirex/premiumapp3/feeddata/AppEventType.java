/*
 * Lists event kinds that Gson reads from JSON; the annotated constants map the given JSON strings,
 * and the rest fall back to their own constant names.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

public enum AppEventType
{
    @SerializedName("BookingDispatched")
    BookingDispatched,
    @SerializedName("LocationUpdate")
    LocationUpdate,
    @SerializedName("VehicleArrived")
    VehicleArrived,
    @SerializedName("PassengerOnBoard")
    PassengerOnBoard,
    @SerializedName("NoFare")
    NoFare,
    @SerializedName("Stopped")
    Stopped,
    @SerializedName("BookingCompleted")
    BookingCompleted,
    @SerializedName("BookingCancelled")
    BookingCancelled,
    @SerializedName("PaymentAuthorization")
    PaymentAuthorization,
    @SerializedName("PaymentCancellation")
    PaymentCancellation,
    @SerializedName("BookingConfirmed")
    BookingConfirmed,
    DriverAllocated, DriverHasArrived, DriverOffsite, DriverOnSite, CarInPool, MeterDown, MeterUp,
    BookingProgressed, BookingCompletedNoFare, BookingCreated,
    BOOK_TAXI_RESPONSE, SET_SERVER_COMPANY_RESPONSE, REFRESH_CANCEL_RESPONSE, USERUPDATEBOOKINGRESP;


    /**
     * Maps an index to a constant by declaration order, so 0 gives BookingDispatched and 2 gives
     * VehicleArrived. Reordering the constants changes this mapping, and an index outside 0 to 24
     * throws ArrayIndexOutOfBoundsException.
     */
    public static AppEventType getEventType(int eventTypeIndex)
    {
        return values ()[eventTypeIndex];
    }

}
