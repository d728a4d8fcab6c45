/*
 * Stand-in for com.google.android.gms.maps.model.Polygon (Google Play services maps, not served by Maven):
 * an area kept by the map stand-in; nothing is drawn.
 */
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Polygon {

    private final Collection<Polygon> owner;

    public Polygon(PolygonOptions options, Collection<Polygon> owner) {
        this.owner = owner;
        owner.add(this);
    }

    public void remove() {
        owner.remove(this);
    }
}
