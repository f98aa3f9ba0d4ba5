package com.ralvirex.premiumapp3.feeddata;

import e.f.d.z.b;

import java.util.List;

public class GetAppBookingListForUserResult extends BaseResult {
   @b(value = "Content")
   public List<BookingContent> content;
}
