/*
 * Requests operator coverage from the service at GET_CABX_OPERATOR_COVERAGE by posting an empty
 * body. A single result field receives the reply, and it counts as a success only when both that
 * result and its content are present.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.GetCabXOperatorCoverageResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import app.config.web.ServiceUrls;

public class GetCabXOperatorCoverage extends BaseClass {

    /**
     * Gson fills this from the "GetCabXOperatorCoverageResult" key of the reply; it stays null
     * when the key is absent, which makes isSuccess false.
     */
    @SerializedName("GetCabXOperatorCoverageResult")
    public GetCabXOperatorCoverageResult payload;

    public static AsyncTask<Void, Void, Tasks.Result<GetCabXOperatorCoverage>> perform() {
        Bundle parameters = new Bundle();

        return new Tasks.Builder<>(GetCabXOperatorCoverage.class)
                .setBody(parameters)
                .setUrl(ServiceUrls.GET_CABX_OPERATOR_COVERAGE)
                .execute();
    }

    @Override
    public boolean isSuccess() {
        return payload != null && payload.content != null;
    }
}
