// Stand-in for the Google Play services host (com.google.android.gms): the map behind a GoogleMap (IGoogleMapDelegate).
package stubs.gms;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewParent;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps what a real map keeps (camera, padding, zoom limits, markers, polylines, circles, settings) and moves the
 * camera as CameraUpdates and gestures say, calling the app's camera listeners on the main thread as a map does:
 * move-started (with its reason), move for each frame, idle at the end, move-canceled when interrupted.
 */
public final class HostMap extends HostBinder {
    public static final int REASON_GESTURE = 1;
    public static final int REASON_API_ANIMATION = 2;
    public static final int REASON_DEVELOPER_ANIMATION = 3;

    private static final float MIN_ZOOM = 2f;
    /**
     * Zoom limits are fixed at 2 to 21 here, whereas a real map's maximum zoom depends on the
     * place and the map type.
     */
    private static final float MAX_ZOOM = 21f;
    private static final int ANIMATION_MS = 500;
    private static final int GESTURE_MS = 150;
    private static final int FRAME_MS = 16;
    /** The duration of a finger's pan: it lasts until the finger lifts. */
    private static final long PANNING = Long.MAX_VALUE;

    private static final String CALLBACKS = "com.google.android.gms.maps.internal.";
    private static final int ON_CAMERA_CHANGE = 27;
    private static final int ON_MAP_CLICK = 28;
    private static final int ON_MARKER_CLICK = 30;
    private static final int ON_MAP_LOADED = 42;
    private static final int ON_CAMERA_MOVE_STARTED = 96;
    private static final int ON_CAMERA_MOVE = 97;
    private static final int ON_CAMERA_MOVE_CANCELED = 98;
    private static final int ON_CAMERA_IDLE = 99;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Integer, IBinder> listeners = new HashMap<>();
    private final UiSettingsHost ui = new UiSettingsHost();
    final List<MapMarker> markers = new ArrayList<>();
    final List<MapPolyline> polylines = new ArrayList<>();
    final List<MapCircle> circles = new ArrayList<>();
    private final Map<String, Integer> nextIds = new HashMap<>();
    private CameraPosition camera;
    private final int[] padding = new int[4];
    private float minPreference = MIN_ZOOM;
    private float maxPreference = MAX_ZOOM;
    private LatLngBounds targetBounds;
    /**
     * mapType, traffic, indoor, buildings and style are only stored, reported back and, for style,
     * printed by describe; unlike on a real map, nothing drawn changes with them.
     */
    private int mapType = 1;
    private boolean traffic;
    private boolean indoor = true;
    private boolean buildings = true;
    boolean myLocation;
    private String style;
    MapSurface view;
    private boolean laidOut;
    private Motion motion;

    HostMap(Context context, GoogleMapOptions options) {
        super("com.google.android.gms.maps.internal.IGoogleMapDelegate");
        this.context = context;
        camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
        if (options != null) {
            mapType = options.getMapType();
            if (options.getMinZoomPreference() != null) {
                minPreference = options.getMinZoomPreference();
            }
            if (options.getMaxZoomPreference() != null) {
                maxPreference = options.getMaxZoomPreference();
            }
            if (options.getCamera() != null) {
                camera = clamp(options.getCamera());
            }
        }
    }

    /** A camera movement: an animation or a gesture over {@code duration} ms, or an immediate move (duration 0). */
    private final class Motion implements Runnable {
        final CameraPosition from;
        final CameraPosition to;
        final int reason;
        final long start = SystemClock.uptimeMillis();
        final long duration;
        final IBinder callback;
        boolean started;

