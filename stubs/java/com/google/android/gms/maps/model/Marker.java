/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), whose served build is
 * made for AndroidX and whose map renderer and key service can't run here: only the members the
 * application calls, written from its callers. Nothing is drawn; the map keeps its markers, camera
 * position and listeners.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private LatLng position;
    private Object tag;

    public Marker(MarkerOptions options) {
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /**
     * No info window is drawn, so the title isn't kept.
     */
    public void setTitle(String title) {
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * No info window is drawn, so there is none to hide.
     */
    public void hideInfoWindow() {
    }
}
