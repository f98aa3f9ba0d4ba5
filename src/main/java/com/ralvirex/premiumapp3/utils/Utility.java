/*
 * Static helpers used across the app. They cover Bundle-to-map conversion (used by Tasks for JSON
 * bodies and query strings), booking-type selection, currency and number formatting, and MD5 hex
 * hashing. They also cover payment icon lookup, keyboard control, base-N encoding for tracking
 * links, colour contrast checks, input validation and fragment slide transitions. The class keeps
 * no mutable state, so the methods can be called in any order. Some need the application instance
 * or a view's context for system services, and it also holds credit-card enums.
 */
package com.ralvirex.premiumapp3.utils;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.graphics.ColorUtils;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionSet;
import androidx.fragment.app.Fragment;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.SearchBestOfferPapp;
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


public class Utility {

    /**
     * The icon names are resolved once when the class loads and then reused by getPaymentIconFor.
     */
    public static final String cashIcon =
            RalvirexIcons.Icon.aci_cash.getFormattedName();
    public static final String creditCardIcon =
            RalvirexIcons.Icon.aci_credit_card.getFormattedName();
    public static final String visaIcon =
            RalvirexIcons.Icon.aci_visa.getFormattedName();
    public static final String amexIcon =
            RalvirexIcons.Icon.aci_amex.getFormattedName();
    public static final String mastercardIcon =
            RalvirexIcons.Icon.aci_mastercard.getFormattedName();
    public static final String maestroIcon =
            RalvirexIcons.Icon.aci_maestro.getFormattedName();
    public static final String workIcon =
            RalvirexIcons.Icon.aci_work.getFormattedName();
    /**
     * Upper bound for the contrast ratio checked by isWithinDistance. Contrast ratios range from 1
     * for identical colours to 21.
     */
    public static final Double distanceThreshold = 1.5;

    /**
     * Copies every key with its raw value, and a null bundle gives an empty, mutable map. HashMap
     * order is unspecified, so callers can't rely on key order.
     */
    public static Map<String, Object> toMap(Bundle bundle) {
        HashMap<String, Object> hashMap = new HashMap<>();
        if (bundle != null) {
            for (String s : bundle.keySet()) {
                hashMap.put(s, bundle.get(s));
            }
        }
        return hashMap;
    }

