/*
 * Named string preference whose signature is the creation time in milliseconds; value is open so
 * subclasses can transform it.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class BlobPreference : Serializable {
    var signature = System.currentTimeMillis()

    @SerializedName("Value")
    open var value: String? = null

    @SerializedName("Name")
    var name: String? = null
}
