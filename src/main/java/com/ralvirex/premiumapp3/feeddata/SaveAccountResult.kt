/*
 * Response whose Content is read as one integer, which stays 0 if absent.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

class SaveAccountResult : BaseResult() {
    @SerializedName("Content")
    var paymentMethodId: Int = 0
}
