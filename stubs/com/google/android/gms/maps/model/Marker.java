/*
 * Stand-in for com.google.android.gms.maps.model.Marker (Google Play services maps, not served by Maven):
 * a marker kept by the map stand-in (position, texts, icon, info window); nothing is drawn.
 */
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final Collection<Marker> owner;
    private final LatLng position;
    private BitmapDescriptor icon;
    private final String title;
    private final String snippet;
    private boolean infoWindowShown;

    /** A marker made from its options, kept in the owner's collection until it is removed. */
    public Marker(MarkerOptions options, Collection<Marker> owner) {
        this.owner = owner;
        position = options.getPosition();
        icon = options.getIcon();
        title = options.getTitle();
        snippet = options.getSnippet();
        owner.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void remove() {
        infoWindowShown = false;
        owner.remove(this);
    }

    /** Shows this marker's info window; a map shows one info window at a time. */
    public void showInfoWindow() {
        for (Marker other : owner) {
            other.infoWindowShown = false;
        }
        infoWindowShown = owner.contains(this) && (title != null || snippet != null);
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }
}
