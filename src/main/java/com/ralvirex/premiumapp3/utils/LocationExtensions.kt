/*
 * Extension helpers on Location and LatLng: only latLng and isSameAs compute anything here, while
 * the null, distance and conversion checks defer to GeoUtils, so isNull and isNullOrZero on LatLng
 * behave identically.
 */
package com.ralvirex.premiumapp3.utils

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import shared.geo.GeoUtils

val Location?.isNull: Boolean
    get() = GeoUtils.isNull(this)

val Location?.latLng: LatLng?
    get() = if (this == null) null else LatLng(latitude, longitude)

/**
 * Exact double equality on both coordinates; no other Location data is compared.
 */
fun Location.isSameAs(other: Location?): Boolean =
    other != null && latitude == other.latitude && longitude == other.longitude

val LatLng.isEmpty: Boolean
    get() = GeoUtils.isNull(this)

fun LatLng?.isNull(): Boolean = GeoUtils.isNull(this)

fun LatLng?.isNullOrZero(): Boolean = GeoUtils.isNull(this)

fun LatLng?.isWithinMetres(other: LatLng?, metres: Int): Boolean = GeoUtils.isWithinDistance(this, other, metres)

fun LatLng?.toLocation(): Location = GeoUtils.toLocation(this)
