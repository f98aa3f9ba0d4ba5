// Stand-in for the Google Play services host (com.google.android.gms): the maps it shows, for the start command and tests (drag, tap, printout).
package stubs.gms;

import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The maps the host has made (one per map fragment view), with what a user does to them: {@link #drag} moves the
 * shown map's camera to a coordinate as a finger would (REASON_GESTURE), {@link #tapMarker} taps a marker;
 * {@link #describe} lists what the shown maps hold. Call these on the main (test) thread, then let the main looper run.
 */
public final class MapHost {
    private static final List<HostMap> maps = new ArrayList<>();

    private MapHost() {
    }

    static synchronized void started(HostMap map) {
        maps.add(map);
    }

    static synchronized void ended(HostMap map) {
        maps.remove(map);
    }

    static synchronized void reset() {
        maps.clear();
    }

    /** Every map whose view exists, oldest first. */
    public static synchronized List<HostMap> maps() {
        return new ArrayList<>(maps);
    }

    /** The map the user sees: the newest one whose view is shown, else the newest one; null when there is none. */
    public static synchronized HostMap current() {
        for (int i = maps.size() - 1; i >= 0; i--) {
            if (maps.get(i).view.isShown()) {
                return maps.get(i);
            }
        }
        return maps.isEmpty() ? null : maps.get(maps.size() - 1);
    }

    /** The user drags the shown map until (latitude, longitude) is at its centre; false when no map takes the gesture. */
    public static boolean drag(double latitude, double longitude) {
        checkMainThread();
        HostMap map = current();
        return map != null && map.drag(new LatLng(latitude, longitude));
    }

    /** The user taps the shown map's visible marker with this title (or id); false when there is no such marker. */
    public static boolean tapMarker(String titleOrId) {
        checkMainThread();
        HostMap map = current();
        if (map != null) {
            for (MapMarker m : map.markers()) {
                if (m.visible && (titleOrId.equals(m.getTitle()) || titleOrId.equals(m.getId()))) {
                    map.click(m);
                    return true;
                }
            }
        }
        return false;
    }

    /** The shown maps as text: camera, padding, then each marker, polyline and circle; empty when no map is shown. */
    public static String describe() {
        StringBuilder out = new StringBuilder();
        for (HostMap map : maps()) {
            if (map.view.isShown()) {
                out.append(map.describe());
            }
        }
        return out.toString();
    }

    private static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("a map gesture runs on the main thread");
        }
    }
}
