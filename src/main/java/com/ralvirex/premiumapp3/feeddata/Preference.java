/*
 * Describes one named preference from JSON: its platform, stage, MIME type and value-type label,
 * with the value itself kept as a generic Object.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Preference implements Serializable {
    @SerializedName("Name")
    public String name;
    @SerializedName("MimeType")
    public String mimeType;
    @SerializedName("Platform")
    public String platform;
    @SerializedName("Stage")
    public int stage;
    @SerializedName("ValueType")
    public String valueType;
    @SerializedName("Value")
    public Object value;
}
