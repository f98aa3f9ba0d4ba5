/*
 * Response delivering a password pattern and its description.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

class GetPasswordValidationRegexResult : BaseResult() {

    class Content {
        @SerializedName("Pattern")
        var pattern: String? = null

        @SerializedName("Description")
        var description: String? = null
    }

    @SerializedName("Content")
    var content: Content? = null

    /**
     * Both shortcuts throw if Content was absent, and return null when only the inner key is
     * missing.
     */
    val pattern: String?
        get() = content!!.pattern

    val description: String?
        get() = content!!.description
}
