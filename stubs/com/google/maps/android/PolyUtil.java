/*
 * Stand-in for com.google.maps.android.PolyUtil of the map maker's fork of android-maps-utils (not served; the
 * fork works on com.velmeto.api.maps.model.LatLng): is a position inside a polygon, or near its outline.
 * Polygons are closed (last point joins the first); "geodesic" edges are great-circle arcs, others rhumb lines.
 * Polygons around a pole are not handled.
 */
package com.google.maps.android;

import com.velmeto.api.maps.model.LatLng;

import java.util.List;

public final class PolyUtil {

    private static final double EARTH_RADIUS = 6371009.0;

    private PolyUtil() {
    }

    /**
     * Counts how often a ray going north from the point crosses the outline: an odd count means inside.
     */
    public static boolean containsLocation(LatLng point, List<LatLng> polygon, boolean geodesic) {
        int n = polygon.size();
        if (n == 0) {
            return false;
        }
        boolean inside = false;
        LatLng previous = polygon.get(n - 1);
        for (LatLng current : polygon) {
            double da = relativeLongitude(previous.longitude, point.longitude);
            double db = relativeLongitude(current.longitude, point.longitude);
            // the edge crosses the point's meridian (half-open, and not the opposite meridian)
            if ((da < 0) != (db < 0) && Math.abs(db - da) < 180) {
                double crossing = geodesic
                        ? greatCircleLatitudeAtZero(previous.latitude, da, current.latitude, db)
                        : rhumbLatitudeAtZero(previous.latitude, da, current.latitude, db);
                if (crossing > point.latitude) {
                    inside = !inside;
                }
            }
            previous = current;
        }
        return inside;
    }

    /**
     * Whether the point lies within toleranceMeters of the polygon's outline.
     */
    public static boolean isLocationOnEdge(LatLng point, List<LatLng> polygon, boolean geodesic, double toleranceMeters) {
        int n = polygon.size();
        if (n == 0) {
            return false;
        }
        LatLng previous = polygon.get(n - 1);
        for (LatLng current : polygon) {
            double distance = geodesic ? greatCircleDistanceToSegment(point, previous, current)
                    : planeDistanceToSegment(point, previous, current);
            if (distance <= toleranceMeters) {
                return true;
            }
            previous = current;
        }
        return false;
    }

    /** longitude - reference, in [-180, 180). */
    private static double relativeLongitude(double longitude, double reference) {
        double d = (longitude - reference) % 360.0;
        if (d >= 180) {
            d -= 360;
        } else if (d < -180) {
            d += 360;
        }
        return d;
    }

    /** Latitude where the great circle through (lat1, lng1) and (lat2, lng2) meets longitude 0. */
    private static double greatCircleLatitudeAtZero(double lat1, double lng1, double lat2, double lng2) {
        double l1 = Math.toRadians(lng1);
        double l2 = Math.toRadians(lng2);
        double tan = (Math.tan(Math.toRadians(lat1)) * Math.sin(l2) - Math.tan(Math.toRadians(lat2)) * Math.sin(l1))
                / Math.sin(l2 - l1);
        return Math.toDegrees(Math.atan(tan));
    }

    /** Latitude where the rhumb line (straight on a Mercator map) meets longitude 0. */
    private static double rhumbLatitudeAtZero(double lat1, double lng1, double lat2, double lng2) {
        double t = -lng1 / (lng2 - lng1);
        double y = mercatorY(lat1) + t * (mercatorY(lat2) - mercatorY(lat1));
        return Math.toDegrees(2 * Math.atan(Math.exp(y)) - Math.PI / 2);
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    /** Metres from p to the great-circle arc a-b (cross-track distance, or the nearer end). */
    private static double greatCircleDistanceToSegment(LatLng p, LatLng a, LatLng b) {
        double d13 = angularDistance(a, p);
        double d12 = angularDistance(a, b);
        if (d12 == 0) {
            return d13 * EARTH_RADIUS;
        }
        double angle = bearing(a, p) - bearing(a, b);
        if (Math.cos(angle) < 0) {
            return d13 * EARTH_RADIUS; // behind a
        }
        double crossTrack = Math.asin(Math.sin(d13) * Math.sin(angle));
        double alongTrack = Math.acos(Math.max(-1, Math.min(1, Math.cos(d13) / Math.cos(crossTrack))));
        if (alongTrack > d12) {
            return angularDistance(b, p) * EARTH_RADIUS; // beyond b
        }
        return Math.abs(crossTrack) * EARTH_RADIUS;
    }

    /** Metres from p to the segment a-b in the tangent plane at p. */
    private static double planeDistanceToSegment(LatLng p, LatLng a, LatLng b) {
        double cos = Math.cos(Math.toRadians(p.latitude));
        double ax = Math.toRadians(relativeLongitude(a.longitude, p.longitude)) * cos * EARTH_RADIUS;
        double ay = Math.toRadians(a.latitude - p.latitude) * EARTH_RADIUS;
        double bx = Math.toRadians(relativeLongitude(b.longitude, p.longitude)) * cos * EARTH_RADIUS;
        double by = Math.toRadians(b.latitude - p.latitude) * EARTH_RADIUS;
        double dx = bx - ax;
        double dy = by - ay;
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / lengthSquared));
        return Math.hypot(ax + t * dx, ay + t * dy);
    }

    private static double angularDistance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double sinLat = Math.sin((lat2 - lat1) / 2);
        double sinLng = Math.sin(Math.toRadians(b.longitude - a.longitude) / 2);
        return 2 * Math.asin(Math.min(1, Math.sqrt(sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLng * sinLng)));
    }

    private static double bearing(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLng = Math.toRadians(to.longitude - from.longitude);
        return Math.atan2(Math.sin(dLng) * Math.cos(lat2),
                Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng));
    }
}
