/*
 * Turns best-offer search results that are promotion checks into a TextFlag holding a message and
 * a success flag. When a promotion is refused, it also clears the booking controller's customer
 * reference. Results arrive through the event bus. The object registers itself in init, and a
 * Kotlin object initialises on first access, so events are received only after something touches
 * PromotionController.
 */
package com.ralvirex.premiumapp3.services

import android.content.Context
import android.os.AsyncTask
import app.core.EventBuses
import app.model.TextFlag
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.feed.SearchBestOfferPapp
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import org.greenrobot.eventbus.Subscribe

object PromotionController {
    @JvmField
    var bestOfferTask: AsyncTask<Void, Void, Tasks.Result<SearchBestOfferPapp>>? = null
    @JvmField
    var promotionCode: String? = null

    /**
     * Lazy, so the BookingController singleton is resolved on the first event that needs it, not
     * at registration.
     */
    private val bookingController by lazy { BookingController.getInstance() }

    init {
        EventBuses.register(this)
    }

    @Subscribe
    fun handelSearchBestOfferPapp(searchBestOfferPapp: SearchBestOfferPapp) {
        // Results that are not promotion checks are ignored entirely.
        if (searchBestOfferPapp.isPromotion) {
            val context: Context = ApplicationInstance.instance!!
            var messageId: String? = null

            // Only ordinals 0, 1 and 2 are handled; any other state does nothing.
            when (searchBestOfferPapp.state.ordinal) {
                1, 2 -> {
                    bookingController.customerReference = null
                    TextFlag(context.getString(R.string.booking_screen_promotions_unable_message), false)
                }
                0 -> {
                    val error = searchBestOfferPapp.payload.content.failureReason
                    // Success means the failure reason is null or blank. In that case messageId
                    // stays null, giving TextFlag(null, true).
                    val isSuccessful = error.isNullOrBlank()
                    if (!isSuccessful) {
                        bookingController.customerReference = null
                        // Each listed failure code selects its own message resource. For example,
                        // 117 gives the "used" message, and any unlisted code gives the generic
                        // unable message.
                        when (searchBestOfferPapp.payload.content.failureCode.toInt()) {
                            70  -> messageId = context.getString(R.string.booking_screen_promotions_invalid_message)
                            115 -> messageId = context.getString(R.string.booking_screen_promotions_invalid_ended)
                            116 -> messageId = context.getString(R.string.booking_screen_promotions_invalid_datetime)
                            117 -> messageId = context.getString(R.string.booking_screen_promotions_invalid_used)
                            118 -> messageId = context.getString(R.string.booking_screen_promotions_invalid_area)
                            119 -> messageId = context.getString(R.string.booking_screen_promotions_invalid_accounts)
                            120 -> messageId = context.getString(R.string.booking_screen_promotions_invalid_igo)
                            else -> messageId = context.getString(R.string.booking_screen_promotions_unable_message)
                        }
                    }
                    TextFlag(messageId, isSuccessful)
                }
            }
        }
    }
}
