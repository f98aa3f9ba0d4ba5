/*
 * Immutable reward, price and scheme type, read from JSON keyed by the annotated names.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

data class LoyaltyAppEventDetails(
    @SerializedName("LoyaltyReward") val loyaltyReward: Double,
    @SerializedName("LoyaltyPrice") val loyaltyPrice: Double,
    @SerializedName("SchemeType") val loyaltyScheme: Int
)
