/*
 * Persisted progress record for one report bundle: its generation number, storage location,
 * current stage and create-issue response, serialized to JSON.
 */
package com.jalvibex.library.data;

import com.jalvibex.library.json.JsonSerializable;
import com.jalvibex.library.serverapi.data.CreateIssueResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GenerationInfo implements JsonSerializable {
    public enum State {
        SaveData,
        FormBundle,
        CreateIssue,
        UploadBundle,
        Cleanup,
        Complete;

        /**
         * Sending counts as finished from Cleanup on, so both Cleanup and Complete return true and
         * every earlier stage returns false.
         */
        public static boolean isSendingFinished(State state) {
            return state == Cleanup || state == Complete;
        }
    }

    public int Generation;
    /**
     * Fields named like their types obscure those types inside this class, so StorageType.name()
     * and CreateIssueResponse.result below refer to the fields.
     */
    public StorageType StorageType;
    public State BundleState;
    public CreateIssueResponse CreateIssueResponse;
    public boolean NotifyServerOnBundleUploadError;

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("Generation", Generation);
            json.putOpt("StorageType", StorageType == null ? null : StorageType.name());
            json.putOpt("BundleState", BundleState == null ? null : BundleState.name());
            json.put("NotifyServerOnBundleUploadError", NotifyServerOnBundleUploadError);
            // Only the endpoint of the response is written, and only when both the response and
            // its result exist.
            if (CreateIssueResponse != null && CreateIssueResponse.result != null) {
                json.putOpt("Endpoint", CreateIssueResponse.result.endpoint);
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
