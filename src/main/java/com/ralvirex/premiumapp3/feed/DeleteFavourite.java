/*
 * Asks the server to delete one favourite by id and keeps that id so the response can say which
 * favourite it refers to.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.DeleteFavouriteResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import app.config.web.ServiceUrls;

/**
 * App wrapper for the delete a favourite API method
 */
public class DeleteFavourite extends BaseClass {

    public static class MetaData {
        private static final String FAVOURITE_ID = "favouriteId";

        private MetaData() {
        }
    }

    @SerializedName("DeleteFavouriteResult")
    public DeleteFavouriteResult payload;

    /**
     * favouriteId must not be null, because putLong unboxes it. The id is sent in the body and
     * also stored as a parameter for getFavouriteId.
     */
    public static AsyncTask<Void, Void, Tasks.Result<DeleteFavourite>> perform(Long favouriteId) {

        Bundle body = new Bundle();
        body.putLong(MetaData.FAVOURITE_ID, favouriteId);

        Bundle metaData = new Bundle();
        metaData.putLong(MetaData.FAVOURITE_ID, favouriteId);

        return new Tasks.Builder<>(DeleteFavourite.class)
                .setBody(body)
                .setParameters(metaData)
                .setUrl(ServiceUrls.DELETE_FAVOURITE)
                .execute();
    }

    /**
     * Needs a payload, a non-null returned favouriteId and the payload's own success flag.
     */
    @Override
    public boolean isSuccess() {

        // First check there is content in the payload
        if (payload != null && payload.favouriteId != null && payload.isSuccess()) {
            return true;
        } else {
            return false;
        }

    }

    public Long getFavouriteId() {
        // Bundle.getLong gives 0 when the key is absent, so it returns 0 rather than null if no id
        // was stored.
        return parameters.getLong(MetaData.FAVOURITE_ID);
    }

}
