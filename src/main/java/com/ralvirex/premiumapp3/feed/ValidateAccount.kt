/*
 * Checks an account id and password against the validation endpoint. The same bundle is sent as
 * the body and attached as parameters. accountId and password are read from those parameters,
 * while accountName comes from the reply.
 */
package com.ralvirex.premiumapp3.feed

import android.os.AsyncTask
import android.os.Bundle
import app.config.web.ServiceUrls
import com.ralvirex.premiumapp3.feeddata.ValidateAccountResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

class ValidateAccount : BaseClass() {


    @SerializedName("ValidateNonPurseBookingAccountResult")
    var payload: ValidateAccountResult? = null

    /**
     * Requires a non-null account name and the status "SUCCESS".
     */
    override val isSuccess: Boolean
        get() = payload?.accountName != null && payload?.info?.status == "SUCCESS"

    /**
     * Throws if parameters lacks the key, for example on a response with no attached bundle.
     */
    val accountId: String
        get() = parameters.getString(ACCOUNT_ID)!!

    /**
     * Throws unless isSuccess is true, since that check is what guarantees both the payload and
     * the name are non-null.
     */
    val accountName: String
        get() = payload!!.accountName!!

    val password: String
        get() = parameters.getString(ACCOUNT_PASSWORD)!!

    companion object {

        private const val ACCOUNT_ID = "cabExchangeIdentifier"
        private const val ACCOUNT_PASSWORD = "password"


        fun perform(accountId: String, password: String): AsyncTask<Void, Void, Tasks.Result<ValidateAccount>> {

            val parameters = Bundle()
            parameters.putString(ACCOUNT_ID, accountId)
            parameters.putString(ACCOUNT_PASSWORD, password)

            return Tasks.Builder(ValidateAccount::class.java)
                    .setUrl(ServiceUrls.VALIDATE_NON_PURSE_BOOKING_ACCOUNT)
                    .setBody(parameters)
                    .setParameters(parameters)
                    .execute()
        }
    }
}
