/*
 * Gson model mapping the reply's Content field to an account name.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

class ValidateAccountResult : BaseResult() {
    @SerializedName("Content")
    var accountName: String? = null
}
