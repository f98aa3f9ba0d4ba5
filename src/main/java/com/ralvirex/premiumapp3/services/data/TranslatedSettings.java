package com.ralvirex.premiumapp3.services.data;

import com.ralvirex.premiumapp3.feeddata.AgentCoverage;
import com.ralvirex.premiumapp3.feeddata.BlobPreference;
import com.ralvirex.premiumapp3.feeddata.ImagePreference;
import com.ralvirex.premiumapp3.feeddata.VehicleMarkerIconBlobPreference;
import com.google.android.gms.maps.model.LatLng;

import e.a.d.a;
import e.f.d.z.b;

import java.util.List;
import java.util.Map;

public class TranslatedSettings {

    //region Constants
    public enum EtaSource {
        GOOGLE, GHOST
    }

    public enum ValidationMethod {
        None, SMS, Email;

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

    public static class VehicleSpecifications {
        @b("position")
        public int position;

        @b("id")
        public int vehicleSpecificationId;

        @b("name")
        public String name;

        @b("display")
        public String description;

        @b("passengerCount")
        public byte passengerCount;

        @b("luggageCount")
        public byte luggageCount;

        @b("accountOnly")
        public boolean isAccountOnly;

        @b("color")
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
    @b("AgentCoverage")
    public AgentCoverage agentCoverage;

    @b("AirportPickups")
    public Map<String, String> airportPickups;

    @b("AllowAddressEdit")
    public boolean allowAddressEdit;

    @b("AllowLoyaltyBelowQuote")
    public boolean allowLoyaltyBelowQuote = true;

    @b("AlwaysEnableAccounts")
    public boolean alwaysEnableAccounts;

    @b("AndroidETASource")
    public int androidEtaSource;

    @b("AndroidDirectionsAPIKey")
    public String androidDirectionsAPIKey = "";

    @b("AndroidPref")
    public String androidPref;

    @b("AppTagLine")
    public String appTagLine;

    @b("AppTitle")
    public String appTitle;

    @b("ArchEndColour")
    public int archEndColour;

    @b("ArchStartColour")
    public int archStartColour;

    @b("AreaCodes")
    public Map<String, String> areaCodes;

    @b("AreaIds")
    public Map<String, String> areaIds;

    @b("BookingConfirmationTimeout")
    public int bookingConfirmationTimeout;

    @b("BookingPointDeliveryUrl")
    public String bookingPointDeliveryUrl;

    @b("BusinessAddress")
    public String businessAddress;

    @b("CanAddVias")
    public boolean canAddVias;

    @b("UserProfileImageWidth")
    public int userProfileImageWidth = 256;

    @b("UserProfileImageHeight")
    public int userProfileImageHeight = 256;

    @b("ConfirmColour")
    public int primaryColour;

    @b("HighlightColour")
    public int secondaryColour;

    @b("TertiaryColour")
    public int tertiaryColour;

    @b("EmphasisFGColour")
    public int emphasisFGColour;

    @b("CreditCardCountries")
    public Map<String, String> creditCardCountries;

    @b("CreditCardCurrency")
    public String creditCardCurrency;

    @b("CreditCardDisclaimer")
    public String creditCardDisclaimer;

    @b("CreditCardProvider")
    public String creditCardProvider;

    @b("CreditCardRegistrationAmount")
    public float creditCardRegistrationAmount;

    @b("CreditCardSecurityCheck")
    public String creditCardSecurityCheck;

    @b("CustomAddressesEnabled")
    public boolean customAddressesEnabled;

    @b("CustomCreditCardOptionalFields")
    public List<String> customCreditCardOptionalFields;

    @b("CustomCreditCardTypes")
    public List<String> customCreditCardTypes;

    @b("CustomUnsupportedCreditCardTypeMessage")
    public String customerUnsupportedCreditCardTypeMessage;

    @b("DefaultCountry")
    public String defaultCountry;

    @b("DefaultLocation")
    public LatLng defaultLocation;

