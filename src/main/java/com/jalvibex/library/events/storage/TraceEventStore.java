/*
 * Records named value traces, such as network or app state, in memory and appends them to a file
 * as length-prefixed Java-serialized maps, then reads those files back to export JSON. addEvent
 * and openFile pass values through putEventInternal, which types and normalizes each value, drops
 * unchanged repeats, appends to the per-key Trace in traces and keeps the newest event per key in
 * latestEvents. writeFile takes the pending traces under lock and writes one record. reset2 parks
 * pending traces in flushingTraces so the next write still emits them, and loadTraces merges,
 * trims and de-duplicates records across files.
 */
package com.jalvibex.library.events.storage;

import com.jalvibex.library.JalvibexCore;

import java.util.Set;

public class TraceEventStore extends com.jalvibex.library.events.storage.EventFileWriter {
    private static final String tag = "j";
    /**
     * Keys whose value changes reach the listener, through putEventInternal's flag in addEvent and
     * through notifyListener.
     */
    private static final Set<String> networkAndStateKeys;
    /**
     * Keys whose trace is dropped from an export when, after trimming and de-duplication, it holds
     * exactly one event.
     */
    private static final Set<String> singleEventKeys;

    /**
     * Newest event per key, kept across file switches; concurrent because getEventValue reads it
     * without the lock, and openFile replays it into a new file when there is no trace source.
     */
    private final java.util.concurrent.ConcurrentHashMap<String, com.jalvibex.library.serverapi.data.event.TraceEvent> latestEvents
            = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Events recorded since the last write, one Trace per key, guarded by lock; once writeFile or
     * reset2 empties it, a key's Trace type is decided afresh.
     */
    private final java.util.HashMap<String, com.jalvibex.library.serverapi.data.event.Trace> traces
            = new java.util.HashMap<>();
    /**
     * Out-parameter reused by addEvent under lock to learn whether the listener should be told.
     */
    private final com.jalvibex.library.util.ValueHolder<Boolean> notifyFlag = new com.jalvibex.library.util.ValueHolder<>();
    /**
     * trimBefore sorts with this and then scans from index 0 expecting the earliest timestamps
     * first.
     */
    private final java.util.Comparator<com.jalvibex.library.serverapi.data.event.Event> timestampComparator = new java.util.Comparator<com.jalvibex.library.serverapi.data.event.Event>() {
        @Override
        public int compare(com.jalvibex.library.serverapi.data.event.Event event, com.jalvibex.library.serverapi.data.event.Event event2) {
            return compareByTimestamp(event, event2);
        }

        public int compareByTimestamp(com.jalvibex.library.serverapi.data.event.Event event, com.jalvibex.library.serverapi.data.event.Event event2) {
            return com.jalvibex.library.util.MathUtils.compare(event.timestamp, event2.timestamp);
        }
    };

    private com.jalvibex.library.events.TraceSource traceSource;
    /**
     * Volatile because it is set without the lock and read by addEvent after the lock is released.
     */
    private volatile com.jalvibex.library.events.TraceListener listener;
    /**
     * While non-null, writeFile writes and empties this map instead of traces, then sets it back
     * to null.
     */
    private java.util.HashMap<String, com.jalvibex.library.serverapi.data.event.Trace> flushingTraces;

    static {
        networkAndStateKeys = new java.util.HashSet<>(java.util.Arrays.asList("network", "app_state"));
        singleEventKeys = new java.util.HashSet<>(java.util.Arrays.asList("scaled_density"));
    }

    private java.util.HashMap<String, com.jalvibex.library.serverapi.data.event.Trace> getActiveTraces() {
        return flushingTraces == null ? traces : flushingTraces;
    }

    private boolean hasTraceSource() {
        return traceSource != null;
    }

    public void setTraceSource(com.jalvibex.library.events.TraceSource traceSource) {
        this.traceSource = traceSource;
    }

