/*
 * Keeps fragment bookkeeping going without capturing any frames. start posts a self-rescheduling
 * task on the main looper; each tick closes the open fragment, creates a new fragment path with a
 * VideoInfoItem in the capture's video info, opens event files for it and posts itself again after
 * the fragment duration. stop cancels the task and stamps an end time on the open fragment. The
 * running flag and currentFragment are the state shared by start, each tick and stop.
 */
package com.jalvibex.library.screencapture;

import android.os.Handler;
import android.os.Looper;

import com.jalvibex.library.LibraryCore;
import com.jalvibex.library.RecordingSettings;
import com.jalvibex.library.data.PersistentCompositeVideoInfo;
import com.jalvibex.library.data.VideoInfoItem;
import com.jalvibex.library.util.Logger;

public class FallbackCapturer {
    private static final String TAG = "FallbackCapturer";

    private final ScreenCapture screenCapture;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Checked at the start of each tick, so a tick that runs after stop does nothing.
     */
    private volatile boolean running;
    /**
     * Path of the open fragment; null until the first tick, and that null test is passed to
     * openFiles as its last argument.
     */
    private String currentFragment;

    private final Runnable fragmentRunnable = new Runnable() {
        @Override
        public void run() {
            nextFragment();
        }
    };

    public FallbackCapturer(ScreenCapture screenCapture) {
        this.screenCapture = screenCapture;
    }

    public void start() {
        running = true;
        // Removing first keeps repeated start calls from running two chains of ticks at once.
        handler.removeCallbacks(fragmentRunnable);
        handler.post(fragmentRunnable);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(fragmentRunnable);
        // currentFragment is not cleared here, so a later start closes the same fragment again
        // with a newer end time before opening the next one.
        closeFragment(System.currentTimeMillis());
    }

    private void nextFragment() {
        if (!running) {
            return;
        }
        try {
            LibraryCore core = LibraryCore.getInstance();
            RecordingSettings settings = core.getSettings();
            long now = System.currentTimeMillis();
            // The old fragment ends at the same instant the new one starts, so consecutive
            // fragments leave no gap.
            closeFragment(now);
            PersistentCompositeVideoInfo videoInfo = screenCapture.getVideoInfo();
            String fragment = core.getResourceStore().createFragmentPath(now, settings.getStorageKey(), true);
            if (videoInfo != null) {
                videoInfo.put(fragment, new VideoInfoItem(now, false, settings.getOrientation(), core.getDiskMemoryLevel()));
            }
            // currentFragment == null is true only on the first tick after construction, since it
            // is never reset.
            core.getEventStorage().openFiles(fragment, now, currentFragment == null);
            currentFragment = fragment;
            screenCapture.setCurrentFragmentStart(now);
            // Fragment duration is in seconds: a setting of 30 schedules the next tick 30000 ms
            // later.
            handler.postDelayed(fragmentRunnable, settings.getFragmentDuration() * 1000L);
        } catch (Exception e) {
            Logger.error(TAG, "Failed to start a fragment without video", e);
        }
    }

    private void closeFragment(long timestamp) {
        PersistentCompositeVideoInfo videoInfo = screenCapture.getVideoInfo();
        if (currentFragment == null || videoInfo == null) {
            return;
        }
        // The item is put back after its end time is set, the same way new items are stored.
        VideoInfoItem item = videoInfo.get(currentFragment);
        if (item != null) {
            item.setEndTimestamp(timestamp);
            videoInfo.put(currentFragment, item);
        }
    }
}
