package com.ralvirex.premiumapp3.feeddata;

import e.f.d.z.b;

import java.io.Serializable;

public class FlightPickupDetails implements Serializable {
   @b(value = "FlightNumber")
   public String FlightNumber;
   @b(value = "FlightDirection")
   public String FlightDirection;
   @b(value = "DepartureDateLocal")
   public String DepartureDateLocal;
   @b(value = "ArrivalDateLocal")
   public String ArrivalDateLocal;
   @b(value = "DepartureAirportCode")
   public String DepartureAirportCode;
   @b(value = "DepartureAirportName")
   public String DepartureAirportName;
   @b(value = "ArrivalAirportCode")
   public String ArrivalAirportCode;
   @b(value = "ArrivalAirportName")
   public String ArrivalAirportName;
   @b(value = "DepartureTerminal")
   public String DepartureTerminal;
   @b(value = "ArrivalTerminal")
   public String ArrivalTerminal;
   @b(value = "AirlineCode")
   public String AirlineCode;
   @b(value = "AirlineName")
   public String AirlineName;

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
