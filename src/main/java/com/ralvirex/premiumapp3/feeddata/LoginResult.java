/*
 * Login response whose Content holds a token, booking id and profile. A URL on the first info
 * message marks the version as out of date.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.ralvirex.premiumapp3.utils.Utility;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginResult extends BaseResult {
    @SerializedName("Content")
    public Content content;

    public static class Content {
        @SerializedName("Token")
        public String token;
        @SerializedName("BookingId")
        public String bookingId;
        @SerializedName("MyProfile")
        public UserProfile profile;
    }

    /**
     * Reads only the first message; returns null when info or the list is missing, the list is
     * empty, or that message has no url.
     */
    public String getUrl() {
        if (info != null) {
            List<Message> messages = info.messages;
            if (messages != null && messages.size() > 0) {
                if (info.messages.get(0).url != null) {
                    return info.messages.get(0).url;
                }
            }
        }

        return null;
    }

    public boolean isVersionOutOfDate() {
        return !Utility.isNullOrEmpty(getUrl());
    }

    public boolean isLoginSuccessful() {
        // Content and info are null-checked before they are read. Success needs an exact,
        // case-sensitive "SUCCESS" status and a non-null token.
        return content != null && info != null && info.status.contentEquals("SUCCESS") && content.token != null;
    }
}
