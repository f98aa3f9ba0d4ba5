// Stand-in for the Google Play services host (com.google.android.gms): the map's projection (IProjectionDelegate), Web Mercator.
package stubs.gms;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Parcel;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * A snapshot of the map's projection, as GoogleMap.getProjection gives: the world is 256 dp wide at zoom 0 and
 * doubles with each zoom level; the camera target sits at the centre of the view less the map's padding.
 * Bearing and tilt are kept in the camera but not drawn (the app turns rotate and tilt gestures off).
 */
final class MapProjection extends HostBinder {
    private static final int FROM_SCREEN_LOCATION = 1;
    private static final int TO_SCREEN_LOCATION = 2;
    private static final int GET_VISIBLE_REGION = 3;
    private static final double EARTH_CIRCUMFERENCE_M = 40075016.686;

    final double centreX;
    final double centreY;
    final double scale;
    private final int width;
    private final int height;
    private final int[] padding;
    private final double targetX;
    private final double targetY;
    private final double latitude;

    MapProjection(CameraPosition camera, int width, int height, int[] padding, float density) {
        super("com.google.android.gms.maps.internal.IProjectionDelegate");
        this.width = width;
        this.height = height;
        this.padding = padding.clone();
        this.centreX = padding[0] + (width - padding[0] - padding[2]) / 2.0;
        this.centreY = padding[1] + (height - padding[1] - padding[3]) / 2.0;
        this.scale = worldSize(camera.zoom, density);
        this.targetX = x(camera.target.longitude);
        this.targetY = y(camera.target.latitude);
        this.latitude = camera.target.latitude;
    }

    static double worldSize(float zoom, float density) {
        return 256 * density * Math.pow(2, zoom);
    }

    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360 - 180;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * Math.max(0, Math.min(1, y))))));
    }

    PointF toScreen(LatLng at) {
        double dx = x(at.longitude) - targetX;
        dx -= Math.floor(dx + 0.5);
        return new PointF((float) (centreX + dx * scale), (float) (centreY + (y(at.latitude) - targetY) * scale));
    }

    LatLng fromScreen(double sx, double sy) {
        return new LatLng(latitude(targetY + (sy - centreY) / scale), longitude(targetX + (sx - centreX) / scale));
    }

    double metresPerPixel() {
        return EARTH_CIRCUMFERENCE_M * Math.cos(Math.toRadians(latitude)) / scale;
    }

    VisibleRegion visibleRegion() {
        LatLng nearLeft = fromScreen(padding[0], height - padding[3]);
        LatLng nearRight = fromScreen(width - padding[2], height - padding[3]);
        LatLng farLeft = fromScreen(padding[0], padding[1]);
        LatLng farRight = fromScreen(width - padding[2], padding[1]);
        LatLngBounds bounds = LatLngBounds.builder().include(nearLeft).include(nearRight).include(farLeft).include(farRight).build();
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }

    @Override
    void call(int code, Parcel in, Parcel out) {
        switch (code) {
            case FROM_SCREEN_LOCATION:
                Point point = (Point) unwrap(in.readStrongBinder());
                writeParcelable(out, fromScreen(point.x, point.y));
                break;
            case TO_SCREEN_LOCATION:
                PointF at = toScreen(readParcelable(in, LatLng.CREATOR));
                out.writeStrongBinder(wrap(new Point(Math.round(at.x), Math.round(at.y))));
                break;
            case GET_VISIBLE_REGION:
                writeParcelable(out, visibleRegion());
                break;
            default:
                throw unknown(code);
        }
    }
}
