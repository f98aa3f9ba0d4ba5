package app.core;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MarkerManager {
    public final Map<String, CarMarker> markers = new HashMap<>();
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
            return Float.compare(that.size, size) == 0 &&
                    m.e0.b.Q0(position, that.position) &&
                    Objects.equals(primaryText, that.primaryText) &&
                    Objects.equals(secondaryText, that.secondaryText);
        }

        @Override
        public int hashCode() {
            return Objects.hash(position, size, primaryText, secondaryText);
        }
    }
}
