/*
 * Renders a map marker icon: a circle in the given colour and, when a count is given, a rounded
 * badge up and to the right showing the count above a singular or plural label. The constructor
 * builds the paints and the MarkerOptions with the first icon but touches no map. addToMap creates
 * the map marker once, and removeFromMap takes it off so it can be added again.
 * MarkerGroup.updateMarker calls createIcon again for a new count and applies the result to the
 * options and the live marker itself.
 */
package app.core;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import androidx.core.content.res.ResourcesCompat;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.utils.Utility;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Locale;

public class CountMarker {
    /**
     * Layout sizes in pixels, converted from dp once when the class is first loaded and shared by
     * every icon of every instance.
     */
    public static final float textGap;
    public static final float textPadding;
    public static final float lineSpacing;
    public static final float badgeOffset;
    public static final float badgeRadius;
    public static final float borderWidth;
    public static final float cornerRadius;

    public final MarkerOptions options;
    /**
     * Set by addToMap; null before the first add and after removeFromMap.
     */
    public Marker marker;
    public LatLng position;
    /**
     * True between an addToMap with a non-null map and the next removeFromMap; while set, addToMap
     * does nothing.
     */
    public boolean added;
    /**
     * The shadow paint is reused for the halo behind the circle and the outline behind the badge;
     * badge and circle both take the constructor's colour.
     */
    public final Paint shadowPaint;
    public final Paint countPaint;
    public final Paint labelPaint;
    public final Paint badgePaint;
    public final Paint circlePaint;
    public final String pluralLabel;
    public final String singularLabel;

    static {
        textGap = Utility.dpToPx(18);
        textPadding = Utility.dpToPx(24);
        lineSpacing = Utility.dpToPx(4);
        badgeOffset = Utility.dpToPx(30);
        badgeRadius = Utility.dpToPx(10);
        borderWidth = Utility.dpToPx(2);
        cornerRadius = Utility.dpToPx(10);
    }

