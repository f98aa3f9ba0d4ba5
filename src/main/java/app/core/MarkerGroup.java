/*
 * Keeps one animated car marker and up to four count markers together so they can be shown,
 * hidden, zoomed and cleared as one group. The visible flag and the zoom stored here are also
 * applied to markers created later in setCar and updateMarker. Count markers are replaced through
 * updateMarker, whose returned value the caller must store back into the matching field, while
 * setCar keeps the car marker itself.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.Objects;

import shared.geo.GeoUtils;

public class MarkerGroup {
    /******** Markers **************************/
    public CarMarker overlay;
    public CountMarker markerOne;
    public CountMarker markerTwo;
    public CountMarker markerThree;
    public CountMarker markerFour;
    public boolean visible;
    /**
     * Last zoom passed on to the car marker, also used as the starting zoom of a newly created
     * one.
     */
    public float zoom = 14f;
    public MarkerDetails details;

    static final float CAR_MAX_ZOOM = 16f;
    static final float CAR_ZOOM_SCALE = 2f;

    public MarkerGroup() { }

    /**
     * Takes every marker off the map and drops all references and the car details, leaving an
     * empty, reusable group; the visible flag and zoom are kept.
     */
    public void removeAll() {
        if (markerOne != null) {
            markerOne.removeFromMap();
        }
        markerOne = null;

        if (markerTwo != null) {
            markerTwo.removeFromMap();
        }
        markerTwo = null;

        if (markerThree != null) {
            markerThree.removeFromMap();
        }
        markerThree = null;

        if (markerFour != null) {
            markerFour.removeFromMap();
        }
        markerFour = null;

        if (overlay != null) {
            overlay.removeMarker();
        }
        overlay = null;

        details = null;
    }

    /**
     * Applied to each present marker on every call, even when the flag is unchanged;
     * CountMarker.addToMap ignores a marker that is already added.
     */
    public void setVisible(boolean isVisible, GoogleMap map) {
        visible = isVisible;
        if (overlay != null) {
            if (visible)
                overlay.addToMap(map);
            else
                overlay.removeMarker();
        }

        if (markerOne != null) {
            if (visible)
                markerOne.addToMap(map);
            else
                markerOne.removeFromMap();
        }

        if (markerTwo != null) {
            if (visible)
                markerTwo.addToMap(map);
            else
                markerTwo.removeFromMap();
        }

        if (markerThree != null) {
            if (visible)
                markerThree.addToMap(map);
            else
                markerThree.removeFromMap();
        }

        if (markerFour != null) {
            if (visible)
                markerFour.addToMap(map);
            else
                markerFour.removeFromMap();
        }
    }

    public void setZoom(float newZoom) {
        // Changes of 0.05 or less are ignored: from 14.0, a move to 14.04 does nothing while 14.06
        // is stored and forwarded. Only the car marker is rescaled, as count marker icons do not
        // depend on zoom.
        if (Math.abs(newZoom - zoom) > 0.05) {
            zoom = newZoom;
            if (overlay != null)
                overlay.setZoom(zoom);
        }
    }

    public void setCar(MarkerDetails newDetails, long duration, GoogleMap map) {
        details = newDetails;
        // Null details, or details without a position, remove the car marker; details is assigned
        // first, so afterwards it holds whatever was passed in.
        if (newDetails == null || newDetails.position == null) {
            if (overlay != null) {
                overlay.removeMarker();
            }
            overlay = null;
            return;
        }
        if (overlay == null) {
            // The first car marker starts at the group's current zoom, with an empty title when
            // none is given; later calls only animate its position and scale over duration.
            overlay = new CarMarker(newDetails.position, newDetails.scale, zoom,
                    newDetails.title != null ? newDetails.title : "", "", CAR_MAX_ZOOM, CAR_ZOOM_SCALE);
            if (visible) {
                overlay.addToMap(map);
            }
        } else {
            overlay.animateTo(newDetails.position, newDetails.scale, duration);
        }
    }

    public final CountMarker updateMarker(CountMarker marker, LatLng position, int color, Integer text, GoogleMap map) {
        if (position != null) {
            // A marker already on the map is redrawn in place, with icon and position set on both
            // its options and the live map marker; its colour stays as first built, so the color
            // argument only matters for new markers.
            if (marker != null && marker.added) {
                marker.position = position;

                BitmapDescriptor icon = marker.createIcon(text);
                marker.options.icon(icon);
                marker.options.position(position);
                Marker mapMarker = marker.marker;
                if (mapMarker != null) {
                    mapMarker.setPosition(position);
                    mapMarker.setIcon(icon);
                }
            }
            else {
                // A marker that is not added is replaced by a new one; through CountMarker's own
                // methods such an instance holds no map marker, so nothing is left on the map.
                marker = new CountMarker(position, text, color);
                if (visible)
                    marker.addToMap(map);
            }
        }
        else {
            if (marker != null) {
                marker.removeFromMap();
            }
            marker = null;
        }

        return marker;
    }

    public static class MarkerDetails {
        public final LatLng position;
        public final float scale;
        public final String title;

        /**
         * Takes position only when GeoUtils.isNull reports defaultPosition and position is not
         * null; otherwise defaultPosition is kept, even if it is null.
         */
        public MarkerDetails(LatLng defaultPosition, LatLng position, float scale, String title) {
            if (GeoUtils.isNull(defaultPosition) && position != null)
                this.position = position;
            else
                this.position = defaultPosition;

            this.scale = scale;
            this.title = title;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || MarkerDetails.class != obj.getClass()) return false;

            MarkerDetails that = (MarkerDetails) obj;
            // Float.compare treats NaN scales as equal, in line with the Float-based hashing in
            // hashCode.
            return Float.compare(that.scale, scale) == 0 &&
                    Objects.equals(position, that.position) &&
                    Objects.equals(title, that.title);
        }

        @Override
        public int hashCode() {
            return Objects.hash(position, scale, title);
        }
    }

    public static class ParcelableMarker implements Parcelable {
        public final float scale;
        public final LatLng position;
        public final long createdAt;
        public final String title;

        public ParcelableMarker(LatLng position, float scale, long createdAt, String title) {
            this.position = position;
            this.scale = scale;
            this.createdAt = createdAt;
            this.title = title;
        }

        /********************* Parcelable implementation *********************/
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order is scale, position, createdAt, title; the Parcel constructor must read
            // in exactly this order.
            dest.writeFloat(scale);
            dest.writeParcelable(this.position, flags);
            dest.writeLong(createdAt);
            dest.writeString(title);
        }

        public ParcelableMarker(Parcel in) {
            scale = in.readFloat();
            position = in.readParcelable(LatLng.class.getClassLoader());
            createdAt = in.readLong();
            title = in.readString();
        }

        public static final Creator<ParcelableMarker> CREATOR = new Creator<ParcelableMarker>() {
            @Override
            public ParcelableMarker createFromParcel(Parcel source) {
                return new ParcelableMarker(source);
            }

            @Override
            public ParcelableMarker[] newArray(int size) {
                return new ParcelableMarker[size];
            }
        };
    }
}
