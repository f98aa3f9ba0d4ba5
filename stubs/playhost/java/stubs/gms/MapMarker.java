// Stand-in for the Google Play services host (com.google.android.gms): a marker on the map (IMarkerDelegate).
package stubs.gms;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/** A marker as the map holds it; the getters are for the start command's printout and for tests. */
public final class MapMarker extends HostBinder {
    private final HostMap map;
    private final String id;
    LatLng position;
    String title;
    String snippet;
    Icons.Icon icon;
    float anchorU;
    float anchorV;
    float infoWindowAnchorU;
    float infoWindowAnchorV;
    boolean draggable;
    boolean visible;
    boolean flat;
    float rotation;
    float alpha;
    float zIndex;
    boolean infoWindowShown;
    private IBinder tag;

    MapMarker(HostMap map, String id, MarkerOptions options, IBinder iconWrapper) {
        super("com.google.android.gms.maps.model.internal.IMarkerDelegate");
        this.map = map;
        this.id = id;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = iconWrapper == null ? new Icons.Icon("default", null, null) : (Icons.Icon) unwrap(iconWrapper);
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
        infoWindowAnchorU = options.getInfoWindowAnchorU();
        infoWindowAnchorV = options.getInfoWindowAnchorV();
        draggable = options.isDraggable();
        visible = options.isVisible();
        flat = options.isFlat();
        rotation = options.getRotation();
        alpha = options.getAlpha();
        zIndex = options.getZIndex();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** What the icon is: "bitmap WxH", "resource NAME", "default pin", ... */
    public String getIcon() {
        return icon.describe(map.context());
    }

    @Override
    void call(int code, Parcel in, Parcel out) {
        switch (code) {
            case 1: map.remove(this); break;
            case 2: out.writeString(id); break;
            case 3: position = readParcelable(in, LatLng.CREATOR); break;
            case 4: writeParcelable(out, position); break;
            case 5: title = in.readString(); break;
            case 6: out.writeString(title); break;
            case 7: snippet = in.readString(); break;
            case 8: out.writeString(snippet); break;
            case 9: draggable = readBoolean(in); break;
            case 10: writeBoolean(out, draggable); break;
            case 11: infoWindowShown = title != null; break;
            case 12: infoWindowShown = false; break;
            case 13: writeBoolean(out, infoWindowShown); break;
            case 14: visible = readBoolean(in); infoWindowShown &= visible; break;
            case 15: writeBoolean(out, visible); break;
            case 16: writeBoolean(out, in.readStrongBinder() == this); break;
            case 17: out.writeInt(hashCode()); break;
            case 18: icon = (Icons.Icon) unwrap(in.readStrongBinder()); break;
            case 19: anchorU = in.readFloat(); anchorV = in.readFloat(); break;
            case 20: flat = readBoolean(in); break;
            case 21: writeBoolean(out, flat); break;
            case 22: rotation = in.readFloat(); break;
            case 23: out.writeFloat(rotation); break;
            case 24: infoWindowAnchorU = in.readFloat(); infoWindowAnchorV = in.readFloat(); break;
            case 25: alpha = in.readFloat(); break;
            case 26: out.writeFloat(alpha); break;
            case 27: zIndex = in.readFloat(); break;
            case 28: out.writeFloat(zIndex); break;
            case 29: tag = in.readStrongBinder(); break;
            case 30: out.writeStrongBinder(tag); break;
            default: throw unknown(code);
        }
        map.changed();
    }

    @Override
    public String toString() {
        return "marker " + id + (title != null ? " \"" + title + "\"" : "") + " " + HostMap.format(position) + " " + getIcon()
                + (rotation != 0 ? " rotation " + rotation : "") + (visible ? "" : " hidden") + (infoWindowShown ? " info-window" : "");
    }
}
