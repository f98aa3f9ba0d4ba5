/*
 * Holds the list of travel programs found under the Content key, next to BaseResult's fields.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetTravelProgramsResult extends BaseResult {
    @SerializedName("Content")
    public ArrayList<GetTravelProgramContent> content;
}
