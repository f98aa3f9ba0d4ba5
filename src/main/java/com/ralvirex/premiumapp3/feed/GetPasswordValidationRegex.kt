/*
 * Fetches the password validation rule, either for the signed-in session or for a given email, and
 * parses it into the payload. Success means content is present.
 */
package com.ralvirex.premiumapp3.feed

import android.os.AsyncTask
import android.os.Bundle
import app.config.web.ServiceUrls
import com.ralvirex.premiumapp3.feeddata.GetPasswordValidationRegexResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

class GetPasswordValidationRegex: BaseClass() {

    @SerializedName("GetPasswordValidationRegexResult")
    var payload: GetPasswordValidationRegexResult? = null

    /**
     * Returns "" when no email was sent, which happens whenever a token existed or the email
     * argument was null.
     */
    val email: String
        get() = if (parameters.containsKey(EMAIL)) {
                parameters.getString(EMAIL, "")
            } else ""

    override val isSuccess: Boolean
        get() = payload?.content != null


    companion object {

        private const val EMAIL = "email"

        @JvmStatic
        fun perform(email: String?): AsyncTask<Void, Void, Tasks.Result<GetPasswordValidationRegex>> {

            val body = Bundle()

            // The email is added only when no session token exists and an email was given. While
            // signed in, perform with any email sends an empty body, and email later reads "".
            if (Tasks.authToken == null && email != null) {

                body.putString(EMAIL, email)
            }

            return Tasks.Builder(GetPasswordValidationRegex::class.java)
                .setUrl(ServiceUrls.GET_PASSWORD_VALIDATION_REGEX)
                .setBody(body)
                .setParameters(body)
                .execute()
        }
    }
}
