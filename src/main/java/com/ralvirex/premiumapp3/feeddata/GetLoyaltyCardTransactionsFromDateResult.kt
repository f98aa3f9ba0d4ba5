/*
 * Response holding loyalty card transactions, the card's reward scheme and a total count, all
 * under Content. Every nested value is nullable and stays null when its key is missing.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class GetLoyaltyCardTransactionsFromDateResult : BaseResult() {

    class Transactions {
        @SerializedName("Description")
        var transactionDescription: String? = null

        @SerializedName("Amount")
        var amount: Double? = null

        @SerializedName("Balance")
        var balance: Double? = null

        /**
         * Time and LocalTime are kept as the raw strings from the server, and no parsing happens
         * here.
         */
        @SerializedName("Time")
        var serverTime: String? = null

        @SerializedName("LocalTime")
        var localTime: String? = null

        @SerializedName("Type")
        var transactionType: String? = null

    }

    class LoyaltyRewardScheme {
        @SerializedName("Description")
        var description: String? = null

        @SerializedName("SchemeType")
        var schemeType: Int? = null

        @SerializedName("RewardAmount")
        var rewardAmount: Double? = null

        @SerializedName("RewardThreshold")
        var rewardThreshold: Double? = null

        @SerializedName("RewardUnit")
        var rewardUnit: Double? = null

        @SerializedName("RewardBalance")
        var rewardBalance: Double? = null

        @SerializedName("Balance")
        var balance: Double? = null

        @SerializedName("RewardPerUnit")
        var rewardPerUnit: Double? = null

        /**
         * True only for scheme type 0, and a null type gives false.
         */
        val isCashScheme: Boolean
            get() = schemeType != null && schemeType == 0
    }

    class GetLoyaltyCardTransactionsContent {
        /**
         * Because this is declared as java.util.ArrayList, Gson builds an ArrayList for this
         * field.
         */
        @SerializedName("Transactions")
        var transactions: ArrayList<Transactions>? = null

        @SerializedName("LoyaltyRewardScheme")
        var loyaltyRewardScheme: LoyaltyRewardScheme? = null

        /**
         * Stays 0 when the key is absent.
         */
        @SerializedName("TotalCount")
        var totalCount: Int = 0
    }

    @SerializedName("Content")
    var content: GetLoyaltyCardTransactionsContent? = null
}
