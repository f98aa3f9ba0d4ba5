/*
 * Sends a phone number and a validation code to the confirm endpoint and parses the reply. Success
 * means the result contains content, while isIncorrectCode singles out the specific rejection of a
 * wrong code.
 */
package com.ralvirex.premiumapp3.feed

import android.os.AsyncTask
import android.os.Bundle
import app.config.web.ServiceUrls
import com.ralvirex.premiumapp3.feeddata.ConfirmValidationCodeForEmailResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

class ConfirmValidationCodeForEmail: BaseClass() {

    @SerializedName("ConfirmValidationCodeForEmailResult")
    var payload: ConfirmValidationCodeForEmailResult? = null

    override val isSuccess: Boolean
        get() = payload?.content != null

    val isIncorrectCode: Boolean
        get() {

            val from = payload?.info?.status

            // True only for status "ERROR" whose first message has code "error001". The !! cannot
            // fail because the emptiness check before it short-circuits.
            return from == "ERROR" && !payload?.info?.messages.isNullOrEmpty() && payload?.info?.messages!![0].code == "error001"
        }

    companion object {

        private const val PHONE_NUMBER = "telephone"
        private const val CODE = "code"

        @JvmStatic
        fun perform(phoneNumber: String?, code: String?): AsyncTask<Void, Void, Tasks.Result<ConfirmValidationCodeForEmail>> {

            val body = Bundle()

            body.putString(PHONE_NUMBER, phoneNumber)
            body.putString(CODE, code)

            return Tasks.Builder(ConfirmValidationCodeForEmail::class.java)
                .setUrl(ServiceUrls.CONFIRM_VALIDATION_CODE_FOR_EMAIL)
                .setBody(body)
                .execute()
        }
    }
}
