/*
 * Stand-in for com.google.android.gms.maps.model.Polyline (Google Play services maps, not served by Maven):
 * a line kept by the map stand-in; nothing is drawn.
 */
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Polyline {

    public Polyline(PolylineOptions options, Collection<Polyline> owner) {
        owner.add(this);
    }
}
