package de.torvatec.android.mcv.presenter.hero.mobility.subhero.map;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.velmeto.api.maps.CameraUpdateFactory;
import com.velmeto.api.maps.VelmeTo;
import com.velmeto.api.maps.model.LatLng;
import com.velmeto.api.maps.model.LatLngBounds;
import com.velmeto.api.maps.model.Polygon;
import com.velmeto.api.maps.model.PolygonOptions;

import de.torvatec.android.mcv.AppComponentHolder;
import de.torvatec.android.remote.model.dto.GeoPosition;
import de.torvatec.android.remote.model.dto.RangeSpiderData;

import java.util.ArrayList;
import java.util.List;

/**
 * The range spider on the map: one area per driving mode (COMFORT, ECO PRO, ECO PRO+, drawn over each other)
 * while the range spider layer is on, and the camera move that shows it.
 */
public class RangeSpiderHelper {

    /**
     * Fill and stroke share one blue. The fill is about 19 % opaque (0x30 of 0xff), so areas drawn
     * over each other get darker where they overlap.
     */
    private static final int FILL_COLOR = Color.argb(0x30, 0x00, 0x66, 0xb1);
    /**
     * About 75 % opaque (0xc0 of 0xff).
     */
    private static final int STROKE_COLOR = Color.argb(0xc0, 0x00, 0x66, 0xb1);
    /**
     * Kilometres per degree of latitude: about 40,030 km of meridian circumference divided by 360.
     */
    private static final double KM_PER_DEGREE = 111.2;

    private final VelmeTo map;
    private final float density;
    private final List<Polygon> areas = new ArrayList<Polygon>();
    /**
     * The spider that is shown; null until the first non-null update.
     */
    private RangeSpiderData.RangeSpider rangeSpider;
    private int remainingRange;

    public RangeSpiderHelper(VelmeTo map, Context context) {
        this.map = map;
        density = context.getResources().getDisplayMetrics().density;
    }

    public RangeSpiderData.RangeSpider getRangeSpider() {
        return rangeSpider;
    }

    /** The centre of the range spider, null while there is none. */
    public GeoPosition getPosition() {
        return rangeSpider == null ? null : rangeSpider.getCenter();
    }

    /** The remaining electric range (km), for showing the area when the spider has no outline. */
    public void setRemainingRange(int remainingRange) {
        this.remainingRange = remainingRange;
    }

    /**
     * Called with the vehicle's body type when the map's layers are reloaded: the spider looks the same for
     * every body type, it is drawn again (or taken away) for the current layer settings.
     */
    public void setBodyType(String bodyType) {
        draw();
    }

    /**
     * Takes a range spider (from the cache or the server alike) and draws it if it differs from the shown one.
     *
     * @return true if it differs
     */
    public boolean update(RangeSpiderData.RangeSpider spider, boolean fromCache) {
        // A null spider keeps the shown one. A spider with equal content draws nothing again and
        // reports false.
        if (spider == null || same(spider, rangeSpider)) {
            return false;
        }
        rangeSpider = new RangeSpiderData.RangeSpider(spider);
        draw();
        return true;
    }

    /** Moves the camera so that the whole range spider is seen. */
    public void onCenterRangeSpider(View view) {
        if (rangeSpider == null) {
            return;
        }
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        boolean outlined = false;
        // The bounds take every point of every mode, including outlines too short to be drawn.
        for (RangeSpiderData.RangeSpider.RangeMap rangeMap : rangeSpider.getRangemaps()) {
            for (GeoPosition point : rangeMap.getPolylines()) {
                bounds.include(new LatLng(point.getLatitude(), point.getLongitude()));
                outlined = true;
            }
        }
        GeoPosition center = rangeSpider.getCenter();
        if (!outlined) {
            // Without an outline the box comes from the range. With no centre or no range there is
            // nothing to fit, so the camera stays.
            if (center == null || remainingRange <= 0) {
                return;
            }
            // E.g. 100 km gives dLat 0.899°. At latitude 60° (cos 0.5) dLng is 1.80°. The box
            // reaches the range in every direction from the centre.
            double dLat = remainingRange / KM_PER_DEGREE;
            // The divisor is kept at 0.01 or more, so near the poles dLng is at most 100 × dLat
            // instead of infinite.
            double dLng = dLat / Math.max(0.01, Math.cos(Math.toRadians(center.getLatitude())));
            bounds.include(new LatLng(center.getLatitude() - dLat, center.getLongitude() - dLng));
            bounds.include(new LatLng(center.getLatitude() + dLat, center.getLongitude() + dLng));
        }
        LatLngBounds area = bounds.build();
        try {
            // The 32 dp padding in pixels, e.g. 96 px at density 3.0.
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(area, Math.round(32 * density)));
        } catch (IllegalStateException e) {
            // the map is not laid out yet: centre the spider at a zoom that fits a phone screen
            LatLng target = center != null ? new LatLng(center.getLatitude(), center.getLongitude())
                    : new LatLng((area.southwest.latitude + area.northeast.latitude) / 2,
                    (area.southwest.longitude + area.northeast.longitude) / 2);
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(target, 8f));
        }
    }

    private void draw() {
        // Old areas always go first, so a null spider or a switched-off layer leaves nothing
        // drawn.
        for (Polygon area : areas) {
            area.remove();
        }
        areas.clear();
        if (rangeSpider == null || !AppComponentHolder.getInstance().isRangeSpiderEnabled()) {
            return;
        }
        for (RangeSpiderData.RangeSpider.RangeMap rangeMap : rangeSpider.getRangemaps()) {
            // A polygon needs at least three points. Shorter outlines are not drawn but still
            // count for the camera.
            if (rangeMap.getPolylines().size() > 2) {
                PolygonOptions options = new PolygonOptions().fillColor(FILL_COLOR).strokeColor(STROKE_COLOR)
                        .strokeWidth(2 * density);
                for (GeoPosition point : rangeMap.getPolylines()) {
                    options.add(new LatLng(point.getLatitude(), point.getLongitude()));
                }
                areas.add(map.addPolygon(options));
            }
        }
    }

    private static boolean same(RangeSpiderData.RangeSpider a, RangeSpiderData.RangeSpider b) {
        if (b == null) {
            // With no shown spider, any spider differs.
            return false;
        }
        // Null-safe: two null centres are equal, and one null centre differs.
        if (a.getCenter() == null ? b.getCenter() != null : !a.getCenter().equals(b.getCenter())) {
            return false;
        }
        if (a.getRangemaps().size() != b.getRangemaps().size()) {
            return false;
        }
        for (int i = 0; i < a.getRangemaps().size(); i++) {
            RangeSpiderData.RangeSpider.RangeMap ma = a.getRangemaps().get(i);
            RangeSpiderData.RangeSpider.RangeMap mb = b.getRangemaps().get(i);
            // Modes are compared by position in the list, so the same modes in another order count
            // as a change and redraw.
            if (ma.getType() != mb.getType() || ma.getRadius() != mb.getRadius()
                    || !ma.getPolylines().equals(mb.getPolylines())) {
                return false;
            }
        }
        return true;
    }
}
