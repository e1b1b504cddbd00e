/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), whose served build is
 * made for AndroidX and whose map renderer and key service can't run here: only the members the
 * application calls, written from its callers. Nothing is drawn; the map keeps its markers, camera
 * position and listeners.
 */
package com.google.android.gms.maps.model;

/**
 * What a new marker is made with. Only its position is kept; the other options only change how
 * it is drawn.
 */
public final class MarkerOptions {

    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
