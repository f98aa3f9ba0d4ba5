/*
 * Holds ETA figures from JSON, all in seconds: the average, plus the minimum and maximum for ASAP
 * bookings. It also holds a flag for whether a specific-time booking is allowed. equals and
 * hashCode cover all four fields, so instances behave as value objects.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class ETADetails implements Serializable {

    @SerializedName(value = "AverageETAInSeconds")
    private int averageETAInSeconds;
    @SerializedName(value = "MaximumAsapETAInSeconds")
    private int maximumAsapETAInSeconds;
    @SerializedName(value = "MinimumAsapETAInSeconds")
    private int minimumAsapETAInSeconds;
    @SerializedName(value = "SpecificBookingAllowed")
    private boolean specificBookingAllowed;

    /**
     * Two instances match only when all three figures and the flag are identical.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ETADetails that = (ETADetails) o;
        return averageETAInSeconds == that.averageETAInSeconds &&
                maximumAsapETAInSeconds == that.maximumAsapETAInSeconds &&
                minimumAsapETAInSeconds == that.minimumAsapETAInSeconds &&
                specificBookingAllowed == that.specificBookingAllowed;
    }

    @Override
    public int hashCode() {
        return Objects.hash(averageETAInSeconds, maximumAsapETAInSeconds, minimumAsapETAInSeconds, specificBookingAllowed);
    }

}
