/*
 * Checks an answer to a travel program question with the server. perform builds two Bundles:
 * parameters holding only the question id, and a body holding program id, question id and answer.
 * getQuestionId reads the question id back from the inherited parameters, and isSuccess defers to
 * the parsed result after a null check.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.feeddata.ValidateTravelProgramQAResult;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.google.gson.annotations.SerializedName;

import static app.config.web.ServiceUrls.VALIDATE_TRAVEL_PROGRAM_QA_URL;

public class ValidateTravelProgramQA extends BaseClass {

    public static class MetaData {
        private static final String TRAVEL_PROGRAM_ID = "travelProgramId";
        private static final String QUESTION_ID = "questionId";
        private static final String ANSWER = "answer";

        private MetaData() {}
    }

    @SerializedName("ValidateTravelProgramQAResult")
    public ValidateTravelProgramQAResult payload;

    @Override
    public boolean isSuccess() {
        return (payload != null) && payload.isSuccess();
    }

    /**
     * Bundle.getLong returns 0 when the key is absent, so 0 here cannot be told apart from a real
     * question id of 0.
     */
    public long getQuestionId() {
        return parameters.getLong(MetaData.QUESTION_ID);
    }

    public static AsyncTask<Void, Void, Tasks.Result<ValidateTravelProgramQA>> perform(long travelProgramId, long questionId, String answer) {
        final Bundle parameters = new Bundle();
        parameters.putLong(MetaData.QUESTION_ID, questionId);

        final Bundle data = new Bundle();
        data.putLong(MetaData.TRAVEL_PROGRAM_ID, travelProgramId);
        data.putLong(MetaData.QUESTION_ID, questionId);
        data.putString(MetaData.ANSWER, answer);

        return new Tasks.Builder<>(ValidateTravelProgramQA.class)
                .setUrl(VALIDATE_TRAVEL_PROGRAM_QA_URL)
                .setParameters(parameters)
                .setBody(data)
                .execute();
    }
}
