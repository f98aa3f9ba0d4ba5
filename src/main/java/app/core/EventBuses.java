/*
 * Wraps one lazily built, process-wide EventBus that uses a generated subscriber index, and sends
 * every register, unregister and post call through it. postDelayed defers a post by the given
 * number of milliseconds on the main thread's handler.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.EventBusException;

import app.eventbus.index.EventBusSubscriberIndex;

public class EventBuses {
    public static EventBus yContract;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void register(Object obj) {
        // Any EventBusException, such as for a subscriber already registered, is ignored, so
        // callers need not check isRegistered first.
        try {
            getDefault().register(obj);
        } catch (EventBusException e) {
        }
    }

    public static boolean isRegistered(Object obj) {
        return getDefault().isRegistered(obj);
    }

    public static void unregister(Object obj) {
        try {
            getDefault().unregister(obj);
        } catch (EventBusException e) {
        }
    }

    public static void post(Object obj) {
        getDefault().post(obj);
    }

    public static void postDelayed(final Object obj, int delay) {
        mainHandler.postDelayed(() -> EventBuses.post(obj), (long) delay);
    }

    public static EventBus getDefault() {
        // Checked again inside the lock so two threads arriving together still build only one bus.
        if (yContract == null) {
            synchronized (EventBuses.class) {
                if (yContract == null) {
                    EventBusBuilder builder = EventBus.builder();
                    EventBusSubscriberIndex index = new EventBusSubscriberIndex();
                    builder.addIndex(index);
                    yContract = builder.build();
                }
            }
        }
        return yContract;
    }
}