    @Override
    public void reset2() {
        synchronized (lock) {
            if (path == null) {
                return;
            }

            if (traces.size() > 0) {
                flushingTraces = new java.util.HashMap<>(traces);
                traces.clear();
            }

            writeFuture = JalvibexCore.getInstance().getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    closeStream();
                }
            });

            path = null;
        }
    }

    /**
     * Returns the newest value for the key as normalized by putEventInternal, or null for a key
     * never recorded.
     */
    public java.lang.Object getEventValue(java.lang.String valueKey) {
        return !latestEvents.containsKey(valueKey) ? null : latestEvents.get(valueKey).value;
    }

    public void setListener(com.jalvibex.library.events.TraceListener listener) {
        this.listener = listener;
    }

    public void addTrace(com.jalvibex.library.serverapi.data.event.Trace trace) {
        synchronized (lock) {
            traces.put(trace.name, trace);
        }
    }

    @Override
    public boolean openFile(java.lang.String path, java.lang.Long forceActiveOlderTimestamp, boolean dropData, boolean force) {
        maxTimestamp = null;
        synchronized (lock) {
            if (!force && !com.jalvibex.library.util.StringUtils.isNullOrEmpty(this.path)) {
                return false;
            }

            this.reset2();
            this.path = path;

            if (JalvibexCore.getInstance().getDiskMemoryLevel() == com.jalvibex.library.data.DiskMemoryLevel.Critical) {
                return true;
            }

            if (hasTraceSource()) {
                final java.util.HashMap<String, com.jalvibex.library.serverapi.data.event.TraceEvent> tracesSnapshot = traceSource.getTraceEvents();
                if (tracesSnapshot.size() == 0) {
                    return true;
                }

                for (java.util.Map.Entry<String, com.jalvibex.library.serverapi.data.event.TraceEvent> entry : tracesSnapshot.entrySet()) {
                    if (forceActiveOlderTimestamp != null) {
                        entry.getValue().timestamp = forceActiveOlderTimestamp;
                    }

                    // notifyIgnosingListener false keeps unchanged values, traceOpened true
                    // appends them to the new file's traces, and with no flag container the
                    // listener is not told.
                    putEventInternal(entry.getKey(), entry.getValue(), false, false, true, null);
                }

                scheduleWrite();
            } else {
                // ConcurrentHashMap allows putEventInternal to put into this map while it is
                // iterated; only existing keys are replaced here.
                for (java.util.Map.Entry<String, com.jalvibex.library.serverapi.data.event.TraceEvent> entry : latestEvents.entrySet()) {
                    if (forceActiveOlderTimestamp != null) {
                        entry.getValue().timestamp = forceActiveOlderTimestamp;
                    }

                    putEventInternal(entry.getKey(), entry.getValue(), false, false, true, null);
                }

                scheduleWrite();
            }
            return true;
        }
    }

    /**
     * It receives traceEvent.value, not valueForListener as in addEvent.
     */
    public void notifyListener(java.lang.String key, com.jalvibex.library.serverapi.data.event.TraceEvent traceEvent) {
        if (!networkAndStateKeys.contains(key)) {
            return;
        }

        if (listener != null) {
            listener.onTraceChanged(key, traceEvent.value);
        }
    }

    /**
     * Keeps only the first event of each run of equal values, comparing each event with the last
     * one kept; values a, a, b, b, a become a, b, a. Traces with fewer than two events are
     * skipped.
     */
    private void removeConsecutiveDuplicates(java.util.HashMap<java.lang.String, com.jalvibex.library.serverapi.data.event.Trace> traces) {
        for (com.jalvibex.library.serverapi.data.event.Trace trace : traces.values()) {
            if (trace.events == null || trace.events.size() < 2) {
                continue;
            }

            java.lang.Object prev = trace.events.get(0).value;
            for (int i = 1; i < trace.events.size(); ) {
                if (com.jalvibex.library.util.ObjectUtils.equals(trace.events.get(i).value, prev)) {
                    trace.events.remove(i);
                } else {
                    prev = trace.events.get(i).value;
                    i++;
                }
            }
        }
    }

    /**
     * Sorts the list and drops events older than cutTimestamp, but the newest of them is kept and
     * moved to cutTimestamp so the value in effect at the cut survives. For timestamps 10, 20, 30
     * and cut 25, index 1 becomes 25 and one element is removed, leaving 25, 30. If every event is
     * older, only the last remains. A null or empty list is untouched.
     */
    private void trimBefore(java.util.List<? extends com.jalvibex.library.serverapi.data.event.Event> list, long cutTimestamp) {
        if (com.jalvibex.library.util.ArrayUtils.isNullOrEmpty(list)) {
            return;
        }

        java.util.Collections.sort(list, timestampComparator);
        // Becomes the index of the last event before the cut, or stays -1 when there is none.
        int copyElementsCount = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).timestamp >= cutTimestamp) {
                break;
            }
            copyElementsCount = i;
        }

        if (copyElementsCount >= 0) {
            list.get(copyElementsCount).timestamp = cutTimestamp;
            // After the decrement it is the last index to delete, so the moved event stays.
            copyElementsCount--;
        } else if (hasTraceSource()) {
            list.get(0).timestamp = cutTimestamp;
        }

        if (copyElementsCount >= 0) {
            for (int i = 0; i <= copyElementsCount; i++) {
                list.remove(0);
            }
        }
    }

    /**
     * Returns true only when a file is open and the event was appended. A null key returns false.
     * An unchanged value is neither appended nor stored; a changed one always updates latestEvents
     * but is appended only if acceptsEvent admits it.
     */
    public boolean addEvent(java.lang.String key, com.jalvibex.library.serverapi.data.event.TraceEvent traceEvent) {
        boolean eventAdded = false;
        boolean notifyChange;
        if (key == null) {
            return false;
        }

        synchronized (lock) {
            boolean putResult = putEventInternal(key, traceEvent, true, true, path != null && acceptsEvent(traceEvent), notifyFlag);
            notifyChange = Boolean.TRUE.equals(notifyFlag.value);
            if (path != null) {
                eventAdded = putResult;
            }

            if (eventAdded) {
                scheduleWrite();
            }
        }

        // Called after the lock is released, preferring valueForListener over the stored value.
        if (notifyChange && listener != null) {
            listener.onTraceChanged(key, traceEvent.valueForListener == null  ? traceEvent .value :  traceEvent.valueForListener);
        }

        return eventAdded;
    }

    @Override
    public void writeFile(java.lang.String path) {
        try {
            if (stream == null) {
                final java.io.File file = new java.io.File(path);
                if (!com.jalvibex.library.util.FileUtils2.createFile(file, true)) {
                    return;
                }
                stream = new java.io.BufferedOutputStream(new java.io.FileOutputStream(file));
            }

            java.util.HashMap<String, com.jalvibex.library.serverapi.data.event.Trace> snapshot;
            synchronized (lock) {
                final java.util.HashMap<String, com.jalvibex.library.serverapi.data.event.Trace> activeTraces = getActiveTraces();
                snapshot = new java.util.HashMap<>(activeTraces);
                activeTraces.clear();
                flushingTraces = null;
                this.initial = true;
            }

            byte[] data = org.apache.commons.lang3.SerializationUtils.serialize(snapshot);

            // Each record is a 4-byte length followed by the serialized trace map.
            ((java.nio.Buffer) lengthBuffer).reset();
            lengthBuffer.putInt(data.length);

            stream.write(lengthBuffer.array());
            stream.write(data);
            stream.flush();

        } catch (java.lang.Exception e) {
            com.jalvibex.library.util.Logger.error(tag, "Couldn't write events to file [" + path + "]", e);
        } catch (java.lang.OutOfMemoryError e) {
            com.jalvibex.library.util.Logger.error(tag, "Couldn't write events to file [" + path + "]", e);
        }
    }

    /**
     * Returns false only when notifyIgnosingListener is set and the value equals the newest stored
     * one. A key with no pending Trace gets one typed from the value: null as String, Boolean as
     * Bool, number text as Number, anything else as String. Values other than String, Boolean or
     * number text become JSON text before the comparison.
     */
    private boolean putEventInternal(String key,
                                     com.jalvibex.library.serverapi.data.event.TraceEvent traceEvent,
                                     boolean notifyIgnosingListener, boolean flagListenerUpdated,
                                     boolean traceOpened, com.jalvibex.library.util.ValueHolder<Boolean> flagContainer) {
        com.jalvibex.library.serverapi.data.event.Trace trace;
        boolean needsSerialization;
        if (!traces.containsKey(key)) {
            trace = new com.jalvibex.library.serverapi.data.event.Trace().withName(key);
            if (traceEvent.value == null) {
                trace.type = com.jalvibex.library.serverapi.data.event.Trace.Type.String.toString();
                needsSerialization = false;
            } else if (traceEvent.value instanceof Boolean) {
                trace.type = com.jalvibex.library.serverapi.data.event.Trace.Type.Bool.toString();
                needsSerialization = false;
            } else if (org.apache.commons.lang3.math.NumberUtils.isNumber(traceEvent.value.toString())) {
                trace.type = com.jalvibex.library.serverapi.data.event.Trace.Type.Number.toString();
                needsSerialization = false;
            } else {
                trace.type = com.jalvibex.library.serverapi.data.event.Trace.Type.String.toString();
                needsSerialization = !(traceEvent.value instanceof String);
            }

            traces.put(key, trace);
        } else {
            trace = traces.get(key);
            // An existing Trace keeps its type; only the JSON conversion is decided from this
            // value.
            needsSerialization = traceEvent.value != null &&
                    !(traceEvent.value instanceof String) &&
                    !(traceEvent.value instanceof Boolean) &&
                    !org.apache.commons.lang3.math.NumberUtils.isNumber(traceEvent.value.toString());
        }

        if (needsSerialization) {
            if (traceEvent.value instanceof com.jalvibex.library.json.JsonSerializable) {
                org.json.JSONObject jsonObject = ((com.jalvibex.library.json.JsonSerializable) traceEvent.value).toJsonObject();
                traceEvent.value = jsonObject == null ?  null : jsonObject.toString();
            } else {
                traceEvent.value = com.jalvibex.library.json.JsonUtils.serialize(traceEvent.value, false);
            }
        }

        boolean valueChanged = true;
        if (latestEvents.containsKey(key)) {
            com.jalvibex.library.serverapi.data.event.TraceEvent currentEvent = latestEvents.get(key);
            valueChanged = !com.jalvibex.library.util.ObjectUtils.equals(currentEvent.value, traceEvent.value);
        }

        if (flagContainer != null) {
            // Set before the early return, so an unchanged value leaves the flag false.
            flagContainer.value = flagListenerUpdated && valueChanged && networkAndStateKeys.contains(key);
        }

        if (notifyIgnosingListener && !valueChanged) {
            return false;
        }
        // Without traceOpened the value only updates latestEvents and never reaches a file.
        if (traceOpened) {
            if (trace.events == null) {
                trace.events = new java.util.ArrayList<>();
            }

            trace.events.add(traceEvent);
        }
        latestEvents.put(key, traceEvent);

        return true;
    }

    /**
     * Writes a JSON object with a traces array, each trace loaded from files and trimmed at
     * timeBeforeMillis and passed to JsonEventWriter.process, followed by version 1. IOExceptions
     * from loading or writing propagate; the close in finally ignores its own failure.
     */
    public void exportTracesToFile(java.util.List<java.lang.String> files, long timeBeforeMillis, java.lang.String destinationPath) throws java.io.IOException {
        final java.lang.String traceStart = com.jalvibex.library.util.StringUtils.formatWithDefaultLocale("'{'\"{0}\":[", "traces");
        final java.lang.String traceEnd = com.jalvibex.library.util.StringUtils.formatWithDefaultLocale("],\"version\":{0}'}'", 1);

        com.jalvibex.library.util.FileUtils2.prepareFile(destinationPath);
        final java.io.BufferedWriter writer = new java.io.BufferedWriter(new java.io.FileWriter(destinationPath));
        try {
            writer.append(traceStart);

            final com.jalvibex.library.serverapi.data.event.Trace[] traces = loadTraces(files, timeBeforeMillis);
            final com.jalvibex.library.events.filter.JsonEventWriter<com.jalvibex.library.serverapi.data.event.Trace> traceSerializer = new com.jalvibex.library.events.filter.JsonEventWriter<com.jalvibex.library.serverapi.data.event.Trace>(writer);
            for (com.jalvibex.library.serverapi.data.event.Trace trace : traces) {
                traceSerializer.process(trace);
            }

            writer.append(traceEnd);
            writer.close();
        } finally {
            try {
                writer.close();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    /**
     * Returns the largest event timestamp in any record of the existing files, or 0 when none is
     * read. A file's scan ends at a header shorter than 4 bytes, a non-positive size or a short
     * data read, the last two logged; later files are still scanned.
     */
    public long findLatestTimestamp(java.util.List<java.lang.String> filesToLoad) throws java.io.IOException {
        java.util.HashMap<java.lang.String, com.jalvibex.library.serverapi.data.event.Trace> traces = null;
        long headSnapshotWorkingSetTimestamp = 0;

        java.nio.ByteBuffer len = java.nio.ByteBuffer.allocate(4);
        byte[] data = null;

        for (int i = 0; i < filesToLoad.size(); i++) {
            final java.io.File file = new java.io.File(filesToLoad.get(i));
            if (!file.exists()) {
                continue;
            }

            java.io.BufferedInputStream stream = null;
            try {
                stream = new java.io.BufferedInputStream(new java.io.FileInputStream(filesToLoad.get(i)));
                int bytesCount;

                while ((bytesCount = stream.read(len.array())) == 4) {
                    int dataSize = len.asIntBuffer().get(0);
                    if (dataSize <= 0) {
                        com.jalvibex.library.util.Logger.warning(tag, "Broken touches file: [" + filesToLoad.get(i) + "]. Part bytes count is " + dataSize);
                        break;
                    }

                    if (data == null || data.length < dataSize) {
                        // The buffer is reused and grown to 1.5 times the need, 1500 bytes for a
                        // 1000-byte record; deserialization reads a single object, so stale bytes
                        // past dataSize are ignored.
                        data = new byte[3 * dataSize / 2];
                    }

                    bytesCount = stream.read(data, 0, dataSize);
                    if (bytesCount < dataSize) {
                        com.jalvibex.library.util.Logger.warning(tag, "Broken touches file: [" + filesToLoad.get(i) + "]");
                        break;
                    }

                    traces = (java.util.HashMap<java.lang.String, com.jalvibex.library.serverapi.data.event.Trace>)
                            org.apache.commons.lang3.SerializationUtils.deserialize(data);
                    for (java.util.Map.Entry<java.lang.String, com.jalvibex.library.serverapi.data.event.Trace> entry : traces.entrySet()) {
                        if (entry.getValue().events == null) {
                            continue;
                        }
                        for (com.jalvibex.library.serverapi.data.event.TraceEvent event : entry.getValue().events) {
                            if (event.timestamp > headSnapshotWorkingSetTimestamp) {
                                headSnapshotWorkingSetTimestamp = event.timestamp;
                            }
                        }
                    }
                }
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (java.io.IOException ignored) {
                    }
                }
            }
        }

        return headSnapshotWorkingSetTimestamp;
    }

    /**
     * Merges records by key in file order: the first Trace seen for a key is kept with its type,
     * and later records' events are appended to it. Trimming runs before de-duplication because
     * trimBefore sorts each list; single-event traces of singleEventKeys are then dropped.
     */
    private com.jalvibex.library.serverapi.data.event.Trace[] loadTraces(final java.util.List<java.lang.String> filesToLoad, final long workingSetTimestamp) throws java.io.IOException {
        final java.util.HashMap<java.lang.String, com.jalvibex.library.serverapi.data.event.Trace> loadedTraceData = new java.util.HashMap<>();
        java.nio.ByteBuffer len = java.nio.ByteBuffer.allocate(4);
        byte[] data = null;

        for (int i = 0; i < filesToLoad.size(); i++) {
            final java.io.File file = new java.io.File(filesToLoad.get(i));
            if (!file.exists()) {
                continue;
            }

            java.io.BufferedInputStream stream = null;
            try {
                stream = new java.io.BufferedInputStream(new java.io.FileInputStream(filesToLoad.get(i)));
                int bytesCount;

                while ((bytesCount = stream.read(len.array())) == 4) {
                    int dataSize = len.asIntBuffer().get(0);
                    if (dataSize <= 0) {
                        com.jalvibex.library.util.Logger.warning(tag, "Broken touches file: [" + filesToLoad.get(i) + "]. Part bytes count is " + dataSize);
                        break;
                    }

                    if (data == null || data.length < dataSize) {
                        data = new byte[3 * dataSize / 2];
                    }

                    bytesCount = stream.read(data, 0, dataSize);
                    if (bytesCount < dataSize) {
                        com.jalvibex.library.util.Logger.warning(tag, "Broken touches file: [" + filesToLoad.get(i) + "]");
                        break;
                    }

                    java.util.HashMap<java.lang.String, com.jalvibex.library.serverapi.data.event.Trace> traceData = (java.util.HashMap<java.lang.String, com.jalvibex.library.serverapi.data.event.Trace>)
                            org.apache.commons.lang3.SerializationUtils.deserialize(data);
                    for (java.util.Map.Entry<java.lang.String, com.jalvibex.library.serverapi.data.event.Trace> entry : traceData.entrySet()) {
                        if (!loadedTraceData.containsKey(entry.getKey())) {
                            loadedTraceData.put(entry.getKey(), entry.getValue());
                        } else {
                            if (entry.getValue().events != null) {
                                com.jalvibex.library.serverapi.data.event.Trace targetTrace = loadedTraceData.get(entry.getKey());
                                if (targetTrace.events == null) {
                                    targetTrace.events = new java.util.ArrayList<>(entry.getValue().events.size());
                                }
                                targetTrace.events.addAll(entry.getValue().events);
                            }
                        }
                    }
                }
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (java.io.IOException ignored) {
                    }
                }
            }
        }

        trimTraces(loadedTraceData, workingSetTimestamp);
        removeConsecutiveDuplicates(loadedTraceData);
        removeSingleEventTraces(loadedTraceData);

        return loadedTraceData.values().toArray(new com.jalvibex.library.serverapi.data.event.Trace[loadedTraceData.values().size()]);
    }

    /**
     * A trace with no events or with several is kept.
     */
    private void removeSingleEventTraces(java.util.HashMap<java.lang.String, com.jalvibex.library.serverapi.data.event.Trace> traces) {
        for (String key : singleEventKeys) {
            if (!traces.containsKey(key)) {
                continue;
            }

            com.jalvibex.library.serverapi.data.event.Trace trace = traces.get(key);
            if (trace.events == null || trace.events.size() != 1) {
                continue;
            }

            traces.remove(key);
        }
    }

    private void trimTraces(java.util.HashMap<java.lang.String, com.jalvibex.library.serverapi.data.event.Trace> traces, long workingSetTimestamp) {
        for (com.jalvibex.library.serverapi.data.event.Trace trace : traces.values()) {
            trimBefore(trace.events, workingSetTimestamp);
        }
    }
}
