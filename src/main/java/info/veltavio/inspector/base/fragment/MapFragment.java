/*
 * Shows a Google map centred on coordinates from the fragment arguments and lets the user confirm
 * a management unit from its markers. The map is requested in onResume; once it is ready, it gets
 * camera and click listeners and animates to the position given in the arguments. Every camera
 * change then passes the new centre to the presenter. Units given to addManagementUnitsToMap
 * become markers tagged with their unit, and a click selects that unit and opens a confirm dialog.
 */
package info.veltavio.inspector.base.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galvira.base.fragments.BackEnabledFragment;
import com.galvira.base.model.ManagementUnit;
import com.galvira.base.support.mvp.compartment.PresenterControllerFragment;
import com.galvira.base.support.ui.DialogUtils;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.presenter.compartment.MapPresenter;
import info.veltavio.inspector.base.presenter.compartment.component.MapPresenterComponent;
import info.veltavio.inspector.base.view.MapView;

import java.util.List;

/**
 * Regular map of MapActivity: it opens on the latitude and longitude of its arguments, draws the
 * management units the presenter finds around the camera, and returns the one the user chooses to
 * the caller with RESULT_OK.
 */
public class MapFragment extends PresenterControllerFragment<MapPresenterComponent, MapPresenter>
        implements MapView, BackEnabledFragment, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraChangeListener {

    private static final float DEFAULT_ZOOM_LEVEL = 17;

    private GoogleMap map;
    private SupportMapFragment mapFragment;

    @Override
    protected MapPresenterComponent onCreateNonConfigurationComponent() {
        // Built the same way as the search fragment's component, from the application context and
        // the attached activity.
        return new MapPresenterComponent(getActivity().getApplicationContext(), getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Unlike the search map, this fragment never enables an options menu, so it offers no
        // address search.
        super.onCreate(savedInstanceState);
        // The presenter reads the type of service, the item type and the new unit only in
        // onCreate; on a first start they are the arguments MapActivity gave this fragment.
        if (savedInstanceState == null) {
            getPresenter().onCreate(getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_management_unit_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager fm = getChildFragmentManager();
        // A map fragment kept by the child fragment manager after recreation is found here and
        // reused rather than added twice.
        mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map_container);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().add(R.id.map_container, mapFragment).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (map == null) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;
                    // No location layer and no drag listener are set, so markers here cannot be
                    // moved.
                    map.setOnCameraChangeListener(MapFragment.this);
                    map.setOnMarkerClickListener(MapFragment.this);
                    // Moving the camera asks the presenter for the units around it.
                    if (getArguments().containsKey(MapPresenter.LOCATION_LATITUDE) && getArguments().containsKey(MapPresenter.LOCATION_LONGITUDE)) {
                        // getFloat needs the coordinates stored as floats, since a key holding
                        // another type yields 0.0. getArguments must be non-null because
                        // containsKey is called on it directly.
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(getArguments().getFloat(MapPresenter.LOCATION_LATITUDE),
                                getArguments().getFloat(MapPresenter.LOCATION_LONGITUDE)), DEFAULT_ZOOM_LEVEL));
                    }
                }
            });
        }
    }

    /**
     * Back closes the map with RESULT_CANCELED, so no unit is returned.
     */
    @Override
    public boolean onBackPressed() {
        getActivity().setResult(Activity.RESULT_CANCELED, new Intent());
        getActivity().finish();
        return true;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Every camera change is forwarded, including one at coordinate zero.
        getPresenter().updateCameraView(cameraPosition.target.latitude, cameraPosition.target.longitude);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        ManagementUnit mu = (ManagementUnit) marker.getTag();
        // Only the tagged unit is selected; no position is written back, because these markers are
        // not draggable.
        getPresenter().updateSelectedManagementUnit(mu);
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                getPresenter().confirmSelectedManagementUnit();
            }
        };
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        };
        DialogUtils.showDialog(getActivity(), getString(R.string.title_activity_map), mu.getLocation().getFullLocationString(), true, getString(R.string.location_details_report), getString(R.string.general_cancel), positiveListener, negativeListener);
        // Returning true consumes the click, so the map does not move to the marker or open its
        // info window.
        return true;
    }

    /**
     * Null entries (a unit the presenter did not find) are skipped.
     */
    @Override
    public void addManagementUnitsToMap(List<ManagementUnit> managementUnits) {
        for (ManagementUnit mu : managementUnits) {
            if (mu != null) {
                // The returned Marker is tagged in the same chain, so onMarkerClick can cast the
                // tag back to the unit. This needs map to have been set by onMapReady.
                map.addMarker(new MarkerOptions()
                        .title(mu.getLocation().getFullLocationString())
                        .snippet(getString(R.string.management_unit_click_here_for_details))
                        .position(new LatLng(mu.getLocation().getLatitude(), mu.getLocation().getLongitude())))
                        .setTag(mu);
            }
        }
    }
}
