/*
 * Holds an image name from JSON and a signature set to the creation time in milliseconds.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImagePreference implements Serializable {
    public long signature;

    @SerializedName("Name")
    public String name;

    public ImagePreference() {
        this.signature = System.currentTimeMillis();
    }
}
