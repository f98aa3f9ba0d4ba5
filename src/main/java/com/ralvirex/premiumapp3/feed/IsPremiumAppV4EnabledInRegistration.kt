/*
 * Asks the server, with an empty body, whether a registration feature flag is on, and reads the
 * answer from the payload.
 */
package com.ralvirex.premiumapp3.feed

import android.os.AsyncTask
import android.os.Bundle
import app.config.web.ServiceUrls
import com.ralvirex.premiumapp3.feeddata.IsPremiumAppV4EnabledInRegistrationResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

class IsPremiumAppV4EnabledInRegistration : BaseClass() {
    @SerializedName("IsPremiumAppV4EnabledInRegistrationResult")
    var payload: IsPremiumAppV4EnabledInRegistrationResult? = null

    /**
     * Parses as !isSuccess || (content ?: true). Any failed or incomplete reply therefore yields
     * true, and only a successful reply whose content is false yields false.
     */
    val isEnabled: Boolean
        get() = !isSuccess || payload?.content ?: true

    /**
     * Requires content to be present and the status to be "SUCCESS".
     */
    override val isSuccess: Boolean
        get() = payload?.content != null && payload?.info?.status == "SUCCESS"

    companion object {
        @JvmStatic
        fun perform(): AsyncTask<Void, Void, Tasks.Result<IsPremiumAppV4EnabledInRegistration>> = Tasks
                .Builder(IsPremiumAppV4EnabledInRegistration::class.java)
                .setUrl(ServiceUrls.IS_PREMIUM_APP_V4_ENABLED_IN_REGISTRATION)
                .setBody(Bundle())
                .execute()
    }
}
