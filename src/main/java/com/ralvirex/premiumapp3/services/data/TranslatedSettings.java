/*
 * Models the app's settings feed for Gson, which binds each public field to the JSON key in its
 * @SerializedName. A Java field can be renamed freely, but its annotation string must still match
 * the feed exactly. The nested types VehicleSpecifications, PaymentDetails and RatingOption, and
 * the annotated enums NotificationIcon and Environment, are filled the same way when the outer
 * object is parsed. Fields with initializers keep those values when Gson builds the object through
 * the no-argument constructor and the key is absent; all other fields fall back to null, false or
 * zero. Nothing here validates values, so callers meet null maps, lists and strings as they come.
 */
package com.ralvirex.premiumapp3.services.data;

import com.ralvirex.premiumapp3.feeddata.AgentCoverage;
import com.ralvirex.premiumapp3.feeddata.BlobPreference;
import com.ralvirex.premiumapp3.feeddata.ImagePreference;
import com.ralvirex.premiumapp3.feeddata.VehicleMarkerIconBlobPreference;
import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class TranslatedSettings {

    //region Constants
    public enum EtaSource {
        /**
         * No field in this class has this type; androidEtaSource is held as a plain int rather
         * than as this enum.
         */
        GOOGLE, GHOST
    }

    public enum ValidationMethod {
        None, SMS, Email;

        /**
         * Each of the three checks compares identity with one constant, so for any non-null value
         * exactly one of them returns true.
         */
        public boolean isSms() {
            return this == SMS;
        }

        public boolean isEmail() {
            return this == Email;
        }

        public boolean isNone() {
            return this == None;
        }

    }

    /**
     * One entry of the feed's VehicleSpecifications array; the key display fills description and
     * id fills vehicleSpecificationId, so match the feed by the annotations, not the field names.
     */
    public static class VehicleSpecifications {
        @SerializedName("position")
        public int position;

        @SerializedName("id")
        public int vehicleSpecificationId;

        @SerializedName("name")
        public String name;

        @SerializedName("display")
        public String description;

        /**
         * Stored as a byte, so a passenger count must fit in -128..127; luggageCount below has the
         * same limit.
         */
        @SerializedName("passengerCount")
        public byte passengerCount;

        @SerializedName("luggageCount")
        public byte luggageCount;

        @SerializedName("accountOnly")
        public boolean isAccountOnly;

        @SerializedName("color")
        public String color;

        public String getColor() {
            return color;
        }

        public String getDescription() {
            return description;
        }

        public int getPosition() {
            return position;
        }

        public byte getLuggageCount() {
            return luggageCount;
        }

        public String getName() {
            return name;
        }

        public byte getPassengerCount() {
            return passengerCount;
        }

        public int getVehicleSpecificationId() {
            return vehicleSpecificationId;
        }

        public boolean isAccountOnly() {
            return isAccountOnly;
        }
    }
    //endregion

    //region Settings fields
    @SerializedName("AgentCoverage")
    public AgentCoverage agentCoverage;

    /**
     * This map, like areaCodes, areaIds and creditCardCountries, stays null when its key is
     * absent; no empty map is put in its place.
     */
    @SerializedName("AirportPickups")
    public Map<String, String> airportPickups;

    @SerializedName("AllowAddressEdit")
    public boolean allowAddressEdit;

    /**
     * Initialized to true, unlike most flags here, so a feed without this key still allows loyalty
     * below the quote.
     */
    @SerializedName("AllowLoyaltyBelowQuote")
    public boolean allowLoyaltyBelowQuote = true;

    @SerializedName("AlwaysEnableAccounts")
    public boolean alwaysEnableAccounts;

    @SerializedName("AndroidETASource")
    public int androidEtaSource;

    /**
     * Starts as an empty string rather than null, so it is non-null when the key is missing,
     * though an explicit JSON null would still overwrite it.
     */
    @SerializedName("AndroidDirectionsAPIKey")
    public String androidDirectionsAPIKey = "";

    @SerializedName("AndroidPref")
    public String androidPref;

    @SerializedName("AppTagLine")
    public String appTagLine;

    @SerializedName("AppTitle")
    public String appTitle;

    @SerializedName("ArchEndColour")
    public int archEndColour;

    @SerializedName("ArchStartColour")
    public int archStartColour;

    @SerializedName("AreaCodes")
    public Map<String, String> areaCodes;

    @SerializedName("AreaIds")
    public Map<String, String> areaIds;

    @SerializedName("BookingConfirmationTimeout")
    public int bookingConfirmationTimeout;

    @SerializedName("BookingPointDeliveryUrl")
    public String bookingPointDeliveryUrl;

    @SerializedName("BusinessAddress")
    public String businessAddress;

    @SerializedName("CanAddVias")
    public boolean canAddVias;

    /**
     * Both profile image dimensions default to 256 when the feed leaves them out.
     */
    @SerializedName("UserProfileImageWidth")
    public int userProfileImageWidth = 256;

    @SerializedName("UserProfileImageHeight")
    public int userProfileImageHeight = 256;

    /**
     * The key ConfirmColour fills primaryColour and HighlightColour fills secondaryColour, so
     * these colour fields are named differently from their keys.
     */
    @SerializedName("ConfirmColour")
    public int primaryColour;

    @SerializedName("HighlightColour")
    public int secondaryColour;

    @SerializedName("TertiaryColour")
    public int tertiaryColour;

    @SerializedName("EmphasisFGColour")
    public int emphasisFGColour;

    @SerializedName("CreditCardCountries")
    public Map<String, String> creditCardCountries;

    @SerializedName("CreditCardCurrency")
    public String creditCardCurrency;

    @SerializedName("CreditCardDisclaimer")
    public String creditCardDisclaimer;

    @SerializedName("CreditCardProvider")
    public String creditCardProvider;

    @SerializedName("CreditCardRegistrationAmount")
    public float creditCardRegistrationAmount;

    @SerializedName("CreditCardSecurityCheck")
    public String creditCardSecurityCheck;

    @SerializedName("CustomAddressesEnabled")
    public boolean customAddressesEnabled;

    @SerializedName("CustomCreditCardOptionalFields")
    public List<String> customCreditCardOptionalFields;

    @SerializedName("CustomCreditCardTypes")
    public List<String> customCreditCardTypes;

    /**
     * The key says Custom while the field says customer; keep the annotation unchanged if the
     * field is renamed.
     */
    @SerializedName("CustomUnsupportedCreditCardTypeMessage")
    public String customerUnsupportedCreditCardTypeMessage;

    @SerializedName("DefaultCountry")
    public String defaultCountry;

    /**
     * Gson fills LatLng reflectively, so the JSON object must use that class's own field names for
     * latitude and longitude.
     */
    @SerializedName("DefaultLocation")
    public LatLng defaultLocation;

    @SerializedName("DrawerBackgroundImageEnabled")
    public boolean isDrawerBackgroundImageEnabled;

    @SerializedName("DrawerBackgroundImage")
    public String drawerBackgroundImage;

    /**
     * Falls back to GBP when the key is absent.
     */
    @SerializedName("DefaultCurrency")
    public String defaultCurrency = "GBP";

    /**
     * The explicit false equals the Java default, so omitting the key and sending false give the
     * same result; the same holds for the other flags initialized to false.
     */
    @SerializedName("DriverOnboardingEnabled")
    public boolean driverOnboardingEnabled = false;

    @SerializedName("DriverOnboardingText")
    public String driverOnboardingText;

    @SerializedName("DriverOnboardingURL")
    public String driverOnboardingURL;

    @SerializedName("Email")
    public String email;

    @SerializedName("EstimatedPriceText")
    public String estimatedPriceInfo;

    /**
     * The start and end percents, the rounding step and the decimal places are stored exactly as
     * sent, with no range checks in this class.
     */
    @SerializedName("EstimatedPriceStartingPercent")
    public float estimatedStartPercent;

    @SerializedName("EstimatedPriceEndingPercent")
    public float estimatedEndPercent;

    @SerializedName("EstimatedPriceRoundUpNearest")
    public float estimatedPriceRoundUpNearest;

    @SerializedName("EstimatedPriceDecimalPlaces")
    public int estimatedPriceDecimalPlaces;

    @SerializedName("Facebook")
    public String facebook;

    @SerializedName("FixedPriceText")
    public String fixedPriceInfo;

    @SerializedName("ForceConfirmPickupAddress")
    public boolean forceConfirmPickupAddress;

    @SerializedName("ForceDestination")
    public boolean forceDestination;

    @SerializedName("ForceDestinationForCreditCard")
    public boolean forceDestinationForCreditCard;

    @SerializedName("ForcePhoneValidation")
    public boolean forcePhoneValidation;

    @SerializedName("ForceValidation")
    public boolean forceValidation;

    @SerializedName("GoogleRouteEtaRadius")
    public int googleRouteEtaRadius;

    @SerializedName("GratuityEnabled")
    public boolean gratuityEnabled;

    @SerializedName("JudoId")
    public String judoId;

    @SerializedName("JudoAVSEnabled")
    public boolean judoAVSEnabled;

    @SerializedName("JudoSandbox")
    public boolean judoSandbox;

    @SerializedName("JudoSecret")
    public String judoSecret;

    @SerializedName("JudoToken")
    public String judoToken;

    @SerializedName("IgoMaxDirectETABeforeAverage")
    public int igoMaxDirectETABeforeAverage;

    @SerializedName("LeftLogo")
    public ImagePreference leftLogo;

    @SerializedName("LoyaltyEnabled")
    public boolean loyaltyEnabled = false;

    @SerializedName("LoyaltyColour1")
    public int loyaltyColour1;

    @SerializedName("LoyaltyColour2")
    public int loyaltyColour2;

    @SerializedName("LoyaltyColour3")
    public int loyaltyColour3;

    @SerializedName("LoyaltyGiftingEnabled")
    public boolean loyaltyGiftingEnabled = false;

    @SerializedName("MapStyle")
    public BlobPreference mapStyle;

    @SerializedName("MarketingUrl")
    public String marketingURL;

    @SerializedName("MaxDirectETABeforeAverage")
    public int maxDirectETABeforeAverage;

    @SerializedName("MetricDistanceUnits")
    public boolean metricDistanceUnits = false;

    @SerializedName("MinimumEstimatedPrice")
    public float minimumEstimatedPrice;

    @SerializedName("NationalApp")
    public boolean nationalApp;

    @SerializedName("NationalAppCitiesList")
    public List<String> nationalAppCitiesList;

    @SerializedName("NavigationBarBGColour")
    public int navigationBarBGColour;

    @SerializedName("NavigationbarFGColour")
    public int navigationbarFGColour;

    @SerializedName("NonPurseAccountsEnabled")
    public boolean nonPurseAccountsEnabled;

    /**
     * Parsed into NotificationIcon, whose constants are keyed by the strings 0 and 1 rather than
     * by their names.
     */
    @SerializedName("NotificationIcon")
    public NotificationIcon notificationIcon;

    @SerializedName("NumberOfVehiclesOnMap")
    public int numberOfVehiclesOnMap;

    /**
     * Nested object that is null when the feed has no PaymentDetails key.
     */
    @SerializedName("PaymentDetails")
    public PaymentDetails paymentDetails;

    /**
     * Arrives as a String even though it counts minutes; no parsing to a number happens here.
     */
    @SerializedName("PickupMinutesAfterFlightArrival")
    public String pickupMinutesAfterFlightArrival;

    @SerializedName("PlacesServiceAPIKey")
    public String placesServiceAPIKey;

    @SerializedName("PrimaryBGGradientEndColour")
    public int primaryBGGradientEndColour;

    @SerializedName("PrimaryBGGradientStartColour")
    public int primaryBGGradientStartColour;

    @SerializedName("PrimaryBGImage")
    public ImagePreference primaryBGImage;

    @SerializedName("PrivacyUrl")
    public String privacyURL;

    @SerializedName("PromotionEnabled")
    public boolean promotionEnabled = false;

    @SerializedName("RateOnComplete")
    public boolean rateOnComplete;

    /**
     * The five rating options are separate fields rather than an array, so each key RatingOption_1
     * to RatingOption_5 is read on its own and any of them may be null.
     */
    @SerializedName("RatingOption_1")
    public RatingOption ratingOption1;

    @SerializedName("RatingOption_2")
    public RatingOption ratingOption2;

    @SerializedName("RatingOption_3")
    public RatingOption ratingOption3;

    @SerializedName("RatingOption_4")
    public RatingOption ratingOption4;

    @SerializedName("RatingOption_5")
    public RatingOption ratingOption5;

    @SerializedName("RatingEnabled")
    public boolean ratingEnabled;

    @SerializedName("ReleaseBookingTitle")
    public String releaseBookingTitle;

    @SerializedName("SagePaypreAuthMessageUrl")
    public String sagePreAuthMessageURL;

    @SerializedName("SecondaryBGGradientEndColour")
    public int secondaryBGGradientEndColour;

    @SerializedName("SecondaryBGGradientStartColour")
    public int secondaryBGGradientStartColour;

    @SerializedName("ShareJourneyEnabled")
    public boolean shareJourneyEnabled;

    @SerializedName("ShowBookingConfirmationOnAsapBookings")
    public boolean showBookingConfirmationOnAsapBookings;

    @SerializedName("ShowBookingCountNotification")
    public boolean showBookingCountNotification;

    /**
     * A list of strings, not a boolean flag, despite the Show prefix shared with the fields around
     * it.
     */
    @SerializedName("ShowBookingQuotes")
    public List<String> showBookingQuotes;

    @SerializedName("ShowCancellationReasons")
    public boolean showCancellationReasons = false;

    @SerializedName("ShowJourneyPreferences")
    public boolean showJourneyPreferences = false;

    @SerializedName("SkipConfirmBooking")
    public boolean skipConfirmBooking;

    @SerializedName("StartupLogo")
    public BlobPreference startupLogo;

    @SerializedName("StartupLogoImageEnabled")
    public boolean isStartupLogoImageEnabled;

    @SerializedName("Telephone")
    public String telephone;

    @SerializedName("TelephoneNumberValidationType")
    public String telephoneNumberValidationType;

    @SerializedName("TermsAndConditionsUrl")
    public String termsURL;

    @SerializedName("Twitter")
    public String twitter;

    @SerializedName("UseDirectionsAPI")
    public boolean useDirectionsAPI;

    @SerializedName("UsePriceRange")
    public boolean usePriceRange;

    @SerializedName("UseGeocodeSDKAndroid")
    public boolean useGeocodeSDKAndroid;

    /**
     * The five vehicle images, indices 0 to 4, are each bound to their own key and are null when
     * that key is missing.
     */
    @SerializedName("VehicleImage_0")
    public BlobPreference vehicleImage_0;

    @SerializedName("VehicleImage_1")
    public BlobPreference vehicleImage_1;

    @SerializedName("VehicleImage_2")
    public BlobPreference vehicleImage_2;

    @SerializedName("VehicleImage_3")
    public BlobPreference vehicleImage_3;

    @SerializedName("VehicleImage_4")
    public BlobPreference vehicleImage_4;

    /**
     * The key VehicleMarkerIconUrl fills vehicleMarkerIconZip, whose type is
     * VehicleMarkerIconBlobPreference.
     */
    @SerializedName("VehicleMarkerIconUrl")
    public VehicleMarkerIconBlobPreference vehicleMarkerIconZip;

    /**
     * Each array element becomes a VehicleSpecifications instance in JSON order; its position
     * field is a separate value and not the list index.
     */
    @SerializedName("VehicleSpecifications")
    public List<VehicleSpecifications> vehicleSpecifications;

    @SerializedName("Website")
    public String website;

    /**
     * Defaults to true, so tracking stays on unless the feed sends false.
     */
    @SerializedName("TrackPOBEnabled")
    public boolean trackPOBEnabled = true;

    @SerializedName("IsBiddingApp")
    public boolean isBiddingApp;
    //endregion

    //region Inner payments details
    public static class PaymentDetails {
        /**
         * Read from one of the strings TEST, LIVE, PROXY or PROXY_TEST through the Environment
         * annotations.
         */
        @SerializedName("Environment")
        public Environment environment;

        @SerializedName("ConfigurationPack")
        public String configurationPack;

        @SerializedName("Currency")
        public String currency;

        @SerializedName("TestTransactionAmount")
        public float testTransactionAmount;

        public String getConfigurationPack() {
            return configurationPack;
        }

        public String getCurrency() {
            return currency;
        }

        public Environment getEnvironment() {
            return environment;
        }

        public float getTestTransactionAmount() {
            return testTransactionAmount;
        }

    }
    //endregion

    //region Inner enums

    public enum NotificationIcon {
        /**
         * Gson matches on the annotation values, so the feed must send 0 to select Car and 1 to
         * select Taxi; any other value leaves the field null.
         */
        @SerializedName("0")
        Car, @SerializedName("1")
        Taxi;
    }

    /**
     * Each constant carries a sandbox flag: TEST and PROXY_TEST are sandbox, while LIVE and PROXY
     * are not.
     */
    public enum Environment {
        @SerializedName("TEST")
        Test(true),
        @SerializedName("LIVE")
        Live(false),
        @SerializedName("PROXY")
        Proxy(false),
        @SerializedName("PROXY_TEST")
        ProxyTest(true);

        private final boolean isSandbox;

        /**
         * The parameter isTest is stored as isSandbox; both names refer to the same flag.
         */
        Environment(boolean isTest) {
            isSandbox = isTest;
        }

        public boolean isSandbox() {
            return isSandbox;
        }
    }

    public static class RatingOption {
        @SerializedName("Title")
        public String title;

        @SerializedName("Subtitle")
        public String subtitle;

        /**
         * Chips come from a JSON array of strings, and getChips returns this same array, so a
         * caller's changes to it show up in this object.
         */
        @SerializedName("Chips")
        public String[] chips;

        public String[] getChips() {
            return chips;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle() {
            return title;
        }
    }
    //endregion
}
