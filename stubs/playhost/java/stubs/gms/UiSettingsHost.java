// Stand-in for the Google Play services host (com.google.android.gms): the map's UI settings (IUiSettingsDelegate).
package stubs.gms;

import android.os.Parcel;

/** The map's controls and gestures switches; the map's gesture handling and drag() honour the scroll switch. */
final class UiSettingsHost extends HostBinder {
    /**
     * Each switch is a plain field that a setter call only stores and a getter call reads back; in
     * Google Maps a setter also shows or hides the matching control on the map.
     */
    boolean zoomControls;
    boolean compass = true;
    boolean myLocationButton = true;
    boolean scrollGestures = true;
    boolean zoomGestures = true;
    boolean tiltGestures = true;
    boolean rotateGestures = true;
    boolean indoorLevelPicker = true;
    boolean mapToolbar = true;
    boolean scrollDuringRotateOrZoom = true;

    UiSettingsHost() {
        super("com.google.android.gms.maps.internal.IUiSettingsDelegate");
    }

    @Override
    void call(int code, Parcel in, Parcel out) {
        switch (code) {
            case 1: zoomControls = readBoolean(in); break;
            case 2: compass = readBoolean(in); break;
            case 3: myLocationButton = readBoolean(in); break;
            case 4: scrollGestures = readBoolean(in); break;
            case 5: zoomGestures = readBoolean(in); break;
            case 6: tiltGestures = readBoolean(in); break;
            case 7: rotateGestures = readBoolean(in); break;
            case 8:
                boolean all = readBoolean(in);
                scrollGestures = all;
                zoomGestures = all;
                tiltGestures = all;
                rotateGestures = all;
                break;
            case 9: writeBoolean(out, zoomControls); break;
            case 10: writeBoolean(out, compass); break;
            case 11: writeBoolean(out, myLocationButton); break;
            case 12: writeBoolean(out, scrollGestures); break;
            case 13: writeBoolean(out, zoomGestures); break;
            case 14: writeBoolean(out, tiltGestures); break;
            case 15: writeBoolean(out, rotateGestures); break;
            case 16: indoorLevelPicker = readBoolean(in); break;
            case 17: writeBoolean(out, indoorLevelPicker); break;
            case 18: mapToolbar = readBoolean(in); break;
            case 19: writeBoolean(out, mapToolbar); break;
            case 20: scrollDuringRotateOrZoom = readBoolean(in); break;
            case 21: writeBoolean(out, scrollDuringRotateOrZoom); break;
            default: throw unknown(code);
        }
    }
}
