package com.jalvibex.library.events.storage;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.events.filter.EventFilter;
import com.jalvibex.library.events.filter.EventListener;
import com.jalvibex.library.events.filter.EventProcessor;
import com.jalvibex.library.events.filter.EventSink;
import com.jalvibex.library.events.filter.JsonEventWriter;
import com.jalvibex.library.serverapi.data.event.Event;
import com.jalvibex.library.util.FileUtils2;
import com.jalvibex.library.util.IoUtils;
import com.jalvibex.library.util.Logger;
import com.jalvibex.library.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.SerializationUtils;

/**
 * Keeps events in memory under lock and appends them to a file as parts, each a 4-byte length
 * followed by a serialized list. The read side turns those files into JSON.
 */
public abstract class EventStoreBase<T extends Event> extends EventFileWriter {

    private String tag;
    private final ArrayList<T> events = new ArrayList<T>();
    /**
     * Holds the events taken by reset2 when a file closes. While it is set, writeFile drains it
     * instead of events.
     */
    private ArrayList<T> batch;
    /**
     * Holds events that arrived with no file open, or were rejected with postpone set. The next
     * openFile replays them.
     */
    private final ArrayList<T> pendingEvents = new ArrayList<T>();

    public EventStoreBase(String tag) {
        super();
        this.tag = tag;
    }

    private ArrayList<T> activeEvents() {
        return batch == null ? events: batch;
    }

    @Override
    public boolean openFile(final String path, Long instanceStartTimestamp, boolean firstCall, boolean overwrite) {
        maxTimestamp = null;
        synchronized (lock) {
            // If a file is already open and overwrite is false, the call is refused and nothing
            // changes.
            if (!overwrite && !StringUtils.isNullOrEmpty(this.path)) {
                return false;
            }
            reset2();
            // path must be set before the addAll below, because addAll drops everything while path
            // is null.
            this.path = path;
            if (!pendingEvents.isEmpty()) {
                if (instanceStartTimestamp != null) {
                    for(T e : pendingEvents) {
                        e.timestamp = instanceStartTimestamp;
                    }
                }
                // The HashSet drops duplicates by equals/hashCode and does not keep arrival order.
                addAll(new ArrayList<T>(new HashSet<T>(pendingEvents)));
                pendingEvents.clear();
            }
        }
        return true;
    }

