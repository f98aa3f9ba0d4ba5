/*
 * Holds one booking as Gson reads it from JSON keyed by the @SerializedName names, and answers
 * display and state questions from those fields. Reference helpers cut dash-separated references
 * down with regexes and fall back to bookingId when no numeric tail can be taken. Most status
 * queries go through getBookingStatus, which turns a null status into Unknown, and several also
 * check whether the UTC pickup time is still ahead of now. Live updates come in through
 * setBookingState, which hands each event to a setter that changes status and statusLabel together
 * (and stage for passenger-on-board), and getBookingStageType turns stage into the current journey
 * leg. Prices take the confirmed value over the quoted one whenever it is positive.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.ralvirex.premiumapp3.feed.SearchBestOfferPapp;
import com.ralvirex.premiumapp3.utils.DateUtility;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import extensions.time.CalendarExtensions;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookingContent implements Serializable {

    /**
     * Both spellings of the pending placeholder are kept because the reference checks match either
     * one, ignoring case.
     */
    private static final String PENDING_AUTHORISATION = "pendingauthorisation";
    private static final String PENDING_AUTHORIZATION = "pendingauthorization";

    /**
     * Used as the numeric fallback when neither reference can be shortened to a number.
     */
    @SerializedName(value = "BookingId")
    public int bookingId;

    @SerializedName(value = "BookingReference")
    public String bookingReference;

    @SerializedName(value = "AuthorizationReference")
    public String authorizationReference;

    @SerializedName(value = "CabExchangeVendorId")
    public String cabExchangeVendorId;

    /**
     * Takes priority over price in getPrice whenever it is above zero, so a zero or negative value
     * means the quoted price is shown.
     */
    @SerializedName(value = "ConfirmedPrice")
    public double confirmedPrice;

    @SerializedName(value = "Currency")
    public String currency;

    @SerializedName(value = "FromAddress")
    public BookingAddress fromAddress;

    @SerializedName(value = "Via1Address")
    public BookingAddress via1Address;

    @SerializedName(value = "Via2Address")
    public BookingAddress via2Address;

    @SerializedName(value = "ToAddress")
    public BookingAddress toAddress;

    @SerializedName(value = "VehicleDetails")
    public VehicleDetails vehicleDetails;

    @SerializedName(value = "IsAvailable")
    public boolean isAvailable;

    @SerializedName(value = "IsChanged")
    public boolean isChanged;

    @SerializedName(value = "JobNumber")
    public int jobNumber;

    @SerializedName(value = "PaymentMethod")
    public PaymentMethod paymentMethod;

    @SerializedName(value = "PaymentAccount")
    public String paymentAccount;

    @SerializedName(value = "PaymentType")
    public int paymentType;

    @SerializedName(value = "PickUpASAP")
    public boolean pickUpASAP;

    @SerializedName(value = "BookingType")
    public int bookingType;

    @SerializedName(value = "LocalPickupDate")
    public String localPickupDate;

    @SerializedName(value = "PickUpDate")
    private String pickupDate;

    @SerializedName(value = "PickupMessage")
    public String pickupMessage;

    @SerializedName(value = "PickupMessageLabel")
    public String pickupMessageLabel;

    @SerializedName(value = "Price")
    public double price;

    @SerializedName(value = "PricingMethod")
    public PricingMethod pricingMethod;

    @SerializedName(value = "PromotionCodeDiscount")
    public double promotionCodeDiscount;

    /**
     * May be null when the JSON has no status; getBookingStatus reads that as Unknown, but
     * isCancelled and getBookingStageType read this field directly.
     */
    @SerializedName(value = "Status")
    public BookingStatus status;

    /**
     * Each setBookingX method overwrites this with the new status's toString, so it follows local
     * status changes rather than keeping the server's label.
     */
    @SerializedName(value = "StatusLabel")
    public String statusLabel;

    /**
     * Boxed so that a missing stage stays null, which getBookingStageType handles separately from
     * every numeric stage.
     */
    @SerializedName(value = "Stage")
    public Integer stage;

    @SerializedName(value = "VehicleSpecification")
    public String vehicleSpecification;

    @SerializedName(value = "VendorName")
    public String vendorName;

    @SerializedName(value = "VendorPhone")
    public String vendorPhone;

    @SerializedName(value = "utcBookingDate")
    public String utcBookingDate;

    @SerializedName(value = "utcPickUpDate")
    public String utcPickupDate;

    @SerializedName(value = "ThreeDAuthResult")
    public ThreeDSecureResult threeDSecureResult;

    /**
     * Boxed, so an absent flag is null; hasLoyalty() treats null the same as false.
     */
    @SerializedName(value = "HasLoyalty")
    public Boolean hasLoyalty;

    @SerializedName(value = "HasPromo")
    public Boolean hasPromo;

    @SerializedName(value = "ConfirmedOriginalPrice")
    public double confirmedOriginalPrice;

    @SerializedName(value = "OriginalPrice")
    public double originalPrice;

    /**
     * Zero lets canRate allow a rating no matter how old the pickup is.
     */
    @SerializedName(value = "VendorRating")
    public int vendorRating;

    @SerializedName(value = "LoyaltyPrice")
    public double loyaltyPrice;

    @SerializedName(value = "LoyaltyReward")
    public double loyaltyReward;

    /**
     * Filled from the "SchemeType" key; isLoyaltySchemeCash treats the value 0 as cash.
     */
    @SerializedName(value = "SchemeType")
    public int loyaltyScheme;

    @SerializedName(value = "FlightNumber")
    public String flightNumber;

    public int getBookingId() {
        return bookingId;
    }

    public String getAuthorizationReference() {
        return authorizationReference;
    }

    /**
     * @return the last number of a '#-#-#' reference, else the whole reference, or an empty string when there is none.
     */
    public String getAuthorizationReferenceShort() {
        // Starts empty so a null reference gives "" rather than null, and callers can test its
        // length.
        String shortAuthorisationRef = "";
        if(authorizationReference != null) {
            // The anchors plus three digit groups mean only an exact "digits-digits-digits" string
            // is shortened, e.g. "12-34-567" gives "567", while "AB-12" is returned whole.
            Pattern p = Pattern.compile("^[0-9]+-[0-9]+-([0-9]+)$");
            Matcher m = p.matcher(authorizationReference);
            if (m.find()) {
                shortAuthorisationRef = m.group(1);
            } else {
                shortAuthorisationRef = authorizationReference;
            }
        }
        return shortAuthorisationRef;
    }

    /**
     * @return the shortened authorisation reference as a number, else the booking ID.
     */
    public long getAuthorizationReferenceAsNumber(){
        // Because a null reference gives "", the length test short-circuits before equals is
        // called on the null field.
        String shortAuthRef = getAuthorizationReferenceShort();
        //if we were able to shorten it...
        if(shortAuthRef.length() > 0 && !this.authorizationReference.equals(shortAuthRef)){
            return Integer.parseInt(shortAuthRef); //return it as a number.
        }
        return bookingId; //else fall back to the booking ID.
    }

    /**
     * @return the last number of a 'V#-A#-#' reference, else the whole reference.
     */
    public String getBookingReferenceShort() {
        // Needs a non-null bookingReference, since Pattern.matcher throws on null; for example
        // "V12-A3-4567" shortens to "4567".
        Pattern p = Pattern.compile("^V[0-9]+-A[0-9]+-([0-9]+)$");
        Matcher m = p.matcher(bookingReference);
        // Defaults to the whole reference, so a string that does not match comes back unchanged.
        String shortBookingRef = bookingReference;
        if (m.find()) {
            shortBookingRef = m.group(1);
        }
        return shortBookingRef;
    }

    /**
     * @return the shortened booking reference as a number, else the booking ID.
     */
    public long getBookingReferenceAsNumber(){
        String shortRef = getBookingReferenceShort();
        //if we were able to shorten it...
        if(shortRef.length() > 0 && !this.bookingReference.equals(shortRef)){
            return Integer.parseInt(shortRef); //return it as a number.
        }
        return bookingId; //else fall back to the booking ID.
    }

    public LatLng getFromAddressLatLng() {
        if (this.getFromAddress() != null)
            return this.getFromAddress().getLatLong();
        else
            return null;
    }

    public BookingAddress getFromAddress() {
        return fromAddress;
    }

    public VehicleDetails getVehicleDetails() {
        return vehicleDetails;
    }

    public String getDriverTelephoneNumber() {
        if (vehicleDetails == null) return null;

        return vehicleDetails.getDriverTelephoneNumber();
    }

    public boolean hasVehicleDetails() {
        return vehicleDetails != null;
    }

    public Double getPrice() {
        // For example, confirmedPrice 0 and price 12.5 returns 12.5, while confirmedPrice 14
        // returns 14 whatever price holds.
        return confirmedPrice > 0 ? confirmedPrice : price;
    }

    public String getFormattedPrice() {
        return Utility.formatCurrency(currency, getPrice());
    }

    public String getCurrency() {
        return currency;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public boolean hasPaymentAccount() {
        return paymentAccount != null && !paymentAccount.isEmpty();
    }

    public String getPaymentAccount() {
        return paymentAccount;
    }

    /**
     * Checks if this is a national booking.
     * @return true when this is a national booking, otherwise false.
     */
    public boolean isNational(){
        // Any vendor id other than this fixed value, null included, counts as national.
        return !"71445".equals(this.cabExchangeVendorId);
    }

    public Calendar getPickupDate() {
        // Parsed from the localPickupDate string; the private pickupDate field is not read here.
        return DateUtility.parseCalendar(localPickupDate);
    }

    /**
     @return false while the booking reference is still a pending authorisation placeholder, else true.
     */
    public boolean isBookedInGhost(){
        // Exact negation of isPendingAuthorisation; a null reference matches neither constant, so
        // this returns true.
        return !PENDING_AUTHORIZATION.equalsIgnoreCase(this.bookingReference)
                && !PENDING_AUTHORISATION.equalsIgnoreCase(this.bookingReference);
    }

    public BookingStatus getBookingStatus() {
        return status != null ? status : BookingStatus.Unknown;
    }

    /**
     * equalsIgnoreCase accepts null and returns false, so a null reference is not pending.
     */
    public boolean isPendingAuthorisation() {
        return PENDING_AUTHORIZATION.equalsIgnoreCase(this.bookingReference)
                || PENDING_AUTHORISATION.equalsIgnoreCase(this.bookingReference);
    }

    public String getVehicleSpecification() {
        return vehicleSpecification;
    }

    public LatLng getToAddressLatLng() {
        BookingAddress toAddress = this.getToAddress();
        return toAddress != null ? toAddress.getLatLong() : null;
    }

    public BookingAddress getToAddress() {
        return toAddress;
    }

    public LatLng getVia1AddressLatLng() {
        BookingAddress via1address = this.getVia1Address();
        return via1address != null ? via1address.getLatLong() : null;
    }

    public LatLng getVia2AddressLatLng(){
        BookingAddress via2address = this.getVia2Address();
        return via2address != null ? via2address.getLatLong() : null;
    }

    public BookingAddress getVia1Address() {
        return via1Address;
    }

    public BookingAddress getVia2Address() {
        return via2Address;
    }

    public boolean isFlight() {
        return !Utility.isNullOrEmpty(flightNumber);
    }

    public boolean isPreBook() {
        // Any booking type other than Now and ASAP, including values neither enum constant
        // recognises, counts as a pre-booking.
        return !SearchBestOfferPapp.BookingType.Now.is(this.bookingType) && !SearchBestOfferPapp.BookingType.ASAP.is(this.bookingType);
    }

    public String getVendorId() {
        return cabExchangeVendorId;
    }

    public String getPickupMessage() {
        return pickupMessage;
    }

    public void setPickupMessage(String pickupMessage) {
        this.pickupMessage = pickupMessage;
    }

    public String getPickupMessageLabel() {
        return pickupMessageLabel;
    }

    public void setPickupMessageLabel(String pickupMessageLabel) {
        this.pickupMessageLabel = pickupMessageLabel;
    }

    public ThreeDSecureResult getThreeDSecureResult() {
        return threeDSecureResult;
    }

    public void setThreeDSecureResult(ThreeDSecureResult result) {
        this.threeDSecureResult = result;
    }

    public Calendar getUTCBookingDate() {
        // Both UTC getters parse the string through DateUtility and convert the Date to a
        // Calendar; the two differ only in the field they read.
        Date unadjustedDate = DateUtility.parseDate(utcBookingDate);
        return CalendarExtensions.convert(unadjustedDate, null);
    }

    public Calendar getUTCPickupDate() {
        Date unadjustedDate = DateUtility.parseDate(utcPickupDate);
        return CalendarExtensions.convert(unadjustedDate, null);
    }

    public boolean isCurrent(){
        // Only the three in-progress statuses count as current; terminal ones, Unknown and any
        // other status return false.
        switch (getBookingStatus()){
            case Dispatched:
            case VehicleArrived:
            case PassengerOnBoard:
                return true;
            case Stopped:
            case Completed:
            case NoFare:
            case Cancelled:
            case Unknown:
            default:
                return false;
        }
    }

    public boolean isActive() {
        boolean valid = false;
        try {
            // Calendar.before returns false for anything that is not a Calendar, so a null pickup
            // date also leaves valid false.
            valid = Calendar.getInstance().before(this.getUTCPickupDate());
        } catch (Exception var9) {
            //a missing or unreadable pickup date leaves the booking not valid
        }
        // Terminal statuses are never active, any non-terminal status that is not Unknown or Any
        // is always active, and Unknown or Any depend on the pickup time.
        switch(getBookingStatus()) {
            case Stopped:
            case NoFare:
            case Cancelled:
            case Completed:
                return false;
            case Any:
            case Unknown:
                //only active while the pickup time is still ahead
                return valid;
            default:
                return true;
        }
    }

    public boolean isUpcoming() {

        boolean valid = false;

        // Same pickup-time check as isActive; any exception leaves valid false.
        try {
            Calendar nowCalendar = Calendar.getInstance();
            valid = nowCalendar.before(getUTCPickupDate());
        } catch (Exception e) {
        }

        // Unlike isActive, Cancelled counts as upcoming while its pickup is still ahead, and any
        // status not listed here ends up false.
        switch (getBookingStatus()) {
            case Any:
            case Cancelled:
            case Unknown:
                return valid; //only upcoming while the pickup time is still ahead
            case BookedNotActive:
            case BookedActive:
            case Confirmed:
            case Dispatched:
            case VehicleArrived:
            case PassengerOnBoard:
                return true;
            case Completed:
            case NoFare:
            case Stopped:
            default:
                break;
        }

        return false;
    }

    public boolean canRate() {
        // The cutoff is one day before now.
        Calendar twodaysAgo = Calendar.getInstance();
        twodaysAgo.add(Calendar.DATE, -1);
        // A completed booking with no rating can always be rated; once rated, it can be rated
        // again only while its UTC pickup is later than the cutoff, and the pickup date is parsed
        // only in that case because of short-circuit evaluation.
        return this.getBookingStatus() == BookingStatus.Completed && (this.vendorRating == 0 || this.getUTCPickupDate().after(twodaysAgo));
    }

    public Double getOriginalPrice(){
        return confirmedOriginalPrice > 0 ? confirmedOriginalPrice : originalPrice;
    }

    public Double getPromoDiscount() {
        return promotionCodeDiscount;
    }

    public String getFormattedPriceWithoutPromoDiscount() {
        // Adds the discount back onto the current price, e.g. price 10 and discount 2 are
        // formatted as 12.
        return Utility.formatCurrency(currency, getPrice() + getPromoDiscount());
    }

    public int getVendorRating(){
        return vendorRating;
    }

    public boolean hasDestination(){
        // Needs the address's first line to be non-null when the address exists; an empty first
        // line counts as no destination, and hasVia1 and hasVia2 follow the same rule.
        return this.toAddress != null && this.toAddress.getAddressFirstLine().length() != 0;
    }

    public boolean hasVia2(){
        return this.via2Address != null && this.via2Address.getAddressFirstLine().length() != 0;
    }

    public boolean hasVia1(){
        return this.via1Address != null && this.via1Address.getAddressFirstLine().length() != 0;
    }

    public boolean hasLoyalty() {
        // Boolean.TRUE.equals turns a null flag into false without unboxing.
        return Boolean.TRUE.equals(hasLoyalty);
    }

    /**
     * The int default of 0 also counts as cash.
     */
    public boolean isLoyaltySchemeCash() { return loyaltyScheme == 0; }

    public String getFormattedPriceWithoutLoyaltyDiscount(){
        return Utility.formatCurrency(currency, getOriginalPrice());
    }

    public boolean isComplete(){
        switch (getBookingStatus()){
            case Stopped:
            case Completed:
            case NoFare:
            case Cancelled:
                return true;
            default:
                return false;
        }
    }

    public boolean isCancelled() {
        // Compares the raw field, so a null status gives false.
        return status == BookingStatus.Cancelled;
    }

    public Boolean getHasPromo() {
        return hasPromo;
    }

    public double getLoyaltyReward() { return loyaltyReward; }

    public double getLoyaltyPrice() { return loyaltyPrice; }

    /**
     * Each of these status setters writes status and then statusLabel from it, keeping the pair
     * consistent; setBookingDispatched also stores the new authorisation reference, and
     * setBookingPassengerOnBoard stores the stage, which may be null.
     */
    public void setBookingNoFare(){
        status = BookingStatus.NoFare;
        statusLabel = status.toString();
    }

    public void setBookingDispatched(String authReference){
        authorizationReference = authReference;
        status = BookingStatus.Dispatched;
        statusLabel = status.toString();
    }

    public void setBookingVehicleArrived(){
        status = BookingStatus.VehicleArrived;
        statusLabel = status.toString();
    }

    public void setBookingPassengerOnBoard(Integer stage) {
        this.stage = stage;
        status = BookingStatus.PassengerOnBoard;
        statusLabel = status.toString();
    }

    public void setBookingStopped(){
        status = BookingStatus.Stopped;
        statusLabel = status.toString();
    }

    public void setBookingCompleted(){
        status = BookingStatus.Completed;
        statusLabel = status.toString();
    }

    public void setBookingCancelled(){
        status = BookingStatus.Cancelled;
        statusLabel = status.toString();
    }

    public void setVendorRating(int vendorRating) {
        this.vendorRating = vendorRating;
    }

    public void setVendorPhone(String vendorPhone) {
        this.vendorPhone = vendorPhone;
    }

    public void setLoyaltyPrice(double loyaltyPrice) {
        this.loyaltyPrice = loyaltyPrice;
    }

    public void setLoyaltyReward(double loyaltyReward) {
        this.loyaltyReward = loyaltyReward;
    }

    public void setVehicleDetails(VehicleDetails vehicleDetails) {
        this.vehicleDetails = vehicleDetails;
    }

    public void setLoyaltyScheme(int loyaltyScheme) {
        this.loyaltyScheme = loyaltyScheme;
    }

    public Integer getBookingStage(){
        return this.stage;
    }

    public StageType getBookingStageType(){
        // A passenger already on board with no stage is taken to be heading to the drop-off; with
        // no stage and any other status the leg is pickup.
        if(this.stage == null && this.status == BookingStatus.PassengerOnBoard){
            return StageType.DROP_OFF;
        }
        if(this.stage == null){
            return StageType.PICKUP;
        }
        // Safe to unbox here because null was handled above.
        switch (this.stage) {
            case 2:
                // For example, stage 2 with a non-empty via2 gives VIA_2, and without one the leg
                // skips to DROP_OFF.
                return this.hasVia2() ? StageType.VIA_2 : StageType.DROP_OFF;
            case 3:
            case 4:
                return StageType.DROP_OFF;
            default:
                // Every stage other than 2, 3 and 4 (0, 1 or higher values, say) maps to VIA_1
                // when a via1 address exists, else to DROP_OFF.
                return this.hasVia1() ? StageType.VIA_1 : StageType.DROP_OFF;
        }
    }

    /**
     * Maps each live event type to the matching setter; event types not listed leave the booking
     * unchanged.
     */
    public void setBookingState(AppEvent event){
        switch (event.getEventType()){
            case BookingDispatched:
                BookingContent.this.setBookingDispatched(event.getAuthorizationReference());
                break;
            case VehicleArrived:
                BookingContent.this.setBookingVehicleArrived();
                break;
            case PassengerOnBoard:
                // An empty details string means no stage; otherwise details must hold an integer,
                // or Integer.valueOf throws NumberFormatException.
                BookingContent.this.setBookingPassengerOnBoard(Utility.isNullOrEmpty(event.details) ? null : Integer.valueOf(event.details));
                break;
            case BookingCompleted:
                BookingContent.this.setBookingCompleted();
                break;
            case NoFare:
                BookingContent.this.setBookingNoFare();
                break;
            case BookingCancelled:
                BookingContent.this.setBookingCancelled();
                break;
            case Stopped:
                BookingContent.this.setBookingStopped();
                break;
        }
    }

    /**
     * Leg of the journey derived from the booking stage.
     */
    public enum StageType{
        PICKUP, VIA_1, VIA_2, DROP_OFF
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance never equals a BookingContent.
        if (o == null || getClass() != o.getClass()) return false;
        BookingContent that = (BookingContent) o;
        // Boxed doubles are compared with Double.equals, which matches NaN with NaN and tells 0.0
        // from -0.0; flightNumber, paymentAccount, pickupDate, originalPrice and
        // confirmedOriginalPrice take no part, so bookings differing only in those are equal.
        return bookingId == that.bookingId
                && Objects.equals(confirmedPrice, that.confirmedPrice)
                && isAvailable == that.isAvailable
                && isChanged == that.isChanged
                && jobNumber == that.jobNumber
                && paymentType == that.paymentType
                && pickUpASAP == that.pickUpASAP
                && bookingType == that.bookingType
                && Objects.equals(price, that.price)
                && Objects.equals(bookingReference, that.bookingReference)
                && Objects.equals(authorizationReference, that.authorizationReference)
                && Objects.equals(cabExchangeVendorId, that.cabExchangeVendorId)
                && Objects.equals(currency, that.currency)
                && Objects.equals(fromAddress, that.fromAddress)
                && Objects.equals(via1Address, that.via1Address)
                && Objects.equals(via2Address, that.via2Address)
                && Objects.equals(toAddress, that.toAddress)
                && Objects.equals(vehicleDetails, that.vehicleDetails)
                && Objects.equals(paymentMethod, that.paymentMethod)
                && Objects.equals(localPickupDate, that.localPickupDate)
                && Objects.equals(pickupMessage, that.pickupMessage)
                && Objects.equals(pickupMessageLabel, that.pickupMessageLabel)
                && pricingMethod == that.pricingMethod
                && Objects.equals(promotionCodeDiscount, that.promotionCodeDiscount)
                && status == that.status
                && Objects.equals(statusLabel, that.statusLabel)
                && Objects.equals(stage, that.stage)
                && Objects.equals(vehicleSpecification, that.vehicleSpecification)
                && Objects.equals(vendorName, that.vendorName)
                && Objects.equals(vendorPhone, that.vendorPhone)
                && Objects.equals(utcBookingDate, that.utcBookingDate)
                && Objects.equals(utcPickupDate, that.utcPickupDate)
                && Objects.equals(threeDSecureResult, that.threeDSecureResult)
                && Objects.equals(hasLoyalty, that.hasLoyalty)
                && Objects.equals(hasPromo, that.hasPromo)
                && Objects.equals(vendorRating, that.vendorRating)
                && Objects.equals(loyaltyPrice, that.loyaltyPrice)
                && Objects.equals(loyaltyReward, that.loyaltyReward)
                && Objects.equals(loyaltyScheme, that.loyaltyScheme);
    }

    @Override
    public int hashCode() {
        // Every field hashed here is also compared in equals, so equal bookings always give the
        // same hash; stage is compared but not hashed, which only widens collisions.
        return Objects.hash(bookingId, bookingReference, authorizationReference, cabExchangeVendorId,
                confirmedPrice, currency, fromAddress, via1Address, via2Address, toAddress,
                vehicleDetails, isAvailable, isChanged, jobNumber, paymentMethod, paymentType,
                pickUpASAP, bookingType, localPickupDate, pickupMessage, pickupMessageLabel,
                price, pricingMethod, promotionCodeDiscount, status, statusLabel,
                vehicleSpecification, vendorName, vendorPhone,
                utcBookingDate, utcPickupDate, threeDSecureResult, hasLoyalty, hasPromo,
                vendorRating, loyaltyPrice, loyaltyReward, loyaltyScheme);
    }
}
