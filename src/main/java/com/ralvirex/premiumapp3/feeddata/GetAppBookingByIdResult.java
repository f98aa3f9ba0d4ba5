package com.ralvirex.premiumapp3.feeddata;

import e.f.d.z.b;

public class GetAppBookingByIdResult extends BaseResult {
   @b(value = "Content")
   public BookingContent content;
}
