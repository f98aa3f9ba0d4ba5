// Stand-in for the Google Play services host (com.google.android.gms): a polyline on the map (IPolylineDelegate).
package stubs.gms;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.maps.model.Cap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/** A polyline as the map holds it; toString is its line in the start command's printout. */
public final class MapPolyline extends HostBinder {
    private final HostMap map;
    private final String id;
    List<LatLng> points;
    float width;
    int color;
    float zIndex;
    boolean visible;
    boolean geodesic;
    boolean clickable;
    Cap startCap;
    Cap endCap;
    int jointType;
    List<PatternItem> pattern;
    private IBinder tag;

    MapPolyline(HostMap map, String id, PolylineOptions options) {
        super("com.google.android.gms.maps.model.internal.IPolylineDelegate");
        this.map = map;
        this.id = id;
        points = new ArrayList<>(options.getPoints());
        width = options.getWidth();
        color = options.getColor();
        zIndex = options.getZIndex();
        visible = options.isVisible();
        geodesic = options.isGeodesic();
        clickable = options.isClickable();
        startCap = options.getStartCap();
        endCap = options.getEndCap();
        jointType = options.getJointType();
        pattern = options.getPattern();
    }

    @Override
    void call(int code, Parcel in, Parcel out) {
        switch (code) {
            case 1: map.remove(this); break;
            case 2: out.writeString(id); break;
            case 3: points = in.createTypedArrayList(LatLng.CREATOR); break;
            case 4: out.writeTypedList(points); break;
            case 5: width = in.readFloat(); break;
            case 6: out.writeFloat(width); break;
            case 7: color = in.readInt(); break;
            case 8: out.writeInt(color); break;
            case 9: zIndex = in.readFloat(); break;
            case 10: out.writeFloat(zIndex); break;
            case 11: visible = readBoolean(in); break;
            case 12: writeBoolean(out, visible); break;
            case 13: geodesic = readBoolean(in); break;
            case 14: writeBoolean(out, geodesic); break;
            case 15: writeBoolean(out, in.readStrongBinder() == this); break;
            case 16: out.writeInt(hashCode()); break;
            case 17: clickable = readBoolean(in); break;
            case 18: writeBoolean(out, clickable); break;
            case 19: startCap = readParcelable(in, Cap.CREATOR); break;
            case 20: writeParcelable(out, startCap); break;
            case 21: endCap = readParcelable(in, Cap.CREATOR); break;
            case 22: writeParcelable(out, endCap); break;
            case 23: jointType = in.readInt(); break;
            case 24: out.writeInt(jointType); break;
            case 25: pattern = in.createTypedArrayList(PatternItem.CREATOR); break;
            case 26: out.writeTypedList(pattern); break;
            case 27: tag = in.readStrongBinder(); break;
            case 28: out.writeStrongBinder(tag); break;
            default: throw unknown(code);
        }
        map.changed();
    }

    @Override
    public String toString() {
        String ends = points.isEmpty() ? "" : " " + HostMap.format(points.get(0)) + " -> " + HostMap.format(points.get(points.size() - 1));
        return "polyline " + id + " " + points.size() + " points" + ends + String.format(" colour #%08x width %.1f", color, width)
                + (visible ? "" : " hidden");
    }
}
