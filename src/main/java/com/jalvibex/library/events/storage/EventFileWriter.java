/*
 * Base for writers that keep one event stream in a file. Subclasses supply opening, writing and
 * resetting, while this class holds the shared path, stream and timestamp state. scheduleWrite
 * hands writeFile to the core executor only on the first run or when the target path changed.
 * acceptsEvent enforces an optional inclusive timestamp bound. closeStream and awaitClose tear
 * down the stream and wait for the pending write future.
 */
package com.jalvibex.library.events.storage;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.serverapi.data.event.Event;
import com.jalvibex.library.util.Logger;
import com.jalvibex.library.util.ObjectUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.Future;

public abstract class EventFileWriter {
    public final Object lock = new Object();
    public volatile String path;
    public volatile String openedPath;
    public volatile Long maxTimestamp;
    public OutputStream stream;
    public volatile boolean initial = true;
    public volatile Future writeFuture;
    public final ByteBuffer lengthBuffer = ByteBuffer.allocate(4);

    public abstract void writeFile(String filePath);
    public abstract boolean openFile(String str, Long maxTimestamp, boolean initial, boolean overwrite);
    public abstract void reset2();

    /**
     * Marks position 0 of the four-byte length buffer so a later reset() on it returns there.
     */
    public EventFileWriter() {
        ((Buffer) this.lengthBuffer).mark();
    }

    public void setMaxTimestamp(long maxTimestamp) {
        this.maxTimestamp = maxTimestamp;
    }

    /**
     * Close failures are swallowed and the field is cleared either way, so a second call does
     * nothing.
     */
    public void closeStream() {
        if (this.stream == null) {
            return;
        }

        try {
            this.stream.close();
        } catch (IOException ignored) {
        }

        this.stream = null;
    }

    /**
     * Submits writeFile only while initial is set or when path differs from the path last opened;
     * otherwise returns null. openedPath is updated before submission, and path is copied into a
     * final local. A later change to path therefore neither alters the queued task nor queues a
     * second write for the same path.
     */
    public java.util.concurrent.Future<?> scheduleWrite() {
        if (this.initial || !ObjectUtils.equals(this.path, this.openedPath)) {
            this.openedPath = this.path;
            final String filePath = this.path;
            java.util.concurrent.Future<?> writeFuture = JalvibexCore.getInstance().getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    writeFile(filePath);
                }
            });

            this.initial = false;
            return writeFuture;
        }

        return null;
    }

    public String getPath() {
        return this.path;
    }

    /**
     * With no bound every event is accepted; otherwise the bound is inclusive, so with
     * maxTimestamp 1000 an event at 1000 passes and one at 1001 does not.
     */
    public boolean acceptsEvent(Event event) {
		if (this.maxTimestamp == null) {
			return true;
        }
        return event.timestamp <= this.maxTimestamp;
    }

    /**
     * Blocks until the future held in writeFuture completes. Any failure, including interruption,
     * is logged under the given tag instead of thrown. Does nothing when the field is null.
     */
    public void awaitClose(String tag) {
        Future future = this.writeFuture;
        if (future != null) {
            try {
                future.get();
            } catch (Exception e) {
                Logger.error(tag, "mCloseFileFuture failed", e);
            }
        }
    }
}
