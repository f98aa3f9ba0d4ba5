package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.RegisterResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import static app.config.web.ServiceUrls.REGISTER_URL;

/**
 * Creates a new account. Only the email and the hashed password are kept in parameters to come
 * back with the result; every other field goes in the body only.
 */
public class Register extends BaseClass
{
    public static class MetaData {
        private static final String FULLNAME = "fullName";
        private static final String EMAIL_ADDRESS = "email";
        private static final String CLEAR_PASSWORD = "clearPassword";
        private static final String PASSWORD_HASH = "password";
        private static final String TELEPHONE_NUMBER = "phoneNo";
        private static final String COUNTRY_ID = "countrycode";
        private static final String VALIDATION_TOKEN = "validationToken";
        private static final String APP_VERSION = "appVersion";

        private MetaData() {}
    }

    @SerializedName("RegisterResult")
    public RegisterResult payload;

    @Override
    public boolean isSuccess() {
        // Same rule as Login: content must be present and the status must be exactly "SUCCESS".
        return ((payload != null) && (payload.content != null) && payload.info.status.contentEquals("SUCCESS"));
    }

    /**
     * This will return the email address that was used for registering.
     *
     * @return  the username that was used
     */
    public String getUserName() {
        // The email address serves as the user name; returns "" when it is absent.
        return parameters.getString(MetaData.EMAIL_ADDRESS, "");
    }

    /**
     * This will return the hashed password that was used for registering.
     *
     * @return  the password used
     */
    public String getPassword() {
        // This is the hash, because the clear password is never put into parameters.
        return parameters.getString(MetaData.PASSWORD_HASH, "");
    }


    /**
     * This will perform the registration of the user using the passed parameters
     * (including passing the clear and hashed passwords).
     *
     * @param   fullName                    the full name of the new user
     * @param   emailAddress                the email address of the new user
     * @param   clearPassword               the clear text password of the new user
     * @param   hashedPassword              the hashed password of the new user
     * @param   telephoneNumber             the telephone number of the new user
     * @param   countryId                   the country Id of the new user
     * @param   validationToken             the validation token
     */
    public static AsyncTask<Void, Void, Tasks.Result<Register>> perform(String fullName, String emailAddress, String clearPassword,
        String hashedPassword, String telephoneNumber, String countryId, String validationToken) {

        /**
         * Parameters persist on this object and are available to the caller when the result
         * is returned (e.g. through an event).
         */
        final Bundle parameters = new Bundle();
        parameters.putString(MetaData.EMAIL_ADDRESS, emailAddress);
        parameters.putString(MetaData.PASSWORD_HASH, hashedPassword);

        final Bundle data = new Bundle();
        data.putString(MetaData.FULLNAME, fullName);
        data.putString(MetaData.EMAIL_ADDRESS, emailAddress);
        // Both forms are sent: "clearPassword" carries the clear text and "password" carries the
        // hash.
        data.putString(MetaData.CLEAR_PASSWORD, clearPassword);
        data.putString(MetaData.PASSWORD_HASH, hashedPassword);
        data.putString(MetaData.TELEPHONE_NUMBER, telephoneNumber);
        data.putString(MetaData.COUNTRY_ID, countryId);
        data.putString(MetaData.VALIDATION_TOKEN, validationToken);
        // The same fixed appVersion string as Login.
        data.putString(MetaData.APP_VERSION, "33.4.21.5336");

        return new Tasks.Builder<>(Register.class)
                .setUrl(REGISTER_URL)
                .setParameters(parameters)
                .setBody(data)
                .execute();
    }
}
