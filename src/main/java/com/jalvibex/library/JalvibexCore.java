/*
 * Process-wide hub that owns the SDK's shared services: background executors, settings, storage,
 * preferences, trackers and monitors. getInstance builds a single LibraryCore lazily with
 * double-checked locking, then opens the event files and connects the logger to event storage.
 * Other classes reach each service through the getters, and the view tracker and touch overlay are
 * created on first use under the instance monitor. A volatile kill flag switches the SDK off: it
 * stops the touch overlay, resets event storage and makes isSuppressed and isOverlayUpdateDisabled
 * report true.
 */
package com.jalvibex.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.jalvibex.library.activity.EditScreenshotActivity;
import com.jalvibex.library.activity.FeedbackActivity;
import com.jalvibex.library.data.DiskMemoryLevel;
import com.jalvibex.library.data.JalvibexState;
import com.jalvibex.library.events.storage.EventStorage;
import com.jalvibex.library.events.touch.TouchOverlay;
import com.jalvibex.library.masking.ViewTracker;
import com.jalvibex.library.resourcestore.ResourceStore;
import com.jalvibex.library.send.SendBundleActivity;
import com.jalvibex.library.util.DeviceInfoProvider;
import com.jalvibex.library.util.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class JalvibexCore {
    private static final String TAG = "JalvibexCore";
    /**
     * 10 * 1024 = 10240, the value returned by getMaxBodyDataLength.
     */
    private static final int MAX_BODY_DATA_LENGTH = 10 * 1024;
    /**
     * Free-space thresholds for getDiskMemoryLevel: below 50 MiB is Critical, and below 200 MiB is
     * Low.
     */
    private static final long LOW_DISK_BYTES = 200L * 1024 * 1024;
    private static final long CRITICAL_DISK_BYTES = 50L * 1024 * 1024;
    /**
     * Minimum time between real free-space checks; calls in between return the cached level.
     */
    private static final long DISK_CHECK_INTERVAL_MS = 10000L;

    /**
     * isSuppressed compares exact classes, so a subclass of one of these activities is not
     * excluded.
     */
    public static final Collection<Class<?>> EXCLUDED_ACTIVITY_CLASSES = Collections.unmodifiableList(Arrays.<Class<?>>asList(
            RequestPermissionsActivity.class,
            SendBundleActivity.class,
            EditScreenshotActivity.class,
            FeedbackActivity.class));

    /**
     * Volatile so the unlocked first read in getInstance sees a fully built core.
     */
    private static volatile JalvibexCore instance;

    public final JalvibexState uiState = new JalvibexState();

    private final Application application;
    private final ExecutorService executor;
    private final ScheduledExecutorService scheduledExecutor;
    private final ReentrantLock captureLock = new ReentrantLock();
    private final RecordingSettings settings;
    private final ResourceStore resourceStore;
    private final EventStorage eventStorage;
    private final Preferences preferences;
    private final SignatureStorage signatureStorage;
    private final DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider();
    private final WindowModeTracker windowModeTracker = new WindowModeTracker();
    private final ActivityTracker activityTracker = new ActivityTracker();
    private final NetworkMonitor networkMonitor = new NetworkMonitor();
    private final WebViewRegistry webViewRegistry = new WebViewRegistry();
    private final InputMonitor inputMonitor;
    private final SystemTraceGenerator systemGenerator;
    private final String platform = "android";

    private ViewTracker viewTracker;
    private TouchOverlay touchOverlay;
    private volatile boolean killed;
    private volatile DiskMemoryLevel diskMemoryLevel = DiskMemoryLevel.Normal;
    /**
     * Starts at 0, so the first getDiskMemoryLevel call always measures.
     */
    private volatile long diskCheckedAt;

    protected JalvibexCore() {
        // Looked up by reflection; it is null if the lookup fails, and that null is then passed to
        // each component built below.
        application = currentApplication();
        // Each single-thread executor runs its tasks one at a time in submission order, and daemon
        // threads do not keep the process alive.
        executor = Executors.newSingleThreadExecutor(daemonThreads("jalvibex-io"));
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor(daemonThreads("jalvibex-scheduler"));
        // Built as RecordingSettings so that LibraryCore.getSettings can cast it back.
        settings = new RecordingSettings(application);
        resourceStore = new ResourceStore(application);
        eventStorage = new EventStorage();
        preferences = new Preferences(application);
        signatureStorage = new SignatureStorage(application);
        inputMonitor = new InputMonitor(application);
        // Shares the event storage that getEventStorage hands out.
        systemGenerator = new SystemTraceGenerator(eventStorage);
    }

    public static JalvibexCore getInstance() {
        JalvibexCore core = instance;
        if (core == null) {
            synchronized (JalvibexCore.class) {
                core = instance;
                if (core == null) {
                    // Always a LibraryCore, which LibraryCore.getInstance relies on when it casts.
                    core = new LibraryCore();
                    // Published before the files are opened, so a getInstance call made during
                    // openEventFiles returns this core instead of building another.
                    instance = core;
                    core.openEventFiles();
                }
            }
        }
        return core;
    }

    private void openEventFiles() {
        // One timestamp feeds both the fragment path and openFiles, so the two agree.
        long now = System.currentTimeMillis();
        String fragmentPath = resourceStore.createFragmentPath(now, settings.getStorageKey(), true);
        eventStorage.openFiles(fragmentPath, now, true);
        eventStorage.rotateInternalLog(true);
        // Done last, so the logger is connected to storage only after its files are open.
        Logger.setEventStorage(eventStorage);
    }

    private static Application currentApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Application) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private static ThreadFactory daemonThreads(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    public Context getContext() {
        return application;
    }

    public Application getApplication() {
        return application;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public ScheduledExecutorService getScheduledExecutor() {
        return scheduledExecutor;
    }

    public JalvibexSettings getSettings() {
        return settings;
    }

    public ResourceStore getResourceStore() {
        return resourceStore;
    }

    public EventStorage getEventStorage() {
        return eventStorage;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public SignatureStorage getSignatureStorage() {
        return signatureStorage;
    }

    /**
     * Created lazily under the instance monitor, so concurrent first calls share one tracker.
     */
    public synchronized ViewTracker getViewTracker() {
        if (viewTracker == null) {
            viewTracker = new ViewTracker(uiState);
        }
        return viewTracker;
    }

    /**
     * Uses the same monitor that kill takes before it stops the overlay.
     */
    public synchronized TouchOverlay getTouchOverlay() {
        if (touchOverlay == null) {
            touchOverlay = new TouchOverlay();
        }
        return touchOverlay;
    }

    public DeviceInfoProvider getDeviceInfoProvider() {
        return deviceInfoProvider;
    }

    public WindowModeTracker getWindowModeTracker() {
        return windowModeTracker;
    }

    public ActivityTracker getActivityTracker() {
        return activityTracker;
    }

    public NetworkMonitor getNetworkMonitor() {
        return networkMonitor;
    }

    public WebViewRegistry getWebViewRegistry() {
        return webViewRegistry;
    }

    public InputMonitor getInputMonitor() {
        return inputMonitor;
    }

    public SystemTraceGenerator getSystemGenerator() {
        return systemGenerator;
    }

    public Lock getCaptureLock() {
        return captureLock;
    }

    /**
     * The same lock as getCaptureLock, exposed as a ReentrantLock for LibraryCore.getLock.
     */
    protected ReentrantLock getReentrantCaptureLock() {
        return captureLock;
    }

    public DiskMemoryLevel getDiskMemoryLevel() {
        long now = System.currentTimeMillis();
        // Example: 130 MiB of usable space is not below 50 MiB but is below 200 MiB, so the level
        // is Low, and that result is reused for the next 10 seconds.
        if (now - diskCheckedAt > DISK_CHECK_INTERVAL_MS) {
            diskCheckedAt = now;
            // Falls back to the JVM temp directory when no application is available.
            File dir = application == null ? new File(System.getProperty("java.io.tmpdir")) : application.getFilesDir();
            long free = dir.getUsableSpace();
            diskMemoryLevel = free < CRITICAL_DISK_BYTES ? DiskMemoryLevel.Critical
                    : free < LOW_DISK_BYTES ? DiskMemoryLevel.Low : DiskMemoryLevel.Normal;
        }
        return diskMemoryLevel;
    }

    public String getUuid() {
        return preferences.getUuid();
    }

    public String getSessionId() {
        return settings.getSessionId();
    }

    public String getEmail() {
        return preferences.getEmail();
    }

    public String getPlatform() {
        return platform;
    }

    public boolean isPlatform(String name) {
        // Case-insensitive, so "Android" matches.
        return platform.equalsIgnoreCase(name);
    }

    public String getEnvironment(Context context) {
        if (context == null) {
            return null;
        }
        // Debuggable builds report "development" and all others report "production".
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debuggable ? "development" : "production";
    }

    public int getMaxBodyDataLength() {
        return MAX_BODY_DATA_LENGTH;
    }

    public boolean isOverlayUpdateDisabled() {
        // Also true on any device above API level 28, whatever the kill flag says.
        return killed || Build.VERSION.SDK_INT > 28;
    }

    public boolean isTouchCaptureSuspended() {
        return isSuppressed();
    }

    public boolean isSuppressed() {
        if (killed) {
            return true;
        }
        Activity activity = activityTracker.getCurrentActivity();
        // False when no activity is currently resumed.
        return activity != null && EXCLUDED_ACTIVITY_CLASSES.contains(activity.getClass());
    }

    public boolean isKilled() {
        return killed;
    }

    public void kill() {
        Logger.warn(TAG, "SDK is switched off");
        // Set before the cleanup, so callers checking isKilled during the cleanup already back
        // off.
        killed = true;
        // Shares the monitor with getTouchOverlay, so the overlay cannot be created between the
        // check and the stop; an overlay that was never created needs no stop.
        synchronized (this) {
            if (touchOverlay != null) {
                touchOverlay.stop();
            }
        }
        // Nothing in this class sets killed back to false, so the switch-off lasts for this core's
        // lifetime.
        eventStorage.resetAll();
    }
}
