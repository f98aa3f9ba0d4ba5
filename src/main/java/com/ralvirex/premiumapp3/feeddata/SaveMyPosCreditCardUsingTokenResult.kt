/*
 * Response whose Content is one integer, left null when absent.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

class SaveMyPosCreditCardUsingTokenResult : BaseResult() {
    @SerializedName("Content")
    var content: Int? = null
}
