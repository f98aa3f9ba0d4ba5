// Stand-in for the Google Play services host (com.google.android.gms): the maps creator the client loads from the host's package (ICreator).
package com.google.android.gms.maps.internal;

import stubs.gms.MapsCreator;

/**
 * play-services-maps loads this class by name from the Play services package context (its path when the maps
 * dynamite module is absent) and talks to it as ICreator; the work is in {@link MapsCreator}.
 */
public final class CreatorImpl extends MapsCreator {
}