        Motion(CameraPosition from, CameraPosition to, int reason, long duration, IBinder callback) {
            this.from = from;
            this.to = to;
            this.reason = reason;
            this.duration = duration;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (motion != this) {
                return;
            }
            if (!started) {
                started = true;
                tell(ON_CAMERA_MOVE_STARTED, "IOnCameraMoveStartedListener", p -> p.writeInt(reason));
            }
            double t = duration <= 0 ? 1 : Math.min(1, (SystemClock.uptimeMillis() - start) / (double) duration);
            camera = t >= 1 ? to : between(from, to, t);
            changed();
            tell(ON_CAMERA_MOVE, "IOnCameraMoveListener", p -> { });
            if (t < 1) {
                main.postDelayed(this, FRAME_MS);
                return;
            }
            motion = null;
            idle();
            if (callback != null) {
                notifyClient(callback, CALLBACKS + "ICancelableCallback", 1, p -> { });
            }
        }

        void cancel() {
            main.removeCallbacks(this);
            motion = null;
            if (started) {
                tell(ON_CAMERA_MOVE_CANCELED, "IOnCameraMoveCanceledListener", p -> { });
            }
            if (callback != null) {
                notifyClient(callback, CALLBACKS + "ICancelableCallback", 2, p -> { });
            }
        }
    }

    /**
     * Each camera step is a linear blend of target, zoom, tilt and bearing at an even pace, unlike
     * a real map's eased animation. Longitude takes the short way across the 180th meridian, so
     * 170 to -170 moves +20 degrees.
     */
    private static CameraPosition between(CameraPosition a, CameraPosition b, double t) {
        double dLng = b.target.longitude - a.target.longitude;
        dLng -= 360 * Math.floor((dLng + 180) / 360);
        LatLng target = new LatLng(a.target.latitude + (b.target.latitude - a.target.latitude) * t, a.target.longitude + dLng * t);
        return new CameraPosition(target, (float) (a.zoom + (b.zoom - a.zoom) * t), (float) (a.tilt + (b.tilt - a.tilt) * t),
                (float) (a.bearing + (b.bearing - a.bearing) * t));
    }

    private void idle() {
        tell(ON_CAMERA_CHANGE, "IOnCameraChangeListener", p -> writeParcelable(p, camera));
        tell(ON_CAMERA_IDLE, "IOnCameraIdleListener", p -> { });
    }

    private void tell(int listener, String callback, java.util.function.Consumer<Parcel> args) {
        IBinder target = listeners.get(listener);
        if (target != null) {
            notifyClient(target, CALLBACKS + callback, 1, args);
        }
    }

    /** Moves the camera by {@code update}: at once (duration 0; the listeners follow on the main thread) or animated. */
    void move(CameraUpdates.Update update, int reason, long duration, IBinder callback) {
        CameraPosition to = clamp(update.apply(this));
        stop();
        if (duration <= 0) {
            camera = to;
            changed();
        }
        motion = new Motion(camera, to, reason, duration, callback);
        main.post(motion);
    }

    private void stop() {
        if (motion != null) {
            motion.cancel();
        }
    }

