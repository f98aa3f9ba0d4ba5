/*
 * Stores a few capture flags in the private SharedPreferences file jalvibex_state. Each setter
 * writes with apply, which updates memory at once and writes to disk in the background.
 */
package com.jalvibex.library.resourcestore;

import android.content.Context;
import android.content.SharedPreferences;

public class StateStorage {
    private final SharedPreferences preferences;

    public StateStorage(Context context) {
        this.preferences = context.getSharedPreferences("jalvibex_state", Context.MODE_PRIVATE);
    }

    public void setLastFrameAvailable(boolean available) {
        preferences.edit().putBoolean("last_frame_available", available).apply();
    }

    public void setLastFrameRotation(int rotation) {
        preferences.edit().putInt("last_frame_rotation", rotation).apply();
    }

    public int getLastFrameRotation() {
        // Returns 1 when no rotation has been stored.
        return preferences.getInt("last_frame_rotation", 1);
    }

    public void setSingleFrame(boolean singleFrame) {
        preferences.edit().putBoolean("single_frame", singleFrame).apply();
    }

    public boolean isSingleFrame() {
        // False until setSingleFrame has stored a value.
        return preferences.getBoolean("single_frame", false);
    }

    public void setFirstFragment(boolean firstFragment) {
        preferences.edit().putBoolean("first_fragment", firstFragment).apply();
    }

    public void setFragmentEnd(Long fragmentEnd) {
        // Null removes the key instead of storing a value, since a primitive long cannot hold
        // null.
        if (fragmentEnd == null) {
            preferences.edit().remove("fragment_end").apply();
        } else {
            preferences.edit().putLong("fragment_end", fragmentEnd).apply();
        }
    }
}
