/*
 * Front door for recording and exporting app telemetry, with one store per event kind. Most stores
 * are registered in a channel-to-writer map, so opening files, timestamp bounds and resets reach
 * them all in one loop. Add methods first check the disk memory level and silently drop input when
 * space is short, then hand events to the matching store. Export methods turn a list of report ids
 * into per-channel file paths through ResourceStore, and the store copies the selected events into
 * one output file. Internal logs sit outside the map and are rotated and exported separately.
 */
package com.jalvibex.library.events.storage;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.data.DiskMemoryLevel;
import com.jalvibex.library.data.SkipFrameEvent;
import com.jalvibex.library.events.JalvibexLogLevel;
import com.jalvibex.library.events.TraceListener;
import com.jalvibex.library.events.TraceSource;
import com.jalvibex.library.events.filter.EventCollector;
import com.jalvibex.library.json.JsonUtils;
import com.jalvibex.library.resourcestore.ResourceStore;
import com.jalvibex.library.serverapi.data.event.GeneralEvent;
import com.jalvibex.library.serverapi.data.event.InternalLogEvent;
import com.jalvibex.library.serverapi.data.event.InternalLogFile;
import com.jalvibex.library.serverapi.data.event.LogEvent;
import com.jalvibex.library.serverapi.data.event.NetworkEvent;
import com.jalvibex.library.serverapi.data.event.TouchEvent;
import com.jalvibex.library.serverapi.data.event.Trace;
import com.jalvibex.library.serverapi.data.event.TraceEvent;
import com.jalvibex.library.serverapi.data.event.ViewTreeEvent;
import com.jalvibex.library.util.Logger;
import com.jalvibex.library.util.ObjectUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.math.NumberUtils;

@SuppressWarnings({"WeakerAccess", "UnnecessaryLocalVariable"})
public class EventStorage {
    private static final String tag = "b";

    // fromString matches the lowercase wire value, not the constant name: "foreground" yields
    // Foreground, while "Foreground" or null yields null.
    public enum AppVisibility {
        Foreground("foreground"),
        Background("background");

        private String value;

        AppVisibility(String value) {
            this.value = value;
        }

