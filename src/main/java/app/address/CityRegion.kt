/*
 * Value pair of city and county, with data class equality.
 */
package app.address

data class CityRegion(val city: String, val county: String)
