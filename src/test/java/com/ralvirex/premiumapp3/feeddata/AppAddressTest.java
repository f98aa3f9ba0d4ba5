package com.ralvirex.premiumapp3.feeddata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;

import start.Start;

@RunWith(Start.Runner.class)
public class AppAddressTest {

    /**
     * Meeting point 501 has terminal "1"; 502 has an empty terminal.
     */
    private static final String AIRPORT = "{\"FirstLine\":\"Newcastle International Airport\",\"Latitude\":55.0375,\"Longitude\":-1.6917,"
            + "\"Source\":\"POPULAR\",\"enhanced_popular\":{\"location_category\":\"AIRPORT\",\"location_code\":\"NCL\",\"meeting_points\":["
            + "{\"meeting_point_id\":501,\"name\":\"Arrivals hall\",\"terminal_id\":\"1\",\"location\":{\"Latitude\":55.0378,\"Longitude\":-1.6905}},"
            + "{\"meeting_point_id\":502,\"name\":\"Car park\",\"terminal_id\":\"\",\"location\":{\"Latitude\":55.0369,\"Longitude\":-1.6893}}]}}";

    @Test
    public void anAirportAsksForItsMeetingPointsUntilOneOrAFlightIsChosen() {
        PopularAddress airport = new Gson().fromJson(AIRPORT, PopularAddress.class);
        AppAddress pickup = new AppAddress(airport);
        assertTrue(pickup.isAirport());
        assertTrue(pickup.hasMeetingPoints());
        assertFalse(pickup.isFlight());

        // Index 1 is the car park. An address built from a chosen meeting point no longer asks for
        // one.
        AppAddress met = new AppAddress(new SelectedAddress(airport.getEnhancedPopular().getMeetingPoints().get(1), airport));
        assertTrue(met.isSelectedAddress());
        assertFalse(met.hasMeetingPoints());

        // Arrival terminal "1" matches meeting point 501.
        FlightDetails flight = new Gson().fromJson("{\"FlightNumber\":\"1326\",\"ArrivalTerminal\":\"1\"}", FlightDetails.class);
        flight.setEnhancedAddress(airport);
        AppAddress arriving = new AppAddress(flight);
        assertTrue(arriving.isFlight());
        assertFalse(arriving.hasMeetingPoints());
        // The flight's position is that meeting point's (55.0378, -1.6905), not the airport's own
        // 55.0375, -1.6917.
        assertEquals(55.0378, arriving.getLatLng().latitude, 1e-6);
        assertEquals(-1.6905, arriving.getLatLng().longitude, 1e-6);
    }

    @Test
    public void aPopularAddressWithoutAnAirportCategoryIsNoAirport() {
        // It has enhanced data but no location_category, which is not enough to be an airport.
        PopularAddress park = new Gson().fromJson("{\"FirstLine\":\"Croft Park\",\"Latitude\":55.1225,\"Longitude\":-1.5104,"
                + "\"enhanced_popular\":{\"point_of_interest_id\":\"poi-croft\"}}", PopularAddress.class);
        assertFalse(new AppAddress(park).isAirport());
        assertFalse(new AppAddress(park).hasMeetingPoints());
    }
}
