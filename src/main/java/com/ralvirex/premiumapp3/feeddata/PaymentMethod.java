/*
 * Payment method holding a numeric id and a type code from JSON. getPaymentType() turns the type
 * code into a PaymentType constant by its position. PaymentType gives each kind a display name and
 * says whether it is an account.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class PaymentMethod implements Serializable
{
    public int getPaymentMethodType()
    {
        return type;
    }

    public int getPaymentMethodId()
    {
        return id;
    }

    public void setPaymentMethodId(int id)
    {
        this.id = id;
    }

    public void setPaymentMethodType(int type)
    {
        this.type = type;
    }
    @SerializedName("Id")
    public int id;
    @SerializedName("Type")
    public int type;

    public PaymentType getPaymentType()
    {
        PaymentType paymentType;
        try
        {
            // The type code is used as an index into values(), so 0 is INVALID, 1 is CASH and so
            // on up to 6 for TRAVEL_ACCOUNT. A code such as 7 or -1 throws, is caught below and
            // gives INVALID. Reordering or inserting constants changes what every stored code
            // means.
            paymentType = PaymentType.values()[type];
        }
        catch (Exception ex)
        {
            paymentType = PaymentType.INVALID;
        }
        return paymentType;
    }

    public enum PaymentType
    {
        INVALID("Invalid", false),
        CASH("Cash", false),
        CREDIT_CARD("Credit card", false),
        PAYPAL("Paypal", false),
        PERSONAL_ACCOUNT("Personal account", true),
        PURSE_ACCOUNT("purse account", true),
        TRAVEL_ACCOUNT("purse account", true);
        private final String prettyName;
        private final boolean isAccount;

        PaymentType(String prettyName, boolean isAccount)
        {

            this.prettyName = prettyName;
            this.isAccount = isAccount;
        }

        public String getPrettyName()
        {
            return prettyName;
        }

        public boolean isCash()
        {
            return this == CASH;
        }

        public boolean isCard()
        {
            return this == CREDIT_CARD;
        }

        public boolean isAccount()
        {
            return isAccount;
        }

        /**
         * True only for CASH and CREDIT_CARD.
         */
        public boolean doesSupportDiscounts()
        {
            return (isCash() || isCard());
        }
    }

    /**
     * Equality depends on id and type alone.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PaymentMethod that = (PaymentMethod) o;
        return id == that.id &&
                type == that.type;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(id, type);
    }
}
