/*
 * Gson model of a best-offer search response. The "Content" object is parsed into the nested
 * SearchBestOfferPappContent, and the outer class exposes selected fields through getters,
 * converting some of them on the way. Every getter and check reads content directly, so a null
 * content makes each one throw NullPointerException. isError decides failure from the failure
 * reason text alone, while the two price getters pass through values that stay at -2 when the
 * response omits them.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchBestOfferPappResult extends BaseResult {

    /**
     * Compared case-insensitively with the pricing method, so "FIXED" and "Fixed" both count as a
     * fixed price.
     */
    private static final String FIXED_PAYMENT_METHOD = "fixed";

    @SerializedName("Content")
    public SearchBestOfferPappContent content;

    /**
     * @return the average ETA converted from seconds to minutes, rounded up,
     * or null if no average ETA was received.
     */
    public Long getAverageETA() {

        Long averageETA = content.averageETA;
        if (averageETA != null) {
            // Dividing by 60F forces float division before rounding up. For example, 125 seconds
            // gives 2.083 and returns 3, 120 gives exactly 2, and 0 stays 0; integer division
            // would have turned 125 into 2.
            return (long) Math.ceil(averageETA / 60F);
        }

        return null;
    }

    public String getCabExchangeVendorId() {
        return content.cabExchangeVendorId;
    }

    public String getCurrency() {
        return content.currency;
    }

    public int getFailureCode() {
        // Integer.parseInt throws NumberFormatException when failureCode is null or not a plain
        // decimal number, so a code such as "12" gives 12 but a missing code fails.
        return Integer.parseInt(content.failureCode);
    }

    public String getFailureReason() {
        return content.failureReason;
    }

    public int getOfferId() {
        return content.offerId;
    }

    public double getPreAuthPrice() {
        return content.preAuthPrice;
    }

    public double getPrice() {
        return content.price;
    }

    public double getPromotionDiscount() {
        return content.promotionCodeDiscount;
    }

    public String getVendorMessage() {
        return content.vendorMessage;
    }

    /**
     * Check if the result contains an error.
     *
     * @return 'true' if an error occurred,
     * otherwise 'false' if no error occurred.
     */
    public boolean isError() {
        // Only the reason text counts, so a failure code with a null or empty reason still reports
        // no error.
        return content.failureReason != null && !content.failureReason.isEmpty();
    }

    public boolean isFixedPrice() {
        // Calling equalsIgnoreCase on the constant tolerates null, so a missing pricing method
        // returns false instead of throwing.
        return FIXED_PAYMENT_METHOD.equalsIgnoreCase(content.pricingMethod);
    }


    /**
     * Mirrors the response's "Content" object one field per key. Keys absent from the response
     * leave a field at its Java default or its initializer.
     */
    public static class SearchBestOfferPappContent implements Serializable {

        @SerializedName("AgentFleetId")
        public String agentFleetId;
        @SerializedName("AllowCabXBookings")
        public String allowCabXBookings;
        @SerializedName("BookingId")
        public String bookingId;
        @SerializedName("BookingReference")
        public String bookingReference;
        @SerializedName("CabExchangeVendorId")
        public String cabExchangeVendorId;
        @SerializedName("Currency")
        public String currency;
        /**
         * The "EtaInSeconds" key lands here, separate from averageETA, which is the value
         * getAverageETA converts.
         */
        @SerializedName("EtaInSeconds")
        public Long specificETA;
        @SerializedName("AverageEta")
        public Long averageETA;
        @SerializedName("FailureCode")
        public String failureCode;
        @SerializedName("FailureReason")
        public String failureReason;
        @SerializedName("Gratuitity")
        public String gratuitity;
        @SerializedName("IsAvailable")
        public boolean isAvailable;
        @SerializedName("IsChanged")
        public String isChanged;
        @SerializedName("JobNumber")
        public String jobNumber;
        @SerializedName("OfferId")
        public int offerId;
        @SerializedName("PaymentIsSecuredOnline")
        public boolean paymentIsSecuredOnline;
        @SerializedName("Luggage")
        public int luggage;
        @SerializedName("PickupMessage")
        public String pickupMessage;
        /**
         * Starts at -2 so a response without "OriginalPreAuthPrice" can be told apart from a real
         * zero. Gson builds this class through its implicit no-arg constructor, so the initializer
         * runs before parsing.
         */
        @SerializedName("OriginalPreAuthPrice")
        public double preAuthPrice = -2D;
        @SerializedName("PreviousPrice")
        public String previousPrice;
        /**
         * Same -2 default as preAuthPrice, returned unchanged by getPrice when "OriginalPrice" is
         * absent.
         */
        @SerializedName("OriginalPrice")
        public double price = -2D;
        @SerializedName("PricingMethod")
        public String pricingMethod;
        @SerializedName("Promotions")
        public String promotions;
        /**
         * A primitive, so a missing discount reads as 0 rather than null.
         */
        @SerializedName("PromotionCodeDiscount")
        public double promotionCodeDiscount;
        @SerializedName("SagePayThreeDAuthResult")
        public String sagePayThreeDAuthResult;
        @SerializedName("SearchId")
        public String searchId;
        @SerializedName("Surcharge")
        public String surcharge;
        @SerializedName("VehicleCategory")
        public String vehicleCategory;
        @SerializedName("VehicleType")
        public String vehicleType;
        @SerializedName("VendorMessage")
        public String vendorMessage;
        @SerializedName("VendorName")
        public String vendorName;
        @SerializedName("VendorPhone")
        public String vendorPhone;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("agentFleetId = ").append(agentFleetId).append("\n");
            sb.append("allowCabXBookings = ").append(allowCabXBookings).append("\n");
            sb.append("bookingId = ").append(bookingId).append("\n");
            sb.append("bookingReference = ").append(bookingReference).append("\n");
            sb.append("cabExchangeVendorId = ").append(cabExchangeVendorId).append("\n");
            sb.append("currency = ").append(currency).append("\n");
            // The label follows the JSON key rather than the field name specificETA.
            sb.append("etaInSeconds = ").append(specificETA).append("\n");
            sb.append("averageETA = ").append(averageETA).append("\n");
            sb.append("failureCode = ").append(failureCode).append("\n");
            sb.append("failureReason = ").append(failureReason).append("\n");
            sb.append("gratuity = ").append(gratuitity).append("\n");
            sb.append("isAvailable = ").append(isAvailable).append("\n");
            sb.append("isChanged = ").append(isChanged).append("\n");
            sb.append("jobNumber = ").append(jobNumber).append("\n");
            sb.append("offerId = ").append(offerId).append("\n");
            sb.append("paymentIsSecuredOnline = ").append(paymentIsSecuredOnline).append("\n");
            sb.append("luggage = ").append(luggage).append("\n");
            sb.append("pickupMessage = ").append(pickupMessage).append("\n");
            sb.append("preAuthPrice = ").append(preAuthPrice).append("\n");
            sb.append("previousPrice = ").append(previousPrice).append("\n");
            sb.append("price = ").append(price).append("\n");
            sb.append("pricingMethod = ").append(pricingMethod).append("\n");
            sb.append("promotions = ").append(promotions).append("\n");
            sb.append("promotionCodeDiscount = ").append(promotionCodeDiscount).append("\n");
            sb.append("sagePayThreeDAuthResult = ").append(sagePayThreeDAuthResult).append("\n");
            sb.append("searchId = ").append(searchId).append("\n");
            sb.append("searchId = ").append(searchId).append("\n");
            sb.append("surcharge = ").append(surcharge).append("\n");
            sb.append("vehicleCategory = ").append(vehicleCategory).append("\n");
            sb.append("vehicleType = ").append(vehicleType).append("\n");
            sb.append("vendorName = ").append(vendorName).append("\n");
            sb.append("vendorPhone = ").append(vendorPhone).append("\n");
            sb.append("vendorMessage = ").append(vendorMessage);
            return sb.toString();
        }
    }
}
