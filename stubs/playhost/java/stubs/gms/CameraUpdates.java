// Stand-in for the Google Play services host (com.google.android.gms): CameraUpdateFactory's host side (ICameraUpdateFactoryDelegate).
package stubs.gms;

import android.os.Parcel;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Each CameraUpdateFactory call returns a wrapped {@link Update}; moveCamera/animateCamera hand it back and the map
 * applies it to its camera at that moment (so zoomIn, scrollBy, newLatLngBounds are relative to the camera and view then).
 */
final class CameraUpdates extends HostBinder {
    /** What a CameraUpdate means: the camera it leads to from the map's present camera and view. */
    interface Update {
        CameraPosition apply(HostMap map);
    }

    CameraUpdates() {
        super("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
    }

    @Override
    void call(int code, Parcel in, Parcel out) {
        Update update;
        switch (code) {
            case 1:
                update = map -> zoom(map.camera(), map.camera().zoom + 1);
                break;
            case 2:
                update = map -> zoom(map.camera(), map.camera().zoom - 1);
                break;
            case 3: {
                float dx = in.readFloat();
                float dy = in.readFloat();
                update = map -> {
                    MapProjection p = map.projection();
                    return target(map.camera(), p.fromScreen(p.centreX + dx, p.centreY + dy));
                };
                break;
            }
            case 4: {
                float zoom = in.readFloat();
                update = map -> zoom(map.camera(), zoom);
                break;
            }
            case 5: {
                float by = in.readFloat();
                update = map -> zoom(map.camera(), map.camera().zoom + by);
                break;
            }
            case 6: {
                float by = in.readFloat();
                int fx = in.readInt();
                int fy = in.readInt();
                update = map -> {
                    MapProjection p = map.projection();
                    LatLng focus = p.fromScreen(fx, fy);
                    float zoom = map.clampZoom(map.camera().zoom + by);
                    double scale = MapProjection.worldSize(zoom, map.density());
                    double x = MapProjection.x(focus.longitude) - (fx - p.centreX) / scale;
                    double y = MapProjection.y(focus.latitude) - (fy - p.centreY) / scale;
                    return new CameraPosition(new LatLng(MapProjection.latitude(y), MapProjection.longitude(x)), zoom,
                            map.camera().tilt, map.camera().bearing);
                };
                break;
            }
            case 7: {
                CameraPosition position = readParcelable(in, CameraPosition.CREATOR);
                update = map -> position;
                break;
            }
            case 8: {
                LatLng target = readParcelable(in, LatLng.CREATOR);
                update = map -> target(map.camera(), target);
                break;
            }
            case 9: {
                LatLng target = readParcelable(in, LatLng.CREATOR);
                float zoom = in.readFloat();
                update = map -> new CameraPosition(target, zoom, map.camera().tilt, map.camera().bearing);
                break;
            }
            case 10: {
                LatLngBounds bounds = readParcelable(in, LatLngBounds.CREATOR);
                int padding = in.readInt();
                update = map -> {
                    if (map.width() == 0 || map.height() == 0) {
                        throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. Most likely, layout has not yet "
                                + "occured for the map view.  Either wait until layout has occurred or use newLatLngBounds(LatLngBounds, int, int, int) "
                                + "which allows you to specify the map's dimensions.");
                    }
                    int[] pad = map.padding();
                    return fit(map, bounds, map.width() - pad[0] - pad[2], map.height() - pad[1] - pad[3], padding);
                };
                break;
            }
            case 11: {
                LatLngBounds bounds = readParcelable(in, LatLngBounds.CREATOR);
                int width = in.readInt();
                int height = in.readInt();
                int padding = in.readInt();
                update = map -> fit(map, bounds, width, height, padding);
                break;
            }
            default:
                throw unknown(code);
        }
        out.writeStrongBinder(wrap(update));
    }

    private static CameraPosition zoom(CameraPosition camera, float zoom) {
        return new CameraPosition(camera.target, zoom, camera.tilt, camera.bearing);
    }

    private static CameraPosition target(CameraPosition camera, LatLng target) {
        return new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
    }

    /** The camera that shows {@code bounds} as large as fits in width x height less padding on each side, centred, north up. */
    private static CameraPosition fit(HostMap map, LatLngBounds bounds, int width, int height, int padding) {
        double w = width - 2.0 * padding;
        double h = height - 2.0 * padding;
        if (w <= 0 || h <= 0) {
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): View size is too small after padding is applied.");
        }
        double west = MapProjection.x(bounds.southwest.longitude);
        double east = MapProjection.x(bounds.northeast.longitude);
        if (east < west) {
            east += 1;
        }
        double north = MapProjection.y(bounds.northeast.latitude);
        double south = MapProjection.y(bounds.southwest.latitude);
        double fit = Math.min(w / Math.max(east - west, 1e-12), h / Math.max(south - north, 1e-12));
        float zoom = map.clampZoom((float) (Math.log(fit / (256 * map.density())) / Math.log(2)));
        LatLng centre = new LatLng(MapProjection.latitude((north + south) / 2), MapProjection.longitude((west + east) / 2));
        return new CameraPosition(centre, zoom, 0, 0);
    }
}
