/*
 * One stored payment method, combining a PaymentMethod id and type with optional card data. Most
 * getters switch on paymentMethod.getPaymentType() to pick localised strings from the application
 * resources. So paymentMethod must be set, and creditCardData must be set whenever the type is
 * CREDIT_CARD. getInvalidPaymentMethod builds a placeholder with id and type 0, and isValid
 * separates such entries from real ones.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.utils.Utility;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

public class GetPaymentMethodsContent implements Serializable {
   /**
    * Formats a card expiry as two-digit month, slash, two-digit year. The default locale is
    * captured once, when the class loads.
    */
   private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("MM/yy", Locale.getDefault());

   @SerializedName(value = "CreditCardData")
   public CreditCardData creditCardData;
   @SerializedName(value = "Description")
   public String description;
   @SerializedName(value = "IsDefault")
   public boolean isDefault;
   @SerializedName(value = "IsInUse")
   public boolean isInUse;
   @SerializedName(value = "PaymentMethodId")
   public PaymentMethod paymentMethod;

   /**
    * Only credit cards have a CV2 length, taken from the card type; every other payment type gives
    * 0.
    */
   public int getCV2Length() {
      if (getPaymentType() == PaymentMethod.PaymentType.CREDIT_CARD) {
         return getCreditCardDataCardType().getCv2Length();
      }
      return 0;
   }

   public CreditCardData.CardTypes getCreditCardDataCardType() {
      return creditCardData.getCreditCardDataCardType();
   }

   public CreditCardData.PaymentMethod getCreditCardPaymentMethod() {
      return creditCardData.paymentMethod;
   }

   /**
    * All three account types share one description, and cash has its own text. A card gives the
    * expiry label, a space, and the formatted expiry; any other type gives an empty string.
    */
   public String getPaymentDescription() {
      switch (paymentMethod.getPaymentType()) {
         case PERSONAL_ACCOUNT:
         case PURSE_ACCOUNT:
         case TRAVEL_ACCOUNT:
            return ApplicationInstance.getApplication().getString(R.string.account_description);
         case CASH:
            return ApplicationInstance.getApplication().getString(R.string.cash_description);
         case CREDIT_CARD:
            return ApplicationInstance.getApplication().getString(R.string.card_expires) + " " + DATE_FORMATTER.format(creditCardData.getCreditCardExpiryDate().getTime());
         default:
            return "";
      }
   }

   public PaymentMethod getPaymentMethod() {
      return paymentMethod;
   }

   public int getPaymentMethodId() {
      return paymentMethod.id;
   }

   public int getPaymentMethodType() {
      return paymentMethod.type;
   }

   public String getPaymentName() {
      switch (paymentMethod.getPaymentType()) {
         case CREDIT_CARD:
            // Starts with a space and a horizontal ellipsis, then the digits of the last four, for
            // example " …1234". Only Discover and Visa Electron cards get a title in front; other
            // card types return this text alone, leading space included.
            String result = " \u2026" + Utility.digitsOnly(creditCardData.creditCardLastFour);

            switch (creditCardData.getCreditCardDataCardType()) {
               case DISCOVER:
                  return ApplicationInstance.getApplication().getString(R.string.discover_title) + result;
               case VISA_ELECTRON:
                  return ApplicationInstance.getApplication().getString(R.string.electron_title) + result;
               default:
                  return result;
            }
         case CASH:
            return ApplicationInstance.getApplication().getString(R.string.cash_title);
         default:
            // Accounts and any other types fall back to the description, or an empty string when
            // it is null.
            return description != null ? description : "";
      }
   }

   public PaymentMethod.PaymentType getPaymentType() {
      return paymentMethod.getPaymentType();
   }

   public boolean isAccount() {
      switch (paymentMethod.getPaymentType()) {
         case PERSONAL_ACCOUNT:
         case PURSE_ACCOUNT:
         case TRAVEL_ACCOUNT:
            return true;
         default:
            return false;
      }
   }

   /**
    * Checks only whether card data is present, not the payment type.
    */
   public boolean isCardPaymentType() {
      return creditCardData != null;
   }

   public boolean isCash() {
      return paymentMethod.getPaymentType() == PaymentMethod.PaymentType.CASH;
   }

   public boolean isTravelAccount() {
      return paymentMethod.getPaymentType() == PaymentMethod.PaymentType.TRAVEL_ACCOUNT;
   }

   /**
    * Only the INVALID type counts as not valid; every other type, including cash and accounts,
    * passes.
    */
   public boolean isValid() {
      return getPaymentType() != PaymentMethod.PaymentType.INVALID;
   }

   @Override
   public String toString() {
      String result = "";

      switch (paymentMethod.getPaymentType()) {
         case CASH:
            result = ApplicationInstance.getApplication().getString(R.string.select_payment_methods_screen_payment_cash);
            break;
         case CREDIT_CARD:
            // Strips every non-digit from the last four, so a stored "x1234" prints as "**** ****
            // **** 1234"; creditCardLastFour must be non-null here.
            String lastDigits = creditCardData.creditCardLastFour.replaceAll("[^0-9]", "");
            result = "**** **** **** " + lastDigits;
            break;
         default:
            // Accounts and other types show their description, or an empty string when it is null.
            if (description != null) {
               result = description;
            }
            break;
      }
      return result;
   }

   /**
    * Returns an invalid payment method.
    *
    * @return An invalid payment method.
    */
   public static GetPaymentMethodsContent getInvalidPaymentMethod() {
      // Only the payment method is filled in: creditCardData and description stay null, and
      // isDefault and isInUse stay false.
      final GetPaymentMethodsContent result = new GetPaymentMethodsContent();

      result.paymentMethod = new PaymentMethod();
      result.paymentMethod.id = 0;
      // Set to ID 0 to signal that it is not real, but specify it an invalid type to stop it being selected.
      result.paymentMethod.type = 0;

      return result;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      final GetPaymentMethodsContent that = (GetPaymentMethodsContent) o;
      // Compares all five serialised fields. hashCode hashes the same five, so equal objects share
      // a hash.
      return isDefault == that.isDefault &&
              isInUse == that.isInUse &&
              Objects.equals(creditCardData, that.creditCardData) &&
              Objects.equals(description, that.description) &&
              Objects.equals(paymentMethod, that.paymentMethod);
   }

   @Override
   public int hashCode() {
      return Objects.hash(creditCardData, description, isDefault, isInUse, paymentMethod);
   }
}
