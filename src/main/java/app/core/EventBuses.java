package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBusException;

import app.eventbus.index.EventBusSubscriberIndex;

public class EventBuses {
    public static r.c.a.c yContract;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void register(Object obj) {
        try {
            getDefault().i(obj);
        } catch (EventBusException e) {
        }
    }

    public static boolean isRegistered(Object obj) {
        r.c.a.c bus = getDefault();
        boolean containsKey;
        synchronized (bus) {
            containsKey = bus.b.containsKey(obj);
        }
        return containsKey;
    }

    public static void unregister(Object obj) {
        try {
            getDefault().k(obj);
        } catch (EventBusException e) {
        }
    }

    public static void post(Object obj) {
        getDefault().e(obj);
    }

    public static void postDelayed(final Object obj, int delay) {
        mainHandler.postDelayed(() -> EventBuses.post(obj), (long) delay);
    }

    public static r.c.a.c getDefault() {
        if (yContract == null) {
            synchronized (EventBuses.class) {
                if (yContract == null) {
                    r.c.a.d builder = new r.c.a.d();
                    EventBusSubscriberIndex index = new EventBusSubscriberIndex();
                    // Register the generated subscriber index with the builder
                    if (builder.b == null) {
                        builder.b = new ArrayList<>();
                    }
                    builder.b.add(index);
                    yContract = new r.c.a.c(builder);
                }
            }
        }
        return yContract;
    }
}