    @b("DrawerBackgroundImageEnabled")
    public boolean isDrawerBackgroundImageEnabled;

    @b("DrawerBackgroundImage")
    public String drawerBackgroundImage;

    @b("DefaultCurrency")
    public String defaultCurrency = "GBP";

    @b("DriverOnboardingEnabled")
    public boolean driverOnboardingEnabled = false;

    @b("DriverOnboardingText")
    public String driverOnboardingText;

    @b("DriverOnboardingURL")
    public String driverOnboardingURL;

    @b("Email")
    public String email;

    @b("EstimatedPriceText")
    public String estimatedPriceInfo;

    @b("EstimatedPriceStartingPercent")
    public float estimatedStartPercent;

    @b("EstimatedPriceEndingPercent")
    public float estimatedEndPercent;

    @b("EstimatedPriceRoundUpNearest")
    public float estimatedPriceRoundUpNearest;

    @b("EstimatedPriceDecimalPlaces")
    public int estimatedPriceDecimalPlaces;

    @b("Facebook")
    public String facebook;

    @b("FixedPriceText")
    public String fixedPriceInfo;

    @b("ForceConfirmPickupAddress")
    public boolean forceConfirmPickupAddress;

    @b("ForceDestination")
    public boolean forceDestination;

    @b("ForceDestinationForCreditCard")
    public boolean forceDestinationForCreditCard;

    @b("ForcePhoneValidation")
    public boolean forcePhoneValidation;

    @b("ForceValidation")
    public boolean forceValidation;

    @b("GoogleRouteEtaRadius")
    public int googleRouteEtaRadius;

    @b("GratuityEnabled")
    public boolean gratuityEnabled;

    @b("JudoId")
    public String judoId;

    @b("JudoAVSEnabled")
    public boolean judoAVSEnabled;

    @b("JudoSandbox")
    public boolean judoSandbox;

    @b("JudoSecret")
    public String judoSecret;

    @b("JudoToken")
    public String judoToken;

    @b("IgoMaxDirectETABeforeAverage")
    public int igoMaxDirectETABeforeAverage;

    @b("LeftLogo")
    public ImagePreference leftLogo;

    @b("LoyaltyEnabled")
    public boolean loyaltyEnabled = false;

    @b("LoyaltyColour1")
    public int loyaltyColour1;

    @b("LoyaltyColour2")
    public int loyaltyColour2;

    @b("LoyaltyColour3")
    public int loyaltyColour3;

    @b("LoyaltyGiftingEnabled")
    public boolean loyaltyGiftingEnabled = false;

    @a
    @b("MapStyle")
    public BlobPreference mapStyle;

    @b("MarketingUrl")
    public String marketingURL;

    @b("MaxDirectETABeforeAverage")
    public int maxDirectETABeforeAverage;

    @b("MetricDistanceUnits")
    public boolean metricDistanceUnits = false;

    @b("MinimumEstimatedPrice")
    public float minimumEstimatedPrice;

    @b("NationalApp")
    public boolean nationalApp;

    @b("NationalAppCitiesList")
    public List<String> nationalAppCitiesList;

    @b("NavigationBarBGColour")
    public int navigationBarBGColour;

    @b("NavigationbarFGColour")
    public int navigationbarFGColour;

    @b("NonPurseAccountsEnabled")
    public boolean nonPurseAccountsEnabled;

    @b("NotificationIcon")
    public NotificationIcon notificationIcon;

    @b("NumberOfVehiclesOnMap")
    public int numberOfVehiclesOnMap;

    @b("PaymentDetails")
    public PaymentDetails paymentDetails;

    @b("PickupMinutesAfterFlightArrival")
    public String pickupMinutesAfterFlightArrival;

    @b("PlacesServiceAPIKey")
    public String placesServiceAPIKey;

    @b("PrimaryBGGradientEndColour")
    public int primaryBGGradientEndColour;

    @b("PrimaryBGGradientStartColour")
    public int primaryBGGradientStartColour;

    @b("PrimaryBGImage")
    public ImagePreference primaryBGImage;

