package com.ralvirex.premiumapp3.feeddata;

import e.f.d.z.b;

public class GetBookingRouteResult extends BaseResult {
   @b(value = "Content")
   public String bookingRoute;
}
