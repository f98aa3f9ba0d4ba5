// Stand-in for the Google Play services host (com.google.android.gms): the host side of a MapFragment/SupportMapFragment (IMapFragmentDelegate).
package stubs.gms;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.view.LayoutInflater;

import com.google.android.gms.maps.GoogleMapOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the fragment's map with its view in onCreateView and hands it to the getMapAsync callbacks (on the main
 * thread, once the map exists); onDestroyView ends that map.
 */
final class MapFragmentHost extends HostBinder {
    private GoogleMapOptions options;
    private HostMap map;
    private final List<IBinder> waiting = new ArrayList<>();

    MapFragmentHost() {
        super("com.google.android.gms.maps.internal.IMapFragmentDelegate");
    }

    @Override
    void call(int code, Parcel in, Parcel out) {
        switch (code) {
            case 1:
                out.writeStrongBinder(map);
                break;
            case 2:
                in.readStrongBinder();
                options = readParcelable(in, GoogleMapOptions.CREATOR);
                break;
            case 3: {
                Bundle state = readParcelable(in, Bundle.CREATOR);
                if (state != null) {
                    state.setClassLoader(GoogleMapOptions.class.getClassLoader());
                    if (state.getParcelable("MapOptions") != null) {
                        options = state.getParcelable("MapOptions");
                    }
                }
                break;
            }
            case 4: {
                LayoutInflater inflater = (LayoutInflater) unwrap(in.readStrongBinder());
                if (map != null) {
                    MapHost.ended(map);
                }
                map = new HostMap(inflater.getContext().getApplicationContext(), options);
                map.view = new MapSurface(inflater.getContext(), map);
                MapHost.started(map);
                for (IBinder callback : waiting) {
                    map.ready(callback);
                }
                waiting.clear();
                out.writeStrongBinder(wrap(map.view));
                break;
            }
            case 7:
            case 8:
                if (map != null) {
                    MapHost.ended(map);
                    map = null;
                }
                break;
            case 10:
                out.writeInt(0);
                break;
            case 11:
                writeBoolean(out, map != null);
                break;
            case 12: {
                IBinder callback = in.readStrongBinder();
                if (map != null) {
                    map.ready(callback);
                } else {
                    waiting.add(callback);
                }
                break;
            }
            case 5: case 6: case 9: case 13: case 14: case 15: case 16:
                break;
            default:
                throw unknown(code);
        }
    }
}
