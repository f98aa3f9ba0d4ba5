// Stand-in for the taxi company's booking server (the TaxiProApi the app's feed classes call) and for the Google web APIs
// the app calls (directions, geocoding, place autocomplete and details, snap to roads), on one local port.
// State (users, tokens, validation codes, addresses, favourites, payment methods, offers, bookings and their events,
// vehicles, loyalty) is kept in memory; seed data and the preferences come from resources/stubs/server/*.json.
// Demo user: demo@example.com / Passw0rd! (stored as its md5). Business accounts: ACME01 / acme2024, PORTOPS / port2024.
// Validation codes are printed to stdout and listed at /admin/codes. Card payments decline until a test calls
// approveCardPayments(true). Run alone: java stubs.server.StandInServer [port] (default 8080).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StandInServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS", Locale.UK);
    private static final ZoneId LOCAL = ZoneId.of("Europe/London");
    private static final String APP_AGENT_ID = "1445";
    private static final String[] STATUS_LABELS = {"CONFIRMED", "Confirmed", "BOOKEDNOTACTIVE", "Booked", "BOOKEDACTIVE", "Booked",
            "DISPATCHED", "Driver on the way", "VEHICLEARRIVED", "Driver has arrived", "PASSENGERONBOARD", "On board",
            "COMPLETED", "Completed", "CANCELLED", "Cancelled", "NOFARE", "No fare", "STOPPED", "Stopped"};

    private final HttpServer http;
    private final JsonObject seed;
    private final JsonObject preferences;
    private final List<JsonObject> places = new ArrayList<>();
    private final JsonObject tariff;
    private final SecureRandom random = new SecureRandom();

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Code> codes = new LinkedHashMap<>();
    private final Map<String, String> validationTokens = new HashMap<>();
    private final List<String> passwordResets = new ArrayList<>();
    private final Map<Integer, Offer> offers = new HashMap<>();
    private final Map<Integer, Booking> bookings = new LinkedHashMap<>();
    private final List<Event> events = new ArrayList<>();
    private final List<Vehicle> fleet = new ArrayList<>();
    private int nextUserId = 2000, nextPaymentId = 100, nextFavouriteId = 300, nextOfferId = 5000, nextBookingId = 70000, nextEventId = 1;
    private long clockOffset;
    private boolean cardPaymentsApproved;

    private StandInServer(int port) throws IOException {
        seed = resource("seed.json");
        preferences = resource("preferences.json");
        tariff = seed.getAsJsonObject("tariff");
        for (JsonElement e : resource("gazetteer.json").getAsJsonArray("places")) {
            places.add(e.getAsJsonObject());
        }
        loadSeed();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("Stand-in server could not start on port " + port, e);
        }
    }

    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[stand-in] listening on " + server.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Serves another stand-in (e.g. the card gateway) on this server's port under the given path. */
    public void mount(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    // ---- test hooks

    /** Moves the simulation clock on, so bookings and vehicles progress without waiting. */
    public synchronized void advanceClock(long seconds) {
        clockOffset += seconds * 1000;
        tick();
    }

    /** The card gateway declines by default; a test approves card payments, 3-D Secure and card registration here. */
    public synchronized void approveCardPayments(boolean approve) {
        cardPaymentsApproved = approve;
    }

    /** Serves another value for a preference (JSON, or a bare word as a string) and marks the preferences modified. */
    public synchronized void setPreference(String name, String value) {
        for (JsonElement e : preferences.getAsJsonArray("Preferences")) {
            if (e.getAsJsonObject().get("Name").getAsString().equals(name)) {
                JsonElement parsed;
                try {
                    parsed = JsonParser.parseString(value);
                } catch (com.google.gson.JsonParseException notJson) {
                    parsed = new com.google.gson.JsonPrimitive(value);
                }
                e.getAsJsonObject().add("Value", parsed);
                preferences.addProperty("LastModified", STAMP.format(ZonedDateTime.now(LOCAL)));
                return;
            }
        }
        throw new IllegalArgumentException("no preference " + name);
    }

    /** The last validation code issued for a telephone number or email address, or null. */
    public synchronized String validationCode(String telephoneOrEmail) {
        Code code = codes.get(key(telephoneOrEmail));
        return code == null ? null : code.code;
    }

    // ---- state

    private static final class User {
        int id;
        String email, md5, firstName, lastName, telephone, countryCode;
        List<Integer> ratings = new ArrayList<>();
        byte[] image;
        long imageDate;
        Set<String> deviceTokens = new HashSet<>();
        List<Payment> payments = new ArrayList<>();
        List<Favourite> favourites = new ArrayList<>();
        List<Ledger> ledger = new ArrayList<>();
        Set<String> usedPromotions = new HashSet<>();
        List<String> pastJourneyPlaces = new ArrayList<>();
    }

    private static final class Payment {
        int id, type, cardType, accountId;
        String description, lastFour, expiry, token;
        boolean isDefault, removed;
    }

    private static final class Favourite {
        long id;
        int category;
        String title, text, placeId, poiId;
        double lat, lng;
    }

    private static final class Ledger {
        String description, type;
        double amount;
        long time;
    }

    private static final class Code {
        String key, code;
        long expires;
        int attempts;
    }

    private static final class Offer {
        int id, userId, spec, bookingType, vehicle = -1;
        JsonObject request;
        List<double[]> stops;
        double price, preAuthPrice, promotionDiscount, loyaltyUsed;
        String pricingMethod, promotion;
        long pickupTime, expires, travelProgramId;
    }

    private static final class Booking {
        int id, userId, jobNumber, spec, bookingType, vehicle = -1, reserved = -1, stage, rating;
        String reference, authorization, status, pricingMethod, driverNote, txState, feedback, currency;
        JsonObject from, via1, via2, to, flight, payment;
        List<double[]> stops;
        double price, preAuthPrice, promotionDiscount, loyaltyPrice, loyaltyReward;
        long pickupTime, bookedAt, stateSince, meetingPointId, releasedAt, travelProgramId;
        boolean asap, released;
        Geo.Route journey;
        double[] deviceLocation;
    }

    private static final class Event {
        int id, userId, bookingId;
        String type, message, details, authorization, label;
        long time;
    }

    private static final class Vehicle {
        int index, spec;
        JsonObject data;
        double[] position;
        Geo.Route route;
        long routeStart;
        Integer booking;
        Random random;
    }

    private void loadSeed() {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            User user = new User();
            user.id = u.get("id").getAsInt();
            user.email = u.get("email").getAsString();
            user.md5 = u.get("passwordMd5").getAsString();
            user.firstName = u.get("firstName").getAsString();
            user.lastName = u.get("lastName").getAsString();
            user.telephone = u.get("telephone").getAsString();
            user.countryCode = u.get("countryCode").getAsString();
            u.getAsJsonArray("ratings").forEach(r -> user.ratings.add(r.getAsInt()));
            if (u.has("pastJourneyPlaces")) u.getAsJsonArray("pastJourneyPlaces").forEach(p -> user.pastJourneyPlaces.add(p.getAsString()));
            for (JsonElement pe : u.getAsJsonArray("paymentMethods")) {
                JsonObject p = pe.getAsJsonObject();
                Payment pay = new Payment();
                pay.id = p.get("id").getAsInt();
                pay.type = p.get("type").getAsInt();
                pay.description = p.get("description").getAsString();
                pay.isDefault = p.has("isDefault") && p.get("isDefault").getAsBoolean();
                pay.lastFour = optString(p, "lastFour");
                pay.cardType = p.has("cardType") ? p.get("cardType").getAsInt() : 0;
                pay.expiry = optString(p, "expiry");
                pay.accountId = p.has("accountId") ? p.get("accountId").getAsInt() : 0;
                user.payments.add(pay);
            }
            for (JsonElement le : u.getAsJsonArray("loyalty")) {
                JsonObject l = le.getAsJsonObject();
                for (int n = 0; n < (l.has("repeat") ? l.get("repeat").getAsInt() : 1); n++) {
                    addLedger(user, l.get("description").getAsString(), l.get("amount").getAsDouble(), l.get("type").getAsString(),
                            now() - (l.get("daysAgo").getAsLong() + n) * 86400000L);
                }
            }
            users.put(user.id, user);
        }
        int i = 0;
        for (JsonElement e : seed.getAsJsonArray("fleet")) {
            Vehicle v = new Vehicle();
            v.index = i++;
            v.data = e.getAsJsonObject();
            v.spec = v.data.get("spec").getAsInt();
            JsonObject home = place(v.data.get("home").getAsString());
            v.position = new double[]{home.get("lat").getAsDouble(), home.get("lng").getAsDouble()};
            v.random = new Random(31L * v.index + 7);
            fleet.add(v);
        }
    }

    // ---- HTTP plumbing

    private static final class Req {
        String method, path;
        Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        byte[] raw;
        User user;
    }

    private static final class Resp {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;

        static Resp json(JsonElement e) {
            Resp r = new Resp();
            r.body = GSON.toJson(e).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Resp bytes(String type, byte[] body) {
            Resp r = new Resp();
            r.type = type;
            r.body = body;
            return r;
        }

        static Resp status(int status, String text) {
            Resp r = bytes("text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            r.status = status;
            return r;
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        Resp resp;
        Req req = new Req();
        try {
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getRawPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                    req.query.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            req.raw = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (req.raw.length > 0 && (type == null || !type.startsWith("image/"))) {
                try {
                    JsonElement parsed = JsonParser.parseString(new String(req.raw, StandardCharsets.UTF_8));
                    if (parsed.isJsonObject()) req.body = parsed.getAsJsonObject();
                } catch (RuntimeException ignored) {
                    // not a JSON body
                }
            }
            String token = ex.getRequestHeaders().getFirst("token");
            if (token == null && req.body.has("token")) token = req.body.get("token").getAsString();
            if (token == null) token = req.query.get("token");
            synchronized (this) {
                Integer userId = token == null ? null : tokens.get(token);
                req.user = userId == null ? null : users.get(userId);
                tick();
                resp = route(req);
            }
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
            resp = Resp.status(500, "stand-in error: " + e);
        }
        System.out.println("[stand-in] " + req.method + " " + req.path + (req.user != null ? " (user " + req.user.id + ")" : "") + " -> " + resp.status);
        ex.getResponseHeaders().set("Content-Type", resp.type);
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        if (resp.body.length > 0) ex.getResponseBody().write(resp.body);
        ex.close();
    }

    private Resp route(Req r) {
        String p = r.path;
        if (p.startsWith("/blob/")) return blob(p.substring(6));
        if (p.startsWith("/TaxiProApi.svc/GetDriverImageForBooking/")) return driverImage(p);
        if (p.startsWith("/3ds/")) return threeDSecurePage(Integer.parseInt(p.substring(5)));
        switch (p) {
            // None of the Google-style endpoints below read or check a "key" parameter, so any
            // request is answered; Google's web services need a valid API key and refuse a request
            // without one (REQUEST_DENIED).
            case "/maps/api/directions/json": return Resp.json(directions(r));
            case "/maps/api/geocode/json": return Resp.json(geocode(r));
            case "/maps/api/place/autocomplete/json": return Resp.json(autocomplete(r));
            case "/maps/api/place/details/json": return Resp.json(placeDetails(r));
            case "/v1/snapToRoads": return Resp.json(snapToRoads(r));
            case "/ViewBooking": return viewBooking(r);
            case "/admin/codes": return Resp.json(GSON.toJsonTree(codes.values()));
            case "/admin/preference":
                setPreference(r.query.get("name"), r.query.get("value"));
                return Resp.json(preferencesContent());
            case "/admin/clock":
                clockOffset += Long.parseLong(r.query.getOrDefault("advance", "0")) * 1000;
                tick();
                return Resp.json(o("now", local(now())));
            case "/MinimumRequirements": return minimumRequirementsPage(r.query.getOrDefault("lang", "en"));
            case "/GetPassengerImage":
                if (r.user == null || r.user.image == null) return Resp.status(404, "no image");
                return Resp.bytes("image/png", r.user.image);
            default:
        }
        String name = p.substring(1);
        switch (name) {
            case "Login": return json(login(r));
            case "Register": return json(register(r));
            case "AppPreferences": return json(wrap("GetAppPreferencesResult", "SUCCESS", preferencesContent(), null, null));
            case "IsPremiumAppV4EnabledInRegistration":
                return json(ok("IsPremiumAppV4EnabledInRegistrationResult", pref("AppEnabled")));
            case "GetPasswordValidationRegex":
                return json(ok("GetPasswordValidationRegexResult", o("Pattern", pref("PasswordPattern").getAsString(), "Description", pref("PasswordDescription").getAsString())));
            case "ValidateEmailAddress": return json(validateEmail(r));
            case "ValidateTelephone": return json(ok("ValidateTelephoneResult", userByPhone(str(r, "telephone")) != null));
            case "SendValidationCode": return json(sendCode(r));
            case "ConfirmValidationCode": return json(confirmCode(r, false));
            case "ConfirmValidationCodeForEmail": return json(confirmCode(r, true));
            case "SendPasswordEmail": return json(sendPasswordEmail(r));
            case "GetCabXOperatorCoverage": return json(ok("GetCabXOperatorCoverageResult", seed.get("coverage")));
            case "GetVehicleMarkers": return json(vehicleMarkers(r));
            case "GetAddressByQuery": return json(ok("AppGetAddressesByQueryResult", addressQuery(r)));
            default:
        }
        if (r.user == null) {
            String root = ROOTS.getOrDefault(name, null);
            if (root == null) return Resp.status(404, "unknown endpoint " + p);
            return json(wrap(root, "ERROR", null, "auth001", "Please sign in again"));
        }
        User u = r.user;
        switch (name) {
            case "RegisterDeviceForToken":
                u.deviceTokens.add(str(r, "deviceToken"));
                return json(ok("RegisterDeviceForNotificationsResult", true));
            case "UnRegisterDeviceForToken":
                u.deviceTokens.remove(str(r, "deviceToken"));
                return json(ok("UnRegisterDeviceForNotificationsResult", true));
            case "SaveProfile": return json(saveProfile(r, u));
            case "ChangePassword": return json(changePassword(r, u));
            case "GetPassengerRating": {
                double avg = u.ratings.stream().mapToInt(Integer::intValue).average().orElse(5.0);
                return json(o("Content", Math.round(avg * 10) / 10.0, "Info", o("Status", "OK")));
            }
            case "UploadPassengerImage": return json(uploadImage(r, u));
            case "SearchBestOfferPapp": return json(searchBestOffer(r, u));
            case "AppConfirmOffer": return json(confirmOffer(r, u));
            case "CheckTransactionStatus": {
                Booking b = booking(r, u);
                return json(b == null ? err("GetTransactionStatusResult", "Err404", "Booking not found") : ok("GetTransactionStatusResult", b.txState));
            }
            case "GetAppBookingById": {
                Booking b = booking(r, u);
                return json(b == null ? err("GetAppBookingByIdResult", "Err404", "Booking not found") : ok("GetAppBookingByIdResult", bookingContent(b)));
            }
            case "GetAppBookingListForUser": return json(bookingList(r, u));
            case "AppCancelBooking": return json(cancelBooking(r, u));
            case "ReleaseBooking": return json(releaseBooking(r, u));
            case "RateJourney": return json(rateJourney(r, u));
            case "GetCarDetails": return json(carDetails(r, u));
            case "GetCarLocation": return json(carLocation(r, u));
            case "GetBookingRoute": {
                Booking b = booking(r, u);
                return json(b == null ? err("GetBookingRouteResult", "Err404", "Booking not found")
                        : ok("GetBookingRouteResult", Geo.encode(journeyRoute(b.stops).points)));
            }
            case "GetAppEventsForUser": return json(appEvents(r, u));
            case "GetTravelPrograms": return json(travelPrograms(r, u));
            case "ValidateTravelProgramQA": return json(validateAnswer(r, u));
            case "GetAirlines": return json(airlines(r));
            case "GetFlightsByAirportAndAirline": return json(flights(r));
            case "GetLoyaltyCardTransactionsFromDate": return json(loyalty(r, u));
            case "GetRecentAddresses": return json(ok("GetAppRecentsResult", recents(u, null, intOf(str(r, "count"), 5))));
            case "GetRecentAddressesForLocation":
                return json(ok("GetAppRecentsForLocationResult", recents(u, new double[]{dbl(r, "latitude", 0), dbl(r, "longitude", 0)}, 10)));
            case "GetFavouriteAddresses": return json(ok("GetMapMarkersResult", favourites(u)));
            case "SaveFavourite": return json(saveFavourite(r, u));
            case "DeleteFavourite": return json(deleteFavourite(r, u));
            case "GetPaymentMethods": return json(ok("GetPaymentMethodsResult", paymentMethods(u)));
            case "SetDefaultPaymentMethod": return json(setDefaultPayment(r, u));
            case "DeletePaymentMethod": return json(deletePayment(r, u));
            case "SaveCreditCard": return json(saveCreditCard(r, u));
            case "SaveJudoPayCreditCardUsingToken":
                return json(saveTokenCard(u, "SaveJudoPayCreditCardUsingTokenResult", str(r, "cardToken"), str(r, "lastFour"), str(r, "endDate"), judoCardType((int) dbl(r, "cardType", 0))));
            case "SaveMyPosCreditCardUsingToken": {
                String pan = str(r, "cardPan");
                String digits = pan == null ? "" : pan.replaceAll("[^0-9]", "");
                return json(saveTokenCard(u, "SaveMyPosCreditCardUsingTokenResult", str(r, "cardToken"),
                        digits.length() >= 4 ? digits.substring(digits.length() - 4) : null, str(r, "expiryDate"), cardTypeOf(digits)));
            }
            case "ValidateAccount": return json(validateAccount(r));
            case "SaveAccount": return json(saveAccount(r, u));
            default:
                return Resp.status(404, "unknown endpoint " + p);
        }
    }

    private static final Map<String, String> ROOTS = new HashMap<>();

    static {
        String[][] roots = {{"RegisterDeviceForToken", "RegisterDeviceForNotificationsResult"}, {"UnRegisterDeviceForToken", "UnRegisterDeviceForNotificationsResult"},
                {"SaveProfile", "SaveProfileResult"}, {"ChangePassword", "SaveProfileResult"}, {"GetPassengerRating", "GetPassengerRatingResult"},
                {"UploadPassengerImage", "UploadPassengerImageResult"}, {"SearchBestOfferPapp", "SearchBestOfferPappResult"}, {"AppConfirmOffer", "AppConfirmOfferResult"},
                {"CheckTransactionStatus", "GetTransactionStatusResult"}, {"GetAppBookingById", "GetAppBookingByIdResult"},
                {"GetAppBookingListForUser", "GetAppBookingListForUserResult"}, {"AppCancelBooking", "AppCancelBookingResult"}, {"ReleaseBooking", "ReleaseBookingResult"},
                {"RateJourney", "RateJourneyResult"}, {"GetCarDetails", "GetCarDetailsResult"}, {"GetCarLocation", "GetCarLocationResult"},
                {"GetBookingRoute", "GetBookingRouteResult"}, {"GetAppEventsForUser", "GetAppEventsForUserResult"}, {"GetTravelPrograms", "GetTravelProgramsResult"},
                {"ValidateTravelProgramQA", "ValidateTravelProgramQAResult"}, {"GetAirlines", "GetAirlinesResult"},
                {"GetFlightsByAirportAndAirline", "GetFlightsByAirportAndAirlineResult"}, {"GetLoyaltyCardTransactionsFromDate", "GetLoyaltyCardTransactionsFromDateResult"},
                {"GetRecentAddresses", "GetAppRecentsResult"}, {"GetRecentAddressesForLocation", "GetAppRecentsForLocationResult"},
                {"GetFavouriteAddresses", "GetMapMarkersResult"}, {"SaveFavourite", "SaveFavouriteResult"}, {"DeleteFavourite", "DeleteFavouriteResult"},
                {"GetPaymentMethods", "GetPaymentMethodsResult"}, {"SetDefaultPaymentMethod", "SetDefaultPaymentMethodResult"},
                {"DeletePaymentMethod", "AppDeletePaymentMethodResult"}, {"SaveCreditCard", "SaveCreditCardUsingTransactionResult"},
                {"SaveJudoPayCreditCardUsingToken", "SaveJudoPayCreditCardUsingTokenResult"}, {"SaveMyPosCreditCardUsingToken", "SaveMyPosCreditCardUsingTokenResult"},
                {"ValidateAccount", "ValidateNonPurseBookingAccountResult"}, {"SaveAccount", "SaveNonPurseBookingAccountResult"}};
        for (String[] pair : roots) ROOTS.put(pair[0], pair[1]);
    }

    // ---- account

    private JsonObject login(Req r) {
        String minimum = pref("MinimumAppVersion").getAsString();
        if (compareVersions(str(r, "appVersion"), minimum) < 0) {
            return wrap("LoginResult", "ERROR", null, "login002", "This version of the app is out of date", seed.get("upgradeUrl").getAsString());
        }
        User u = userByEmail(str(r, "userName"));
        if (u == null || !u.md5.equalsIgnoreCase(String.valueOf(str(r, "password")))) {
            return err("LoginResult", "login001", "The email address or password is incorrect");
        }
        return ok("LoginResult", session(u));
    }

    private JsonObject session(User u) {
        String token = hex(16);
        tokens.put(token, u.id);
        Booking active = bookings.values().stream().filter(b -> b.userId == u.id && isActive(b)).findFirst().orElse(null);
        return o("Token", token, "BookingId", active == null ? null : String.valueOf(active.id), "MyProfile", profile(u));
    }

    private JsonObject profile(User u) {
        Payment def = u.payments.stream().filter(p -> p.isDefault && !p.removed).findFirst().orElse(null);
        int lastEvent = events.stream().filter(e -> e.userId == u.id).mapToInt(e -> e.id).max().orElse(0);
        return o("UserId", u.id, "UserName", u.email, "FirstName", u.firstName, "LastName", u.lastName, "Telephone", u.telephone,
                "CountryCode", u.countryCode, "CanBook", true, "AgentId", APP_AGENT_ID, "AgentName", seed.getAsJsonObject("vendor").get("name").getAsString(),
                "IsAdmin", false, "IsAgent", false, "CanPayCash", true, "CanPayCreditCard", true,
                "DefaultPaymentMethod", def == null ? null : o("Id", def.id, "Type", def.type), "ForceDestinationForCreditCard", false,
                "ForceDisableCreditCard", false, "AllowCabXBookings", "true", "EnableBookingTemplates", false, "EnableQuickBooking", false,
                "SetPassengerInfo", false, "ClearPassword", false, "lastUpdate", lastEvent, "Country", "United Kingdom");
    }

    private JsonObject register(Req r) {
        String email = str(r, "email"), phone = str(r, "phoneNo"), clear = str(r, "clearPassword"), md5 = str(r, "password");
        if (email == null || !email.contains("@")) return err("RegisterResult", "reg001", "Please enter a valid email address");
        if (userByEmail(email) != null) return err("RegisterResult", "reg002", "Email already registered");
        if (phone == null || phone.replaceAll("[^0-9]", "").length() < 9) return err("RegisterResult", "reg003", "Please enter a valid phone number");
        if (userByPhone(phone) != null) return err("RegisterResult", "reg004", "Phone number already registered");
        if (clear == null || md5 == null || !md5.equalsIgnoreCase(md5(clear))) return err("RegisterResult", "reg005", "The password could not be read");
        if (!Pattern.compile(pref("PasswordPattern").getAsString()).matcher(clear).matches()) {
            return err("RegisterResult", "reg006", pref("PasswordDescription").getAsString());
        }
        String method = pref("TelephoneNumberValidationType").getAsString();
        String needed = "SMS".equalsIgnoreCase(method) ? key(phone) : "Email".equalsIgnoreCase(method) ? key(email) : null;
        if (needed != null && !needed.equals(validationTokens.get(String.valueOf(str(r, "validationToken"))))) {
            return err("RegisterResult", "reg007", "Please confirm your " + ("SMS".equalsIgnoreCase(method) ? "phone number" : "email address") + " first");
        }
        User u = new User();
        u.id = nextUserId++;
        u.email = email.trim();
        u.md5 = md5.toLowerCase(Locale.ROOT);
        String fullName = String.valueOf(str(r, "fullName")).trim();
        int space = fullName.indexOf(' ');
        u.firstName = space < 0 ? fullName : fullName.substring(0, space);
        u.lastName = space < 0 ? "" : fullName.substring(space + 1).trim();
        u.telephone = phone;
        u.countryCode = str(r, "countrycode");
        Payment cash = new Payment();
        cash.id = nextPaymentId++;
        cash.type = 1;
        cash.description = "Cash";
        cash.isDefault = true;
        u.payments.add(cash);
        users.put(u.id, u);
        return ok("RegisterResult", session(u));
    }

    private JsonObject validateEmail(Req r) {
        User u = userByEmail(str(r, "email"));
        return ok("ValidateEmailAddressResult", o("UserExists", u != null, "Name", u == null ? null : (u.firstName + " " + u.lastName).trim(),
                "Telephone", u == null ? null : u.telephone));
    }

    private JsonObject sendCode(Req r) {
        String target = notEmpty(str(r, "telephone")) ? str(r, "telephone") : str(r, "email");
        if (!notEmpty(target)) return err("SendValidationCodeResult", "error005", "No telephone number or email address given");
        Code code = new Code();
        code.key = key(target);
        code.code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        code.expires = now() + 600000;
        codes.put(code.key, code);
        System.out.println("[stand-in] validation code for " + target + ": " + code.code);
        return ok("SendValidationCodeResult", true);
    }

    private JsonObject confirmCode(Req r, boolean forEmail) {
        String root = forEmail ? "ConfirmValidationCodeForEmailResult" : "ConfirmValidationCodeResult";
        String target = notEmpty(str(r, "telephone")) ? str(r, "telephone") : str(r, "email");
        Code code = target == null ? null : codes.get(key(target));
        if (code == null || code.expires < now() || code.attempts >= 5) return err(root, "error003", "The code has expired, please ask for a new one");
        if (!code.code.equals(String.valueOf(str(r, "code")).trim())) {
            code.attempts++;
            return err(root, "error001", "The code is not correct");
        }
        codes.remove(code.key);
        if (forEmail) {
            User u = userByPhone(target);
            return u == null ? err(root, "error004", "No account uses this phone number") : ok(root, u.email);
        }
        String token = hex(16);
        validationTokens.put(token, code.key);
        return ok(root, token);
    }

    private JsonObject sendPasswordEmail(Req r) {
        User u = userByEmail(str(r, "email"));
        if (u == null) return err("SendPasswordEmailResult", "error002", "There is no account with this email address");
        passwordResets.add(u.email + " " + local(now()));
        System.out.println("[stand-in] password reset requested for " + u.email);
        return ok("SendPasswordEmailResult", true);
    }

    private JsonObject saveProfile(Req r, User u) {
        String email = str(r, "userName"), phone = str(r, "telephone");
        if (email != null && !email.equalsIgnoreCase(u.email)) {
            User other = userByEmail(email);
            if (other != null) return err("SaveProfileResult", "prof001", "Email already registered");
            if ("Email".equalsIgnoreCase(pref("TelephoneNumberValidationType").getAsString())
                    && !key(email).equals(validationTokens.get(String.valueOf(str(r, "validationToken"))))) {
                return wrap("SaveProfileResult", "WARNING", false, "prof003", "Please confirm the new email address first");
            }
        }
        if (phone != null && !key(phone).equals(key(u.telephone))) {
            User other = userByPhone(phone);
            if (other != null && other != u) return err("SaveProfileResult", "prof002", "Phone number already registered");
            if ("SMS".equalsIgnoreCase(pref("TelephoneNumberValidationType").getAsString())
                    && !key(phone).equals(validationTokens.get(String.valueOf(str(r, "validationToken"))))) {
                return wrap("SaveProfileResult", "WARNING", false, "prof003", "Please confirm the new phone number first");
            }
        }
        if (email != null) u.email = email.trim();
        if (str(r, "firstName") != null) u.firstName = str(r, "firstName");
        if (str(r, "lastName") != null) u.lastName = str(r, "lastName");
        if (phone != null) u.telephone = phone;
        if (str(r, "countryId") != null) u.countryCode = str(r, "countryId");
        return ok("SaveProfileResult", true);
    }

    private JsonObject changePassword(Req r, User u) {
        String clear = str(r, "clearPassword"), md5 = str(r, "password");
        if (clear == null || md5 == null || !md5.equalsIgnoreCase(md5(clear))) return err("SaveProfileResult", "pw001", "The password could not be read");
        if (!Pattern.compile(pref("PasswordPattern").getAsString()).matcher(clear).matches()) {
            return err("SaveProfileResult", "pw002", pref("PasswordDescription").getAsString());
        }
        u.md5 = md5.toLowerCase(Locale.ROOT);
        return ok("SaveProfileResult", true);
    }

    private JsonObject uploadImage(Req r, User u) {
        byte[] png = r.raw;
        if (png.length < 8 || (png[0] & 0xff) != 0x89 || png[1] != 'P' || png[2] != 'N' || png[3] != 'G') {
            return err("UploadPassengerImageResult", "img001", "The image is not a PNG");
        }
        u.image = png;
        u.imageDate = now();
        return ok("UploadPassengerImageResult", true);
    }

    // ---- preferences and blobs

    private JsonObject preferencesContent() {
        JsonArray list = new JsonArray();
        for (JsonElement e : preferences.getAsJsonArray("Preferences")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            String type = p.get("ValueType").getAsString();
            if ("Blob".equals(type) || "Image".equals(type)) p.addProperty("Value", baseUrl() + p.get("Value").getAsString());
            list.add(p);
        }
        return o("Preferences", list, "LastModified", preferences.get("LastModified"), "ExpiryTimeInSeconds", preferences.get("ExpiryTimeInSeconds"));
    }

    private JsonElement pref(String name) {
        for (JsonElement e : preferences.getAsJsonArray("Preferences")) {
            if (e.getAsJsonObject().get("Name").getAsString().equals(name)) return e.getAsJsonObject().get("Value");
        }
        throw new IllegalStateException("missing preference " + name);
    }

    private Resp blob(String name) {
        if (name.equals("MapStyle")) {
            return Resp.bytes("application/json", "[{\"featureType\":\"poi.business\",\"stylers\":[{\"visibility\":\"off\"}]}]".getBytes(StandardCharsets.UTF_8));
        }
        if (name.startsWith("VehicleMarkerIcons/")) {
            int size = intOf(name.substring(name.indexOf('/') + 1).replace(".zip", ""), 72);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (JsonElement spec : pref("VehicleSpecifications").getAsJsonArray()) {
                    JsonObject s = spec.getAsJsonObject();
                    zip.putNextEntry(new ZipEntry(s.get("id").getAsInt() + ".png"));
                    zip.write(png(size, size, colour(s.get("color").getAsString()), true));
                    zip.closeEntry();
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return Resp.bytes("application/zip", bytes.toByteArray());
        }
        if (name.startsWith("VehicleImage_")) {
            JsonArray specs = pref("VehicleSpecifications").getAsJsonArray();
            int i = intOf(name.substring(13), 0);
            String c = i < specs.size() ? specs.get(i).getAsJsonObject().get("color").getAsString() : "#9E9E9E";
            return Resp.bytes("image/png", png(240, 120, colour(c), false));
        }
        if (name.equals("StartupLogo") || name.equals("LeftLogo") || name.equals("PrimaryBGImage")) {
            return Resp.bytes("image/png", png(name.equals("PrimaryBGImage") ? 360 : 200, 200, colour("#1565C0"), name.endsWith("Logo")));
        }
        return Resp.status(404, "no blob " + name);
    }

    private Resp driverImage(String path) {
        String[] parts = path.split("/");
        Booking b = bookings.get(intOf(parts[parts.length - 1], -1));
        if (b == null || b.vehicle < 0) return Resp.status(404, "no driver for this booking");
        return Resp.bytes("image/png", driverPhoto(fleet.get(b.vehicle)));
    }

    private static byte[] driverPhoto(Vehicle v) {
        return png(96, 96, 0xFF000000 | (v.data.get("callsign").getAsString().hashCode() * 2654435761L & 0xFFFFFF), true);
    }

    // ---- addresses, Google web APIs

    private JsonObject place(String id) {
        return places.stream().filter(p -> p.get("id").getAsString().equals(id)).findFirst().orElse(null);
    }

    private static double[] at(JsonObject p) {
        return new double[]{p.get("lat").getAsDouble(), p.get("lng").getAsDouble()};
    }

    private static String secondLine(JsonObject p) {
        String line2 = p.get("line2").getAsString(), pc = p.get("postcode").getAsString();
        return p.get("kind").getAsString().equals("postcode") ? line2 : line2 + " " + pc;
    }

    private static String formatted(JsonObject p) {
        return p.get("name").getAsString() + ", " + secondLine(p) + ", UK";
    }

    private List<JsonObject> search(String text, double[] near) {
        String q = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        String compact = q.replace(" ", "");
        List<JsonObject> out = new ArrayList<>();
        if (q.isEmpty()) return out;
        for (JsonObject p : places) {
            String name = p.get("name").getAsString().toLowerCase(Locale.ROOT);
            String pc = p.get("postcode").getAsString().toLowerCase(Locale.ROOT).replace(" ", "");
            if (name.contains(q) || p.get("line2").getAsString().toLowerCase(Locale.ROOT).contains(q) || pc.startsWith(compact)
                    || (p.has("code") && p.get("code").getAsString().equalsIgnoreCase(q))) {
                out.add(p);
            }
        }
        out.sort(Comparator.<JsonObject>comparingInt(p -> p.get("name").getAsString().toLowerCase(Locale.ROOT).startsWith(q) ? 0 : 1)
                .thenComparingDouble(p -> near == null ? 0 : Geo.distance(near, at(p))));
        return out;
    }

    private JsonObject enhancedPopular(JsonObject p) {
        if (!p.has("code") && !p.has("poiId")) return null;
        return o("area_centre", o("Latitude", p.get("lat"), "Longitude", p.get("lng")), "area_radius", p.has("radius") ? p.get("radius") : 0,
                "location_category", p.get("kind").getAsString().equals("airport") ? "AIRPORT" : null, "location_code", p.get("code"),
                "meeting_points", p.get("meetingPoints"), "point_of_interest_id", p.get("poiId"));
    }

    private JsonObject favouriteRef(User u, String placeId, String poiId) {
        if (u == null) return null;
        for (Favourite f : u.favourites) {
            if ((placeId != null && placeId.equals(f.placeId)) || (poiId != null && poiId.equals(f.poiId))) {
                return o("FavouriteCategoryType", String.valueOf(f.category), "FavouriteId", f.id, "Title", f.title);
            }
        }
        return null;
    }

    private JsonObject popular(JsonObject p, User u) {
        return o("AddressId", places.indexOf(p) + 1, "FirstLine", p.get("name"), "SecondLine", p.get("line2"), "DisplaySecondLine", secondLine(p),
                "Postcode", p.get("postcode"), "Locality", p.get("locality"), "Country", "United Kingdom", "Latitude", p.get("lat"), "Longitude", p.get("lng"),
                "Source", "POPULAR", "OriginalFirstLine", p.get("name"), "enhanced_popular", enhancedPopular(p),
                "Favourite", favouriteRef(u, p.get("id").getAsString(), optString(p, "poiId")));
    }

    private JsonArray addressQuery(Req r) {
        JsonArray out = new JsonArray();
        double[] near = {dbl(r, "latitude", 55.1272), dbl(r, "longitude", -1.5084)};
        search(str(r, "query"), near).stream().limit(20).forEach(p -> out.add(popular(p, r.user)));
        return out;
    }

    private JsonObject autocomplete(Req r) {
        // Here "location" only sorts matches nearest first and is never a filter; with Google
        // Place Autocomplete, location (with radius) biases which predictions come back.
        double[] near = r.query.containsKey("location") ? Geo.parseLatLng(r.query.get("location")) : null;
        JsonArray predictions = new JsonArray();
        // A missing or blank "input" gives an empty list here and so ZERO_RESULTS; Google Place
        // Autocomplete answers INVALID_REQUEST because input is a required parameter.
        for (JsonObject p : search(r.query.get("input"), near)) {
            // Up to eight predictions are returned here, drawn only from the gazetteer; Google
            // Place Autocomplete returns at most five.
            if (predictions.size() >= 8) break;
            predictions.add(o("description", formatted(p), "place_id", p.get("id"), "types", p.get("types"),
                    "structured_formatting", o("main_text", p.get("name"), "secondary_text", secondLine(p)),
                    "location_category", p.get("kind").getAsString().equals("airport") ? "AIRPORT" : null,
                    "favourite", favouriteRef(r.user, p.get("id").getAsString(), optString(p, "poiId"))));
        }
        return o("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS", "predictions", predictions);
    }

    private JsonObject placeDetails(Req r) {
        // Only the "placeid" parameter is read, so a request that sends "place_id" (the name
        // Google's Place Details documents) gets NOT_FOUND here, while Google would look the place
        // up.
        String id = r.query.get("placeid");
        JsonObject p = id == null ? null : place(id);
        // Ids of the form "latlng:..." are made by geocodeResult in this stub and resolve only
        // here; they are not Google place ids.
        if (p == null && id != null && id.startsWith("latlng:")) return o("status", "OK", "result", geocodeResult(Geo.parseLatLng(id.substring(7))));
        if (p == null) return o("status", "NOT_FOUND");
        return o("status", "OK", "result", o("id", p.get("id"), "place_id", p.get("id"), "name", p.get("name"), "formatted_address", formatted(p),
                "types", p.get("types"), "geometry", o("location", o("lat", p.get("lat"), "lng", p.get("lng"))),
                "structured_formatting", o("main_text", p.get("name"), "secondary_text", secondLine(p)),
                "enhanced_popular", enhancedPopular(p), "Favourite", favouriteRef(r.user, p.get("id").getAsString(), optString(p, "poiId"))));
    }

    private JsonObject geocodePlace(JsonObject p) {
        JsonArray components = new JsonArray();
        components.add(o("long_name", p.get("name"), "short_name", p.get("name"), "types", p.get("types")));
        components.add(o("long_name", p.get("locality"), "short_name", p.get("locality"), "types", GSON.toJsonTree(new String[]{"locality", "political"})));
        components.add(o("long_name", p.get("postcode"), "short_name", p.get("postcode"), "types", GSON.toJsonTree(new String[]{"postal_code"})));
        components.add(o("long_name", "United Kingdom", "short_name", "GB", "types", GSON.toJsonTree(new String[]{"country", "political"})));
        return o("formatted_address", formatted(p), "address_components", components, "place_id", p.get("id"), "types", p.get("types"),
                "geometry", o("location", o("lat", p.get("lat"), "lng", p.get("lng"))));
    }

    private JsonObject geocodeResult(double[] point) {
        JsonObject nearest = places.stream().min(Comparator.comparingDouble(p -> Geo.distance(point, at(p)))).orElseThrow();
        String text = String.format(Locale.ROOT, "%.5f,%.5f", point[0], point[1]);
        return o("formatted_address", "Unnamed Road, near " + nearest.get("name").getAsString() + ", " + nearest.get("locality").getAsString() + ", UK",
                "place_id", "latlng:" + text, "types", GSON.toJsonTree(new String[]{"route"}),
                "address_components", GSON.toJsonTree(new Object[]{o("long_name", nearest.get("locality"), "short_name", nearest.get("locality"),
                        "types", GSON.toJsonTree(new String[]{"locality", "political"}))}),
                "geometry", o("location", o("lat", point[0], "lng", point[1])));
    }

    private JsonObject geocode(Req r) {
        // Only reverse geocoding by "latlng" is supported; a forward lookup with "address" gets
        // INVALID_REQUEST here, whereas Google's Geocoding API geocodes the address.
        if (!r.query.containsKey("latlng")) return o("status", "INVALID_REQUEST", "results", new JsonArray());
        double[] point = Geo.parseLatLng(r.query.get("latlng"));
        JsonArray results = new JsonArray();
        // Results are gazetteer places within 400 m, at most five, nearest first, with no street
        // addresses from map data as Google's reverse geocoding would return.
        places.stream().filter(p -> Geo.distance(point, at(p)) < 400).sorted(Comparator.comparingDouble(p -> Geo.distance(point, at(p))))
                .limit(5).forEach(p -> results.add(geocodePlace(p)));
        // When no gazetteer place is that close, one made-up "Unnamed Road, near ..." result is
        // returned rather than Google's ZERO_RESULTS or a real address.
        if (results.size() == 0) results.add(geocodeResult(point));
        return o("status", "OK", "results", results);
    }

    private double speed() {
        return tariff.get("speedKmh").getAsDouble() / 3.6;
    }

    private Geo.Route journeyRoute(List<double[]> stops) {
        return new Geo.Route(stops, speed(), tariff.get("roadFactor").getAsDouble());
    }

    private double trafficFactor(long when) {
        int hour = Instant.ofEpochMilli(when).atZone(LOCAL).getHour();
        return (hour >= 7 && hour < 10) || (hour >= 16 && hour < 19) ? 1.35 : (hour >= 10 && hour < 16) ? 1.15 : 1.0;
    }

    private JsonObject directions(Req r) {
        if (!r.query.containsKey("origin") || !r.query.containsKey("destination")) return o("status", "INVALID_REQUEST", "routes", new JsonArray());
        List<double[]> stops = new ArrayList<>();
        stops.add(Geo.parseLatLng(r.query.get("origin")));
        String waypoints = r.query.get("waypoints");
        if (notEmpty(waypoints)) {
            for (String w : waypoints.split("\\|")) stops.add(Geo.parseLatLng(w));
        }
        stops.add(Geo.parseLatLng(r.query.get("destination")));
        Geo.Route route = journeyRoute(stops);
        // The traffic factor always comes from the simulation clock; the "departure_time"
        // parameter is never read.
        double traffic = trafficFactor(now());
        JsonArray legs = new JsonArray();
        for (int i = 0; i < route.legEnds.size(); i++) {
            long seconds = route.legDurationSeconds(i);
            double metres = route.legMetres.get(i);
            // Each leg has no "steps" array, which Google's Directions legs always include.
            // "duration_in_traffic" is filled on every request, whereas Google returns it only
            // when departure_time is given.
            legs.add(o("distance", o("text", String.format(Locale.UK, "%.1f mi", metres / 1609.344), "value", Math.round(metres)),
                    "duration", o("text", Math.max(1, Math.round(seconds / 60.0)) + " mins", "value", seconds),
                    "duration_in_traffic", o("text", Math.max(1, Math.round(seconds * traffic / 60.0)) + " mins", "value", Math.round(seconds * traffic)),
                    "start_location", o("lat", stops.get(i)[0], "lng", stops.get(i)[1]), "end_location", o("lat", stops.get(i + 1)[0], "lng", stops.get(i + 1)[1])));
        }
        double[][] b = route.bounds();
        return o("status", "OK", "routes", GSON.toJsonTree(new Object[]{o("legs", legs, "summary", "stand-in route",
                "bounds", o("southwest", o("lat", b[0][0], "lng", b[0][1]), "northeast", o("lat", b[1][0], "lng", b[1][1])),
                "overview_polyline", o("points", Geo.encode(route.points)))}));
    }

    private JsonObject snapToRoads(Req r) {
        JsonArray snapped = new JsonArray();
        String path = r.query.get("path");
        // A missing or blank "path" gives an empty snappedPoints list here; Google's Roads API
        // rejects that request with an INVALID_ARGUMENT error because path is required.
        if (!notEmpty(path)) return o("snappedPoints", snapped);
        String[] parts = path.split("\\|");
        boolean interpolate = "true".equalsIgnoreCase(r.query.get("interpolate"));
        double[] previous = null;
        for (int i = 0; i < parts.length; i++) {
            // Points are echoed back where they were sent, not moved onto a road. No placeId is
            // added to any snapped point, and there is no limit on the number of points, unlike
            // the Roads API, which snaps to roads, gives each point a placeId and accepts at most
            // 100 points.
            double[] point = Geo.parseLatLng(parts[i]);
            if (interpolate && previous != null) {
                // With interpolate=true the extra points are spread along the straight line
                // between two inputs rather than along the road as the Roads API does; like
                // Google's, they carry no originalIndex.
                List<double[]> between = Geo.densify(previous, point, 50);
                for (int j = 1; j < between.size() - 1; j++) {
                    snapped.add(o("location", o("latitude", between.get(j)[0], "longitude", between.get(j)[1])));
                }
            }
            snapped.add(o("location", o("latitude", point[0], "longitude", point[1]), "originalIndex", i));
            previous = point;
        }
        return o("snappedPoints", snapped);
    }

    private JsonArray recents(User u, double[] near, int count) {
        JsonArray out = new JsonArray();
        Set<String> seen = new HashSet<>();
        List<Booking> mine = new ArrayList<>();
        bookings.values().stream().filter(b -> b.userId == u.id).forEach(mine::add);
        mine.sort(Comparator.comparingLong((Booking b) -> b.bookedAt).reversed());
        for (Booking b : mine) {
            for (int type = 1; type <= 2; type++) {
                JsonObject a = type == 1 ? b.from : b.to;
                if (a == null || out.size() >= count) continue;
                double[] point = {a.get("Latitude").getAsDouble(), a.get("Longitude").getAsDouble()};
                if (near != null && Geo.distance(near, point) > 1000) continue;
                if (!seen.add(a.get("FirstLine").getAsString().toLowerCase(Locale.ROOT))) continue;
                JsonObject recent = a.deepCopy();
                recent.addProperty("RecentId", b.id + "-" + type);
                recent.addProperty("RecentType", String.valueOf(type));
                recent.addProperty("Source", "RECENT");
                out.add(recent);
            }
        }
        for (String id : u.pastJourneyPlaces) {
            JsonObject p = place(id);
            if (out.size() >= count || (near != null && Geo.distance(near, at(p)) > 1000)) continue;
            if (!seen.add(p.get("name").getAsString().toLowerCase(Locale.ROOT))) continue;
            JsonObject recent = popular(p, u);
            recent.addProperty("RecentId", "past-" + id);
            recent.addProperty("RecentType", "1");
            recent.addProperty("Source", "RECENT");
            out.add(recent);
        }
        return out;
    }

    // ---- favourites

    private JsonArray favourites(User u) {
        JsonArray out = new JsonArray();
        for (Favourite f : u.favourites) {
            JsonObject p = f.poiId != null ? places.stream().filter(x -> f.poiId.equals(optString(x, "poiId"))).findFirst().orElse(null)
                    : f.placeId != null ? place(f.placeId) : null;
            out.add(o("FavouriteId", f.id, "AddressId", p == null ? null : String.valueOf(places.indexOf(p) + 1), "Title", f.title, "Text", f.text,
                    "FavouriteCategoryType", String.valueOf(f.category), "Latitude", f.lat, "Longitude", f.lng, "PlaceId", f.placeId,
                    "EnhancedPopular", p == null ? null : enhancedPopular(p)));
        }
        return out;
    }

    private JsonObject saveFavourite(Req r, User u) {
        String categoryName = String.valueOf(str(r, "categoryType"));
        int category = "Home".equalsIgnoreCase(categoryName) ? 1 : "Work".equalsIgnoreCase(categoryName) ? 2 : 0;
        Favourite f;
        if (r.body.has("favouriteId")) {
            long id = (long) dbl(r, "favouriteId", -1);
            f = u.favourites.stream().filter(x -> x.id == id).findFirst().orElse(null);
            if (f == null) return err("SaveFavouriteResult", "fav001", "Favourite not found");
        } else {
            if (category == 0 && u.favourites.stream().filter(x -> x.category == 0).count() >= 25) {
                return err("SaveFavouriteResult", "fav002", "You can keep up to 25 favourite places");
            }
            if (category != 0) u.favourites.removeIf(x -> x.category == category);
            f = new Favourite();
            f.id = nextFavouriteId++;
            u.favourites.add(f);
        }
        f.category = category;
        if (str(r, "favouriteName") != null) f.title = str(r, "favouriteName");
        if (str(r, "address") != null) {
            f.text = str(r, "addressText") != null ? str(r, "addressText") : str(r, "address");
            f.lat = dbl(r, "latitude", f.lat);
            f.lng = dbl(r, "longitude", f.lng);
            f.placeId = str(r, "placeId");
            f.poiId = str(r, "pointOfInterestId");
        }
        return ok("SaveFavouriteResult", f.id);
    }

    private JsonObject deleteFavourite(Req r, User u) {
        long id = (long) dbl(r, "favouriteId", -1);
        boolean removed = u.favourites.removeIf(f -> f.id == id);
        return removed ? ok("DeleteFavouriteResult", id) : err("DeleteFavouriteResult", "fav001", "Favourite not found");
    }

    // ---- payment methods and accounts

    private JsonArray paymentMethods(User u) {
        JsonArray out = new JsonArray();
        for (Payment p : u.payments) {
            if (p.removed) continue;
            out.add(o("PaymentMethodId", o("Id", p.id, "Type", p.type), "Description", p.description, "IsDefault", p.isDefault, "IsInUse", true,
                    "CreditCardData", p.type == 2 ? o("CreditCardLastFour", p.lastFour, "CreditCardType", p.cardType, "ExpiryDate", p.expiry, "PaymentMethod", "2") : null));
        }
        // The types the company takes that the user can add come as entries not in use.
        if (!pref("CreditCardProvider").getAsString().equalsIgnoreCase("none")) {
            out.add(o("PaymentMethodId", o("Id", 0, "Type", 2), "Description", "Card", "IsDefault", false, "IsInUse", false, "CreditCardData", null));
        }
        if (pref("NonPurseAccountsEnabled").getAsBoolean()) {
            out.add(o("PaymentMethodId", o("Id", 0, "Type", 4), "Description", "Account", "IsDefault", false, "IsInUse", false, "CreditCardData", null));
        }
        return out;
    }

    private Payment payment(User u, JsonObject ref) {
        if (ref == null || !ref.has("Id")) return null;
        int id = ref.get("Id").getAsInt();
        return u.payments.stream().filter(p -> p.id == id && !p.removed).findFirst().orElse(null);
    }

    private JsonObject setDefaultPayment(Req r, User u) {
        Payment p = payment(u, obj(r, "paymentMethod"));
        if (p == null) return err("SetDefaultPaymentMethodResult", "pay001", "Payment method not found");
        u.payments.forEach(x -> x.isDefault = x == p);
        return ok("SetDefaultPaymentMethodResult", o("Id", p.id, "Type", p.type));
    }

    private JsonObject deletePayment(Req r, User u) {
        Payment p = payment(u, obj(r, "paymentMethod"));
        if (p == null) return err("AppDeletePaymentMethodResult", "pay001", "Payment method not found");
        if (p.type == 1 || p.type == 5) return err("AppDeletePaymentMethodResult", "pay002", "This payment method cannot be removed");
        boolean inUse = bookings.values().stream().anyMatch(b -> b.userId == u.id && isActive(b) && b.payment.get("Id").getAsInt() == p.id);
        if (inUse) return err("AppDeletePaymentMethodResult", "pay003", "This payment method is used by an active booking");
        p.removed = true;
        if (p.isDefault) {
            p.isDefault = false;
            u.payments.stream().filter(x -> !x.removed && x.type == 1).findFirst().ifPresent(x -> x.isDefault = true);
        }
        return ok("AppDeletePaymentMethodResult", o("Id", p.id, "Type", p.type));
    }

    /** Judopay's card type numbers (1 Visa, 2 Mastercard, 3 Visa Electron, 8 Amex, 10 Maestro) as the app's CreditCardType. */
    private static int judoCardType(int judoType) {
        switch (judoType) {
            case 1: return 2;
            case 2: return 1;
            case 3: return 6;
            case 8: return 3;
            case 10: return 5;
            default: return 0;
        }
    }

    private static int cardTypeOf(String digits) {
        if (digits.startsWith("4")) return 2;
        if (digits.matches("^(5[1-5]|2[2-7]).*")) return 1;
        if (digits.matches("^3[47].*")) return 3;
        if (digits.matches("^6(011|5).*")) return 4;
        if (digits.matches("^(50|5[6-9]|6[0-9]).*")) return 5;
        return 0;
    }

    private JsonObject saveCreditCard(Req r, User u) {
        String root = "SaveCreditCardUsingTransactionResult";
        String digits = String.valueOf(str(r, "creditCardNumber")).replaceAll("[^0-9]", "");
        if (digits.length() < 12 || !luhn(digits)) return err(root, "card001", "The card number is not valid");
        int month = intOf(str(r, "expirationMonth"), 0), year = intOf(str(r, "expirationYear"), 0);
        if (year < 100) year += 2000;
        LocalDate now = LocalDate.now(LOCAL);
        if (month < 1 || month > 12 || year < now.getYear() || (year == now.getYear() && month < now.getMonthValue())) {
            return err(root, "card003", "The card has expired");
        }
        int type = cardTypeOf(digits);
        String typeName = String.valueOf(str(r, "creditCardType"));
        if (typeName.toLowerCase(Locale.ROOT).contains("american")) type = 3;
        String cvc = String.valueOf(str(r, "CVCCode"));
        if (!cvc.matches(type == 3 ? "\\d{4}" : "\\d{3}")) return err(root, "card004", "The security code is not valid");
        if (!cardPaymentsApproved) return err(root, "card002", "The card was declined by the payment gateway");
        Payment p = new Payment();
        p.id = nextPaymentId++;
        p.type = 2;
        p.cardType = type;
        p.lastFour = digits.substring(digits.length() - 4);
        p.expiry = String.format(Locale.ROOT, "%04d-%02d-01 00:00", year, month);
        p.description = typeName + " ending " + p.lastFour;
        u.payments.add(p);
        return ok(root, p.id);
    }

    private JsonObject saveTokenCard(User u, String root, String token, String lastFour, String expiry, int type) {
        if (!notEmpty(token)) return err(root, "card005", "No card token was given");
        Payment p = new Payment();
        p.id = nextPaymentId++;
        p.type = 2;
        p.token = token;
        p.cardType = type;
        p.lastFour = lastFour;
        String mmyy = expiry == null ? "" : expiry.replaceAll("[^0-9]", "");
        p.expiry = mmyy.length() == 4 ? "20" + mmyy.substring(2) + "-" + mmyy.substring(0, 2) + "-01 00:00" : expiry;
        p.description = "Card ending " + (lastFour == null ? "????" : lastFour);
        u.payments.add(p);
        return ok(root, p.id);
    }

    private JsonObject businessAccount(String id, String password) {
        for (JsonElement e : seed.getAsJsonArray("businessAccounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("cabExchangeIdentifier").getAsString().equalsIgnoreCase(String.valueOf(id)) && a.get("password").getAsString().equals(password)) return a;
        }
        return null;
    }

    private JsonObject validateAccount(Req r) {
        JsonObject a = businessAccount(str(r, "cabExchangeIdentifier"), str(r, "password"));
        return a == null ? err("ValidateNonPurseBookingAccountResult", "acc001", "The account number or password is not correct")
                : ok("ValidateNonPurseBookingAccountResult", a.get("name").getAsString());
    }

    private JsonObject saveAccount(Req r, User u) {
        JsonObject a = businessAccount(str(r, "cabExchangeIdentifer"), str(r, "password"));
        if (a == null) return err("SaveNonPurseBookingAccountResult", "acc001", "The account number or password is not correct");
        int accountId = a.get("id").getAsInt();
        Payment existing = u.payments.stream().filter(p -> !p.removed && p.accountId == accountId).findFirst().orElse(null);
        if (existing != null) return ok("SaveNonPurseBookingAccountResult", existing.id);
        Payment p = new Payment();
        p.id = nextPaymentId++;
        p.type = a.has("travel") && a.get("travel").getAsBoolean() ? 6 : 4;
        p.accountId = accountId;
        p.description = a.get("name").getAsString();
        u.payments.add(p);
        return ok("SaveNonPurseBookingAccountResult", p.id);
    }

    // ---- vehicles

    private double[] positionOf(Vehicle v, long t) {
        if (v.route == null) return new double[]{v.position[0], v.position[1], 0};
        return v.route.at((t - v.routeStart) / 1000.0 * v.route.speed);
    }

    private void moveIdle(Vehicle v, long t) {
        int guard = 0;
        while (v.route == null || t >= v.routeStart + v.route.durationMs()) {
            long start = v.route == null ? t : v.routeStart + v.route.durationMs();
            if (v.route != null) v.position = v.route.end();
            JsonObject home = place(v.data.get("home").getAsString());
            List<JsonObject> nearby = new ArrayList<>();
            for (JsonObject p : places) if (Geo.distance(at(home), at(p)) < 8000) nearby.add(p);
            double[] target = at(nearby.get(v.random.nextInt(nearby.size())));
            List<double[]> stops = new ArrayList<>();
            stops.add(v.position);
            stops.add(target);
            v.route = journeyRoute(stops);
            v.routeStart = ++guard > 50 ? t : start;
        }
    }

    private List<Vehicle> freeVehicles(int spec, double[] near, double radius) {
        List<Vehicle> out = new ArrayList<>();
        long t = now();
        for (Vehicle v : fleet) {
            if (v.booking == null && (spec <= 0 || v.spec == spec) && Geo.distance(near, positionOf(v, t)) <= radius) out.add(v);
        }
        out.sort(Comparator.comparingDouble(v -> Geo.distance(near, positionOf(v, t))));
        return out;
    }

    private long etaSeconds(Vehicle v, double[] to) {
        List<double[]> stops = new ArrayList<>();
        double[] p = positionOf(v, now());
        stops.add(new double[]{p[0], p[1]});
        stops.add(to);
        return Math.round(journeyRoute(stops).durationMs() / 1000.0 * trafficFactor(now()));
    }

    private JsonObject vehicleMarkers(Req r) {
        double[] near = {dbl(r, "latitude", 0), dbl(r, "longitude", 0)};
        int number = (int) dbl(r, "number", 10);
        List<Vehicle> found = freeVehicles((int) dbl(r, "vehicleSpecification", 0), near, dbl(r, "radius", 5000));
        JsonArray markers = new JsonArray();
        long t = now();
        for (Vehicle v : found.subList(0, Math.min(number, found.size()))) {
            double[] p = positionOf(v, t);
            markers.add(o("Callsign", v.data.get("callsign"), "Latitude", p[0], "Longitude", p[1], "Registration", v.data.get("registration"),
                    "Speed", String.valueOf(Math.round(speed() * 3.6)), "PlateNumber", v.data.get("licence"), "UpdateTime", local(t), "Heading", p[2],
                    "VehicleType", v.spec, "VehicleCategory", v.data.get("make").getAsString() + " " + v.data.get("model").getAsString(),
                    "VendorId", seed.getAsJsonObject("vendor").get("id")));
        }
        JsonObject content = o("VehicleMarkers", markers);
        if (bool(r, "includeEta", false) && !found.isEmpty()) {
            List<Long> etas = new ArrayList<>();
            for (Vehicle v : found.subList(0, Math.min(3, found.size()))) etas.add(etaSeconds(v, near));
            long avg = Math.round(etas.stream().mapToLong(Long::longValue).average().orElse(0));
            content.addProperty("AverageEta", avg);
            content.add("ROUTE_TYPE", o("AverageETAInSeconds", avg, "MinimumAsapETAInSeconds", etas.stream().mapToLong(Long::longValue).min().orElse(0),
                    "MaximumAsapETAInSeconds", etas.stream().mapToLong(Long::longValue).max().orElse(0), "SpecificBookingAllowed", true));
        }
        return ok("GetVehicleMarkersResult", content);
    }

    // ---- quotes and bookings

    private static double[] stagePoint(JsonObject stage) {
        if (stage == null || !stage.has("Latitude") || !stage.has("Longitude")) return null;
        return new double[]{Double.parseDouble(stage.get("Latitude").getAsString()), Double.parseDouble(stage.get("Longitude").getAsString())};
    }

    private long parsePickup(String text) {
        if (!notEmpty(text)) return now();
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.UK).parse(text).getTime();
        } catch (java.text.ParseException e) {
            return now();
        }
    }

    private static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private JsonObject searchBestOffer(Req r, User u) {
        String root = "SearchBestOfferPappResult";
        String searchType = String.valueOf(str(r, "searchType"));
        double[] pickup = stagePoint(obj(r, "pickupAddress"));
        if (pickup == null) return err(root, "Err010", "A pickup address is needed");
        List<double[]> stops = new ArrayList<>();
        stops.add(pickup);
        for (String k : new String[]{"via1Address", "via2Address"}) if (stagePoint(obj(r, k)) != null) stops.add(stagePoint(obj(r, k)));
        double[] destination = stagePoint(obj(r, "destinationAddress"));
        if (destination != null) stops.add(destination);
        int bookingType = (int) dbl(r, "bookingType", 3);
        boolean prebook = (bookingType & 4) != 0;
        long pickupTime = prebook ? parsePickup(str(r, "pickUpDate")) : now();
        int spec = (int) dbl(r, "vehicleSpecification", 1);
        JsonObject paymentRef = obj(r, "paymentType");
        Payment payment = payment(u, paymentRef);
        JsonObject content = o("Currency", tariff.get("currency"), "CabExchangeVendorId", seed.getAsJsonObject("vendor").get("id"),
                "VendorName", seed.getAsJsonObject("vendor").get("name"), "VendorPhone", seed.getAsJsonObject("vendor").get("phone"),
                "VehicleType", spec, "Luggage", 0, "OfferId", 0, "IsAvailable", true, "SearchId", hex(6));
        if (prebook && pickupTime < now() - 60000) return failure(root, content, "122", "The pickup time is in the past", true);
        List<Vehicle> vehicles = freeVehicles(spec, pickup, tariff.get("searchRadiusMetres").getAsDouble());
        if (!prebook && vehicles.isEmpty()) return failure(root, content, "121", "No vehicles are available near the pickup right now", false);
        if (!vehicles.isEmpty()) {
            long eta = etaSeconds(vehicles.get(0), pickup);
            content.addProperty("EtaInSeconds", eta);
            content.addProperty("AverageEta", eta);
        }
        List<double[]> priced = new ArrayList<>(stops);
        if (priced.size() == 1) priced.add(pickup);
        Geo.Route route = journeyRoute(priced);
        double minutes = route.durationMs() / 60000.0 * trafficFactor(pickupTime);
        double multiplier = tariff.getAsJsonObject("specMultiplier").has(String.valueOf(spec)) ? tariff.getAsJsonObject("specMultiplier").get(String.valueOf(spec)).getAsDouble() : 1;
        double price = (tariff.get("base").getAsDouble() + tariff.get("perKm").getAsDouble() * route.metres() / 1000 + tariff.get("perMinute").getAsDouble() * minutes) * multiplier;
        price = Math.max(tariff.get("minimumFare").getAsDouble(), Math.ceil(price * 10) / 10.0);
        String pricingMethod = destination != null ? "Fixed" : "Metered";
        double discount = 0;
        String code = str(r, "loyaltyCardNumber");
        if (notEmpty(code)) {
            JsonObject promo = null;
            for (JsonElement e : seed.getAsJsonArray("promotions")) {
                if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code.trim())) promo = e.getAsJsonObject();
            }
            String[] failure = promotionFailure(promo, u, stops, pickupTime, payment);
            if (failure != null) return failure(root, content, failure[0], failure[1], true);
            discount = money(promo.has("percent") ? price * promo.get("percent").getAsDouble() / 100 : Math.min(price, promo.get("fixed").getAsDouble()));
        }
        double loyaltyUsed = 0;
        if ((int) dbl(r, "loyaltyCardMode", 1) == 0) loyaltyUsed = money(Math.min(balance(u), price - discount));
        long travelProgramId = (long) dbl(r, "travelProgramId", 0);
        if (payment != null && payment.type == 6 && (travelProgramId != 0 || "Booking".equals(searchType))) {
            String problem = travelProblem(u, payment, travelProgramId, r.body.has("validationQuestions") ? r.body.getAsJsonArray("validationQuestions") : null,
                    price - discount, pickupTime);
            if (problem != null) return failure(root, content, "130", problem, false);
        }
        double finalPrice = money(price - discount - loyaltyUsed);
        double preAuth = payment != null && payment.type == 2 ? money(finalPrice * tariff.get("preAuthFactor").getAsDouble()) : finalPrice;
        content.addProperty("OriginalPrice", money(price - discount));
        content.addProperty("OriginalPreAuthPrice", preAuth);
        content.addProperty("PricingMethod", pricingMethod);
        content.addProperty("PromotionCodeDiscount", discount);
        content.addProperty("PaymentIsSecuredOnline", payment != null && payment.type == 2);
        content.addProperty("VehicleCategory", specName(spec));
        if ("Booking".equals(searchType)) {
            Offer offer = new Offer();
            offer.id = nextOfferId++;
            offer.userId = u.id;
            offer.request = r.body;
            offer.stops = stops;
            offer.price = finalPrice;
            offer.preAuthPrice = preAuth;
            offer.promotionDiscount = discount;
            offer.promotion = notEmpty(code) ? code.trim().toUpperCase(Locale.ROOT) : null;
            offer.loyaltyUsed = loyaltyUsed;
            offer.pricingMethod = pricingMethod;
            offer.pickupTime = pickupTime;
            offer.bookingType = bookingType;
            offer.spec = spec;
            offer.travelProgramId = travelProgramId;
            offer.vehicle = vehicles.isEmpty() ? -1 : vehicles.get(0).index;
            offer.expires = now() + tariff.get("offerTtlSeconds").getAsLong() * 1000;
            offers.put(offer.id, offer);
            content.addProperty("OfferId", offer.id);
        }
        return ok(root, content);
    }

    private JsonObject failure(String root, JsonObject content, String code, String reason, boolean available) {
        content.addProperty("FailureCode", code);
        content.addProperty("FailureReason", reason);
        content.addProperty("VendorMessage", reason);
        content.addProperty("IsAvailable", available);
        return ok(root, content);
    }

    private String[] promotionFailure(JsonObject promo, User u, List<double[]> stops, long pickupTime, Payment payment) {
        if (promo == null) return new String[]{"70", "This promotion code is not valid"};
        LocalDate day = Instant.ofEpochMilli(pickupTime).atZone(LOCAL).toLocalDate();
        if (day.isAfter(LocalDate.parse(promo.get("to").getAsString()))) return new String[]{"115", "This promotion has ended"};
        if (day.isBefore(LocalDate.parse(promo.get("from").getAsString()))) return new String[]{"116", "This promotion is not valid at this time"};
        if (promo.has("hours")) {
            int hour = Instant.ofEpochMilli(pickupTime).atZone(LOCAL).getHour();
            int from = promo.getAsJsonArray("hours").get(0).getAsInt(), to = promo.getAsJsonArray("hours").get(1).getAsInt();
            if (!(from > to ? hour >= from || hour < to : hour >= from && hour < to)) return new String[]{"116", "This promotion is not valid at this time"};
        }
        if (promo.get("singleUse").getAsBoolean() && u.usedPromotions.contains(promo.get("code").getAsString())) return new String[]{"117", "You have already used this promotion"};
        if (promo.has("nearPlace")) {
            double[] centre = at(place(promo.get("nearPlace").getAsString()));
            boolean near = stops.stream().anyMatch(s -> Geo.distance(s, centre) <= promo.get("withinMetres").getAsDouble());
            if (!near) return new String[]{"118", "This promotion is not valid for this area"};
        }
        if (promo.has("accountsOnly") && (payment == null || (payment.type != 4 && payment.type != 6))) return new String[]{"119", "This promotion is only for account customers"};
        return null;
    }

    private JsonObject travelProgram(long travelProgramId) {
        for (JsonElement e : seed.getAsJsonArray("travelPrograms")) {
            if (e.getAsJsonObject().get("travelProgramId").getAsLong() == travelProgramId) return e.getAsJsonObject();
        }
        return null;
    }

    private double spent(User u, JsonObject program) {
        YearMonthKey month = new YearMonthKey(now());
        return bookings.values().stream().filter(b -> b.userId == u.id && b.travelProgramId == program.get("travelProgramId").getAsLong()
                && !"CANCELLED".equals(b.status) && new YearMonthKey(b.pickupTime).equals(month)).mapToDouble(b -> b.price).sum();
    }

    private static final class YearMonthKey {
        final int year, month;

        YearMonthKey(long t) {
            ZonedDateTime z = Instant.ofEpochMilli(t).atZone(LOCAL);
            year = z.getYear();
            month = z.getMonthValue();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof YearMonthKey && ((YearMonthKey) o).year == year && ((YearMonthKey) o).month == month;
        }

        @Override
        public int hashCode() {
            return year * 13 + month;
        }
    }

    private String travelProblem(User u, Payment payment, long travelProgramId, JsonArray answers, double price, long when) {
        JsonObject program = travelProgram(travelProgramId);
        if (program == null || program.get("accountId").getAsInt() != payment.accountId) return "Please choose a travel programme of this account";
        if (!activeAt(program, when)) return "This travel programme is not active at the pickup time";
        for (JsonElement q : program.getAsJsonArray("questions")) {
            String given = null;
            if (answers != null) {
                for (JsonElement a : answers) {
                    if (a.getAsJsonObject().get("Id").getAsLong() == q.getAsJsonObject().get("id").getAsLong() && a.getAsJsonObject().has("Answer")) {
                        given = a.getAsJsonObject().get("Answer").getAsString();
                    }
                }
            }
            if (!answerValid(q.getAsJsonObject(), given)) return "Please answer: " + q.getAsJsonObject().get("question").getAsString();
        }
        if (spent(u, program) + price > program.get("budget").getAsDouble()) return "This journey is over the travel programme budget";
        return null;
    }

    private boolean activeAt(JsonObject program, long when) {
        String at = local(when);
        return at.compareTo(program.get("startDate").getAsString()) >= 0 && at.compareTo(program.get("endDate").getAsString()) <= 0;
    }

    private static boolean answerValid(JsonObject question, String answer) {
        if (answer == null || answer.trim().isEmpty()) return false;
        JsonArray allowed = question.getAsJsonArray("answers");
        switch (question.get("mode").getAsInt()) {
            case 1: return true;
            case 2:
            case 4: return allowed.size() > 0 && allowed.get(0).getAsString().equalsIgnoreCase(answer.trim());
            case 3:
                for (JsonElement a : allowed) if (a.getAsString().equalsIgnoreCase(answer.trim())) return true;
                return false;
            case 5: return allowed.size() > 0 && Pattern.compile(allowed.get(0).getAsString()).matcher(answer.trim()).matches();
            default: return false;
        }
    }

    private JsonObject travelPrograms(Req r, User u) {
        long when = parsePickup(str(r, "atDate"));
        JsonArray out = new JsonArray();
        for (Payment p : u.payments) {
            if (p.removed || p.type != 6) continue;
            for (JsonElement e : seed.getAsJsonArray("travelPrograms")) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("accountId").getAsInt() != p.accountId || !activeAt(t, when)) continue;
                double left = money(t.get("budget").getAsDouble() - spent(u, t));
                long rides = t.get("rides").getAsLong() - bookings.values().stream().filter(b -> b.userId == u.id
                        && b.travelProgramId == t.get("travelProgramId").getAsLong() && !"CANCELLED".equals(b.status)).count();
                JsonArray questions = new JsonArray();
                for (JsonElement q : t.getAsJsonArray("questions")) {
                    JsonObject qo = q.getAsJsonObject();
                    int mode = qo.get("mode").getAsInt();
                    questions.add(o("Id", qo.get("id"), "Question", qo.get("question"), "AnswerMode", String.valueOf(mode),
                            "Answers", mode == 3 ? qo.get("answers") : new JsonArray(), "ValidationField", 0));
                }
                out.add(o("Id", t.get("id"), "TravelProgramId", t.get("travelProgramId"), "AccountId", p.id, "AccountName", p.description,
                        "CabExchangeIdentifier", accountIdentifier(p.accountId), "Name", t.get("name"), "Description", t.get("description"),
                        "StartDate", t.get("startDate"), "EndDate", t.get("endDate"), "RequireApproval", t.get("requireApproval"),
                        "RequireApprovalIfLimitSurpassed", t.get("requireApprovalIfLimitSurpassed"),
                        "RemainingBudgets", GSON.toJsonTree(java.util.stream.IntStream.rangeClosed(1, 6).mapToObj(type -> type != t.get("allowanceType").getAsInt() ? o("AllowanceType", type)
                                : o("Amount", left, "AmountFormatted", String.format(Locale.UK, "£%.2f", left), "AllowanceType", type, "Rides", Math.max(0, rides))).toArray()),
                        "ValidationQuestions", questions));
            }
        }
        return ok("GetTravelProgramsResult", out);
    }

    private String accountIdentifier(int accountId) {
        for (JsonElement e : seed.getAsJsonArray("businessAccounts")) {
            if (e.getAsJsonObject().get("id").getAsInt() == accountId) return e.getAsJsonObject().get("cabExchangeIdentifier").getAsString();
        }
        return null;
    }

    private JsonObject validateAnswer(Req r, User u) {
        JsonObject program = travelProgram((long) dbl(r, "travelProgramId", -1));
        if (program == null) return err("ValidateTravelProgramQAResult", "tp001", "Travel programme not found");
        long questionId = (long) dbl(r, "questionId", -1);
        for (JsonElement q : program.getAsJsonArray("questions")) {
            if (q.getAsJsonObject().get("id").getAsLong() == questionId) {
                return ok("ValidateTravelProgramQAResult", answerValid(q.getAsJsonObject(), str(r, "answer")));
            }
        }
        return err("ValidateTravelProgramQAResult", "tp002", "Question not found");
    }

    private String specName(int spec) {
        for (JsonElement s : pref("VehicleSpecifications").getAsJsonArray()) {
            if (s.getAsJsonObject().get("id").getAsInt() == spec) return s.getAsJsonObject().get("name").getAsString();
        }
        return "Car";
    }

    private static boolean isActive(Booking b) {
        return !"COMPLETED".equals(b.status) && !"CANCELLED".equals(b.status) && !"NOFARE".equals(b.status) && !"STOPPED".equals(b.status);
    }

    private JsonObject bookingAddress(JsonObject stage) {
        if (stage == null || stagePoint(stage) == null) return null;
        double[] point = stagePoint(stage);
        JsonObject nearest = places.stream().min(Comparator.comparingDouble(p -> Geo.distance(point, at(p)))).orElseThrow();
        return o("FirstLine", stage.get("FirstLine"), "SecondLine", stage.get("SecondLine"), "OriginalFirstLine", stage.get("OriginalFirstLine"),
                "Source", stage.get("Source"), "Latitude", point[0], "Longitude", point[1], "FavouriteId", stage.get("FavouriteId"),
                "Locality", nearest.get("locality"), "Postcode", Geo.distance(point, at(nearest)) < 500 ? nearest.get("postcode") : null,
                "Country", "United Kingdom", "AddressId", 0, "RecentType", 0);
    }

    private JsonObject confirmOffer(Req r, User u) {
        String root = "AppConfirmOfferResult";
        Offer offer = offers.get((int) dbl(r, "offerId", -1));
        if (offer == null || offer.userId != u.id || offer.expires < now()) return err(root, "Err011", "This offer has expired, please search again");
        if (Math.abs(dbl(r, "price", -1) - (offer.price + offer.loyaltyUsed)) > 0.01) return err(root, "Err012", "The price has changed, please search again");
        List<double[]> stops = offer.stops;
        if (bool(r, "detectDuplicateBookings", false)) {
            for (Booking b : bookings.values()) {
                if (b.userId == u.id && isActive(b) && Geo.distance(b.stops.get(0), stops.get(0)) < 200 && Math.abs(b.pickupTime - offer.pickupTime) < 900000) {
                    return wrap(root, "WARNING", null, "warning003", "You already have a booking from this pickup at this time");
                }
            }
        }
        JsonObject request = offer.request;
        Payment payment = payment(u, request.has("paymentType") && request.get("paymentType").isJsonObject() ? request.getAsJsonObject("paymentType") : null);
        boolean card = payment != null && payment.type == 2;
        if (card && "CV2".equalsIgnoreCase(pref("CreditCardSecurityCheck").getAsString())
                && !String.valueOf(str(r, "cv2")).matches(payment.cardType == 3 ? "\\d{4}" : "\\d{3}")) {
            return err(root, "Err020", "The card security code is not valid");
        }
        boolean prebook = (offer.bookingType & 4) != 0;
        if (!prebook && offer.vehicle >= 0 && fleet.get(offer.vehicle).booking != null
                && freeVehicles(offer.spec, stops.get(0), tariff.get("searchRadiusMetres").getAsDouble()).isEmpty()) {
            return err(root, "Err007", "The car is no longer available");
        }
        boolean threeDSecure = card && payment.lastFour != null && payment.lastFour.endsWith("0003");
        if (card && !threeDSecure && !cardPaymentsApproved) return err(root, "Err030", "The card payment was declined");
        Booking b = new Booking();
        b.id = nextBookingId++;
        b.userId = u.id;
        b.jobNumber = 1000 + b.id % 10000;
        b.reference = "V" + seed.getAsJsonObject("vendor").get("id").getAsString() + "-A" + APP_AGENT_ID + "-" + b.id;
        b.authorization = APP_AGENT_ID + "-" + b.jobNumber + "-" + b.id;
        b.stops = stops;
        b.from = bookingAddress(obj(offer.request, "pickupAddress"));
        b.via1 = bookingAddress(obj(offer.request, "via1Address"));
        b.via2 = bookingAddress(obj(offer.request, "via2Address"));
        b.to = bookingAddress(obj(offer.request, "destinationAddress"));
        b.payment = payment == null ? o("Id", 0, "Type", 1) : o("Id", payment.id, "Type", payment.type);
        b.price = offer.price;
        b.preAuthPrice = offer.preAuthPrice;
        b.currency = tariff.get("currency").getAsString();
        b.promotionDiscount = offer.promotionDiscount;
        b.loyaltyPrice = offer.loyaltyUsed;
        b.pricingMethod = offer.pricingMethod;
        b.pickupTime = offer.pickupTime;
        b.bookingType = offer.bookingType;
        b.asap = !prebook;
        b.spec = offer.spec;
        b.travelProgramId = offer.travelProgramId;
        b.driverNote = optString(offer.request, "driverNote");
        b.flight = obj(r.body, "flightDetails");
        b.meetingPointId = (long) dbl(r, "meetingPointId", 0);
        b.bookedAt = now();
        b.stateSince = now();
        b.status = prebook ? "BOOKEDNOTACTIVE" : "CONFIRMED";
        b.txState = card ? (threeDSecure ? "PENDING" : "ACCEPTED") : null;
        b.reserved = prebook ? -1 : offer.vehicle;
        offers.remove(offer.id);
        if (offer.promotion != null) u.usedPromotions.add(offer.promotion);
        bookings.put(b.id, b);
        if (threeDSecure) {
            b.reference = "pendingauthorisation";
            JsonObject content = bookingContent(b);
            content.add("ThreeDAuthResult", o("AcsUrl", baseUrl() + "/3ds/" + b.id, "PaReq", Base64.getEncoder().encodeToString(("booking:" + b.id).getBytes(StandardCharsets.UTF_8)),
                    "ThreeDSecurePostPge", baseUrl() + "/3ds/" + b.id));
            return wrap(root, "WARNING", content, "3ds001", "The card issuer asks for 3-D Secure authentication");
        }
        event(b, "BookingConfirmed", "Your booking " + b.reference + " is confirmed", null);
        return ok(root, bookingContent(b));
    }

    private Resp threeDSecurePage(int bookingId) {
        Booking b = bookings.get(bookingId);
        if (b == null) return Resp.status(404, "no such booking");
        String html = "<html><body><h3>Card check for booking " + bookingId + "</h3><p>Amount: " + String.format(Locale.UK, "£%.2f", b.preAuthPrice) + "</p>"
                + "<a id=\"approve\" href=\"/ViewBooking?termurl=1&bookingId=" + bookingId + "&decision=approve\">Approve</a> "
                + "<a id=\"decline\" href=\"/ViewBooking?termurl=1&bookingId=" + bookingId + "&decision=decline\">Decline</a></body></html>";
        return Resp.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private Resp minimumRequirementsPage(String lang) {
        String html = "<html lang=\"" + lang.replaceAll("[^A-Za-z0-9-]", "") + "\"><body><h3>" + pref("CompanyName").getAsString() + ": minimum requirements</h3><ul>"
                + "<li>Android 5.0 or later</li><li>App version " + pref("MinimumAppVersion").getAsString() + " or later</li>"
                + "<li>Location services and an internet connection</li></ul></body></html>";
        return Resp.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private Resp viewBooking(Req r) {
        Booking b = bookings.get(intOf(r.query.get("bookingId"), -1));
        if (b == null || !"PENDING".equals(b.txState)) return Resp.status(404, "no pending card check");
        boolean accepted = "approve".equals(r.query.get("decision")) && cardPaymentsApproved;
        b.txState = accepted ? "ACCEPTED" : "DECLINED";
        if (accepted) {
            b.reference = "V" + seed.getAsJsonObject("vendor").get("id").getAsString() + "-A" + APP_AGENT_ID + "-" + b.id;
            b.stateSince = now();
            event(b, "BookingConfirmed", "Your booking " + b.reference + " is confirmed", null);
        } else {
            b.status = "CANCELLED";
        }
        String html = "<html><body><p>Card check " + (accepted ? "accepted" : "declined") + "</p></body></html>";
        return Resp.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private Booking booking(Req r, User u) {
        Booking b = bookings.get((int) dbl(r, "bookingId", -1));
        return b == null || b.userId != u.id ? null : b;
    }

    private JsonObject bookingList(Req r, User u) {
        List<Booking> mine = new ArrayList<>();
        bookings.values().stream().filter(b -> b.userId == u.id).forEach(mine::add);
        if (bool(r, "orderByDate", true)) mine.sort(Comparator.comparingLong((Booking b) -> b.pickupTime).reversed());
        int size = Math.max(1, (int) dbl(r, "pageSize", 25)), page = Math.max(1, (int) dbl(r, "page", 1));
        JsonArray out = new JsonArray();
        mine.stream().skip((long) (page - 1) * size).limit(size).forEach(b -> out.add(bookingContent(b)));
        return ok("GetAppBookingListForUserResult", out);
    }

    private JsonObject cancelBooking(Req r, User u) {
        Booking b = booking(r, u);
        if (b == null) return err("AppCancelBookingResult", "Err404", "Booking not found");
        boolean allowed = isActive(b) && !"PASSENGERONBOARD".equals(b.status);
        if (allowed) {
            b.status = "CANCELLED";
            b.stateSince = now();
            freeVehicle(b);
            event(b, "BookingCancelled", "Your booking " + b.reference + " was cancelled", null);
        }
        return ok("AppCancelBookingResult", o("BookingId", b.id, "Success", allowed));
    }

    private JsonObject releaseBooking(Req r, User u) {
        Booking b = booking(r, u);
        if (b == null || !isActive(b) || "PASSENGERONBOARD".equals(b.status)) return err("ReleaseBookingResult", "Err404", "This booking cannot be released");
        b.released = true;
        b.releasedAt = now();
        tick();
        return ok("ReleaseBookingResult", true);
    }

    private JsonObject rateJourney(Req r, User u) {
        Booking b = booking(r, u);
        String[] names = {"ZeroStar", "OneStar", "TwoStar", "ThreeStar", "FourStar", "FiveStar"};
        int stars = java.util.Arrays.asList(names).indexOf(String.valueOf(str(r, "rating")));
        if (b == null || !"COMPLETED".equals(b.status)) return err("RateJourneyResult", "rate001", "Only a completed journey can be rated");
        if (stars < 1) return err("RateJourneyResult", "rate002", "Please choose a rating");
        b.rating = stars;
        b.feedback = str(r, "feedback");
        return ok("RateJourneyResult", true);
    }

    private JsonObject vehicleDetails(Booking b) {
        if (b.vehicle < 0) return null;
        Vehicle v = fleet.get(b.vehicle);
        JsonArray driver = v.data.getAsJsonArray("driver");
        double[] p = positionOf(v, now());
        double[] next = nextStop(b);
        double rating = v.data.get("rating").getAsDouble();
        String[] ratings = {"NotRated", "HalfAStar", "OneStar", "OneAndAHalfStar", "TwoStar", "TwoAndAHalfStar", "ThreeStar", "ThreeAndAHalfStar",
                "FourStar", "FourAndAHalfStar", "FiveStar"};
        byte[] photo = driverPhoto(v);
        return o("BookingId", b.id, "BookingReference", b.reference, "CabExchangeVendorId", seed.getAsJsonObject("vendor").get("id"),
                "CarDetailsId", 800 + v.index, "AuthorizationReference", b.authorization, "DriverCallSign", v.data.get("callsign"),
                "DriverForename", driver.get(0), "DriverSurname", driver.get(1), "DriverTelephoneNumber", driver.get(2),
                "EtaSeconds", remainingSeconds(b, v), "ImageEncoded", Base64.getEncoder().encodeToString(photo), "ImageFormat", "png",
                "ImageHeight", 96, "ImageWidth", 96, "Heading", p[2], "LocationDateTime", local(now()), "LocationLatitude", p[0], "LocationLongitude", p[1],
                "TaxiLicenceNumber", v.data.get("licence"), "VehicleCallSign", v.data.get("callsign"), "VehicleColour", v.data.get("colour"),
                "DriverRating", ratings[(int) Math.round(rating * 2)], "Distance", next == null ? 0 : Math.round(Geo.distance(p, next)),
                "VehicleMake", v.data.get("make"), "VehicleModel", v.data.get("model"), "VehicleRegistrationNumber", v.data.get("registration"));
    }

    private double[] nextStop(Booking b) {
        if (!"PASSENGERONBOARD".equals(b.status)) return b.stops.get(0);
        int leg = Math.max(0, Math.min(b.journey.legEnds.size() - 1, b.journey.legAt((now() - b.stateSince) / 1000.0 * b.journey.speed)));
        return b.journey.points.get(b.journey.legEnds.get(leg));
    }

    private long remainingSeconds(Booking b, Vehicle v) {
        if (v.route == null) return 0;
        double travelled = (now() - v.routeStart) / 1000.0 * v.route.speed;
        double target = "PASSENGERONBOARD".equals(b.status) ? v.route.along.get(v.route.legEnds.get(v.route.legAt(travelled))) : v.route.metres();
        return Math.max(0, Math.round((target - travelled) / v.route.speed));
    }

    private JsonObject carDetails(Req r, User u) {
        Booking b = booking(r, u);
        if (b == null) return err("GetCarDetailsResult", "Err404", "Booking not found");
        JsonObject details = vehicleDetails(b);
        return details == null ? wrap("GetCarDetailsResult", "WARNING", null, "car001", "No car has been assigned yet") : ok("GetCarDetailsResult", details);
    }

    private JsonObject carLocation(Req r, User u) {
        Booking b = booking(r, u);
        if (b == null) return err("GetCarLocationResult", "Err404", "Booking not found");
        if (str(r, "latitude") != null) b.deviceLocation = new double[]{dbl(r, "latitude", 0), dbl(r, "longitude", 0)};
        if (b.vehicle < 0) return wrap("GetCarLocationResult", "WARNING", null, "car001", "No car has been assigned yet");
        Vehicle v = fleet.get(b.vehicle);
        double[] p = positionOf(v, now());
        double[] next = nextStop(b);
        return ok("GetCarLocationResult", o("LocationLatitude", p[0], "LocationLongitude", p[1], "Speed", Math.round(speed() * 3.6), "Heading", p[2],
                "Distance", Math.round(Geo.distance(p, next)), "EtaSeconds", remainingSeconds(b, v), "VehicleCallSign", v.data.get("callsign"),
                "LocationDateTime", local(now())));
    }

    private JsonObject bookingContent(Booking b) {
        String label = b.status;
        for (int i = 0; i < STATUS_LABELS.length; i += 2) if (STATUS_LABELS[i].equals(b.status)) label = STATUS_LABELS[i + 1];
        Payment payment = null;
        User u = users.get(b.userId);
        for (Payment p : u.payments) if (p.id == b.payment.get("Id").getAsInt()) payment = p;
        boolean finished = "COMPLETED".equals(b.status);
        return o("BookingId", b.id, "BookingReference", b.reference, "AuthorizationReference", b.authorization,
                "CabExchangeVendorId", seed.getAsJsonObject("vendor").get("id"), "ConfirmedPrice", finished ? b.price : 0, "Price", b.price,
                "OriginalPrice", money(b.price + b.promotionDiscount + b.loyaltyPrice), "ConfirmedOriginalPrice", finished ? money(b.price + b.promotionDiscount + b.loyaltyPrice) : 0,
                "Currency", b.currency, "FromAddress", b.from, "Via1Address", b.via1, "Via2Address", b.via2, "ToAddress", b.to, "VehicleDetails", vehicleDetails(b),
                "IsAvailable", true, "IsChanged", false, "JobNumber", b.jobNumber, "PaymentMethod", b.payment,
                "PaymentAccount", payment != null && (payment.type == 4 || payment.type == 6) ? payment.description : null, "PaymentType", b.payment.get("Type"),
                "PickUpASAP", b.asap, "BookingType", b.bookingType, "LocalPickupDate", local(b.pickupTime), "PickUpDate", local(b.pickupTime),
                "PickupMessage", b.meetingPointId != 0 ? meetingPointText(b.meetingPointId) : b.driverNote, "PickupMessageLabel", b.meetingPointId != 0 ? "Meeting point" : "Note to driver",
                "PricingMethod", b.pricingMethod, "PromotionCodeDiscount", b.promotionDiscount, "Status", b.status, "StatusLabel", label,
                "Stage", "PASSENGERONBOARD".equals(b.status) || finished ? b.stage : null, "VehicleSpecification", specName(b.spec),
                "VendorName", seed.getAsJsonObject("vendor").get("name"), "VendorPhone", seed.getAsJsonObject("vendor").get("phone"),
                "utcBookingDate", utc(b.bookedAt), "utcPickUpDate", utc(b.pickupTime), "HasLoyalty", b.loyaltyPrice > 0 || b.loyaltyReward > 0,
                "HasPromo", b.promotionDiscount > 0, "VendorRating", b.rating, "LoyaltyPrice", b.loyaltyPrice, "LoyaltyReward", b.loyaltyReward,
                "SchemeType", seed.getAsJsonObject("loyalty").get("schemeType"), "FlightNumber", b.flight == null ? null : b.flight.get("FlightNumber"));
    }

    private String meetingPointText(long id) {
        for (JsonObject p : places) {
            if (!p.has("meetingPoints")) continue;
            for (JsonElement m : p.getAsJsonArray("meetingPoints")) {
                if (m.getAsJsonObject().get("meeting_point_id").getAsLong() == id) {
                    return m.getAsJsonObject().get("name").getAsString() + ": " + m.getAsJsonObject().get("instructions").getAsString();
                }
            }
        }
        return null;
    }

    private void event(Booking b, String type, String message, String details) {
        Event e = new Event();
        e.id = nextEventId++;
        e.userId = b.userId;
        e.bookingId = b.id;
        e.type = type;
        e.message = message;
        e.details = details;
        e.authorization = b.authorization;
        e.label = b.status;
        e.time = now();
        events.add(e);
    }

    private JsonObject appEvents(Req r, User u) {
        long after = (long) dbl(r, "lastUpdate", 0);
        JsonArray out = new JsonArray();
        long last = after;
        for (Event e : events) {
            if (e.userId != u.id || e.id <= after) continue;
            out.add(o("EventId", e.id, "BookingId", e.bookingId, "EventType", e.type, "EventTime", local(e.time), "EventMessage", e.message,
                    "EventStatusLabel", e.label, "EventDetails", e.details, "AuthorizationReference", e.authorization, "DisplayEventToUser", true));
            last = Math.max(last, e.id);
        }
        return ok("GetAppEventsForUserResult", o("LastEvent", last, "Events", out));
    }

    private void freeVehicle(Booking b) {
        if (b.vehicle < 0) return;
        Vehicle v = fleet.get(b.vehicle);
        if (v.booking != null && v.booking == b.id) {
            double[] p = positionOf(v, now());
            v.position = new double[]{p[0], p[1]};
            v.route = null;
            v.booking = null;
        }
    }

    /** Moves vehicles and bookings on to the current simulation time. */
    private void tick() {
        long t = now();
        for (Vehicle v : fleet) if (v.booking == null) moveIdle(v, t);
        for (Booking b : bookings.values()) {
            if ("PENDING".equals(b.txState) || "DECLINED".equals(b.txState)) continue;
            for (int step = 0; step < 8 && advance(b, t); step++) {
                continue;
            }
        }
    }

    private boolean advance(Booking b, long t) {
        long dispatchDelay = tariff.get("dispatchDelaySeconds").getAsLong() * 1000, wait = tariff.get("waitSeconds").getAsLong() * 1000;
        switch (b.status) {
            case "BOOKEDNOTACTIVE": {
                long active = b.pickupTime - tariff.get("prebookActivationMinutes").getAsLong() * 60000;
                if (t < active) return false;
                b.status = "BOOKEDACTIVE";
                b.stateSince = Math.max(active, b.bookedAt);
                return true;
            }
            case "CONFIRMED":
            case "BOOKEDACTIVE": {
                long at = b.stateSince + dispatchDelay;
                if (t < at) return false;
                Vehicle v = b.reserved >= 0 && fleet.get(b.reserved).booking == null ? fleet.get(b.reserved) : null;
                if (v == null) {
                    List<Vehicle> free = freeVehicles(b.spec, b.stops.get(0), 60000);
                    if (free.isEmpty()) free = freeVehicles(0, b.stops.get(0), 60000);
                    if (free.isEmpty()) return false;
                    v = free.get(0);
                }
                moveIdle(v, at);
                double[] p = positionOf(v, at);
                List<double[]> stops = new ArrayList<>();
                stops.add(new double[]{p[0], p[1]});
                stops.add(b.stops.get(0));
                v.route = journeyRoute(stops);
                v.routeStart = at;
                v.booking = b.id;
                b.vehicle = v.index;
                b.authorization = APP_AGENT_ID + "-" + b.jobNumber + "-" + b.id;
                b.status = "DISPATCHED";
                b.stateSince = at;
                event(b, "BookingDispatched", v.data.getAsJsonArray("driver").get(0).getAsString() + " is on the way in a " + v.data.get("colour").getAsString()
                        + " " + v.data.get("make").getAsString() + " " + v.data.get("model").getAsString() + " (" + v.data.get("registration").getAsString() + ")", null);
                return true;
            }
            case "DISPATCHED": {
                Vehicle v = fleet.get(b.vehicle);
                long at = v.routeStart + v.route.durationMs();
                if (t < at) return false;
                b.status = "VEHICLEARRIVED";
                b.stateSince = at;
                event(b, "VehicleArrived", "Your driver has arrived", null);
                return true;
            }
            case "VEHICLEARRIVED": {
                long at = b.released ? Math.max(b.stateSince, b.releasedAt) : Math.max(b.stateSince + wait, b.asap ? 0 : b.pickupTime);
                if (t < at) return false;
                Vehicle v = fleet.get(b.vehicle);
                List<double[]> stops = new ArrayList<>(b.stops);
                if (stops.size() == 1) {
                    JsonObject nearest = places.stream().filter(p -> Geo.distance(at(p), b.stops.get(0)) > 1500)
                            .min(Comparator.comparingDouble(p -> Geo.distance(at(p), b.stops.get(0)))).orElseThrow();
                    stops.add(at(nearest));
                }
                b.journey = journeyRoute(stops);
                v.route = b.journey;
                v.routeStart = at;
                b.status = "PASSENGERONBOARD";
                b.stateSince = at;
                b.stage = stageFor(b, 0);
                event(b, "PassengerOnBoard", "Enjoy your journey", String.valueOf(b.stage));
                return true;
            }
            case "PASSENGERONBOARD": {
                long end = b.stateSince + b.journey.durationMs();
                double travelled = (Math.min(t, end) - b.stateSince) / 1000.0 * b.journey.speed;
                int stage = stageFor(b, b.journey.legAt(travelled));
                if (stage != b.stage && t < end) {
                    b.stage = stage;
                    event(b, "PassengerOnBoard", "On to the next stop", String.valueOf(stage));
                }
                if (t < end) return false;
                complete(b, end);
                return true;
            }
            default:
                return false;
        }
    }

    private int stageFor(Booking b, int leg) {
        return leg >= b.journey.legEnds.size() - 1 ? 3 : leg + 1;
    }

    private void complete(Booking b, long at) {
        User u = users.get(b.userId);
        if ("Metered".equals(b.pricingMethod)) {
            double minutes = b.journey.durationMs() / 60000.0;
            b.price = money(Math.max(tariff.get("minimumFare").getAsDouble(), tariff.get("base").getAsDouble()
                    + tariff.get("perKm").getAsDouble() * b.journey.metres() / 1000 + tariff.get("perMinute").getAsDouble() * minutes));
        }
        JsonObject scheme = seed.getAsJsonObject("loyalty");
        if (b.loyaltyPrice > 0) addLedger(u, "Used on booking " + b.reference, -Math.min(b.loyaltyPrice, balance(u)), "Debit", at);
        b.loyaltyReward = money(b.price * scheme.get("rewardPerUnit").getAsDouble());
        if (b.loyaltyReward > 0) addLedger(u, "Reward for booking " + b.reference, b.loyaltyReward, "Credit", at);
        if (b.payment.get("Type").getAsInt() == 2) b.txState = "ACCEPTED";
        b.status = "COMPLETED";
        b.stateSince = at;
        Vehicle v = fleet.get(b.vehicle);
        v.position = b.journey.end();
        v.route = null;
        v.booking = null;
        event(b, "BookingCompleted", "You have arrived. Thank you for travelling with us",
                GSON.toJson(o("LoyaltyReward", b.loyaltyReward, "LoyaltyPrice", b.loyaltyPrice, "SchemeType", scheme.get("schemeType"))));
    }

    // ---- loyalty

    private void addLedger(User u, String description, double amount, String type, long time) {
        Ledger l = new Ledger();
        l.description = description;
        l.amount = money(amount);
        l.type = type;
        l.time = time;
        u.ledger.add(l);
    }

    private static double balance(User u) {
        return money(u.ledger.stream().mapToDouble(l -> l.amount).sum());
    }

    private JsonObject loyalty(Req r, User u) {
        long to = now();
        String toDate = str(r, "toDate");
        if (notEmpty(toDate)) {
            try {
                to = LocalDateTime.parse(toDate, STAMP).atZone(LOCAL).toInstant().toEpochMilli();
            } catch (RuntimeException ignored) {
                to = now();
            }
        }
        List<Ledger> sorted = new ArrayList<>(u.ledger);
        sorted.sort(Comparator.comparingLong(l -> l.time));
        List<JsonObject> rows = new ArrayList<>();
        double total = 0;
        for (Ledger l : sorted) {
            total = money(total + l.amount);
            if (l.time <= to) {
                rows.add(0, o("Description", l.description, "Amount", l.amount, "Balance", total, "Time", utc(l.time), "LocalTime", local(l.time), "Type", l.type));
            }
        }
        int size = Math.max(1, (int) dbl(r, "pageSize", 50)), page = Math.max(0, (int) dbl(r, "page", 0));
        JsonArray out = new JsonArray();
        rows.stream().skip((long) page * size).limit(size).forEach(out::add);
        JsonObject s = seed.getAsJsonObject("loyalty");
        double balance = balance(u);
        return ok("GetLoyaltyCardTransactionsFromDateResult", o("Transactions", out, "TotalCount", rows.size(),
                "LoyaltyRewardScheme", o("Description", s.get("description"), "SchemeType", s.get("schemeType"), "RewardAmount", s.get("rewardAmount"),
                        "RewardThreshold", s.get("rewardThreshold"), "RewardUnit", s.get("rewardUnit"), "RewardBalance", balance,
                        "Balance", balance, "RewardPerUnit", s.get("rewardPerUnit"))));
    }

    // ---- flights

    private JsonObject airlines(Req r) {
        String airport = String.valueOf(str(r, "searchText")).trim().toUpperCase(Locale.ROOT);
        Map<String, String> found = new TreeMap<>();
        for (JsonElement e : seed.getAsJsonArray("flights")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("to").getAsString().equals(airport)) found.put(f.get("airline").getAsString(), seed.getAsJsonObject("airlines").get(f.get("airline").getAsString()).getAsString());
        }
        JsonArray out = new JsonArray();
        found.entrySet().stream().sorted(Map.Entry.comparingByValue()).forEach(a -> out.add(o("Code", a.getKey(), "Name", a.getValue())));
        return ok("GetAirlinesResult", out);
    }

    private JsonObject airport(String code, LocalDate day) {
        JsonObject a = seed.getAsJsonObject("airports").getAsJsonObject(code).deepCopy();
        ZoneId zone = ZoneId.of(a.remove("Zone").getAsString());
        a.addProperty("UtcOffsetHours", zone.getRules().getOffset(day.atStartOfDay(zone).toInstant()).getTotalSeconds() / 3600f);
        return a;
    }

    private JsonObject flights(Req r) {
        String airportCode = String.valueOf(str(r, "airportCode")).trim().toUpperCase(Locale.ROOT), airline = String.valueOf(str(r, "airlineCode"));
        LocalDate day;
        try {
            day = LocalDate.parse(String.valueOf(str(r, "dateTime")));
        } catch (RuntimeException e) {
            return err("GetFlightsByAirportAndAirlineResult", "fl001", "The date is not valid");
        }
        if (!seed.getAsJsonObject("airports").has(airportCode)) return ok("GetFlightsByAirportAndAirlineResult", new JsonArray());
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("flights")) {
            JsonObject f = e.getAsJsonObject();
            if (!f.get("to").getAsString().equals(airportCode) || !f.get("airline").getAsString().equalsIgnoreCase(airline)) continue;
            ZoneId arrivalZone = ZoneId.of(seed.getAsJsonObject("airports").getAsJsonObject(airportCode).get("Zone").getAsString());
            ZoneId departureZone = ZoneId.of(seed.getAsJsonObject("airports").getAsJsonObject(f.get("from").getAsString()).get("Zone").getAsString());
            ZonedDateTime arrival = ZonedDateTime.of(day, LocalTime.parse(f.get("arrive").getAsString()), arrivalZone);
            ZonedDateTime departure = arrival.minusMinutes(f.get("minutes").getAsLong()).withZoneSameInstant(departureZone);
            String id = f.get("airline").getAsString() + f.get("number").getAsString() + "-" + day.toString().replace("-", "");
            String arrivalLocal = STAMP.format(arrival), departureLocal = STAMP.format(departure);
            out.add(o("Airline", o("Code", f.get("airline"), "Name", seed.getAsJsonObject("airlines").get(f.get("airline").getAsString())),
                    "ArrivalAirport", airport(airportCode, day), "ArrivalAirportCode", airportCode, "ArrivalDate", arrivalLocal, "ArrivalDateLocal", arrivalLocal,
                    "ArrivalDateUtc", utc(arrival.toInstant().toEpochMilli()), "ArrivalGate", f.get("gate"), "ArrivalTerminal", f.get("terminal"),
                    "DepartureAirport", airport(f.get("from").getAsString(), departure.toLocalDate()), "DepartureAirportCode", f.get("from"),
                    "DepartureDate", departureLocal, "DepartureDateLocal", departureLocal, "DepartureDateUtc", utc(departure.toInstant().toEpochMilli()),
                    "DepartureGate", "", "DepartureTerminal", "", "FlightDirection", "2", "FlightId", id, "FlightNumber", f.get("number"),
                    "ReferenceCode", id, "Status", arrival.toInstant().toEpochMilli() < now() ? "Landed" : departure.toInstant().toEpochMilli() < now() ? "En route" : "Scheduled"));
        }
        return ok("GetFlightsByAirportAndAirlineResult", out);
    }

    // ---- helpers

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private static String local(long t) {
        return STAMP.format(Instant.ofEpochMilli(t).atZone(LOCAL));
    }

    private static String utc(long t) {
        return STAMP.format(Instant.ofEpochMilli(t).atZone(ZoneId.of("UTC")));
    }

    private static JsonObject resource(String name) {
        InputStream in = StandInServer.class.getResourceAsStream("/stubs/server/" + name);
        if (in == null) throw new IllegalStateException("resource stubs/server/" + name + " is not on the classpath");
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static Resp json(JsonObject o) {
        return Resp.json(o);
    }

    private static JsonObject o(Object... kv) {
        JsonObject out = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null || v instanceof JsonElement && ((JsonElement) v).isJsonNull()) continue;
            out.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return out;
    }

    private static JsonObject wrap(String root, String status, Object content, String code, String details) {
        return wrap(root, status, content, code, details, "");
    }

    private static JsonObject wrap(String root, String status, Object content, String code, String details, String url) {
        JsonArray messages = new JsonArray();
        if (code != null) messages.add(o("Code", code, "Details", details, "Url", url));
        return o(root, o("Info", o("Status", status, "Messages", messages), "Content", content));
    }

    private static JsonObject ok(String root, Object content) {
        return wrap(root, "SUCCESS", content, null, null);
    }

    private static JsonObject err(String root, String code, String details) {
        return wrap(root, "ERROR", null, code, details);
    }

    private static String str(Req r, String k) {
        return optString(r.body, k);
    }

    private static String optString(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return null;
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject obj(Req r, String k) {
        return obj(r.body, k);
    }

    private static JsonObject obj(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : null;
    }

    private static double dbl(Req r, String k, double def) {
        String s = str(r, k);
        try {
            return s == null ? def : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean bool(Req r, String k, boolean def) {
        String s = str(r, k);
        return s == null ? def : Boolean.parseBoolean(s.trim());
    }

    private static int intOf(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.trim().isEmpty();
    }

    private User userByEmail(String email) {
        if (email == null) return null;
        return users.values().stream().filter(u -> u.email.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    private User userByPhone(String phone) {
        if (!notEmpty(phone)) return null;
        String k = key(phone);
        return users.values().stream().filter(u -> key(u.telephone).equals(k)).findFirst().orElse(null);
    }

    /** Phone numbers compare by their national digits; email addresses case-insensitively. */
    private static String key(String s) {
        if (s == null) return "";
        if (s.contains("@")) return s.trim().toLowerCase(Locale.ROOT);
        String d = s.replaceAll("[^0-9]", "");
        if (d.startsWith("44") && d.length() > 10) d = d.substring(2);
        while (d.startsWith("0")) d = d.substring(1);
        return d;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    private static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? intOf(x[i], 0) : 0, q = i < y.length ? intOf(y[i], 0) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int colour(String hex) {
        return 0xFF000000 | Integer.parseInt(hex.replace("#", ""), 16);
    }

    /** A small PNG: a filled circle (or rectangle) of the colour on a transparent background. */
    static byte[] png(int width, int height, long argb, boolean circle) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        double cx = width / 2.0, cy = height / 2.0, radius = Math.min(width, height) / 2.0 - 1;
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                boolean inside = !circle || Math.hypot(x + 0.5 - cx, y + 0.5 - cy) <= radius;
                raw.write((int) (argb >> 16) & 0xff);
                raw.write((int) (argb >> 8) & 0xff);
                raw.write((int) argb & 0xff);
                raw.write(inside ? 0xff : 0);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) compressed.write(buffer, 0, deflater.deflate(buffer));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 6).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
