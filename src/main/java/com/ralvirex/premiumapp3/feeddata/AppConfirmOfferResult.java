/*
 * Carries the response to confirming an offer, with the booking in "Content", and classifies the
 * outcome from the inherited info block.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppConfirmOfferResult extends BaseResult
{
    @SerializedName("Content")
    public BookingContent content;

    public boolean is3DSecure()
    {
        return content != null && content.getThreeDSecureResult() != null;
    }

    public boolean isDuplicateBooking ()
    {
        // Only the first message is examined: the status must be exactly "WARNING" and that
        // message's code must match the literal, case-sensitively.
        return info != null && info.status.contentEquals ("WARNING") && info.messages != null && info.messages.size () > 0 && info.messages.get (0).code.contentEquals ("warning003");
    }

    public boolean isCarUnavailable()
    {
        // Same first-message rule as above, but for an "ERROR" status matching either of two
        // codes.
        return info != null && info.status.contentEquals ("ERROR") && info.messages != null && info.messages.size () > 0 && (info.messages.get (0).code.contentEquals ("Err007") || info.messages.get (0).code.contentEquals ("Err087"));
    }

}
