/*
 * Returns a GeocodeAddress's priority as an Int, packaged as a one-argument function object.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feeddata.GeocodeAddress

object AddressControllerHandleGetReverseGeocodeResultClosure1x1 : Function1<GeocodeAddress, Int> {

    override fun invoke(p1: GeocodeAddress): Int {
        return p1.getPriority()
    }
}
