/*
 * Gson model for a reply whose Content field is a nullable boolean.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

class IsPremiumAppV4EnabledInRegistrationResult : BaseResult() {
    @SerializedName("Content")
    var content: Boolean? = null
}
