package com.ralvirex.premiumapp3.utils;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.SearchBestOfferPapp;
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent;
import com.google.common.base.Predicates;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import m.e0.b0;
import m.e0.u;
import m.e0.v;
import m.i.g.a;

public class Utility {

    public static final String cashIcon =
            Predicates.G0(RalvirexIcons.Icon.aci_cash);
    public static final String creditCardIcon =
            Predicates.G0(RalvirexIcons.Icon.aci_credit_card);
    public static final String visaIcon =
            Predicates.G0(RalvirexIcons.Icon.aci_visa);
    public static final String amexIcon =
            Predicates.G0(RalvirexIcons.Icon.aci_amex);
    public static final String mastercardIcon =
            Predicates.G0(RalvirexIcons.Icon.aci_mastercard);
    public static final String maestroIcon =
            Predicates.G0(RalvirexIcons.Icon.aci_maestro);
    public static final String workIcon =
            Predicates.G0(RalvirexIcons.Icon.aci_work);
    public static final Double distanceThreshold = 1.5;

    public static Map<String, Object> toMap(Bundle bundle) {
        HashMap<String, Object> hashMap = new HashMap<>();
        if (bundle != null) {
            for (String s : bundle.keySet()) {
                hashMap.put(s, bundle.get(s));
            }
        }
        return hashMap;
    }

    public static EnumSet<SearchBestOfferPapp.BookingType> getBookingTypes(boolean prebook, boolean advance,
                                                                           boolean futureAsap, SearchBestOfferPapp.SearchType searchType, boolean forceAsap) {
        EnumSet<SearchBestOfferPapp.BookingType> bookingTypes = EnumSet.noneOf(SearchBestOfferPapp.BookingType.class);
        if (!prebook) {
            bookingTypes.add(SearchBestOfferPapp.BookingType.PreBook);
        } else {
            if ((searchType == SearchBestOfferPapp.SearchType.Booking || advance)) {
                if (searchType == SearchBestOfferPapp.SearchType.Booking && (!futureAsap || forceAsap)) {
                    bookingTypes.add(SearchBestOfferPapp.BookingType.ASAP);
                } else {
                    bookingTypes.add(SearchBestOfferPapp.BookingType.Now);
                }
            } else {
                bookingTypes.add(SearchBestOfferPapp.BookingType.Now_ASAP);
            }
        }
        if (advance) {
            bookingTypes.add(SearchBestOfferPapp.BookingType.National);
        }

        return bookingTypes;
    }

    public static String digitsOnly(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    public static float dpToPx(int dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                ApplicationInstance.instance.getResources().getDisplayMetrics());
    }

    public static DecimalFormat createWholeNumberFormat() {
        DecimalFormat decimalFormat = new DecimalFormat("0");
        decimalFormat.setMaximumFractionDigits(15);
        return decimalFormat;
    }