    public CountMarker(LatLng position, Integer count, int color) {
        this.position = position;
        Paint shadow = new Paint();
        shadowPaint = shadow;
        shadow.setAntiAlias(true);
        shadow.setStyle(Paint.Style.FILL);
        shadow.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL));
        shadow.setColor(Color.parseColor("#33272726"));
        Paint countText = new Paint();
        countPaint = countText;
        countText.setAntiAlias(true);
        countText.setStyle(Paint.Style.FILL);
        countText.setColor(Color.WHITE);
        countText.setTextSize(Utility.dpToPx(16));
        countText.setTypeface(ResourcesCompat.getFont(ApplicationInstance.instance, R.font.ralvirex_extra_bold));
        Paint labelText = new Paint();
        labelPaint = labelText;
        labelText.setAntiAlias(true);
        labelText.setStyle(Paint.Style.FILL);
        labelText.setColor(Color.WHITE);
        labelText.setTextSize(Utility.dpToPx(12));
        labelText.setTypeface(ResourcesCompat.getFont(ApplicationInstance.instance, R.font.ralvirex_bold));
        Paint badge = new Paint();
        badgePaint = badge;
        badge.setAntiAlias(true);
        badge.setStyle(Paint.Style.FILL);
        badge.setColor(color);
        Paint circle = new Paint();
        circlePaint = circle;
        circle.setAntiAlias(true);
        circle.setStyle(Paint.Style.FILL);
        circle.setColor(color);
        Application application = ApplicationInstance.instance;
        this.pluralLabel = application.getString(R.string.mins_plural);
        this.singularLabel = ApplicationInstance.instance.getString(R.string.mins_singular);
        MarkerOptions options = new MarkerOptions();
        this.options = options;
        // A random z-index in [1, 2) gives overlapping count markers an arbitrary stacking order
        // among themselves while keeping all of them at or above 1.
        options.zIndex((float) (1 + Math.random()));
        options.position(this.position);
        options.icon(this.createIcon(count));
        options.anchor(0.5f, 0.5f);
    }

    public void addToMap(GoogleMap map) {
        // The added guard stops repeated calls, such as those from MarkerGroup.setVisible, from
        // putting a second copy on the map.
        if (map == null || this.added) {
            return;
        }
        this.marker = map.addMarker(this.options);
        this.added = true;
    }

    /**
     * Measures both texts, sizes a square bitmap big enough for the circle plus a badge offset
     * diagonally from its centre, then draws onto it; with a null count every badge size is zero
     * and only the circle and its halo are drawn.
     */
    public final BitmapDescriptor createIcon(Integer count) {
        String countText;
        String label;
        int countWidth;
        int countHeight;
        int labelHeight;
        int labelWidth;
        float badgeWidth;
        float badgeHeight;
        Bitmap bitmap;
        Canvas canvas;
        if (count != null) {
            countText = String.format(Locale.getDefault(), "%d", count);
            // Only counts above one take the plural label, so 0, 1 and negative counts all use the
            // singular one.
            label = count.intValue() > 1 ? this.pluralLabel : this.singularLabel;
            Rect countBounds = new Rect();
            this.countPaint.getTextBounds(countText, 0, countText.length(), countBounds);
            countWidth = countBounds.width();
            countHeight = countBounds.height();
            Rect labelBounds = new Rect();
            this.labelPaint.getTextBounds(label, 0, label.length(), labelBounds);
            labelHeight = labelBounds.height();
            labelWidth = labelBounds.width();
            badgeWidth = Math.max(countWidth, labelWidth) + textPadding;
            badgeHeight = countHeight + labelHeight + textGap + lineSpacing;
        } else {
            countText = null;
            label = null;
            labelHeight = 0;
            labelWidth = 0;
            badgeWidth = 0.0f;
            badgeHeight = 0.0f;
            countWidth = 0;
        }
        float radius = badgeRadius;
        float offset = badgeOffset;
        float spacing = lineSpacing;
        float border = borderWidth;
        // Worked example at one pixel per dp with no count: 12 + 0 + 30 + 4 + 2 = 48, so the
        // bitmap is 48 by 48 with centre 24. With a 60 by 50 badge it is 12 + 120 + 30 + 4 + 2 =
        // 168, centre 84, and the badge centre lands at (114, 54), spanning x 84 to 144 and y 29
        // to 79, inside the bitmap.
        int size = (int)((radius + border) + 2 * Math.max(badgeWidth, badgeHeight) + offset + spacing + border);
        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY);
        float center = size / 2.0f;
        canvas.drawCircle(center, center, radius + border, this.shadowPaint);
        canvas.drawCircle(center, center, radius, this.circlePaint);
        if (count != null) {
            // Badge centre sits up and to the right of the circle
            Point point = new Point((int)(center + offset), (int)(center - offset));
            int x = point.x;
            float halfWidth = badgeWidth / 2.0f;
            int y = point.y;
            float halfHeight = badgeHeight / 2.0f;
            float corner = cornerRadius;
            Paint shadow = this.shadowPaint;
            canvas.drawRoundRect(x - halfWidth - border, y - halfHeight - border, x + halfWidth + border, y + halfHeight + border, corner, corner, shadow);
            Paint badge = this.badgePaint;
            int badgeX = point.x;
            int badgeY = point.y;
            canvas.drawRoundRect(badgeX - halfWidth, badgeY - halfHeight, badgeX + halfWidth, badgeY + halfHeight, corner, corner, badge);
            // Both lines are centred horizontally on the badge centre; the count's baseline is the
            // centre itself, so its glyphs sit in the upper half, and the label's baseline is one
            // label height plus spacing below it.
            canvas.drawText(countText, point.x - countWidth / 2.0f, point.y, this.countPaint);
            canvas.drawText(label, point.x - labelWidth / 2.0f, point.y + labelHeight + spacing, this.labelPaint);
        }
        return BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmap, size, size, false));
    }

    /**
     * Resetting added lets a later addToMap create a fresh map marker from the same options.
     */
    public void removeFromMap() {
        Marker marker = this.marker;
        if (marker != null) {
            marker.remove();
            this.marker = null;
            this.added = false;
        }
    }
}
