/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), whose served build is
 * made for AndroidX and whose map renderer and key service can't run here: only the members the
 * application calls, written from its callers. Nothing is drawn; the map keeps its markers, camera
 * position and listeners.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A support-library fragment holding one map, with an empty view where the map would be drawn.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }

    /**
     * The stand-in's map is ready at once, so the callback runs before this returns.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
