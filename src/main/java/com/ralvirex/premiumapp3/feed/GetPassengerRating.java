/*
 * Fetches the passenger's rating with a plain GET and no body. The rating and the info block are
 * read under either capitalised or lower-case keys. Success needs a rating to be present and an
 * info status of "OK" in any letter case.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.BaseResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import app.config.web.ServiceUrls;

public class GetPassengerRating extends BaseClass{

    @SerializedName(alternate = "content", value = "Content")
    public Float content;

    @SerializedName(alternate = "info", value = "Info")
    public BaseResult.Info info;

    public static AsyncTask<Void, Void, Tasks.Result<GetPassengerRating>> perform() {

        return new Tasks.Builder<>(GetPassengerRating.class)
                .setMethod(Tasks.Method.GET)
                .setUrl(ServiceUrls.GET_PASSENGER_RATING)
                .execute();
    }

    @Override
    public boolean isSuccess() {
        return !(content == null || !info.status.equalsIgnoreCase("OK"));
    }
}
