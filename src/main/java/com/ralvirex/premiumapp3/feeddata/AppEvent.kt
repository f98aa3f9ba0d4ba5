/*
 * Holds one event as Gson maps it from the JSON keys named in the annotations. Being Serializable,
 * it can also pass through Java serialization, and toString renders every field as a name = value
 * line.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AppEvent : Serializable {
    @SerializedName("AuthorizationReference")
    var authorizationReference: String? = null

    @SerializedName("BookingId")
    var bookingId = 0

    @JvmField
    @SerializedName("EventDetails")
    var details: String? = null

    @SerializedName("EventId")
    var eventId = 0

    @SerializedName("EventMessage")
    var eventMessage: String? = null

    @SerializedName("EventStatusLabel")
    var eventStatusLabel: String? = null

    @SerializedName("EventTime")
    var eventTime: String? = null

    @SerializedName("EventType")
    var eventType: AppEventType? = null

    /**
     * Stays true when the JSON omits DisplayEventToUser, because Gson overwrites only the keys
     * that are present.
     */
    @SerializedName("DisplayEventToUser")
    var displayEventToUser = true

    /**
     * Null fields print as the text null, and eventType prints through its own toString.
     */
    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("BookingId = ").append(bookingId).append("\n")

        builder.append("EventId = ").append(eventId).append("\n")
        builder.append("EventMessage = ").append(eventMessage).append("\n")
        builder.append("EventStatusLabel = ").append(eventStatusLabel).append("\n")
        builder.append("EventTime = ").append(eventTime).append("\n")
        builder.append("EventType = ").append(eventType).append("\n")
        builder.append("DisplayEvent = ").append(displayEventToUser).append("\n ")
        builder.append("EventDetails = ").append(details).append("\n ")

        builder.append("AuthorizationReference = ").append(authorizationReference).append("\n ")

        return builder.toString()
    }
}
