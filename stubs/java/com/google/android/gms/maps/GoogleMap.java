/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), whose served build is
 * made for AndroidX and whose map renderer and key service can't run here: only the members the
 * application calls, written from its callers. Nothing is drawn; the map keeps its markers, camera
 * position and listeners.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition;
    private OnMarkerClickListener onMarkerClickListener;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMarkerDragListener onMarkerDragListener;

    GoogleMap() {
    }

    /**
     * Nothing is drawn, so there is no location layer to turn on.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        this.onMarkerDragListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * Moves the camera at once and tells the camera change listener, as the map does when a move
     * ends.
     */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.position;
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Stand-in only: the markers added, in order, for a test to choose from.
     */
    public List<Marker> getMarkers() {
        return markers;
    }

    /**
     * Stand-in only: a tap on the marker, which goes to the marker click listener.
     */
    public boolean clickMarker(Marker marker) {
        return onMarkerClickListener.onMarkerClick(marker);
    }

    /**
     * Stand-in only: the marker dragged to position and dropped there.
     */
    public void dragMarker(Marker marker, LatLng position) {
        onMarkerDragListener.onMarkerDragStart(marker);
        marker.setPosition(position);
        onMarkerDragListener.onMarkerDrag(marker);
        onMarkerDragListener.onMarkerDragEnd(marker);
    }
}
