/*
 * Builds every backend endpoint as a static string from one base URL. The base is read from the
 * app.baseUrl system property, with a single trailing slash removed. Most endpoints append a fixed
 * path to that base; one instead starts from the app.gatewayUrl property. PING_HOST and PING_PORT
 * are parsed from the base URL. All values are fixed when the class initialises, so changing a
 * property afterwards has no effect.
 */
package app.config.web;

import java.net.URI;

public final class ServiceUrls {

    /**
     * Read once at class load and defaults to localhost on port 8080 when the property is unset.
     * Only one trailing slash is trimmed, so a value ending in two slashes keeps one.
     */
    public static final String BASE_URL = trimSlash(System.getProperty("app.baseUrl", "http://localhost:8080"));

    public static final String LOGIN_URL = BASE_URL + "/Login";
    public static final String REGISTER_URL = BASE_URL + "/Register";
    public static final String REGISTER_DEVICE_URL = BASE_URL + "/RegisterDeviceForToken";
    public static final String UNREGISTER_DEVICE_URL = BASE_URL + "/UnRegisterDeviceForToken";
    public static final String RATE_JOURNEY_URL = BASE_URL + "/RateJourney";
    public static final String RELEASE_BOOKING_URL = BASE_URL + "/ReleaseBooking";
    public static final String SAVE_CREDIT_CARD_URL = BASE_URL + "/SaveCreditCard";
    public static final String SAVE_JUDOPAY_CARD_URL = BASE_URL + "/SaveJudoPayCreditCardUsingToken";
    public static final String SAVE_MYPOS_CARD_URL = BASE_URL + "/SaveMyPosCreditCardUsingToken";
    public static final String SAVE_FAVOURITE_URL = BASE_URL + "/SaveFavourite";
    public static final String TRAVEL_PROGRAMS_URL = BASE_URL + "/GetTravelPrograms";
    public static final String VALIDATE_TRAVEL_PROGRAM_QA_URL = BASE_URL + "/ValidateTravelProgramQA";
    public static final String VEHICLE_MARKERS_URL = BASE_URL + "/GetVehicleMarkers";
    public static final String SEARCH_BEST_OFFER_URL = BASE_URL + "/SearchBestOfferPapp";
    public static final String SAVE_PROFILE_URL = BASE_URL + "/SaveProfile";
    public static final String SEND_PASSWORD_EMAIL_URL = BASE_URL + "/SendPasswordEmail";
    public static final String SEND_VALIDATION_CODE_URL = BASE_URL + "/SendValidationCode";
    public static final String SET_DEFAULT_PAYMENT_METHOD_URL = BASE_URL + "/SetDefaultPaymentMethod";
    public static final String UPLOAD_PASSENGER_IMAGE_URL = BASE_URL + "/UploadPassengerImage";
    public static final String VALIDATE_EMAIL_ADDRESS_URL = BASE_URL + "/ValidateEmailAddress";
    public static final String VALIDATE_TELEPHONE_URL = BASE_URL + "/ValidateTelephone";

