package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feeddata.AppConfirmOfferResult;
import com.ralvirex.premiumapp3.feeddata.FlightDetails;
import com.ralvirex.premiumapp3.feeddata.FlightPickupDetails;
import com.ralvirex.premiumapp3.feeddata.SelectedAddress;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;
import com.judopay.devicedna.DeviceDNA;

import app.config.web.ServiceUrls;

import java.io.Serializable;
import java.util.Map;

/** Confirms the offer returned by {@link SearchBestOfferPapp}. */
public class AppConfirmOffer extends BaseClass {

  public static class MetaData {
    private static final String OFFER_ID = "offerId";
    private static final String PRICE = "price";
    private static final String PRE_AUTH_PRICE = "preAuthPrice";
    private static final String CLIENT_DETAILS = "clientDetails";
    private static final String CV2 = "cv2";
    private static final String FLIGHT_DETAILS = "flightDetails";
    private static final String MEETING_POINT_ID = "meetingPointId";
    private static final String FULL_NAME = "fullName";
    private static final String PHONE_NUMBER = "phoneNo";
    private static final String DETECT_DUPLICATE_BOOKINGS = "detectDuplicateBookings";

    private MetaData() {
    }
  }

  /**
   * Key/value pair taken from the device fingerprint map. Either field is null when the map has no
   * entry for that name.
   */
  public static class ClientDetails implements Serializable {

    @SerializedName("key")
    public final String key;
    @SerializedName("value")
    public final String value;

    public ClientDetails(Map<String, String> config) {
      key = config.get("key");
      value = config.get("value");
    }
  }

  /**
   * Passed to the builder as the timeout, so confirmation gets a longer wait than calls left at
   * the builder default.
   */
  private static final int LONG_TIMEOUT = 30000;

  @SerializedName("AppConfirmOfferResult")
  public AppConfirmOfferResult payload;

  /**
   * Builds the confirmation body from the offer held by the search result. Flight details and
   * meeting point are added only for the matching pickup kind, so a plain address pickup sends
   * neither.
   */
  public static AsyncTask<Void, Void, Tasks.Result<AppConfirmOffer>> perform(
      SearchBestOfferPapp searchBestOffer, String fullName, String phoneNumber) {
    Bundle body = new Bundle();
    body.putInt(MetaData.OFFER_ID, searchBestOffer.payload.getOfferId());
    body.putDouble(MetaData.PRICE, searchBestOffer.payload.getPrice());
    body.putDouble(MetaData.PRE_AUTH_PRICE, searchBestOffer.payload.getPreAuthPrice());
    ApplicationInstance app = ApplicationInstance.getInstance();
    Map<String, String> config = new DeviceDNA(app).getDeviceDNA();
    body.putSerializable(MetaData.CLIENT_DETAILS, new ClientDetails(config));
    body.putString(MetaData.CV2, searchBestOffer.getSecurityCheck());
    if (searchBestOffer.getPickup().isFlight()) {
      FlightDetails flightDetails = searchBestOffer.getPickup().getFlightDetails();
      body.putSerializable(MetaData.FLIGHT_DETAILS, new FlightPickupDetails(flightDetails));
    }
    if (searchBestOffer.getPickup().isSelectedAddress()) {
      // The cast relies on the isSelectedAddress check just above.
      long id = ((SelectedAddress) searchBestOffer.getPickup().getEnhancedAddress()).getSelected().getMeetingPointId();
      body.putLong(MetaData.MEETING_POINT_ID, id);
    }
    body.putString(MetaData.FULL_NAME, fullName);
    body.putString(MetaData.PHONE_NUMBER, phoneNumber);
    body.putBoolean(MetaData.DETECT_DUPLICATE_BOOKINGS, searchBestOffer.isDetectDuplicateBookings());
    // Retry is switched off, so a failed or timed-out confirmation is not sent a second time by
    // the builder.
    return new Tasks.Builder<>(AppConfirmOffer.class)
        .setUrl(ServiceUrls.CONFIRM_OFFER)
        .setBody(body)
        .setRetry(false)
        .setTimeout(LONG_TIMEOUT)
        .execute();
  }

  /**
   * Success needs content to be present and the info status to be exactly "SUCCESS".
   */
  @Override
  public boolean isSuccess() {
    return payload != null
        && payload.content != null
        && payload.info.status.contentEquals("SUCCESS");
  }
}
