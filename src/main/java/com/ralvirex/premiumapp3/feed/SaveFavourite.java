package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.AppAddress;
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress;
import com.ralvirex.premiumapp3.feeddata.SaveFavouriteResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import static app.config.web.ServiceUrls.SAVE_FAVOURITE_URL;

//  This will perform the save of the users update to favourite tasks
public class SaveFavourite extends BaseClass {

    public static class MetaData {
        private static final String FAVOURITE_ID = "favouriteId";
        private static final String FAVOURITE_NAME = "favouriteName";
        private static final String ADDRESS = "address";
        private static final String ADDRESS_TEXT = "addressText";
        private static final String LATITUDE = "latitude";
        private static final String LONGITUDE = "longitude";
        private static final String CATEGORY = "categoryType";
        private static final String PLACE_ID = "placeId";
        private static final String POINT_OF_INTEREST_ID = "pointOfInterestId";
        private static final String FAVOURITE_ACTION = "FAVOURITE_ACTION";

        private MetaData() {}
    }

    @SerializedName("SaveFavouriteResult")
    public SaveFavouriteResult payload;

    @Override
    public boolean isSuccess() {
        // A reply also needs a favouriteId to count as a success.
        return (payload != null) && (payload.favouriteId != null) && (payload.isSuccess());
    }

    /**
     * This will return the action (one of UpdateName, UpdateAddress, AddCustom, Add) associated
     * with the task.
     * @return  action associated with task
     */
    public Action getAction() {
        return (Action) parameters.getSerializable(MetaData.FAVOURITE_ACTION);
    }

    /**
     * This method is called when we wish to save a favourite update using the web service.
     *
     * @return  AsyncTask<Void, Void, Result<SaveFavourite> object
     */
    public static AsyncTask<Void, Void, Tasks.Result<SaveFavourite>> perform(Long favouriteId, AppAddress address, FavouriteAddress.Category category, String name, Action action) {

        // Keep the action so it is available with the result
        final Bundle parameters = new Bundle();
        // Only the action is kept, so the caller can tell which of the four operations the result
        // answers.
        parameters.putSerializable(MetaData.FAVOURITE_ACTION, action);

        //  Build up the request body
        final Bundle data = new Bundle();
        // The same address lines fill both "address" and "addressText".
        String addressContentValue = address.getAddressLines();

        //  Only add the ID when one is given
        if (favouriteId != null ) {
            data.putLong(MetaData.FAVOURITE_ID, favouriteId);
        }

        data.putString(MetaData.FAVOURITE_NAME, name);
        data.putString(MetaData.ADDRESS, addressContentValue);
        data.putString(MetaData.ADDRESS_TEXT, addressContentValue);
        // Locale.UK forces a '.' decimal separator whatever the device locale. "%f" keeps six
        // decimals, so 51.5 becomes "51.500000" and any further digits are rounded.
        data.putString(MetaData.LATITUDE, String.format(Locale.UK, "%f", address.getLatLng().latitude));
        data.putString(MetaData.LONGITUDE, String.format(Locale.UK, "%f", address.getLatLng().longitude));
        // The enum constant name is sent, so renaming a Category constant changes what the server
        // receives.
        data.putString(MetaData.CATEGORY, category.name());

        //  Set the google address ID
        if (address.getPointOfInterestId() != null) {
            data.putString(MetaData.POINT_OF_INTEREST_ID, address.getPointOfInterestId());
        } else if (address.getPlaceId() != null) {
            data.putString(MetaData.PLACE_ID, address.getPlaceId());
        }

        //  Submit the task for execution
        return new Tasks.Builder<>(SaveFavourite.class)
                .setBody(data)
                .setParameters(parameters)
                .setUrl(SAVE_FAVOURITE_URL)
                .execute();
    }

    //  This will represent the various actions that are available to the user to do
    //  with favourite updates
    public enum Action {
        /**
         * These names are not sent to the server; the action only travels in parameters as a
         * Serializable enum for getAction.
         */
        UpdateName,
        UpdateAddress,
        AddCustom,
        Add
    }
}
