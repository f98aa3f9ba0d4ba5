/*
 * Metadata for one recorded video fragment: start time, optional duration, whether video exists,
 * orientation and disk level, with conversion to and from JSON.
 */
package com.jalvibex.library.data;

import com.jalvibex.library.DisplayRotation;
import com.jalvibex.library.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoInfoItem implements JsonSerializable {
    public long TimestampMs;
    /**
     * Null until an end is set, in which case the end time equals the start.
     */
    public Long DurationMs;
    public boolean HasVideo;
    public DisplayRotation Orientation;
    public DiskMemoryLevel DiskMemoryLevel_2;

    public VideoInfoItem(long timestampMs, boolean hasVideo, DisplayRotation orientation, DiskMemoryLevel diskMemoryLevel) {
        this.TimestampMs = timestampMs;
        this.HasVideo = hasVideo;
        this.Orientation = orientation;
        this.DiskMemoryLevel_2 = diskMemoryLevel;
    }

    /**
     * For example TimestampMs 1000 and DurationMs 3500 give 4500; with no duration the result is
     * 1000.
     */
    public long getEndTimestamp() {
        return TimestampMs + (DurationMs == null ? 0 : DurationMs);
    }

    /**
     * Stores the difference, so setEndTimestamp(4500) on a start of 1000 gives DurationMs 3500.
     */
    public void setEndTimestamp(long endTimestamp) {
        DurationMs = endTimestamp - TimestampMs;
    }

    /**
     * The JSON key is DiskMemoryLevel while the field is DiskMemoryLevel_2; unknown enum names
     * make valueOf throw.
     */
    public static VideoInfoItem fromJsonObject(JSONObject json) {
        String orientation = json.optString("Orientation", null);
        String diskLevel = json.optString("DiskMemoryLevel", null);
        VideoInfoItem item = new VideoInfoItem(
                json.optLong("TimestampMs"),
                json.optBoolean("HasVideo"),
                orientation == null ? null : DisplayRotation.valueOf(orientation),
                diskLevel == null ? null : DiskMemoryLevel.valueOf(diskLevel));
        // Only a present key sets the duration, so an absent one stays null rather than 0.
        if (json.has("DurationMs")) {
            item.DurationMs = json.optLong("DurationMs");
        }
        return item;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("TimestampMs", TimestampMs);
            // putOpt omits a null duration, which matches the has() check on reading.
            json.putOpt("DurationMs", DurationMs);
            json.put("HasVideo", HasVideo);
            json.putOpt("Orientation", Orientation == null ? null : Orientation.name());
            json.putOpt("DiskMemoryLevel", DiskMemoryLevel_2 == null ? null : DiskMemoryLevel_2.name());
        } catch (JSONException ignored) {
        }
        return json;
    }
}
