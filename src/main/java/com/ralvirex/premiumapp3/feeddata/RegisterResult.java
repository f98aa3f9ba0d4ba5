/*
 * Registration response with a token, booking id and profile in Content, plus helpers that read
 * the first info message's code and details.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RegisterResult extends BaseResult {


    @SerializedName("Content")
    public Content content;


    public static class Content {
        @SerializedName("Token")
        public String token;
        @SerializedName("BookingId")
        public String bookingId;
        @SerializedName("MyProfile")
        public UserProfile userProfile;
    }

    /**
     * Expects content to be non-null; getUserProfile() has the same precondition.
     */
    public String getToken() {
        return content.token;
    }

    public UserProfile getUserProfile() {
        return content.userProfile;
    }

    /**
     * Reads only the first message and returns null when the list is null or empty. info itself
     * must be non-null, and getErrorDetails() follows the same rule.
     */
    public String getErrorCode() {
        List<Message> messages = info.messages;
        if (messages != null && messages.size() > 0) {
            return info.messages.get(0).code;
        }
        return null;
    }

    public String getErrorDetails() {
        List<Message> messages = info.messages;
        if (messages != null && messages.size() > 0) {
            return info.messages.get(0).details;
        }
        return null;
    }
}
