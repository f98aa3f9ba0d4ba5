/*
 * Holds a preferences response: the Preference entries, their last-modified text and an expiry in
 * seconds.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppPreferencesResult extends BaseResult
{

    @SerializedName("Content")
    public Content content;

    public static class Content
    {

        /**
         * Starts as an empty list, so a response without this key still leaves a usable list,
         * because Gson builds Content through its no-arg constructor.
         */
        @SerializedName("Preferences")
        public List<Preference> preferences = new ArrayList<> ();

        @SerializedName("LastModified")
        public String lastModified;

        @SerializedName("ExpiryTimeInSeconds")
        public Integer preferencesExpiryTimeInSeconds;

    }
}
