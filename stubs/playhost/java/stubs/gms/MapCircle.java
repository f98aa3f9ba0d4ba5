// Stand-in for the Google Play services host (com.google.android.gms): a circle on the map (ICircleDelegate).
package stubs.gms;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;

import java.util.List;

/** A circle as the map holds it; toString is its line in the start command's printout. */
public final class MapCircle extends HostBinder {
    private final HostMap map;
    private final String id;
    LatLng center;
    double radius;
    float strokeWidth;
    int strokeColor;
    int fillColor;
    float zIndex;
    boolean visible;
    boolean clickable;
    List<PatternItem> strokePattern;
    private IBinder tag;

    MapCircle(HostMap map, String id, CircleOptions options) {
        super("com.google.android.gms.maps.model.internal.ICircleDelegate");
        this.map = map;
        this.id = id;
        center = options.getCenter();
        radius = options.getRadius();
        strokeWidth = options.getStrokeWidth();
        strokeColor = options.getStrokeColor();
        fillColor = options.getFillColor();
        zIndex = options.getZIndex();
        visible = options.isVisible();
        clickable = options.isClickable();
        strokePattern = options.getStrokePattern();
    }

    @Override
    void call(int code, Parcel in, Parcel out) {
        switch (code) {
            case 1: map.remove(this); break;
            case 2: out.writeString(id); break;
            case 3: center = readParcelable(in, LatLng.CREATOR); break;
            case 4: writeParcelable(out, center); break;
            case 5: radius = in.readDouble(); break;
            case 6: out.writeDouble(radius); break;
            case 7: strokeWidth = in.readFloat(); break;
            case 8: out.writeFloat(strokeWidth); break;
            case 9: strokeColor = in.readInt(); break;
            case 10: out.writeInt(strokeColor); break;
            case 11: fillColor = in.readInt(); break;
            case 12: out.writeInt(fillColor); break;
            case 13: zIndex = in.readFloat(); break;
            case 14: out.writeFloat(zIndex); break;
            case 15: visible = readBoolean(in); break;
            case 16: writeBoolean(out, visible); break;
            case 17: writeBoolean(out, in.readStrongBinder() == this); break;
            case 18: out.writeInt(hashCode()); break;
            case 19: clickable = readBoolean(in); break;
            case 20: writeBoolean(out, clickable); break;
            case 21: strokePattern = in.createTypedArrayList(PatternItem.CREATOR); break;
            case 22: out.writeTypedList(strokePattern); break;
            case 23: tag = in.readStrongBinder(); break;
            case 24: out.writeStrongBinder(tag); break;
            default: throw unknown(code);
        }
        map.changed();
    }

    @Override
    public String toString() {
        return "circle " + id + " centre " + HostMap.format(center) + String.format(" radius %.0f m", radius) + (visible ? "" : " hidden");
    }
}
