/*
 * Loads loyalty card transactions one page at a time, checking a cache first and using the network
 * only on a miss. loadTransactions cancels any running tasks and starts the cache check. The event
 * handlers then either publish the cached payload or start the network request. A successful
 * network result is written back to the cache before it is published. Only page 0 updates the
 * shared balance and reward description.
 */
package com.ralvirex.premiumapp3.services

import android.os.AsyncTask
import app.core.EventBuses
import app.model.LoyaltyTransactionPayload
import app.model.OpenSignal
import com.ralvirex.premiumapp3.feed.CheckLoyaltyTransactionCache
import com.ralvirex.premiumapp3.feed.GetLoyaltyCardTransactionsFromDate
import com.ralvirex.premiumapp3.feeddata.GetLoyaltyCardTransactionsFromDateResult
import com.ralvirex.premiumapp3.utils.Tasks
import org.greenrobot.eventbus.Subscribe

object LoyaltyController {

    /**
     * Created lazily on first access.
     */
    private val bookingController by lazy { BookingController.getInstance() }

    @JvmField
    var balance: Double = 0.0
    /**
     * Empty when the scheme has no description.
     */
    var rewardDescription: String = ""

    var transactionsTask: AsyncTask<Void, Void, Tasks.Result<GetLoyaltyCardTransactionsFromDate>>? = null
    var cacheTask: AsyncTask<Void, Void, GetLoyaltyCardTransactionsFromDateResult.GetLoyaltyCardTransactionsContent>? = null

    init {
        EventBuses.register(this)
    }

    /**
     * Cancelling both tasks first means only the most recent page request can post results.
     */
    fun loadTransactions(page: Int = 0) {
        transactionsTask?.cancel(true)
        cacheTask?.cancel(true)
        cacheTask = CheckLoyaltyTransactionCache.perform(page)
    }

    @Subscribe
    fun handleCheckLoyaltyTransactionCache(checkLoyaltyTransactionCache: CheckLoyaltyTransactionCache) {
        // A cache hit is published directly. A miss falls through to a network fetch for the same
        // page.
        if (checkLoyaltyTransactionCache.isSuccess) {
            val payload = checkLoyaltyTransactionCache.result
            // Later pages leave balance and description unchanged.
            if (checkLoyaltyTransactionCache.page == 0) {
                balance = payload.loyaltyRewardScheme!!.balance!!
                rewardDescription = payload.loyaltyRewardScheme!!.description ?: ""
            }
            LoyaltyTransactionPayload(payload)
        } else {
            transactionsTask = GetLoyaltyCardTransactionsFromDate.perform(checkLoyaltyTransactionCache.page)
        }
    }

    @Subscribe
    fun handleGetLoyaltyCardTransactions(getLoyaltyCardTransactionsFromDate: GetLoyaltyCardTransactionsFromDate) {
        // state 0 carries the loaded transactions, states 1 and 2 are failed requests
        when (getLoyaltyCardTransactionsFromDate.state.ordinal) {
            0 -> {
                val payload = getLoyaltyCardTransactionsFromDate.payload!!.content!!
                // Cached before publishing, so the next loadTransactions for this page is served
                // without a network call.
                CheckLoyaltyTransactionCache.addToCache(getLoyaltyCardTransactionsFromDate.page, payload)
                if (getLoyaltyCardTransactionsFromDate.page == 0) {
                    balance = payload.loyaltyRewardScheme!!.balance!!
                    rewardDescription = payload.loyaltyRewardScheme!!.description ?: ""
                }
                LoyaltyTransactionPayload(payload)
            }
            1, 2 -> {
                // Both failure states publish the same OpenSignal event.
                OpenSignal()
            }
        }
    }
}
