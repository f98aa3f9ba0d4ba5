package com.ralvirex.premiumapp3.feeddata;

import e.f.d.z.b;

public enum AppEventType
{
    @b("BookingDispatched")
    BookingDispatched,
    @b("LocationUpdate")
    LocationUpdate,
    @b("VehicleArrived")
    VehicleArrived,
    @b("PassengerOnBoard")
    PassengerOnBoard,
    @b("NoFare")
    NoFare,
    @b("Stopped")
    Stopped,
    @b("BookingCompleted")
    BookingCompleted,
    @b("BookingCancelled")
    BookingCancelled,
    @b("PaymentAuthorization")
    PaymentAuthorization,
    @b("PaymentCancellation")
    PaymentCancellation,
    @b("BookingConfirmed")
    BookingConfirmed;


    public static AppEventType getEventType(int eventTypeIndex)
    {
        return values ()[eventTypeIndex];
    }

}
