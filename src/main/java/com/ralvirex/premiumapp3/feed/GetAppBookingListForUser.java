/*
 * Requests the current user's booking list, always the first page of 25 ordered by date.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.GetAppBookingListForUserResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import app.config.web.ServiceUrls;

/**
 * Get the booking list for the current user
 */
public class GetAppBookingListForUser extends BaseClass {

    public static class MetaData {
        private static final String PAGE_SIZE = "pageSize";
        private static final String ORDER_BY_DATE = "orderByDate";
        private static final String PAGE = "page";

        private MetaData() {
        }
    }

    @SerializedName("GetAppBookingListForUserResult")
    public GetAppBookingListForUserResult payload;

    /**
     * Takes no arguments, so later pages cannot be requested through this method.
     */
    public static AsyncTask<Void, Void, Tasks.Result<GetAppBookingListForUser>> perform() {

        Bundle body = new Bundle();
        body.putInt(MetaData.PAGE_SIZE, 25); // 25 entries per page
        body.putBoolean(MetaData.ORDER_BY_DATE, true);
        // Fixed at 1; with the page size above, only the first 25 bookings come back.
        body.putInt(MetaData.PAGE, 1);

        return new Tasks.Builder<>(GetAppBookingListForUser.class)
                .setUrl(ServiceUrls.GET_APP_BOOKING_LIST_FOR_USER)
                .setBody(body)
                .execute();

    }

    @Override
    public boolean isSuccess() {
        // Success needs content and a status exactly equal to SUCCESS.
        return payload != null && payload.content != null && payload.info.status.equals("SUCCESS");
    }

}
