// Stand-in for the Google Play services host (com.google.android.gms): the map's view, which the host renders inside MapFragment/MapView.
package stubs.gms;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Draws the map plainly (no tiles): circles, polylines, markers with their icons, the my-location dot; a finger drag
 * pans the camera (a gesture), a tap clicks a marker or the map.
 */
final class MapSurface extends View {
    private static final int LAND = 0xFFEAE6DF;
    private static final float PIN_DP = 12;

    private final HostMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int slop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean panning;

    MapSurface(Context context, HostMap map) {
        super(context);
        this.map = map;
        this.slop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundColor(LAND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            map.laidOut();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        MapProjection p = map.projection();
        List<MapCircle> circles = new ArrayList<>(map.circles);
        circles.sort(Comparator.comparing(c -> c.zIndex));
        for (MapCircle c : circles) {
            if (!c.visible) {
                continue;
            }
            PointF at = p.toScreen(c.center);
            float r = (float) (c.radius / p.metresPerPixel());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c.fillColor);
            canvas.drawCircle(at.x, at.y, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(c.strokeWidth);
            paint.setColor(c.strokeColor);
            canvas.drawCircle(at.x, at.y, r, paint);
        }
        List<MapPolyline> polylines = new ArrayList<>(map.polylines);
        polylines.sort(Comparator.comparing(l -> l.zIndex));
        for (MapPolyline l : polylines) {
            if (!l.visible || l.points.size() < 2) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < l.points.size(); i++) {
                PointF at = p.toScreen(l.points.get(i));
                if (i == 0) {
                    path.moveTo(at.x, at.y);
                } else {
                    path.lineTo(at.x, at.y);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(l.width);
            // Polylines always get round caps here, whereas Google Maps draws a polyline's ends
            // with butt caps unless the app sets another cap.
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(l.color);
            canvas.drawPath(path, paint);
        }
        Location here = map.myLocation ? PlayHost.location() : null;
        if (here != null) {
            PointF at = p.toScreen(new LatLng(here.getLatitude(), here.getLongitude()));
            float density = getResources().getDisplayMetrics().density;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            // The device is drawn only as a fixed white-ringed blue dot; Google Maps also shades
            // the location's accuracy as a pale circle around it.
            canvas.drawCircle(at.x, at.y, 9 * density, paint);
            paint.setColor(0xFF4285F4);
            canvas.drawCircle(at.x, at.y, 7 * density, paint);
        }
        List<MapMarker> markers = new ArrayList<>(map.markers);
        markers.sort(Comparator.comparing(m -> m.zIndex));
        for (MapMarker m : markers) {
            if (m.visible) {
                drawMarker(canvas, m, p);
            }
        }
    }

    private void drawMarker(Canvas canvas, MapMarker m, MapProjection p) {
        RectF box = bounds(m, p, getContext());
        PointF at = p.toScreen(m.position);
        Bitmap icon = m.icon.bitmap(getContext());
        canvas.save();
        canvas.rotate(m.rotation, at.x, at.y);
        paint.setAlpha(Math.round(255 * m.alpha));
        if (icon != null) {
            canvas.drawBitmap(icon, null, box, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            float hue = m.icon.source instanceof Float ? (Float) m.icon.source : 0f;
            paint.setColor(Color.HSVToColor(Math.round(255 * m.alpha), new float[] {hue, 0.8f, 0.9f}));
            canvas.drawCircle(box.centerX(), box.top + box.width() / 2, box.width() / 2, paint);
            Path tip = new Path();
            tip.moveTo(box.left + box.width() * 0.15f, box.top + box.width() * 0.7f);
            tip.lineTo(box.centerX(), box.bottom);
            tip.lineTo(box.right - box.width() * 0.15f, box.top + box.width() * 0.7f);
            canvas.drawPath(tip, paint);
        }
        paint.setAlpha(255);
        canvas.restore();
    }

    /** Where a marker's icon sits on the view: its anchor at the marker's position. */
    static RectF bounds(MapMarker m, MapProjection p, Context context) {
        PointF at = p.toScreen(m.position);
        Bitmap icon = m.icon.bitmap(context);
        float density = context.getResources().getDisplayMetrics().density;
        float w = icon != null ? icon.getWidth() : 2 * PIN_DP * density;
        float h = icon != null ? icon.getHeight() : 3 * PIN_DP * density;
        float left = at.x - m.anchorU * w;
        float top = at.y - m.anchorV * h;
        return new RectF(left, top, left + w, top + h);
    }

    /**
     * Only a one-finger drag, which pans, and a tap are handled here; pinch and double-tap zoom
     * and two-finger rotate and tilt, which Google Maps answers by default, do nothing on this
     * view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                panning = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!panning && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    panning = true;
                }
                if (panning && map.panBy(event.getX() - lastX, event.getY() - lastY)) {
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (panning) {
                    map.endPan();
                } else {
                    performClick();
                    map.tap(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                map.endPan();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
