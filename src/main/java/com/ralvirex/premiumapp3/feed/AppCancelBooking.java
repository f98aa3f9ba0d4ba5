package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.CancelBookingResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import app.config.web.ServiceUrls;

public class AppCancelBooking extends BaseClass {

  public static class MetaData {
    private static final String BOOKING_ID = "bookingId";

    private MetaData() {
    }
  }

  @SerializedName("AppCancelBookingResult")
  public CancelBookingResult payload;

  /**
   * The booking id is sent both as a request parameter and in the body. getBookingId falls back to
   * the stored parameters under the same key.
   */
  public static AsyncTask<Void, Void, Tasks.Result<AppCancelBooking>> perform(int bookingId) {
    Bundle parameters = new Bundle();
    parameters.putInt(MetaData.BOOKING_ID, bookingId);
    return new Tasks.Builder<>(AppCancelBooking.class)
        .setUrl(ServiceUrls.CANCEL_BOOKING)
        .setParameters(parameters)
        .setBody(parameters)
        .execute();
  }

  public int getBookingId() {
    // After a successful call the id comes from the response content instead of the request.
    if (state == Tasks.State.SUCCESS) {
      CancelBookingResult.CancelBookingContent content = payload.content;
      return content.bookingId;
    }
    return parameters.getInt(MetaData.BOOKING_ID);
  }

  @Override
  public boolean isSuccess() {
    return payload != null
        && payload.content != null
        && payload.content.success;
  }
}
