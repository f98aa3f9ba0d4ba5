/*
 * Sparse integer-keyed map of VehicleMarkerList values, using SparseArray unchanged.
 */
package com.ralvirex.premiumapp3.services.data;

import android.util.SparseArray;

public class VehicleSpecificationList extends SparseArray<VehicleMarkerList> {
}
