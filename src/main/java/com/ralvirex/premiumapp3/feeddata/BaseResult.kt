/*
 * Base for server responses: Gson fills the Info block from either capitalised or lower-case keys,
 * and subclasses add their own Content field. Callers check isSuccess or isWarning before reading
 * that content.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class BaseResult : Serializable {

    /**
     * Because this is lateinit, reading info (and so isWarning or isSuccess) throws if the
     * response had no Info block.
     */
    @SerializedName(value = "Info", alternate = ["info"])
    lateinit var info: Info

    val isWarning: Boolean get() {
        return WARNING == info.status
    }

    /**
     * WARNING also counts as success, while any other status, OK included, gives false unless a
     * subclass overrides this method.
     */
    open fun isSuccess(): Boolean {
        return (SUCCESS == info.status
                || WARNING == info.status)
    }

    class Info {
        @SerializedName(value = "Status", alternate = ["status"])
        lateinit var status: String

        @JvmField
        @SerializedName(value = "Messages", alternate = ["messages"])
        var messages: List<Message>? = null

        /**
         * code and details read only the first message and are null when the list is missing or
         * empty.
         */
        val code: String?
            get() = if (messages == null || messages!!.isEmpty()) null
            else messages!![0].code

        val details: String?
            get() = if (messages == null || messages!!.isEmpty()) null
            else messages!![0].details
    }

    class Message {
        @SerializedName(value = "Code", alternate = ["code"])
        lateinit var code: String

        @SerializedName(value = "Details", alternate = ["details"])
        lateinit var details: String

        @SerializedName(value = "Url", alternate = ["url"])
        lateinit var url: String
    }

    companion object {
        const val WARNING = "WARNING"
        const val OK = "OK"
        const val SUCCESS = "SUCCESS"
    }
}
