/*
 * Stand-in for com.google.android.gms.maps.model.Polyline (Google Play services maps, not served by Maven):
 * a line kept by the map stand-in; nothing is drawn.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {

    private final Collection<Polyline> owner;
    private final List<LatLng> points;

    public Polyline(PolylineOptions options, Collection<Polyline> owner) {
        this.owner = owner;
        points = new ArrayList<LatLng>(options.getPoints());
        owner.add(this);
    }

    public void remove() {
        owner.remove(this);
    }
}
