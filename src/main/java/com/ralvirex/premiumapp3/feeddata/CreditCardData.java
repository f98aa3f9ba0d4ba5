/*
 * Holds a saved card's summary from JSON: last four digits, a numeric type code, an expiry string
 * and a payment method. The type code is used as an index into CardTypes, and the expiry string is
 * parsed into a Calendar by one shared formatter. Equality and hashing use the last four digits,
 * the type code and the expiry date, but not paymentMethod. So two cards that differ only in
 * payment method compare equal.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class CreditCardData implements Serializable {
    public enum PaymentMethod {
        /**
         * Gson maps the JSON strings "0", "1" and "2" to these constants in order.
         */
        @SerializedName("0")
        Deferred,
        @SerializedName("1")
        PayOnBooking,
        @SerializedName("2")
        PayOnComplete
    }

    /**
     * Declaration order matters, because getCreditCardDataCardType uses the type code as an
     * ordinal. Inserting or reordering constants changes which card each code maps to. AMEX
     * expects a 4-digit CV2, NONE expects 0, and every other type expects 3.
     */
    public enum CardTypes {
        NONE(0),
        MASTERCARD(3),
        VISA(3),
        AMEX(4),
        DISCOVER(3),
        MAESTRO(3),
        VISA_ELECTRON(3);

        private final int cv2Length;

        CardTypes(int cv2Length) {
            this.cv2Length = cv2Length;
        }

        public int getCv2Length() {
            return cv2Length;
        }
    }

    /**
     * One static formatter serves every instance. It expects the form year-month-day
     * hours:minutes.
     */
    private static final SimpleDateFormat DATE_PARSER
            = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);

    @SerializedName(value = "CreditCardLastFour")
    public String creditCardLastFour;
    @SerializedName(value = "CreditCardType")
    public int creditCardType;
    @SerializedName(value = "ExpiryDate")
    public String expiryDate;
    @SerializedName(value = "PaymentMethod")
    public PaymentMethod paymentMethod;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CreditCardData that = (CreditCardData) o;
        return creditCardType == that.creditCardType
                && Objects.equals(creditCardLastFour, that.creditCardLastFour)
                && Objects.equals(expiryDate, that.expiryDate);
    }

    /**
     * Example: code 3 gives AMEX. Code 9 or -1 is out of bounds, throws, and is caught, which
     * yields NONE.
     */
    public CardTypes getCreditCardDataCardType() {
        try {
            return CardTypes.values()[creditCardType];
        } catch (Exception e) {
            return CardTypes.NONE;
        }
    }

    /**
     * Starts from the current time and overwrites it only when parsing succeeds. A new Calendar is
     * returned on each call.
     */
    public Calendar getCreditCardExpiryDate() {
        Calendar expDate = Calendar.getInstance();
        try {
            expDate.setTime(DATE_PARSER.parse(expiryDate));
        } catch (Exception e) {
            // A missing or unparseable date leaves the current time
        }
        return expDate;
    }

    @Override
    public int hashCode() {
        return Objects.hash(creditCardLastFour, creditCardType, expiryDate);
    }
}
