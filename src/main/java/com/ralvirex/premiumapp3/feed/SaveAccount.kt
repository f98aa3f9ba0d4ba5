/*
 * Submits an account's agent id, password and name to the save endpoint and parses the result.
 * Every request marks the account as non-purse and sets both id fields to 0.
 */
package com.ralvirex.premiumapp3.feed

import android.os.AsyncTask
import android.os.Bundle
import app.config.web.ServiceUrls
import com.ralvirex.premiumapp3.feeddata.SaveAccountResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

class SaveAccount : BaseClass() {

    @SerializedName("SaveNonPurseBookingAccountResult")
    var payload: SaveAccountResult? = null

    /**
     * In effect true only when the payload exists, its paymentMethodId is not 0 and its status is
     * "SUCCESS". A null payload fails the status comparison.
     */
    override val isSuccess: Boolean
        get() = (payload == null || (payload!!.paymentMethodId != 0)) && payload?.info
                ?.status == "SUCCESS"

    companion object {

        private const val ACCOUNT_AGENT_ID = "cabExchangeIdentifer"
        private const val ACCOUNT_PASSWORD = "password"
        private const val ACCOUNT_NAME = "accountName"
        private const val IS_PURSE_ACCOUNT = "isPurseAccount"
        private const val BOOKING_ACCOUNT_ID = "bookingAccountId"
        private const val ACCOUNT_ID = "accountId"

        fun perform(agentId: String, password: String, name: String): AsyncTask<Void, Void, Tasks.Result<SaveAccount>> {

            val body = Bundle()

            body.putString(ACCOUNT_AGENT_ID, agentId)
            body.putString(ACCOUNT_PASSWORD, password)
            body.putString(ACCOUNT_NAME, name)
            // These three values are fixed in every request: non-purse account, booking account id
            // 0 and account id 0.
            body.putBoolean(IS_PURSE_ACCOUNT, false)
            body.putInt(BOOKING_ACCOUNT_ID, 0)
            body.putInt(ACCOUNT_ID, 0)

            return Tasks.Builder(SaveAccount::class.java)
                    .setUrl(ServiceUrls.SAVE_NON_PURSE_BOOKING_ACCOUNT)
                    .setBody(body)
                    .execute()
        }
    }
}
