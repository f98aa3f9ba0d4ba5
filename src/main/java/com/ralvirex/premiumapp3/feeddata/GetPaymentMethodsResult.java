/*
 * Response wrapper whose Content array maps to the user's payment methods, held in an ArrayList.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetPaymentMethodsResult extends BaseResult {
   @SerializedName(value = "Content")
   public ArrayList<GetPaymentMethodsContent> content;
}
