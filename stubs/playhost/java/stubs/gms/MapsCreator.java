// Stand-in for the Google Play services host (com.google.android.gms): the maps entry point (ICreator), loaded as CreatorImpl.
package stubs.gms;

import android.os.Parcel;

/** Hands play-services-maps the host side of map fragments, CameraUpdateFactory and BitmapDescriptorFactory. */
public class MapsCreator extends HostBinder {
    private static final CameraUpdates CAMERA_UPDATES = new CameraUpdates();
    private static final Icons ICONS = new Icons();

    public MapsCreator() {
        super("com.google.android.gms.maps.internal.ICreator");
    }

    @Override
    void call(int code, Parcel in, Parcel out) {
        switch (code) {
            case 1:
            case 6:
                break;
            case 2:
                out.writeStrongBinder(new MapFragmentHost());
                break;
            case 4:
                out.writeStrongBinder(CAMERA_UPDATES);
                break;
            case 5:
                out.writeStrongBinder(ICONS);
                break;
            default:
                throw unknown(code);
        }
    }
}