    @b("PrivacyUrl")
    public String privacyURL;

    @b("PromotionEnabled")
    public boolean promotionEnabled = false;

    @b("RateOnComplete")
    public boolean rateOnComplete;

    @b("RatingOption_1")
    public RatingOption ratingOption1;

    @b("RatingOption_2")
    public RatingOption ratingOption2;

    @b("RatingOption_3")
    public RatingOption ratingOption3;

    @b("RatingOption_4")
    public RatingOption ratingOption4;

    @b("RatingOption_5")
    public RatingOption ratingOption5;

    @b("RatingEnabled")
    public boolean ratingEnabled;

    @b("ReleaseBookingTitle")
    public String releaseBookingTitle;

    @b("SagePaypreAuthMessageUrl")
    public String sagePreAuthMessageURL;

    @b("SecondaryBGGradientEndColour")
    public int secondaryBGGradientEndColour;

    @b("SecondaryBGGradientStartColour")
    public int secondaryBGGradientStartColour;

    @b("ShareJourneyEnabled")
    public boolean shareJourneyEnabled;

    @b("ShowBookingConfirmationOnAsapBookings")
    public boolean showBookingConfirmationOnAsapBookings;

    @b("ShowBookingCountNotification")
    public boolean showBookingCountNotification;

    @b("ShowBookingQuotes")
    public List<String> showBookingQuotes;

    @b("ShowCancellationReasons")
    public boolean showCancellationReasons = false;

    @b("ShowJourneyPreferences")
    public boolean showJourneyPreferences = false;

    @b("SkipConfirmBooking")
    public boolean skipConfirmBooking;

    @a
    @b("StartupLogo")
    public BlobPreference startupLogo;

    @b("StartupLogoImageEnabled")
    public boolean isStartupLogoImageEnabled;

    @b("Telephone")
    public String telephone;

    @b("TelephoneNumberValidationType")
    public String telephoneNumberValidationType;

    @b("TermsAndConditionsUrl")
    public String termsURL;

    @b("Twitter")
    public String twitter;

    @b("UseDirectionsAPI")
    public boolean useDirectionsAPI;

    @b("UsePriceRange")
    public boolean usePriceRange;

    @b("UseGeocodeSDKAndroid")
    public boolean useGeocodeSDKAndroid;

    @b("VehicleImage_0")
    public BlobPreference vehicleImage_0;

    @b("VehicleImage_1")
    public BlobPreference vehicleImage_1;

    @b("VehicleImage_2")
    public BlobPreference vehicleImage_2;

    @b("VehicleImage_3")
    public BlobPreference vehicleImage_3;

    @b("VehicleImage_4")
    public BlobPreference vehicleImage_4;

    @a
    @b("VehicleMarkerIconUrl")
    public VehicleMarkerIconBlobPreference vehicleMarkerIconZip;

    @b("VehicleSpecifications")
    public List<VehicleSpecifications> vehicleSpecifications;

    @b("Website")
    public String website;

    @b("TrackPOBEnabled")
    public boolean trackPOBEnabled = true;

    @b("IsBiddingApp")
    public boolean isBiddingApp;
    //endregion

    //region Inner payments details
    public static class PaymentDetails {
        @b("Environment")
        public Environment environment;

        @b("ConfigurationPack")
        public String configurationPack;

        @b("Currency")
        public String currency;

        @b("TestTransactionAmount")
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
        @b("0")
        Car, @b("1")
        Taxi;
    }

    public enum Environment {
        @b("TEST")
        Test(true),
        @b("LIVE")
        Live(false),
        @b("PROXY")
        Proxy(false),
        @b("PROXY_TEST")
        ProxyTest(true);

        private final boolean isSandbox;

        Environment(boolean isTest) {
            isSandbox = isTest;
        }

        public boolean isSandbox() {
            return isSandbox;
        }
    }

    public static class RatingOption {
        @b("Title")
        public String title;

        @b("Subtitle")
        public String subtitle;

        @b("Chips")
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