    public static String formatCurrency(String currencyCode, double value) {
        String currencySymbol = "";

        if (!Utility.isNullOrEmpty(currencyCode)) {
            try {
                ApplicationInstance.logDebug(String.format("Locale: %s", Locale.getDefault()));
                ApplicationInstance.logDebug(String.format("currencyCode: %s", currencyCode));
                NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
                numberFormat.setCurrency(Currency.getInstance(currencyCode));
                return String.format("%s%s", currencySymbol, numberFormat.format(value));
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
        ApplicationInstance.logDebug("currencyCode: isNullOrEmpty");

        return String.format("%s%s", currencySymbol, value);
    }

    public static String md5(String s) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(s.getBytes());
            byte[] messageDigest1 = messageDigest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte m : messageDigest1) {
                hexString.append(String.format("%02x", m));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String getPaymentIcon(GetPaymentMethodsContent pm) {
        return getPaymentIconFor(pm, true);
    }

    public static String getPaymentIconFor(GetPaymentMethodsContent pm, boolean canPayByCashToDriver) {
        String result = "";
        if (pm != null) {
            switch (pm.getPaymentType()) {
                case CashToDriver:
                    result = canPayByCashToDriver ? cashIcon : creditCardIcon;
                    break;
                case CashAtOfice:
                case AccountPayment:
                case InvoiceTo:
                    result = workIcon;
                    break;
                case CreditCard:
                    switch (pm.creditCardData.getCreditCardDataCardType()) {
                        case Visa: //Visa
                        case ElectronVisa: //Electron (Visa)
                            result = visaIcon;
                            break;
                        case AmericanExpress: //Amex
                            result = amexIcon;
                            break;
                        case Maestro: //Maestro
                            result = maestroIcon;
                            break;
                        case MasterCard: //MasterCard
                            result = mastercardIcon;
                            break;
                        default:
                            result = creditCardIcon;
                            break;
                    }
                    break;
                default:
                    result = cashIcon;
            }
        } else {
            result = cashIcon;
        }
        return result;
    }

    public static void showKeyboard(View v) {
        if (v != null) {
            v.requestFocus();
            InputMethodManager imm = (InputMethodManager) v.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static String toBaseN(long number, String alphabet) {
        int length = alphabet.length();
        long d = number;
        StringBuilder base = new StringBuilder();
        long rem;
        while (d > 0) {
            rem = d % length;
            d /= length;
            base.insert(0, alphabet.charAt((int) rem));
        }
        return base.toString();
    }

    public static String buildTrackingUrl(String trackingQuery) {
        String result = null;
        if (trackingQuery != null) {
            try {
                Pattern regexPattern = Pattern.compile("^([0-9]+)-([0-9]+)-([0-9]+)$");
                Matcher regexMatcher = regexPattern.matcher(trackingQuery);
                if (regexMatcher.find()) {
                    String dispUID = toBaseN(Long.parseLong(regexMatcher.group(1)), "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_.~");
                    String dispPhoneNum = toBaseN(Long.parseLong(regexMatcher.group(3)), "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_.~");
                    result = String.format("http://track.example/%s-%s", dispUID, dispPhoneNum);
                }
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    public static void hideKeyboard(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static Boolean isWithinDistance(int avgTime, int estTime) {
        return a.b(avgTime, estTime) < distanceThreshold;
    }

    public static boolean isNullOrEmpty(String parameter) {
        return (parameter == null) || parameter.isEmpty();
    }

    public static boolean isValidPhone(CharSequence target) {
        if (android.text.TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.PHONE.matcher(target).matches();
        }
    }

    public static boolean isValidEmail(CharSequence target) {
        if (android.text.TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public static void applySlideTransitions(Fragment targetFragment, int... gravities) {
        v.c mEpicenterCallback = new v.c() {
            @Override
            public Rect a(v transition) {
                return new Rect(0, 0, 0, 0);
            }
        };

        b0 mEnter = new b0();
        v mTransitionSlide = new u(Gravity.END);

        for (int mGravity : gravities) {
            mTransitionSlide.c(mGravity);
        }

        mTransitionSlide.b_4 = 350;
        mTransitionSlide.c_3 = 350;
        mTransitionSlide.x = mEpicenterCallback;
        mEnter.K(mTransitionSlide);
        targetFragment.setEnterTransition(mEnter);

        b0 mReenter = new b0();
        v mAfterSlide = new u(Gravity.START);

        for (int mGravity : gravities) {
            mAfterSlide.c(mGravity);
        }

        mAfterSlide.b_4 = 350;
        mAfterSlide.c_3 = 350;
        mAfterSlide.x = mEpicenterCallback;
        mReenter.K(mAfterSlide);
        targetFragment.setReenterTransition(mReenter);

        b0 mEnterReturn = new b0();
        v mReturnSlide = new u(Gravity.START);
        mReturnSlide.c_3 = 350;
        mReturnSlide.x = mEpicenterCallback;
        mEnterReturn.K(mReturnSlide);
        targetFragment.setExitTransition(mEnterReturn);

        b0 mExitReturn = new b0();
        v mEndSlide = new u(Gravity.END);
        mEndSlide.c_3 = 350;
        mEndSlide.x = mEpicenterCallback;
        mExitReturn.K(mEndSlide);
        targetFragment.setReturnTransition(mExitReturn);
    }

    public enum CreditCardProvider {
        none,
        JudoPay,
        myPOS,
        Custom
    }

    public enum CreditCardSecurityType {
        None,
        CV2,
        PASSWORD
    }

    public enum CreditCardFields {
        NAME,
        ADDRESS,
        POSTCODE,
        COUNTRY,
        IDNUMBER
    }

    public enum CreditCardTypes {
        UNSUPPORTED (""),
        INVALID (""),
        VALID (""),
        VISA ("VISA"),
        MASTERCARD ("MC"),
        AMERICAN_EXPRESS ("AMEX"),
        JCB ("JCB"),
        DINERS_CLUB ("DC"),
        MAESTRO ("MAESTRO"),
        MCDEBIT ("MCDEBIT"),
        DELTA ("DELTA");

        public final String displayName;

        CreditCardTypes(String displayName) {
            this.displayName = displayName;
        }
    }
}
