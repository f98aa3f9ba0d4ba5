/*
 * Everything needed to send one report bundle, persisted as JSON between the stages of sending it.
 * fromJsonObject and toJsonObject mirror each other key for key, updateNoVideoReason settles why
 * no video is attached, and toCreateIssueRequest derives the server request.
 */
package com.jalvibex.library.data;

import com.jalvibex.library.json.JsonSerializable;
import com.jalvibex.library.json.JsonUtils;
import com.jalvibex.library.serverapi.data.CreateIssueRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

public class SendBundleInfo implements JsonSerializable {
    public String SessionId;
    public String Title;
    public String Description;
    /**
     * Defaults to Bug, and a JSON object without Type keeps this default.
     */
    public IssueType Type = IssueType.Bug;
    public CrashInfo CrashInfo;
    public String Email;
    public String Environment;
    public String Severity;
    public ArrayList<String> Labels;
    public PersistentCompositeVideoInfo VideoInfo;
    public NoVideoReason NoVideoReason;
    public Map<String, Object> UserAttributes;
    public JSONObject ScreenshotAttrs;

    public SendBundleInfo(String sessionId, String title, String description, String severity) {
        this.SessionId = sessionId;
        this.Title = title;
        this.Description = description;
        this.Severity = severity;
    }

    /**
     * Decides UnsupportedDevice only for an undecided reason: null first becomes None, any other
     * reason is kept, and without video info None stays.
     */
    public void updateNoVideoReason() {
        if (NoVideoReason == null) {
            // Fully qualified because the field NoVideoReason obscures the enum type inside this
            // class.
            NoVideoReason = com.jalvibex.library.data.NoVideoReason.None;
        }
        if (!NoVideoReason.isInitial() || VideoInfo == null) {
            return;
        }
        // Any fragment with video keeps None; if no fragment has video, including an empty map,
        // the reason becomes UnsupportedDevice, e.g. two fragments with HasVideo false.
        for (Map.Entry<String, VideoInfoItem> entry : VideoInfo.getEntries()) {
            if (entry.getValue().HasVideo) {
                return;
            }
        }
        NoVideoReason = com.jalvibex.library.data.NoVideoReason.UnsupportedDevice;
    }

    /**
     * Copies only environment and labels; the labels go into a new list so edits to the request
     * leave Labels untouched, and null Labels becomes an empty list.
     */
    public CreateIssueRequest toCreateIssueRequest() {
        CreateIssueRequest request = new CreateIssueRequest();
        request.environment = Environment;
        request.labels = Labels == null ? new ArrayList<String>() : new ArrayList<>(Labels);
        return request;
    }

    /**
     * Absent keys read back as null; an unknown Type or NoVideoReason name makes valueOf throw
     * IllegalArgumentException, which is not caught here.
     */
    public static SendBundleInfo fromJsonObject(JSONObject json) throws JSONException {
        SendBundleInfo info = new SendBundleInfo(
                json.optString("SessionId", null),
                json.optString("Title", null),
                json.optString("Description", null),
                json.optString("Severity", null));
        String type = json.optString("Type", null);
        if (type != null) {
            info.Type = IssueType.valueOf(type);
        }
        JSONObject crash = json.optJSONObject("CrashInfo");
        info.CrashInfo = crash == null ? null : com.jalvibex.library.data.CrashInfo.fromJsonObject(crash);
        info.Email = json.optString("Email", null);
        info.Environment = json.optString("Environment", null);
        JSONArray labels = json.optJSONArray("Labels");
        info.Labels = labels == null ? null : JsonUtils.toStringList(labels);
        JSONObject video = json.optJSONObject("VideoInfo");
        info.VideoInfo = video == null ? null : PersistentCompositeVideoInfo.fromJsonObject(video);
        String reason = json.optString("NoVideoReason", null);
        info.NoVideoReason = reason == null ? null : com.jalvibex.library.data.NoVideoReason.valueOf(reason);
        JSONObject attributes = json.optJSONObject("UserAttributes");
        info.UserAttributes = attributes == null ? null : JsonUtils.<Object>toMap(attributes);
        info.ScreenshotAttrs = json.optJSONObject("ScreenshotAttrs");
        return info;
    }

    @Override
    public JSONObject toJsonObject() {
        // putOpt drops null fields and fromJsonObject turns those missing keys back into null, so
        // nulls survive a round trip.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("SessionId", SessionId);
            json.putOpt("Title", Title);
            json.putOpt("Description", Description);
            // A null Type is omitted and reads back as Bug.
            json.putOpt("Type", Type == null ? null : Type.name());
            json.putOpt("CrashInfo", CrashInfo == null ? null : CrashInfo.toJsonObject());
            json.putOpt("Email", Email);
            json.putOpt("Environment", Environment);
            json.putOpt("Severity", Severity);
            json.putOpt("Labels", Labels == null ? null : new JSONArray(Labels));
            json.putOpt("VideoInfo", VideoInfo == null ? null : VideoInfo.toJsonObject());
            json.putOpt("NoVideoReason", NoVideoReason == null ? null : NoVideoReason.name());
            json.putOpt("UserAttributes", UserAttributes == null ? null : JsonUtils.toJsonObject2(UserAttributes));
            json.putOpt("ScreenshotAttrs", ScreenshotAttrs);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
