/*
 * Immutable holder of either a result or a Throwable from a background task; hasError checks only
 * the error, so a result built with null still counts as success, and getResult returns null on
 * failure.
 */
package com.jalvibex.library.task;

public class AsyncTaskResult<T> {
    private final T result;
    private final Throwable error;

    public AsyncTaskResult(T result) {
        this.result = result;
        this.error = null;
    }

    public AsyncTaskResult(Throwable error) {
        this.result = null;
        this.error = error;
    }

    public T getResult() {
        return result;
    }

    public boolean hasError() {
        return error != null;
    }

    public Throwable getError() {
        return error;
    }
}
