/*
 * Gson response wrapper whose "Content" object reports whether the user exists, plus a name and
 * telephone; the "Name" key fills userName.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ValidateEmailAddressResult extends BaseResult {

    @SerializedName("Content")
    public ValidateEmailAddressContent content;

    public static class ValidateEmailAddressContent implements Serializable {

        @SerializedName("UserExists")
        public boolean userExists;
        @SerializedName("Name")
        public String userName;
        @SerializedName("Telephone")
        public String telephone;
    }
}
