/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), whose served build is
 * made for AndroidX and whose map renderer and key service can't run here: only the members the
 * application calls, written from its callers. Nothing is drawn; the map keeps its markers, camera
 * position and listeners.
 */
package com.google.android.gms.maps.model;

/**
 * A marker icon; nothing is drawn, so it holds nothing.
 */
public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
