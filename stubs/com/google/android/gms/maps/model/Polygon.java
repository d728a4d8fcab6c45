/*
 * Stand-in for com.google.android.gms.maps.model.Polygon (Google Play services maps, not served by Maven):
 * an area kept by the map stand-in; nothing is drawn.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polygon {

    private final Collection<Polygon> owner;
    private final List<LatLng> points;

    public Polygon(PolygonOptions options, Collection<Polygon> owner) {
        this.owner = owner;
        points = new ArrayList<LatLng>(options.getPoints());
        owner.add(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }

    public void remove() {
        owner.remove(this);
    }
}
