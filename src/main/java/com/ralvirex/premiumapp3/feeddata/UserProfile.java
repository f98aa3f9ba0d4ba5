/*
 * Serializable user account profile filled by Gson, holding identity, contact, payment permission
 * and role flags in mostly private fields. Only some fields have getters or setters; the rest are
 * set only by deserialization. The last-update timestamp is the one field with a rule, because its
 * setter only moves it forward.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserProfile implements Serializable {

    @SerializedName("CanBook")
    private boolean canBook;
    @SerializedName("AgentId")
    private String agentId;
    @SerializedName("AgentName")
    private String agentName;
    @SerializedName("CanPayCash")
    private boolean canPayCash;
    @SerializedName("CanPayCreditCard")
    private boolean canPayCreditCard;
    /**
     * Filled from the "CountryCode" key, although the field and its accessors call it countryId.
     */
    @SerializedName("CountryCode")
    private String countryId;
    @SerializedName("AddressText")
    private String addressText;
    @SerializedName("AllowCabXBookings")
    private String allowCabXBookings;
    @SerializedName("ClearPassword")
    private boolean clearPassword;
    @SerializedName("DefaultPaymentMethod")
    private PaymentMethod defaultPaymentMethod;
    @SerializedName("EnableBookingTemplates")
    private boolean enableBookingTemplates;
    @SerializedName("EnableQuickBooking")
    private boolean enableQuickBooking;
    @SerializedName("FirstName")
    private String firstName;
    @SerializedName("IsAdmin")
    private boolean isAdmin;
    @SerializedName("IsAgent")
    private boolean isAgent;
    @SerializedName("LastName")
    private String lastName;
    /**
     * Public and bound to the lowercase key "lastUpdate", so a direct write or a fresh parse
     * bypasses the forward-only rule in setLastEventUpdate.
     */
    @SerializedName("lastUpdate")
    public long lastUpdateTimestamp;
    @SerializedName("Password")
    private String password;
    @SerializedName("SetPassengerInfo")
    private boolean setPassengerInfo;
    @SerializedName("Telephone")
    private String telephone;
    @SerializedName("UserId")
    private int userId;
    @SerializedName("UserName")
    private String userName;
    @SerializedName("Country")
    private String country;
    @SerializedName("City")
    private String city;
    @SerializedName("ForceDestinationForCreditCard")
    private boolean forceDestinationForCreditCard;
    @SerializedName("ForceDisableCreditCard")
    private boolean forceDisableCreditCard;
    @SerializedName("NewUserName")
    private String newUserName;
    /**
     * Public, with the lowercase key "rating"; getPassengerRating and setPassengerRating read and
     * write it without checks.
     */
    @SerializedName("rating")
    public float rating;
    @SerializedName("Roles")
    private String roles;
    @SerializedName("ZipCode")
    private String zipCode;

    public String getCountryId() {
        return countryId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFullName() {
        // String concatenation prints a missing part as "null", so a profile with no last name
        // yields the first name followed by " null".
        return firstName + " " + lastName;
    }

    public long getLastEventUpdate() {
        return lastUpdateTimestamp;
    }

    public String getLastName() {
        return lastName;
    }

    public float getPassengerRating() {
        return rating;
    }

    public String getTelephone() {
        return telephone;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isCanPayCreditCard() {
        return canPayCreditCard;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastEventUpdate(long lastUpdateTimestamp) {
        // Keeps the larger timestamp. With 100 stored, passing 90 or 100 changes nothing and
        // passing 120 stores 120.
        if (this.lastUpdateTimestamp < lastUpdateTimestamp) {
            this.lastUpdateTimestamp = lastUpdateTimestamp;
        }
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPassengerRating(float rating) {
        this.rating = rating;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