    @Override
    public void reset2() {
        synchronized (lock) {
            if (path == null) {
                return;
            }
            // Unwritten events move to batch, so the next writeFile still drains them.
            if (events.size() > 0) {
                batch = new ArrayList<T>(events);
                events.clear();
            }
            writeFuture = JalvibexCore.getInstance().getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    EventStoreBase.this.closeStream();
                }
            });
            path = null;
        }
    }

    private Future<?> flushFuture;

    /**
     * Waits at most 5 seconds for the last scheduled write. A failure or timeout is only logged,
     * and the handle is cleared either way.
     */
    public void waitForFlush() {
        if (flushFuture != null) {
            try {
                if (!flushFuture.isDone()) {
                    flushFuture.get(5L, TimeUnit.SECONDS);
                }
            } catch (Exception r) {
                Logger.error(tag, "waitForSubmitCompletion failed", r);
            } finally {
                flushFuture = null;
            }
        }
    }

    /**
     * Returns true if the event was stored or queued in pendingEvents. With no file open and
     * postpone false, the event is dropped.
     */
    public boolean addOrDefer(T event, boolean postpone) {
        synchronized (lock) {
            if (path == null) {
                if (postpone) {
                    pendingEvents.add(event);
                }
                return postpone;
            }
            if (!addEvent(event, postpone)) {
                return postpone;
            }
            flushFuture = scheduleWrite();
        }
        return true;
    }

    /**
     * With no file open, nothing is stored. Rejected events are not deferred, and a write is
     * scheduled only if at least one event was accepted.
     */
    public void addAll(List<T> events) {
        synchronized (lock) {
            if (path == null) {
                return;
            }
            boolean added = false;
            for(T event : events) {
                added |= addEvent(event, false);
            }
            if (!added) {
                return;
            }
            flushFuture = scheduleWrite();
        }
    }

    @Override
    public void writeFile(String path2) {
        try {
            if (stream == null) {
                File eventsFile = new File(path2);
                // If the file cannot be created, the events stay buffered for a later call.
                if (!FileUtils2.createFile(eventsFile, true)) {
                    return;
                }
                stream = new BufferedOutputStream(new FileOutputStream(eventsFile));
            }

            ArrayList<T> data;

            synchronized (lock) {
                ArrayList<T> events = activeEvents();
                // The list is copied and cleared under lock so serialization runs outside it.
                // Clearing batch makes later writes use events again.
                data = new ArrayList<T>(events);
                events.clear();
                batch = null;
                initial = true;
            }

            byte[] datainBytes = SerializationUtils.serialize(data);

            // Each part is written as a 4-byte length followed by the serialized list.
            ((Buffer) lengthBuffer).reset();

            lengthBuffer.putInt(datainBytes.length);

            stream.write(lengthBuffer.array());

            stream.write(datainBytes);

            stream.flush();
        } catch (Exception e) {
            Logger.error(tag, "Couldn't write events to file [" + path2 + "]", e);
        } catch (OutOfMemoryError e) {
            Logger.error(tag, "Couldn't write events to file [" + path2 + "]", e);
        }
    }

    public boolean addEvent(T event, boolean postpone) {
        if (!acceptsEvent(event)) {
            if (postpone) {
                pendingEvents.add(event);
            }
            return false;
        }
        events.add(event);
        return true;
    }

    public void writeEvents(List<String> paths, long minTimestamp, String archivePath, String rootNodeName, int version, EventFilter<T> filter, EventListener<T> listener) throws IOException {
        // The quoted braces are literal, so for "logs" and version 1 the output is
        // {"logs":[...],"version":1}. version is passed as a string so it is not formatted as a
        // number.
        String callHeader = StringUtils.formatWithDefaultLocale("'{'\"{0}\":[", rootNodeName);
        String callFooter = StringUtils.formatWithDefaultLocale("],\"version\":{0}'}'", String.valueOf(version));

        FileUtils2.prepareFile(archivePath);
        Writer stream = new BufferedWriter(new FileWriter(archivePath));

        try {
            stream.append(callHeader);
            EventProcessor processor = new JsonEventWriter<T>(stream);
            processor.setFilter(filter);
            processor.setListener(listener);
            readEvents(paths, minTimestamp, processor);
            stream.append(callFooter);
        } finally {
            IoUtils.flushAndCloseSilently(stream);
        }
    }

    public void writeEvents(List<String> paths, long minTimestamp, String archivePath, String rootNodeName, int version) throws IOException {
        writeEvents(paths, minTimestamp, archivePath, rootNodeName, version, null, null);
    }

    // Reads length-prefixed serialized parts from each file and passes events not older than minTimestamp to the sink.
    public void readEvents(List<String> paths, long minTimestamp, EventSink<T> sink) throws IOException {
        final ByteBuffer lengthBuffer = ByteBuffer.allocate(4);
        byte[] serialized = null;
        for(int i = 0;i < paths.size();i++) {
            // The sink can stop the read only between files. Within a file, every event still goes
            // to the sink.
            if (sink.isFiltered()) {
                return;
            }
            File eventsFile = new File(paths.get(i));
            if (!eventsFile.exists()) {
                continue;
            }
            BufferedInputStream stream = null;
            try {
                stream = new BufferedInputStream(new FileInputStream(paths.get(i)));
                while(stream.read(lengthBuffer.array()) == 4) {
                    int partLength = lengthBuffer.asIntBuffer().get(0);
                    // A zero or negative length marks a damaged part, and the rest of this file is
                    // skipped.
                    if (partLength <= 0) {
                        Logger.d(tag, "Broken events file: [" + paths.get(i) + "]. Part bytes count is " + partLength);
                        break;
                    }
                    if (serialized == null || serialized.length < partLength) {
                        // The buffer is reused across parts and files and grown to 1.5 times the
                        // need, e.g. 1000 bytes becomes 1500. Deserialization ignores the leftover
                        // bytes.
                        serialized = new byte[partLength * 3 / 2];
                    }
                    int r = stream.read(serialized, 0, partLength);
                    if (r < partLength) {
                        Logger.d(tag, "Broken events file: [" + paths.get(i) + "]");
                        break;
                    }
                    ArrayList<T> events = SerializationUtils.deserialize(serialized);
                    for(T event : events) {
                        if (event.timestamp >= minTimestamp) {
                            sink.write(event);
                        }
                    }
                }
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

}