    /**
     * Without prebook the set gets PreBook. With prebook, Booking searches get ASAP unless
     * futureAsap is set and forceAsap isn't, in which case they get Now. Other searches get Now
     * when advance is set and Now_ASAP otherwise, and advance also adds National. Example:
     * prebook=true, advance=true and a non-Booking search give {Now, National}.
     */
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
        // Keeps only the digits 0-9; for example, "+44 (20) 7" becomes "44207". A null string
        // throws.
        return s.replaceAll("[^0-9]", "");
    }

    /**
     * Uses the application's display metrics; at density 2.0, 16 dp gives 32.0 px.
     */
    public static float dpToPx(int dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                ApplicationInstance.instance.getResources().getDisplayMetrics());
    }

    public static DecimalFormat createWholeNumberFormat() {
        // The pattern "0" means no grouping separators and no forced decimals, while up to 15
        // fraction digits are kept. So 3.0 prints "3" and 2.5 prints "2.5".
        DecimalFormat decimalFormat = new DecimalFormat("0");
        decimalFormat.setMaximumFractionDigits(15);
        return decimalFormat;
    }

    /**
     * Uses the default locale's currency layout with the symbol and fraction digits of the given
     * ISO code. An unknown code makes Currency.getInstance throw, and the error is recorded. After
     * that, or for a null or empty code, the raw double is printed, so 12.5 becomes "12.5".
     */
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

    /**
     * Returns the MD5 digest as 32 lowercase hex characters, two per byte. The input bytes come
     * from the platform default charset, and null is returned only when MD5 isn't available.
     */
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

    /**
     * A null method or an unlisted payment type gives the cash icon. Cash shows the credit-card
     * icon when it can't be paid to the driver, and the three account types share the work icon.
     * CREDIT_CARD needs a non-null creditCardData. Visa and Visa Electron share one icon, and
     * unlisted brands get the generic card icon.
     */
    public static String getPaymentIconFor(GetPaymentMethodsContent pm, boolean canPayByCashToDriver) {
        String result = "";
        if (pm != null) {
            switch (pm.getPaymentType()) {
                case CASH:
                    result = canPayByCashToDriver ? cashIcon : creditCardIcon;
                    break;
                case PERSONAL_ACCOUNT:
                case PURSE_ACCOUNT:
                case TRAVEL_ACCOUNT:
                    result = workIcon;
                    break;
                case CREDIT_CARD:
                    switch (pm.creditCardData.getCreditCardDataCardType()) {
                        case VISA: //Visa
                        case VISA_ELECTRON: //Electron (Visa)
                            result = visaIcon;
                            break;
                        case AMEX: //Amex
                            result = amexIcon;
                            break;
                        case MAESTRO: //Maestro
                            result = maestroIcon;
                            break;
                        case MASTERCARD: //MasterCard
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
            // Focus comes first because the soft keyboard attaches to the focused view.
            // SHOW_IMPLICIT marks the request as not made directly by the user.
            v.requestFocus();
            InputMethodManager imm = (InputMethodManager) v.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Divides by the alphabet size again and again, putting the symbol for each remainder in
     * front. Zero or negative numbers give an empty string. Example with "0123456789abcdef": 255
     * leaves remainders 15 and 15, giving "ff".
     */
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

    /**
     * Needs exactly three dash-separated digit groups. The first and third are encoded with the
     * 65-symbol alphabet, and the middle group is dropped. Example: "12-5-70" gives "c" for 12 and
     * "15" for 70 (remainder 5, then 1). Input that doesn't match, or a group too large for a
     * long, returns null.
     */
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
            // Uses the view's window token, so any view attached to the window can be passed, not
            // only the focused one.
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static Boolean isWithinDistance(int avgTime, int estTime) {
        // Treats both arguments as ARGB colours and returns true when their contrast ratio is
        // under distanceThreshold; two identical colours give 1.0, so true. ColorUtils throws if
        // the second colour isn't fully opaque.
        return ColorUtils.calculateContrast(avgTime, estTime) < distanceThreshold;
    }

    public static boolean isContrastRatioBelowMinimum(int foreground, int background) {
        // Passes foreground as the first colour and background as the second, so the background
        // must be opaque.
        return isWithinDistance(foreground, background);
    }

    public static boolean isContrastRatioBelowThreshold(int foreground, int background) {
        return isContrastRatioBelowMinimum(foreground, background);
    }

    public static String hashPassword(String password) {
        // Gives the same result as md5, so equal passwords always produce equal strings.
        return md5(password);
    }

    public static String formatPrice(String currencyCode, double value) {
        return formatCurrency(currencyCode, value);
    }

    public static String formatCardNumber(String lastFour) {
        // Puts four bullet characters and a space before the given digits; null gives an empty
        // string.
        return lastFour == null ? "" : "\u2022\u2022\u2022\u2022 " + lastFour;
    }

    public static String getShortDisplayDate(Calendar calendar) {
        // Prints the unpadded day and the abbreviated month name in the default locale, using a
        // new SimpleDateFormat on each call. A null calendar gives an empty string.
        return calendar == null ? "" : new SimpleDateFormat("d MMM", Locale.getDefault()).format(calendar.getTime());
    }

    public static boolean isNullOrEmpty(String parameter) {
        return (parameter == null) || parameter.isEmpty();
    }

    public static boolean isValidPhone(CharSequence target) {
        // Null or empty input is false. Otherwise the whole string must match Android's PHONE
        // pattern.
        if (android.text.TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.PHONE.matcher(target).matches();
        }
    }

    public static boolean isValidEmail(CharSequence target) {
        // Null or empty input is false. Otherwise the whole string must match Android's
        // EMAIL_ADDRESS pattern.
        if (android.text.TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public static void applySlideTransitions(Fragment targetFragment, int... gravities) {
        // All four transitions share this callback, which fixes the epicenter to an empty
        // rectangle at the origin.
        Transition.EpicenterCallback mEpicenterCallback = new Transition.EpicenterCallback() {
            @Override
            public Rect onGetEpicenter(Transition transition) {
                return new Rect(0, 0, 0, 0);
            }
        };

        TransitionSet mEnter = new TransitionSet();
        Transition mTransitionSlide = new Slide(Gravity.END);

        // Each int is added as a target view id, so only those views slide on enter and reenter.
        for (int mGravity : gravities) {
            mTransitionSlide.addTarget(mGravity);
        }

        // Enter slides in from the end edge after a 350 ms delay and runs for 350 ms; reenter
        // below mirrors it from the start edge.
        mTransitionSlide.setStartDelay(350);
        mTransitionSlide.setDuration(350);
        mTransitionSlide.setEpicenterCallback(mEpicenterCallback);
        mEnter.addTransition(mTransitionSlide);
        targetFragment.setEnterTransition(mEnter);

        TransitionSet mReenter = new TransitionSet();
        Transition mAfterSlide = new Slide(Gravity.START);

        for (int mGravity : gravities) {
            mAfterSlide.addTarget(mGravity);
        }

        mAfterSlide.setStartDelay(350);
        mAfterSlide.setDuration(350);
        mAfterSlide.setEpicenterCallback(mEpicenterCallback);
        mReenter.addTransition(mAfterSlide);
        targetFragment.setReenterTransition(mReenter);

        // Exit and return have no targets and no delay, so they move the whole fragment view at
        // once: exit toward the start edge, return toward the end.
        TransitionSet mEnterReturn = new TransitionSet();
        Transition mReturnSlide = new Slide(Gravity.START);
        mReturnSlide.setDuration(350);
        mReturnSlide.setEpicenterCallback(mEpicenterCallback);
        mEnterReturn.addTransition(mReturnSlide);
        targetFragment.setExitTransition(mEnterReturn);

        TransitionSet mExitReturn = new TransitionSet();
        Transition mEndSlide = new Slide(Gravity.END);
        mEndSlide.setDuration(350);
        mEndSlide.setEpicenterCallback(mEpicenterCallback);
        mExitReturn.addTransition(mEndSlide);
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

    /**
     * displayName holds the short code for each card brand, while UNSUPPORTED, INVALID and VALID
     * carry an empty one.
     */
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
