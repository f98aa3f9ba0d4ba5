/*
 * Airport record from JSON with codes, names, city, country and region, plus coordinates and an
 * offset from UTC in hours. The offset is a float, so fractional values such as 5.5 fit. Numeric
 * fields missing from the JSON stay at 0.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlightAirport implements Serializable
{
	@SerializedName(value = "Code")
	public String code;
	@SerializedName(value = "CityCode")
	public String cityCode;
	@SerializedName(value = "CountryCode")
	public String countryCode;
	@SerializedName(value = "CityName")
	public String cityName;
	@SerializedName(value = "CountryName")
	public String countryName;
	@SerializedName(value = "Name")
	public String name;
	@SerializedName(value = "RegionName")
	public String regionName;
	@SerializedName(value = "UtcOffsetHours")
	public float utcOffsetHours;
	@SerializedName(value = "Latitude")
	public double latitude;
	@SerializedName(value = "Longitude")
	public double longitude;
}