        public static AppVisibility fromString(String value) {
            for (AppVisibility v : AppVisibility.values()) {
                if (v.toString().equals(value)) {
                    return v;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    // Like AppVisibility, each constant prints as its lowercase value, so Paused.toString() gives
    // "paused".
    public enum ActivityState {
        Paused("paused"),
        Active("active");

        private String value;

        ActivityState(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    // Identifies each on-disk event stream; resolvePath turns a channel plus a report id or name
    // into a concrete file path.
    public enum StorageChannel {
        UserTraces,
        SystemTraces,
        TouchEvents,
        UserGeneralEvents,
        SystemGeneralEvents,
        Logs,
        InternalLogs,
        NetworkEvents,
        NetworkEventsSupplements,
        SkippedFrames,
        ViewTree;

        /**
         * Each of the eleven constants has a case delegating to the matching ResourceStore getter,
         * so the final null is not reached for any current constant. A null channel throws
         * NullPointerException at the switch.
         */
        public static String resolvePath(StorageChannel channel, ResourceStore resourceStore, String name) {
            switch (channel) {
                case UserTraces:
                    return resourceStore.getUserTracesPath(name);

                case SystemTraces:
                    return resourceStore.getSystemTracesPath(name);

                case TouchEvents:
                    return resourceStore.getTouchEventsPath(name);

                case UserGeneralEvents:
                    return resourceStore.getUserGeneralEventsPath(name);

                case SystemGeneralEvents:
                    return resourceStore.getSystemGeneralEventsPath(name);

                case Logs:
                    return resourceStore.getLogsPath(name);

                case InternalLogs:
                    return resourceStore.getInternalLogsPath(name);

                case NetworkEvents:
                    return resourceStore.getNetworkEventsPath(name);

                case NetworkEventsSupplements:
                    return resourceStore.getNetworkEventsSupplementsPath(name);

                case SkippedFrames:
                    return resourceStore.getSkippedFramesPath(name);

                case ViewTree:
                    return resourceStore.getViewTreePath(name);
            }
            return null;
        }
    }

    // Writers reachable by channel; setMaxTimestamp, openFiles and resetAll iterate this map.
    // internalLogStorage is never put here, so those calls skip it, and it is opened only by
    // rotateInternalLog.
    private final HashMap<StorageChannel, EventFileWriter> storages = new HashMap<>();
    private final TraceEventStore systemTraceStorage = new TraceEventStore();
    private final TraceEventStore userTraceStorage = new TraceEventStore();
    private final TouchEventStore touchStorage = new TouchEventStore();
    private final GeneralEventStorage systemGeneralStorage = new GeneralEventStorage();
    private final GeneralEventStorage userGeneralStorage = new GeneralEventStorage();
	private final LogEventStore logStorage = new LogEventStore();
	private final NetworkEventStore networkStorage = new NetworkEventStore();
    private final NetworkEventStore networkSupplementStorage = new NetworkEventStore();
	private final InternalLogStore internalLogStorage = new InternalLogStore();
    private final SkipFrameStore skippedFrameStorage = new SkipFrameStore();
    private final ViewTreeEventStore viewTreeStorage = new ViewTreeEventStore();

    // Registers ten of the eleven channels, all but InternalLogs, then seeds the system trace
    // store with its built-in trace definitions.
    public EventStorage() {
		this.storages.put(StorageChannel.SystemTraces, this.systemTraceStorage);
		this.storages.put(StorageChannel.UserTraces, this.userTraceStorage);
		this.storages.put(StorageChannel.TouchEvents, this.touchStorage);
		this.storages.put(StorageChannel.SystemGeneralEvents, this.systemGeneralStorage);
		this.storages.put(StorageChannel.UserGeneralEvents, this.userGeneralStorage);
		this.storages.put(StorageChannel.Logs, this.logStorage);
		this.storages.put(StorageChannel.NetworkEvents, this.networkStorage);
		this.storages.put(StorageChannel.NetworkEventsSupplements, this.networkSupplementStorage);
		this.storages.put(StorageChannel.SkippedFrames, this.skippedFrameStorage);
		this.storages.put(StorageChannel.ViewTree, this.viewTreeStorage);

		this.registerDefaultTraces();
	}

	// Dropped unless the disk level is normal. The custom part's no_body_reason is copied onto the
	// event itself. Supplement events go to their own store, so writeNetworkEvents can read them
	// separately from the main stream.
	public void addNetworkEvent(NetworkEvent event) {
	    if (DiskMemoryLevel.isNormal(JalvibexCore.getInstance().getDiskMemoryLevel()) == false) {
	        return;
        }

	    if (event.custom != null) {
	        event.no_body_reason = event.custom.no_body_reason;
        }

	    if (event.isSupplement) {
            this.networkSupplementStorage.addOrDefer(event, false);
        } else {
            this.networkStorage.addOrDefer(event, false);
        }
	}

	// Each entry of sourceDirs is a report id or name that resolvePaths turns into a Logs-channel
	// path, so ids [a, b] become the log files of a and b. Events selected by timestampFrom are
	// exported into the single file at path. The next four methods follow the same pattern for
	// their own channels.
	public void writeLogs(List<String> sourceDirs, long timestampFrom, String path) throws IOException {
		sourceDirs = this.resolvePaths(EventStorage.StorageChannel.Logs, sourceDirs);
		this.logStorage.exportLogEvents(sourceDirs, timestampFrom, path);
	}

	public void writeSystemGeneralEvents(List<String> sourceDirs, long timestampFrom, String path) throws IOException {
		sourceDirs = this.resolvePaths(EventStorage.StorageChannel.SystemGeneralEvents, sourceDirs);
		this.systemGeneralStorage.writeEvents(sourceDirs, timestampFrom, path);
	}

	public void writeUserGeneralEvents(List<String> sourceDirs, long timestampFrom, String path) throws IOException {
		sourceDirs = this.resolvePaths(EventStorage.StorageChannel.UserGeneralEvents, sourceDirs);
        this.userGeneralStorage.writeEvents(sourceDirs, timestampFrom, path);
    }

	public void writeUserTraces(List<String> sourceDirs, long timestampFrom, String path) throws IOException {
		sourceDirs = this.resolvePaths(EventStorage.StorageChannel.UserTraces, sourceDirs);
		this.userTraceStorage.exportTracesToFile(sourceDirs, timestampFrom, path);
	}

	public void writeSystemTraces(List<String> sourceDirs, long timestampFrom, String path) throws IOException {
		sourceDirs = this.resolvePaths(EventStorage.StorageChannel.SystemTraces, sourceDirs);
		this.systemTraceStorage.exportTracesToFile(sourceDirs, timestampFrom, path);
	}

	// Skipped frames are read first from the same ids, and the resulting list goes to the touch
	// export with the touch paths, so both channels resolve from one sourceDirs list.
	public void writeTouchEvents(List<String> sourceDirs, long timestampFrom, String path) throws IOException {
        List<String> framePaths = this.resolvePaths(EventStorage.StorageChannel.SkippedFrames, sourceDirs);
        List<SkipFrameEvent> frames = this.skippedFrameStorage.readSkipFrames(framePaths, timestampFrom);

        List<String> touchPaths = this.resolvePaths(EventStorage.StorageChannel.TouchEvents, sourceDirs);
        this.touchStorage.exportTouchEvents(touchPaths, timestampFrom, path, frames);
	}

    // Calls waitForFlush on the view tree store before resolving and exporting; no other export
    // here waits this way.
    public void writeViewTree(List<String> sourceDirs, long timestampFrom, String path) throws IOException {
        this.viewTreeStorage.waitForFlush();
        sourceDirs = this.resolvePaths(EventStorage.StorageChannel.ViewTree, sourceDirs);
        this.viewTreeStorage.exportTracesToFile(sourceDirs, timestampFrom, path);
    }

    // Exports every stored internal log file, using timestampFrom 0, to path. It returns whether
    // the error detector saw errors during that export.
    public boolean sendInternalLog(String path) throws IOException {
        InternalLogFile file = new InternalLogFile();

        file.version = 1;
        file.logs = new ArrayList<>();

        // Collect stored internal log files.
        List<String> logs = null;
        try {
            logs = pathsOf(JalvibexCore.getInstance().getResourceStore().getInternalLogFiles(true));

            JalvibexCore.getInstance().getResourceStore().prepareInternalLogs(logs);

            InternalLogStore.ErrorDetector errDetector = new InternalLogStore.ErrorDetector();
            this.internalLogStorage.exportInternalLogs(logs, 0 /* timestampFrom */, path, errDetector);

            return errDetector.hasErrors();
        } catch (Exception e) {
            // On any exception the file at path is overwritten with a fallback document of version
            // 1 holding one entry. That entry is the event Logger.error returns for this failure,
            // or an empty InternalLogEvent if it returned null. The method then returns false.
            InternalLogEvent ev = Logger.error(tag, "Failed to get internal log for sending", e);
            if (ev == null) {
                ev = new InternalLogEvent();
            }
            file.logs.add(ev);
            String json = JsonUtils.toJsonString(file.toJsonObject());
            FileUtils.write(new File(path), json, Charset.defaultCharset(), false /* append */);
        }

        return false;
    }

	public Object getSystemTrace(String name) {
		return this.systemTraceStorage.getEventValue(name);
	}

	// Compares bare file names only, so a current file at any directory ending in /123 matches
	// "123". Returns false when the store's path is null.
	public boolean isCurrentFile(String logFileName) {
	    if (this.internalLogStorage == null) {
	        return false;
        }

	    String logFilePath = this.internalLogStorage.getPath();
        return logFilePath != null && ObjectUtils.equals(FilenameUtils.getName(logFilePath), logFileName);
	}

    // Applies only on the xamarin platform and only to the "view" trace with a String value,
    // keeping the text after the last dot: "App.Pages.MainPage" becomes "MainPage". A value with
    // no dot, or ending in a dot such as "App.", is left unchanged, because the pre-increment then
    // makes dotPos equal the length.
    private static void stripXamarinViewName(String name, TraceEvent ev) {
        if ("xamarin".equalsIgnoreCase(JalvibexCore.getInstance().getPlatform())
                && "view".equals(name)
                && ev != null
                && ev.value instanceof String) {

            String str = (String) ev.value;
            int dotPos = str.lastIndexOf('.');
            if (dotPos >= 0 && ++dotPos < str.length()) {
                ev.value = str.substring(dotPos);
            }
        }
    }

	// At the Critical disk level, every trace except disk_memory_level is only reported to the
	// listener, not stored, and false is returned. disk_memory_level bypasses this check and is
	// always stored. Levels other than Critical do not block here, unlike addTrace, which requires
	// normal.
	public boolean recordTrace(String name, TraceEvent ev) {
		if (!"disk_memory_level".equals(name) && JalvibexCore.getInstance().getDiskMemoryLevel() == DiskMemoryLevel.Critical) {
			this.systemTraceStorage.notifyListener(name, ev);
			return false;
		}

        stripXamarinViewName(name, ev);
		return this.systemTraceStorage.addEvent(name, ev);
	}

	// Keeps the array order; a null array throws NullPointerException.
	private List<String> pathsOf(File[] files) {
		List<String> paths = new ArrayList<>(files.length);
		for (File f : files) {
			paths.add(f.getPath());
		}
		return paths;
	}

	// Supplement events are first read into memory through an EventCollector. Their full list is
	// then passed to the main network export, which reads the main channel paths for the same ids.
	public void writeNetworkEvents(List<String> sourceDirs, long timestampFrom, String path) throws IOException {
        EventCollector<NetworkEvent> supplements = new EventCollector<>();
        List<String> storagePaths = this.resolvePaths(EventStorage.StorageChannel.NetworkEventsSupplements, sourceDirs);
        this.networkSupplementStorage.readEvents(storagePaths, timestampFrom, supplements);

        storagePaths = this.resolvePaths(EventStorage.StorageChannel.NetworkEvents, sourceDirs);
	    this.networkStorage.exportNetworkEvents(storagePaths, timestampFrom, path, supplements.getItems());
    }

	// A null level makes the overload below fall back to the log store's own level.
	public void log(String msg) {
	    this.log(msg, (JalvibexLogLevel)null);
    }

	public void log(String msg, JalvibexLogLevel logLevel) {
		if (DiskMemoryLevel.isNormal(JalvibexCore.getInstance().getDiskMemoryLevel()) == false) {
			return;
		}

		if (logLevel == null) {
			logLevel = this.logStorage.getLogLevel();
		}

		// Builds the LogEvent from the level's integer value and the message, passing false as the
		// second flag, as the other normal-level adders do.
		this.logStorage.addOrDefer(new LogEvent().withLevel(logLevel.getIntValue()).withMessage(msg), false);
	}

    // Hands the whole list to addAll in one call instead of each event to addOrDefer; the disk
    // level check covers the batch as a whole.
    public void addLogs(List<LogEvent> logs) {
        if (DiskMemoryLevel.isNormal(JalvibexCore.getInstance().getDiskMemoryLevel()) == false) {
            return;
        }

        this.logStorage.addAll(logs);
    }

	public void addLog(LogEvent log) {
	    if (DiskMemoryLevel.isNormal(JalvibexCore.getInstance().getDiskMemoryLevel()) == false) {
	        return;
        }

        this.logStorage.addOrDefer(log, false);
	}

    // Only the Critical level blocks internal logs, so they are kept at levels that stop ordinary
    // logs. Unlike most adders, it passes true as the second flag.
    public void addInternalLog(InternalLogEvent logEvent) {
        if (JalvibexCore.getInstance().getDiskMemoryLevel() == DiskMemoryLevel.Critical) {
            return;
        }

        this.internalLogStorage.addOrDefer(logEvent, true);
    }

    // Returns whatever findLatestTimestamp reports over the resolved system trace files.
    public long getSystemTraceSize(List<String> sourceDirs) throws IOException {
		sourceDirs = this.resolvePaths(EventStorage.StorageChannel.SystemTraces, sourceDirs);
        return this.systemTraceStorage.findLatestTimestamp(sourceDirs);
    }

    // Defines ten built-in system traces: view, network and app_state hold strings, and the other
    // seven hold numbers. recordTrace, and addTrace names with the "___" prefix, feed values into
    // this store.
    private void registerDefaultTraces() {
        Trace view = new Trace().withType(Trace.Type.String.toString()).withName("view");
        this.systemTraceStorage.addTrace(view);

        Trace cpuTrace = new Trace().withType(Trace.Type.Number.toString()).withName("cpu");
        this.systemTraceStorage.addTrace(cpuTrace);

        Trace appCpuTrace = new Trace().withType(Trace.Type.Number.toString()).withName("app_cpu");
        this.systemTraceStorage.addTrace(appCpuTrace);

        Trace ramFreeTrace = new Trace().withType(Trace.Type.Number.toString()).withName("ram_mem_system_free");
        this.systemTraceStorage.addTrace(ramFreeTrace);

        Trace diskFreeTrace = new Trace().withType(Trace.Type.Number.toString()).withName("disk_mem_free");
        this.systemTraceStorage.addTrace(diskFreeTrace);

        Trace sdcardSize = new Trace().withType(Trace.Type.Number.toString()).withName("sd_card_total");
        this.systemTraceStorage.addTrace(sdcardSize);

        Trace sdcardFree = new Trace().withType(Trace.Type.Number.toString()).withName("sd_card_free");
        this.systemTraceStorage.addTrace(sdcardFree);

        Trace networkTrace = new Trace().withType(Trace.Type.String.toString()).withName("network");
        this.systemTraceStorage.addTrace(networkTrace);

        Trace appState = new Trace().withType(Trace.Type.String.toString()).withName("app_state");
        this.systemTraceStorage.addTrace(appState);

        Trace orientation = new Trace().withType(Trace.Type.Number.toString()).withName("orientation");
        this.systemTraceStorage.addTrace(orientation);
    }

    // Blocked only at Critical, like internal logs; the caller chooses the second flag, whereas
    // user general events always pass true.
    public void addSystemGeneralEvent(GeneralEvent event, boolean forceWrite) {
        if (JalvibexCore.getInstance().getDiskMemoryLevel() == DiskMemoryLevel.Critical) {
            return;
        }

        this.systemGeneralStorage.addOrDefer(event, forceWrite);
    }

    // Dropped unless the disk level is normal. Parameter values are rewritten in place in the
    // caller's map: a List [1, 2] becomes its JSON text, while Integer 5 stays because "5" is
    // numeric. The event is then stored with the second flag true.
    public void addUserGeneralEvent(GeneralEvent event) {
        if (DiskMemoryLevel.isNormal(JalvibexCore.getInstance().getDiskMemoryLevel()) == false) {
            return;
        }

	    // only values that are not booleans, strings or numbers are serialized
	    if (event != null && event.params != null){
	        for (Map.Entry<String, Object> pair : event.params.entrySet()) {
	            // The numeric check runs on toString, so any object whose text parses as a number
	            // is kept unchanged rather than serialized.
	            if (pair.getValue() != null
                        && pair.getValue() instanceof Boolean == false
                        && pair.getValue() instanceof String == false
                        && NumberUtils.isNumber(pair.getValue().toString()) == false){
	                pair.setValue(JsonUtils.serialize(pair.getValue(), false));
                }
            }
        }

        this.userGeneralStorage.addOrDefer(event, true);
    }

	// Returns false without storing when the disk level is not normal. A name such as "___cpu" is
	// cut to "cpu" and routed to recordTrace, so it also gets the Critical check and view-name
	// stripping. "___" alone, or a null name, goes to the user trace store as is.
	public boolean addTrace(String name, TraceEvent ev) {
	    if (DiskMemoryLevel.isNormal(JalvibexCore.getInstance().getDiskMemoryLevel()) == false) {
	        return false;
        }

        // user can define system traces with ___ prefix
		if (name != null && name.startsWith("___") && name.length() > 3) {
			return recordTrace(name.substring(3), ev);
		}

		return this.userTraceStorage.addEvent(name, ev);
	}

	public void addSystemTraceEntry(TraceListener listener) {
		this.systemTraceStorage.setListener(listener);
	}

	// Applies the bound to all ten mapped writers, after which their acceptsEvent rejects anything
	// newer; the internal log writer keeps its own bound.
	public void setMaxTimestamp(long maxTimestamp) {
		for (EventFileWriter storage : this.storages.values()) {
			storage.setMaxTimestamp(maxTimestamp);
		}
	}

	// Opens every mapped writer on the file for report id, passing reportTimestamp as its
	// timestamp bound and true for overwrite. The boolean results of openFile are not checked.
	public void openFiles(String id, long reportTimestamp, boolean initial) {
        ResourceStore resourceStore = JalvibexCore.getInstance().getResourceStore();

        for (HashMap.Entry<EventStorage.StorageChannel, EventFileWriter> entry : this.storages.entrySet()) {
            String path = StorageChannel.resolvePath(entry.getKey(), resourceStore, id);
            entry.getValue().openFile(path, reportTimestamp, initial, true);
        }
	}

	// Starts a new internal log file named after the current millisecond time, with a null
	// timestamp bound that acceptsEvent treats as unbounded. It passes true for the writer's
	// initial parameter and this method's initial argument as overwrite. The resource store
	// records the new file name only when the open succeeds.
	public void rotateInternalLog(boolean initial) {
        String path = JalvibexCore.getInstance().getResourceStore().newInternalLogPath(String.valueOf(System.currentTimeMillis()));
        if (this.internalLogStorage.openFile(path, null, true, initial)) {
            JalvibexCore.getInstance().getResourceStore().setCurrentInternalLogName(FilenameUtils.getName(path));
        }
	}

	// Calls reset2 on each mapped writer; the internal log writer is not reset here.
	public void resetAll() {
		for (EventFileWriter storage : this.storages.values()) {
			storage.reset2();
		}
	}

	public void addTouchEvent(TouchEvent event) {
        if (DiskMemoryLevel.isNormal(JalvibexCore.getInstance().getDiskMemoryLevel()) == false) {
            return;
        }

        this.touchStorage.addOrDefer(event, false);
	}

	// Goes through handleViewTreeEvent rather than addOrDefer, and only at the normal disk level.
	public void addViewTree(ViewTreeEvent item) {
	    if (DiskMemoryLevel.isNormal(JalvibexCore.getInstance().getDiskMemoryLevel()) == false) {
	        return;
        }

        this.viewTreeStorage.handleViewTreeEvent(item, false);
	}

	public void addSystemTraceItem(TraceSource traceItem) {
		this.systemTraceStorage.setTraceSource(traceItem);
	}

	public void addSkippedFrame(SkipFrameEvent event) {
        if (DiskMemoryLevel.isNormal(JalvibexCore.getInstance().getDiskMemoryLevel()) == false) {
            return;
        }

		this.skippedFrameStorage.addOrDefer(event, false);
	}

	// Maps each id to the channel's path in the same order. An empty list gives an empty list, and
	// a null list throws NullPointerException.
	private List<String> resolvePaths(EventStorage.StorageChannel channel, List<String> paths) {
        ResourceStore resourceStore = JalvibexCore.getInstance().getResourceStore();
        List<String> sourceDirs = new ArrayList<>(paths.size());
        for (int i = 0; i < paths.size(); ++i) {
            sourceDirs.add(StorageChannel.resolvePath(channel, resourceStore, paths.get(i)));
        }
        return sourceDirs;
    }
}
