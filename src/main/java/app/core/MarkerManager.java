/*
 * Keeps the car markers on the map in step with a list of keys, using each key's two texts joined
 * by a slash as its identity. setMarkers removes markers whose identity is gone, animates the
 * remaining ones to their new position and size, and creates the new ones. Visibility and zoom are
 * stored so markers created later start in the same state.
 */
package app.core;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import shared.geo.GeoUtils;

public class MarkerManager {
    public final Map<String, CarMarker> markers = new HashMap<>();
    /**
     * Copy of the last list given to setMarkers, emptied by clear; the map above holds the live
     * markers.
     */
    public List<MarkerKey> keys = new ArrayList<>();
    public boolean visible = true;
    public float zoom = 14f;

    public void clear() {
        if (!markers.isEmpty()) {
            for (CarMarker marker : markers.values()) {
                marker.removeMarker();
            }
            markers.clear();
        }
        keys.clear();
    }

    public void setVisible(boolean isVisible, GoogleMap map) {
        // Unlike MarkerGroup, nothing happens when the flag is unchanged, so markers are not added
        // or removed twice.
        if (this.visible != isVisible) {
            this.visible = isVisible;
            if (isVisible) {
                for (CarMarker marker : markers.values()) {
                    marker.addToMap(map);
                }
            } else {
                for (CarMarker marker : markers.values()) {
                    marker.removeMarker();
                }
            }
        }
    }

    public void setZoom(float newZoom) {
        if (Math.abs(newZoom - this.zoom) > 0.05) {
            this.zoom = newZoom;
            for (Map.Entry<String, CarMarker> entry : markers.entrySet()) {
                entry.getValue().setZoom(newZoom);
            }
        }
    }

    public void setMarkers(List<MarkerKey> newKeys, GoogleMap map) {
        Map<String, MarkerKey> incoming = new HashMap<>();
        for (MarkerKey key : newKeys) {
            // Keys sharing both texts collapse to one entry, the later one in the list winning; a
            // null text becomes the word null, so (null, "B") maps to "null/B".
            incoming.put(key.primaryText + "/" + key.secondaryText, key);
        }
        // Removal runs first and goes through the iterator, which allows deleting from the HashMap
        // while walking it.
        Iterator<Map.Entry<String, CarMarker>> existing = markers.entrySet().iterator();
        while (existing.hasNext()) {
            Map.Entry<String, CarMarker> entry = existing.next();
            if (!incoming.containsKey(entry.getKey())) {
                entry.getValue().removeMarker();
                existing.remove();
            }
        }
        for (Map.Entry<String, MarkerKey> entry : incoming.entrySet()) {
            MarkerKey key = entry.getValue();
            CarMarker marker = markers.get(entry.getKey());
            if (marker == null) {
                marker = new CarMarker(key.position, key.size, zoom, String.valueOf(key.primaryText), String.valueOf(key.secondaryText),
                        MarkerGroup.CAR_MAX_ZOOM, MarkerGroup.CAR_ZOOM_SCALE);
                markers.put(entry.getKey(), marker);
                if (visible) {
                    marker.addToMap(map);
                }
            } else {
                // Known markers move to the key's new position and size with a duration of -1,
                // while new ones appear at once when visible.
                marker.animateTo(key.position, key.size, -1);
            }
        }
        keys = new ArrayList<>(newKeys);
    }

    public static class MarkerKey {
        public final LatLng position;
        public final float size;
        public final String primaryText;
        public final String secondaryText;

        public MarkerKey(LatLng position, float size, String primaryText, String secondaryText) {
            this.position = position;
            this.size = size;
            this.primaryText = primaryText;
            this.secondaryText = secondaryText;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || MarkerKey.class != o.getClass()) return false;
            MarkerKey that = (MarkerKey) o;
            // Positions are compared through GeoUtils.isSameLocation; size and both texts must
            // match exactly.
            return Float.compare(that.size, size) == 0 &&
                    GeoUtils.isSameLocation(position, that.position) &&
                    Objects.equals(primaryText, that.primaryText) &&
                    Objects.equals(secondaryText, that.secondaryText);
        }

        @Override
        public int hashCode() {
            return Objects.hash(position, size, primaryText, secondaryText);
        }
    }
}
