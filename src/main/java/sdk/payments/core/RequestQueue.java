/*
 * Runs each enqueued gateway request in order, one at a time, on a single daemon thread named
 * payments-sdk. The one instance is shared by the whole process, and the daemon thread does not
 * keep the JVM alive.
 */
package sdk.payments.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RequestQueue {

    private static final RequestQueue instance = new RequestQueue();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        final Thread thread = new Thread(runnable, "payments-sdk");
        thread.setDaemon(true);
        return thread;
    });

    private RequestQueue() {
    }

    public static RequestQueue getInstance() {
        return instance;
    }

    public void enqueue(final GatewayRequest request) {
        executor.execute(request);
    }
}
