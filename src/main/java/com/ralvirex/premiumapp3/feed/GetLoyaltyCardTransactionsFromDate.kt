/*
 * Requests one page of loyalty card transactions up to the current moment and parses the reply.
 * The same bundle is sent as the body and attached as parameters, and the page getter reads its
 * number from those parameters.
 */
package com.ralvirex.premiumapp3.feed

import android.os.AsyncTask
import android.os.Bundle
import app.config.web.ServiceUrls
import com.ralvirex.premiumapp3.feeddata.GetLoyaltyCardTransactionsFromDateResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class GetLoyaltyCardTransactionsFromDate : BaseClass() {

    @SerializedName("GetLoyaltyCardTransactionsFromDateResult")
    var payload: GetLoyaltyCardTransactionsFromDateResult? = null

    /**
     * Bundle.getInt returns 0 when the key is absent, so a response with no page in its parameters
     * reports page 0.
     */
    val page: Int
        get() = parameters.getInt(PAGE)

    override val isSuccess: Boolean
        get() {
            val content = payload?.content
            val infoWrapper = payload?.info
            // Requires content and info to both be present and the status to be exactly "SUCCESS".
            // Content alone is not enough.
            return content != null && infoWrapper != null && infoWrapper.status == "SUCCESS"
        }

    companion object {

        private const val TO_DATE = "toDate"
        private const val PAGE_SIZE = "pageSize"
        private const val PAGE = "page"
        private const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS"
        /**
         * Page size sent with every request.
         */
        const val PAGE_SIZE_VALUE = 50

        fun perform(page: Int): AsyncTask<Void, Void, Tasks.Result<GetLoyaltyCardTransactionsFromDate>> {
            val body = Bundle()
            // Locale.US keeps digits and separators fixed whatever the device locale is. The time
            // comes from the device clock, in its default time zone, at the moment perform is
            // called.
            body.putString(TO_DATE, SimpleDateFormat(DATE_FORMAT, Locale.US).format(Date()))
            body.putInt(PAGE, page)
            body.putInt(PAGE_SIZE, PAGE_SIZE_VALUE)

            return Tasks.Builder(GetLoyaltyCardTransactionsFromDate::class.java)
                    .setUrl(ServiceUrls.GET_LOYALTY_CARD_TRANSACTIONS_FROM_DATE)
                    .setBody(body)
                    .setParameters(body)
                    .execute()
        }
    }
}
