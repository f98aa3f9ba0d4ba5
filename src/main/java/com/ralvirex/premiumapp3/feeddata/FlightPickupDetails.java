/*
 * Flat copy of a flight that keeps only the flight number, direction, local times, airport codes
 * and names, terminals, and airline code and name. The airport and airline come out as plain
 * strings rather than nested objects.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlightPickupDetails implements Serializable {
   @SerializedName(value = "FlightNumber")
   public String FlightNumber;
   @SerializedName(value = "FlightDirection")
   public String FlightDirection;
   @SerializedName(value = "DepartureDateLocal")
   public String DepartureDateLocal;
   @SerializedName(value = "ArrivalDateLocal")
   public String ArrivalDateLocal;
   @SerializedName(value = "DepartureAirportCode")
   public String DepartureAirportCode;
   @SerializedName(value = "DepartureAirportName")
   public String DepartureAirportName;
   @SerializedName(value = "ArrivalAirportCode")
   public String ArrivalAirportCode;
   @SerializedName(value = "ArrivalAirportName")
   public String ArrivalAirportName;
   @SerializedName(value = "DepartureTerminal")
   public String DepartureTerminal;
   @SerializedName(value = "ArrivalTerminal")
   public String ArrivalTerminal;
   @SerializedName(value = "AirlineCode")
   public String AirlineCode;
   @SerializedName(value = "AirlineName")
   public String AirlineName;

   /**
    * Reads names from the nested airport and airline objects, so departureAirport, arrivalAirport
    * and flightAirline must all be non-null. Gates, status, ids and UTC or unsuffixed dates are
    * not copied, and the strings are shared, not duplicated.
    */
   public FlightPickupDetails(FlightDetails flightDetails)
   {
      FlightNumber = flightDetails.flightNumber;
      FlightDirection = flightDetails.flightDirection;
      DepartureDateLocal = flightDetails.departureDateLocal;
      ArrivalDateLocal = flightDetails.arrivalDateLocal;
      DepartureAirportCode = flightDetails.departureAirportCode;
      DepartureAirportName = flightDetails.departureAirport.name;
      ArrivalAirportCode = flightDetails.arrivalAirportCode;
      ArrivalAirportName = flightDetails.arrivalAirport.name;
      DepartureTerminal = flightDetails.departureTerminal;
      ArrivalTerminal = flightDetails.arrivalTerminal;
      AirlineCode = flightDetails.flightAirline.code;
      AirlineName = flightDetails.flightAirline.name;
   }
}