    /** A user's drag that brings {@code target} to the centre; false when the map's scroll gestures are off. */
    boolean drag(LatLng target) {
        if (!ui.scrollGestures) {
            return false;
        }
        move(map -> new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing), REASON_GESTURE, GESTURE_MS, null);
        return true;
    }

    /** A finger moving the map by (dx, dy) pixels: the first step starts a gesture, {@link #endPan} ends it. */
    boolean panBy(float dx, float dy) {
        if (!ui.scrollGestures) {
            return false;
        }
        if (motion == null || motion.reason != REASON_GESTURE || motion.duration != PANNING) {
            stop();
            motion = new Motion(camera, camera, REASON_GESTURE, PANNING, null);
            motion.started = true;
            tell(ON_CAMERA_MOVE_STARTED, "IOnCameraMoveStartedListener", p -> p.writeInt(REASON_GESTURE));
        }
        MapProjection p = projection();
        camera = clamp(new CameraPosition(p.fromScreen(p.centreX - dx, p.centreY - dy), camera.zoom, camera.tilt, camera.bearing));
        changed();
        tell(ON_CAMERA_MOVE, "IOnCameraMoveListener", q -> { });
        return true;
    }

    void endPan() {
        if (motion != null && motion.duration == PANNING) {
            motion = null;
            idle();
        }
    }

    /** A tap at view pixel (x, y): on a marker it clicks the marker, elsewhere the map. */
    void tap(float x, float y) {
        MapMarker hit = markerAt(x, y);
        if (hit != null) {
            click(hit);
            return;
        }
        for (MapMarker m : markers) {
            m.infoWindowShown = false;
        }
        LatLng at = projection().fromScreen(x, y);
        tell(ON_MAP_CLICK, "IOnMapClickListener", p -> writeParcelable(p, at));
        changed();
    }

    /** A marker click: the app's listener first; unless it consumes the click, the map shows the info window and centres the marker. */
    void click(MapMarker marker) {
        boolean consumed = false;
        IBinder listener = listeners.get(ON_MARKER_CLICK);
        if (listener != null) {
            Parcel reply = callClient(listener, CALLBACKS + "IOnMarkerClickListener", 1, false, p -> p.writeStrongBinder(marker));
            consumed = reply.readInt() != 0;
            reply.recycle();
        }
        if (!consumed) {
            marker.infoWindowShown = marker.title != null;
            move(map -> new CameraPosition(marker.position, camera.zoom, camera.tilt, camera.bearing), REASON_API_ANIMATION, ANIMATION_MS, null);
        }
    }

    private MapMarker markerAt(float x, float y) {
        MapProjection p = projection();
        MapMarker best = null;
        for (MapMarker m : markers) {
            if (!m.visible) {
                continue;
            }
            android.graphics.RectF box = MapSurface.bounds(m, p, context);
            if (box.contains(x, y) && (best == null || m.zIndex >= best.zIndex)) {
                best = m;
            }
        }
        return best;
    }

    void ready(IBinder callback) {
        main.post(() -> notifyClient(callback, CALLBACKS + "IOnMapReadyCallback", 1, p -> p.writeStrongBinder(this)));
    }

    /**
     * The loaded callback fires once the view has been laid out, or at once if that has already
     * happened. A real map calls it when rendering has finished. In both, the callback is called
     * once and then dropped.
     */
    void laidOut() {
        laidOut = true;
        if (listeners.containsKey(ON_MAP_LOADED)) {
            main.post(this::loaded);
        }
    }

    private void loaded() {
        IBinder callback = listeners.remove(ON_MAP_LOADED);
        if (callback != null) {
            notifyClient(callback, CALLBACKS + "IOnMapLoadedCallback", 1, p -> { });
        }
    }

    void changed() {
        if (view != null) {
            view.postInvalidate();
        }
    }

    void remove(HostBinder shape) {
        markers.remove(shape);
        polylines.remove(shape);
        circles.remove(shape);
        changed();
    }

    Context context() {
        return context;
    }

    public CameraPosition camera() {
        return camera;
    }

    public int[] padding() {
        return padding.clone();
    }

    public List<MapMarker> markers() {
        return new ArrayList<>(markers);
    }

    public List<MapPolyline> polylines() {
        return new ArrayList<>(polylines);
    }

    public List<MapCircle> circles() {
        return new ArrayList<>(circles);
    }

    public boolean isMyLocationEnabled() {
        return myLocation;
    }

    /** The map's projection now (the view's size, the padding, the camera). */
    MapProjection projection() {
        return new MapProjection(camera, width(), height(), padding, density());
    }

    int width() {
        return view == null ? 0 : view.getWidth();
    }

    int height() {
        return view == null ? 0 : view.getHeight();
    }

    float density() {
        return context.getResources().getDisplayMetrics().density;
    }

    float clampZoom(float zoom) {
        return Math.max(Math.max(MIN_ZOOM, minPreference), Math.min(Math.min(MAX_ZOOM, maxPreference), zoom));
    }

    private CameraPosition clamp(CameraPosition to) {
        LatLng target = to.target;
        if (targetBounds != null && !targetBounds.contains(target)) {
            target = new LatLng(Math.max(targetBounds.southwest.latitude, Math.min(targetBounds.northeast.latitude, target.latitude)),
                    Math.max(targetBounds.southwest.longitude, Math.min(targetBounds.northeast.longitude, target.longitude)));
        }
        return new CameraPosition(target, clampZoom(to.zoom), to.tilt, to.bearing);
    }

    private String nextId(String prefix) {
        int n = nextIds.merge(prefix, 1, Integer::sum) - 1;
        return prefix + n;
    }

    @Override
    void call(int code, Parcel in, Parcel out) {
        switch (code) {
            case 1:
                writeParcelable(out, camera);
                break;
            case 2:
                out.writeFloat(Math.min(MAX_ZOOM, maxPreference));
                break;
            case 3:
                out.writeFloat(Math.max(MIN_ZOOM, minPreference));
                break;
            case 4:
                move((CameraUpdates.Update) unwrap(in.readStrongBinder()), REASON_DEVELOPER_ANIMATION, 0, null);
                break;
            case 5:
                move((CameraUpdates.Update) unwrap(in.readStrongBinder()), REASON_DEVELOPER_ANIMATION, ANIMATION_MS, null);
                break;
            case 6: {
                CameraUpdates.Update update = (CameraUpdates.Update) unwrap(in.readStrongBinder());
                move(update, REASON_DEVELOPER_ANIMATION, ANIMATION_MS, in.readStrongBinder());
                break;
            }
            case 7: {
                CameraUpdates.Update update = (CameraUpdates.Update) unwrap(in.readStrongBinder());
                int duration = in.readInt();
                if (duration <= 0) {
                    throw new IllegalArgumentException("durationMs must be positive");
                }
                move(update, REASON_DEVELOPER_ANIMATION, duration, in.readStrongBinder());
                break;
            }
            case 8:
                stop();
                break;
            case 9: {
                MapPolyline polyline = new MapPolyline(this, nextId("pl"), readParcelable(in, PolylineOptions.CREATOR));
                polylines.add(polyline);
                changed();
                out.writeStrongBinder(polyline);
                break;
            }
            case 11: {
                if (in.readInt() == 0) {
                    throw new NullPointerException("MarkerOptions");
                }
                IBinder icon = safeParcelField(in, 5, SafeParcelReader::readIBinder);
                MarkerOptions options = MarkerOptions.CREATOR.createFromParcel(in);
                if (options.getPosition() == null) {
                    throw new IllegalArgumentException("latlng cannot be null - a position is required.");
                }
                MapMarker marker = new MapMarker(this, nextId("m"), options, icon);
                markers.add(marker);
                changed();
                out.writeStrongBinder(marker);
                break;
            }
            case 14:
                markers.clear();
                polylines.clear();
                circles.clear();
                changed();
                break;
            case 15:
                out.writeInt(mapType);
                break;
            case 16:
                mapType = in.readInt();
                changed();
                break;
            case 17:
                writeBoolean(out, traffic);
                break;
            case 18:
                traffic = readBoolean(in);
                break;
            case 19:
                writeBoolean(out, indoor);
                break;
            case 20:
                indoor = readBoolean(in);
                writeBoolean(out, true);
                break;
            case 21:
                writeBoolean(out, myLocation);
                break;
            case 22:
                boolean enable = readBoolean(in);
                if (enable && !locationPermitted()) {
                    throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
                }
                myLocation = enable;
                changed();
                break;
            case 23:
                writeParcelable(out, myLocation ? PlayHost.location() : null);
                break;
            case 25:
                out.writeStrongBinder(ui);
                break;
            case 26:
                out.writeStrongBinder(projection());
                break;
            case 24: case 27: case 28: case 29: case 30: case 31: case 32: case 33: case 36: case 37: case 45:
            case 80: case 83: case 84: case 85: case 86: case 87: case 89: case 96: case 97: case 98: case 99: case 107:
                listeners.put(code, in.readStrongBinder());
                break;
            case 35: {
                MapCircle circle = new MapCircle(this, nextId("ci"), readParcelable(in, CircleOptions.CREATOR));
                circles.add(circle);
                changed();
                out.writeStrongBinder(circle);
                break;
            }
            case 39:
                for (int i = 0; i < 4; i++) {
                    padding[i] = in.readInt();
                }
                changed();
                break;
            case 40:
                writeBoolean(out, buildings);
                break;
            case 41:
                buildings = readBoolean(in);
                break;
            case 42:
                listeners.put(code, in.readStrongBinder());
                if (laidOut) {
                    main.post(this::loaded);
                }
                break;
            case 44:
                out.writeStrongBinder(null);
                break;
            case 51: case 54: case 55: case 56: case 57: case 58: case 81: case 82: case 101: case 102:
                break;
            case 53:
                ready(in.readStrongBinder());
                break;
            case 59:
                writeBoolean(out, false);
                break;
            case 60:
                out.writeInt(0);
                break;
            case 61:
                if (view != null) {
                    view.setContentDescription(in.readString());
                }
                break;
            case 91: {
                boolean parsed = false;
                if (in.readInt() != 0) {
                    String json = safeParcelField(in, 2, SafeParcelReader::createString);
                    MapStyleOptions.CREATOR.createFromParcel(in);
                    try {
                        new JSONArray(json);
                        style = json;
                        parsed = true;
                    } catch (JSONException | NullPointerException e) {
                        parsed = false;
                    }
                } else {
                    style = null;
                    parsed = true;
                }
                writeBoolean(out, parsed);
                break;
            }
            case 92:
                minPreference = in.readFloat();
                maxPreference = Math.max(maxPreference, minPreference);
                camera = clamp(camera);
                break;
            case 93:
                maxPreference = in.readFloat();
                minPreference = Math.min(minPreference, maxPreference);
                camera = clamp(camera);
                break;
            case 94:
                minPreference = MIN_ZOOM;
                maxPreference = MAX_ZOOM;
                break;
            case 95:
                targetBounds = readParcelable(in, LatLngBounds.CREATOR);
                camera = clamp(camera);
                break;
            default:
                throw unknown(code);
        }
    }

    private boolean locationPermitted() {
        return context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
                || context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    static String format(LatLng at) {
        return at == null ? "-" : String.format(Locale.ROOT, "%.5f,%.5f", at.latitude, at.longitude);
    }

    /** The id name of the view that holds the map (the fragment's container), for the printout. */
    String where() {
        for (ViewParent v = view == null ? null : view.getParent(); v instanceof View; v = v.getParent()) {
            int id = ((View) v).getId();
            if (id != View.NO_ID && (id >>> 24) != 0) {
                try {
                    return "#" + context.getResources().getResourceEntryName(id);
                } catch (android.content.res.Resources.NotFoundException ignored) {
                }
            }
        }
        return "(no container id)";
    }

    /** The map as the start command prints it: camera, padding, then each marker, polyline and circle. */
    public String describe() {
        StringBuilder out = new StringBuilder("map ").append(where()).append(" camera ").append(format(camera.target))
                .append(String.format(Locale.ROOT, " zoom %.1f", camera.zoom))
                .append(camera.bearing != 0 || camera.tilt != 0 ? String.format(Locale.ROOT, " bearing %.0f tilt %.0f", camera.bearing, camera.tilt) : "")
                .append(String.format(Locale.ROOT, " padding %d,%d,%d,%d", padding[0], padding[1], padding[2], padding[3]))
                .append(myLocation ? " my-location" : "").append(style != null ? " styled" : "").append(motion != null ? " moving" : "").append('\n');
        for (MapMarker m : markers) {
            out.append("  ").append(m).append('\n');
        }
        for (MapPolyline p : polylines) {
            out.append("  ").append(p).append('\n');
        }
        for (MapCircle c : circles) {
            out.append("  ").append(c).append('\n');
        }
        return out.toString();
    }
}
