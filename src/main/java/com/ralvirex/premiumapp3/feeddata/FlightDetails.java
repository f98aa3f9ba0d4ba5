/*
 * Holds one flight as deserialised from JSON and lets it stand in as an EnhancedAddress, so a
 * flight can be used where a location is expected. setEnhancedAddress must run first: it stores
 * the address that getEnhancedPopular and getFavourite delegate to, and it sets the coordinates
 * that getLatLng, getAddress, equals and hashCode read. The coordinates come from a meeting point
 * matching the arrival terminal when one exists, and otherwise from the address itself. getAddress
 * builds its text from the arrival airport and terminal, and the time getters cut hours and
 * minutes out of the raw date strings.
 */
package com.ralvirex.premiumapp3.feeddata;

import android.location.Address;

import com.ralvirex.premiumapp3.utils.Utility;
import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FlightDetails extends EnhancedAddress implements Serializable {
    /**
     * Expects four digits, dash, two digits, dash, two digits, a space, and then captures the
     * first HH:mm; anything after the minutes, such as seconds, is ignored. There is no leading
     * anchor, so find can match this shape anywhere in the string. For example, a date part
     * followed by " 14:35:00" yields "14:35".
     */
    private static final Pattern TIME_PATTERN = Pattern.compile("\\d{4}-\\d{2}-\\d{2} (\\d{2}:\\d{2}).*");

    @SerializedName(value = "Airline")
    public FlightAirline flightAirline;

    @SerializedName(value = "ArrivalAirport")
    public FlightAirport arrivalAirport;
    @SerializedName(value = "ArrivalAirportCode")
    public String arrivalAirportCode;
    @SerializedName(value = "ArrivalDate")
    public String arrivalDate;
    @SerializedName(value = "ArrivalDateLocal")
    public String arrivalDateLocal;
    @SerializedName(value = "ArrivalDateUtc")
    public String arrivalDateUtc;
    @SerializedName(value = "ArrivalGate")
    public String arrivalGate;
    @SerializedName(value = "ArrivalTerminal")
    public String arrivalTerminal;

    @SerializedName(value = "DepartureAirport")
    public FlightAirport departureAirport;
    @SerializedName(value = "DepartureAirportCode")
    public String departureAirportCode;
    @SerializedName(value = "DepartureDate")
    public String departureDate;
    @SerializedName(value = "DepartureDateLocal")
    public String departureDateLocal;
    @SerializedName(value = "DepartureDateUtc")
    public String departureDateUtc;
    @SerializedName(value = "DepartureGate")
    public String departureGate;
    @SerializedName(value = "DepartureTerminal")
    public String departureTerminal;

    @SerializedName(value = "FlightDirection")
    public String flightDirection;
    @SerializedName(value = "FlightId")
    public String flightId;
    @SerializedName(value = "FlightNumber")
    public String flightNumber;
    @SerializedName(value = "ReferenceCode")
    public String referenceCode;
    @SerializedName(value = "Status")
    public String status;


   /**
    * Stays null until setEnhancedAddress runs, and getEnhancedPopular and getFavourite dereference
    * it without a check.
    */
   public EnhancedAddress enhancedAddress;

   /**
    * Start at 0.0 and are assigned only by setEnhancedAddress.
    */
   private double latitude, longitude;

   /**
    * The address is stored even when it is null. The coordinates change only when a meeting point
    * matches or the address is non-null, so passing null keeps the previous values.
    */
   public void setEnhancedAddress(EnhancedAddress address) {
      this.enhancedAddress = address;

      // Prefer the meeting point of the arrival terminal, if there is one
      if ( (arrivalTerminal != null) && (!arrivalTerminal.trim().isEmpty()) && (address != null) && (address.getEnhancedPopular() != null)) {
         if (address.getEnhancedPopular().getMeetingPoints() != null) {
            for (EnhancedPopular.MeetingPoint point : address.getEnhancedPopular().getMeetingPoints()) {
               if (point != null) {
                  if ((point.getTerminalId() != null) && (!point.getTerminalId().trim().isEmpty())) {
                     if (point.getLocation() != null) {
                        // The match is exact and case-sensitive against the untrimmed terminal,
                        // even though blankness is tested on trimmed values. The first matching
                        // point wins, and the return skips the fallback below.
                        if (arrivalTerminal.equals(point.getTerminalId())) {
                           latitude = point.getLocation().latitude;
                           longitude = point.getLocation().longitude;
                           return;
                        }
                     }
                  }
               }
            }
         }
      }

      // Reached when there is no terminal, no meeting points or no matching point.
      if (address != null) {
         latitude = address.getLatitude();
         longitude = address.getLongitude();
      }
   }

   @Override
   public EnhancedPopular getEnhancedPopular() {
      return enhancedAddress.getEnhancedPopular();
   }

   public EnhancedAddress getEnhancedAddress() {
      return enhancedAddress;
   }

   @Override
   public Favourite getFavourite() {
      return enhancedAddress.getFavourite();
   }

   @Override
   public Address getAddress() {
      Address result = new Address(Locale.getDefault());
      result.setAddressLine(0, arrivalAirport.name + (Utility.isNullOrEmpty(arrivalTerminal) ? "" : " Terminal " + arrivalTerminal));
      result.setAddressLine(1, arrivalAirport.cityName + ", " + arrivalAirport.countryName);
      result.setLatitude(latitude);
      result.setLongitude(longitude);
      return result;
   }

   @Override
   public LatLng getLatLng() {
      return new LatLng(latitude, longitude);
   }

   @Override
   public double getLatitude() {
      return latitude;
   }

   @Override
   public double getLongitude() {
      return longitude;
   }

   @Override
   public String getPointOfInterestId() {
      // A null popular entry yields null rather than an exception.
      return getEnhancedPopular() != null ? getEnhancedPopular().getPointOfInterestId() : null;
   }

   @Override
   public String getPlaceId() {
      return null;
   }

   public String getArrivalTime() {
      // arrivalDate must be non-null. A string that does not contain the pattern gives an empty
      // string.
      final Matcher matcher = TIME_PATTERN.matcher(arrivalDate);

      return matcher.find() ? matcher.group(1) : "";
   }

   public String getDepartureTime() {
      final Matcher matcher = TIME_PATTERN.matcher(departureDate);

      return matcher.find() ? matcher.group(1) : "";
   }


   @Override
   public String toString() {
      // Joins the airline code to the flight number with no separator, so "XY" and "123" give
      // "XY123"; filterText returns the same text.
      return flightAirline.code + flightNumber;
   }
   public String filterText() { return flightAirline.code + flightNumber; }

   @Override
   public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      FlightDetails that = (FlightDetails) o;
      // Every serialised field takes part, plus the attached address and the derived coordinates,
      // so the same flight with a different address is not equal. Double.compare treats NaN as
      // equal to itself and 0.0 as different from -0.0.
      return Double.compare(that.latitude, latitude) == 0 &&
              Double.compare(that.longitude, longitude) == 0 &&
              Objects.equals(flightAirline, that.flightAirline) &&
              Objects.equals(arrivalAirport, that.arrivalAirport) &&
              Objects.equals(arrivalAirportCode, that.arrivalAirportCode) &&
              Objects.equals(arrivalDate, that.arrivalDate) &&
              Objects.equals(arrivalDateLocal, that.arrivalDateLocal) &&
              Objects.equals(arrivalDateUtc, that.arrivalDateUtc) &&
              Objects.equals(arrivalGate, that.arrivalGate) &&
              Objects.equals(arrivalTerminal, that.arrivalTerminal) &&
              Objects.equals(departureAirport, that.departureAirport) &&
              Objects.equals(departureAirportCode, that.departureAirportCode) &&
              Objects.equals(departureDate, that.departureDate) &&
              Objects.equals(departureDateLocal, that.departureDateLocal) &&
              Objects.equals(departureDateUtc, that.departureDateUtc) &&
              Objects.equals(departureGate, that.departureGate) &&
              Objects.equals(departureTerminal, that.departureTerminal) &&
              Objects.equals(flightDirection, that.flightDirection) &&
              Objects.equals(flightId, that.flightId) &&
              Objects.equals(flightNumber, that.flightNumber) &&
              Objects.equals(referenceCode, that.referenceCode) &&
              Objects.equals(status, that.status) &&
              Objects.equals(enhancedAddress, that.enhancedAddress);
   }

   @Override
   public int hashCode() {
      // Hashes the same fields that equals compares, keeping the two consistent; the coordinates
      // are boxed to Double.
      return Objects.hash(flightAirline, arrivalAirport, arrivalAirportCode, arrivalDate, arrivalDateLocal, arrivalDateUtc, arrivalGate, arrivalTerminal, departureAirport, departureAirportCode, departureDate, departureDateLocal, departureDateUtc, departureGate, departureTerminal, flightDirection, flightId, flightNumber, referenceCode, status, enhancedAddress, latitude, longitude);
   }
}
