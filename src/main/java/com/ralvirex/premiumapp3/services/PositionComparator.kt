/*
 * Comparator that sorts VehicleSpecifications ascending by position: positions 3 and 1 compare
 * positive, so 1 comes first.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.services.data.TranslatedSettings

/** Orders vehicle specifications by their position. */
class PositionComparator : Comparator<TranslatedSettings.VehicleSpecifications> {

    override fun compare(
        a: TranslatedSettings.VehicleSpecifications,
        b: TranslatedSettings.VehicleSpecifications
    ): Int = a.position.compareTo(b.position)
}