    public static final String GET_APP_BOOKING_LIST_FOR_USER = BASE_URL + "/GetAppBookingListForUser";
    public static final String GET_APP_BOOKING_BY_ID = BASE_URL + "/GetAppBookingById";
    public static final String GET_APP_EVENTS_FOR_USER = BASE_URL + "/GetAppEventsForUser";
    public static final String GET_BOOKING_ROUTE = BASE_URL + "/GetBookingRoute";
    public static final String GET_TRANSACTION_STATUS = BASE_URL + "/CheckTransactionStatus";
    public static final String CANCEL_BOOKING = BASE_URL + "/AppCancelBooking";
    public static final String CONFIRM_OFFER = BASE_URL + "/AppConfirmOffer";
    public static final String DELETE_FAVOURITE = BASE_URL + "/DeleteFavourite";
    public static final String DELETE_PAYMENT_METHOD = BASE_URL + "/DeletePaymentMethod";
    public static final String CONFIRM_VALIDATION_CODE = BASE_URL + "/ConfirmValidationCode";
    public static final String CONFIRM_VALIDATION_CODE_FOR_EMAIL = BASE_URL + "/ConfirmValidationCodeForEmail";
    public static final String GET_AIRLINES = BASE_URL + "/GetAirlines";
    public static final String GET_FLIGHTS_BY_AIRPORT_AND_AIRLINE = BASE_URL + "/GetFlightsByAirportAndAirline";
    public static final String GET_ADDRESSES_BY_QUERY = BASE_URL + "/GetAddressByQuery";
    public static final String PREFERENCES = BASE_URL + "/AppPreferences";
    public static final String CHANGE_PASSWORD = BASE_URL + "/ChangePassword";
    public static final String GET_LOYALTY_CARD_TRANSACTIONS_FROM_DATE = BASE_URL + "/GetLoyaltyCardTransactionsFromDate";
    public static final String VALIDATE_NON_PURSE_BOOKING_ACCOUNT = BASE_URL + "/ValidateAccount";
    public static final String SAVE_NON_PURSE_BOOKING_ACCOUNT = BASE_URL + "/SaveAccount";
    public static final String IS_PREMIUM_APP_V4_ENABLED_IN_REGISTRATION = BASE_URL + "/IsPremiumAppV4EnabledInRegistration";
    public static final String GET_PASSWORD_VALIDATION_REGEX = BASE_URL + "/GetPasswordValidationRegex";
    public static final String GET_PASSENGER_RATING = BASE_URL + "/GetPassengerRating";
    public static final String GET_RECENT_ADDRESSES = BASE_URL + "/GetRecentAddresses";
    public static final String GET_RECENT_ADDRESSES_FOR_LOCATION = BASE_URL + "/GetRecentAddressesForLocation";
    public static final String GET_CABX_OPERATOR_COVERAGE = BASE_URL + "/GetCabXOperatorCoverage";
    public static final String GET_CAR_DETAILS = BASE_URL + "/GetCarDetails";
    public static final String GET_CAR_LOCATION = BASE_URL + "/GetCarLocation";
    public static final String GET_FAVOURITE_ADDRESSES = BASE_URL + "/GetFavouriteAddresses";
    public static final String GET_PAYMENT_METHODS = BASE_URL + "/GetPaymentMethods";

    /**
     * Map, geocode, place and road-snapping paths are also served under the same base.
     */
    public static final String GET_GOOGLE_ROUTE = BASE_URL + "/maps/api/directions/json";
    public static final String GET_REVERSE_GEOCODE = BASE_URL + "/maps/api/geocode/json";
    public static final String AUTOCOMPLETE = BASE_URL + "/maps/api/place/autocomplete/json";
    public static final String PLACE_LOOKUP_URL = BASE_URL + "/maps/api/place/details/json";
    public static final String SNAP_TO_ROAD_URL = BASE_URL + "/v1/snapToRoads";
    /**
     * Holds the same string as SNAP_TO_ROAD_URL under a second name.
     */
    public static final String GET_POINT_SNAP_TO_ROAD = SNAP_TO_ROAD_URL;

    public static final String DRIVER_IMAGE_URL = BASE_URL + "/TaxiProApi.svc/GetDriverImageForBooking";
    public static final String PASSENGER_IMAGE_URL = BASE_URL + "/GetPassengerImage";
    /**
     * Takes its own base from app.gatewayUrl, trimmed the same way as BASE_URL, rather than using
     * the service base.
     */
    public static final String JUDO_TERM_URL = trimSlash(System.getProperty("app.gatewayUrl", "")) + "/judo/Android/Parse3DS";

    /**
     * URI.create throws IllegalArgumentException for a malformed base, which would make
     * initialisation of the whole class fail.
     */
    public static final String PING_HOST = URI.create(BASE_URL).getHost();
    /**
     * With the default base this yields 8080; port supplies the fallback when the URL gives no
     * port.
     */
    public static final int PING_PORT = port(URI.create(BASE_URL));

    /**
     * Private constructor, because the class only holds constants.
     */
    private ServiceUrls() {
    }

    private static String trimSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private static int port(URI uri) {
        return uri.getPort() != -1 ? uri.getPort() : "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
    }
}
