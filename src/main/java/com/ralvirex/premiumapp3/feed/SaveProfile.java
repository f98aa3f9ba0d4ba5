/*
 * Saves a user's name, telephone and country. perform writes these into a parameters Bundle, then
 * copies them with an optional validation token into a body Bundle. Both go through Tasks.Builder
 * to SAVE_PROFILE_URL. The getters read the same MetaData keys from the inherited parameters
 * Bundle, and Gson fills payload from the response.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.SaveProfileResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import static app.config.web.ServiceUrls.SAVE_PROFILE_URL;

public class SaveProfile extends BaseClass {

    public static class MetaData {
        private static final String USERNAME = "userName";
        private static final String FIRST_NAME = "firstName";
        private static final String LAST_NAME = "lastName";
        private static final String TELEPHONE = "telephone";
        private static final String COUNTRY_ID = "countryId";
        private static final String VALIDATION_TOKEN = "validationToken";

        private MetaData() {}
    }

    @SerializedName("SaveProfileResult")
    public SaveProfileResult payload;

    @Override
    public boolean isSuccess() {
        // Success needs a payload, a true content flag and an info status equal to "SUCCESS".
        // contentEquals is case-sensitive, so "Success" fails.
        return (payload != null) && payload.content && payload.info.status.contentEquals("SUCCESS");
    }

    public String getUserName() {
        return parameters.getString(MetaData.USERNAME);
    }

    public String getFirstName() {
        return parameters.getString(MetaData.FIRST_NAME);
    }

    public String getLastName() {
        return parameters.getString(MetaData.LAST_NAME);
    }

    public String getTelephone() {
        return parameters.getString(MetaData.TELEPHONE);
    }

    public String getCountryId() {
        return parameters.getString(MetaData.COUNTRY_ID);
    }

    public static AsyncTask<Void, Void, Tasks.Result<SaveProfile>> perform(String userName, String firstName, String lastName,
            String telephone, String countryId, String validationToken) {
        final Bundle parameters = new Bundle();
        parameters.putString(MetaData.USERNAME, userName);
        parameters.putString(MetaData.FIRST_NAME, firstName);
        parameters.putString(MetaData.LAST_NAME, lastName);
        parameters.putString(MetaData.TELEPHONE, telephone);
        parameters.putString(MetaData.COUNTRY_ID, countryId);

        // The body is a copy of parameters, so the validation token is added to the body only.
        // None of the getters expose the token.
        final Bundle data = new Bundle(parameters);
        // A null token leaves the key out of the body entirely rather than sending null.
        if (validationToken != null) {
            data.putString(MetaData.VALIDATION_TOKEN, validationToken);
        }

        return new Tasks.Builder<>(SaveProfile.class)
                .setUrl(SAVE_PROFILE_URL)
                .setParameters(parameters)
                .setBody(data)
                .execute();
    }
}
