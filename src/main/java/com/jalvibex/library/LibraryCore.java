/*
 * Concrete core created by JalvibexCore.getInstance, adding recording state: a lazily created
 * state storage, a volatile reason why video is unavailable, and a snapshot of the current
 * activity with its window layer count. Its typed getInstance and getSettings rely on the base
 * class constructing a LibraryCore and a RecordingSettings.
 */
package com.jalvibex.library;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import com.jalvibex.library.data.NoVideoReason;
import com.jalvibex.library.events.touch.ViewReflection;
import com.jalvibex.library.resourcestore.StateStorage;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class LibraryCore extends JalvibexCore {
    /**
     * Equals API level 24, Android N.
     */
    public static final int MIN_PIXEL_COPY_SDK = Build.VERSION_CODES.N;

    private StateStorage stateStorage;
    private volatile NoVideoReason noVideoReason = NoVideoReason.None;

    protected LibraryCore() {
    }

    public static LibraryCore getInstance() {
        return (LibraryCore) JalvibexCore.getInstance();
    }

    @Override
    public RecordingSettings getSettings() {
        return (RecordingSettings) super.getSettings();
    }

    public ReentrantLock getLock() {
        return getReentrantCaptureLock();
    }

    public synchronized StateStorage getStateStorage() {
        if (stateStorage == null) {
            stateStorage = new StateStorage(getContext());
        }
        return stateStorage;
    }

    /**
     * The layer count comes from the window manager's internal view list, read through reflection;
     * any failure or missing list leaves the default of 1.
     */
    public CaptureInfo getActivityState() {
        Activity activity = getActivityTracker().getCurrentActivity();
        int layerCount = 1;
        try {
            WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Object global = ViewReflection.getWindowManagerGlobalField().get(manager);
            List<?> views = global == null ? null : ViewReflection.getViewList(global);
            if (views != null) {
                layerCount = views.size();
            }
        } catch (Exception ignored) {
        }
        return new CaptureInfo(layerCount, activity);
    }

    public NoVideoReason getNoVideoReason() {
        return noVideoReason;
    }

    public void setNoVideoReason(NoVideoReason noVideoReason) {
        this.noVideoReason = noVideoReason;
    }

    public boolean isVideoEnabled() {
        // Only UnsupportedDevice blocks video; any other no-video reason still allows video if the
        // mode has it.
        return getSettings().getVideoMode().hasVideo() && noVideoReason != NoVideoReason.UnsupportedDevice;
    }

    public boolean isFinishing() {
        // Same as isKilled.
        return isKilled();
    }

    public void setFirstFragment(boolean firstFragment) {
        getStateStorage().setFirstFragment(firstFragment);
    }

    public void setFragmentEnd(Long fragmentEnd) {
        getStateStorage().setFragmentEnd(fragmentEnd);
    }
}
