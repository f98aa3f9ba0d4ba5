/*
 * Maps a geocoded address to its straight-line distance from a fixed Location, rounded down to a
 * multiple of 50 metres.
 */
package com.ralvirex.premiumapp3.services

import android.location.Location
import com.ralvirex.premiumapp3.feed.GetReverseGeocode
import com.ralvirex.premiumapp3.feeddata.GeocodeAddress

class AddressControllerHandleGetReverseGeocodeInlinedLetLambda1(
	private val location: Location,
	geocode: GetReverseGeocode
) : Function1<GeocodeAddress, Float> {

	/**
	 * toInt truncates, so 137 m gives 2.74, then 2, then 100f; any distance under 50 m gives 0f.
	 */
	override fun invoke(p1: GeocodeAddress): Float {
		// Distances are grouped into 50 metre bands
		return (p1.getLocation().distanceTo(location) / 50f).toInt() * 50f
	}
}
