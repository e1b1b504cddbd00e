/*
 * Lets the user pick a management unit on a Google map and passes the choice to a presenter. The
 * map arrives asynchronously after onResume, and only then are the camera, drag and click
 * listeners attached; the view methods that draw markers or move the camera use that map, so they
 * need onMapReady to have run. Camera moves ask the presenter for nearby units, which are drawn as
 * markers tagged with their unit. A marker click copies the marker's position into its unit and
 * opens either a confirm dialog or, for the unit without an address, an address dialog. The
 * options menu opens a street search handled by the same presenter.
 */
package info.veltavio.inspector.base.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.galvira.base.fragments.BackEnabledFragment;
import com.galvira.base.model.ManagementUnit;
import com.galvira.base.model.Street;
import com.galvira.base.support.adapter.StreetCompletionAdapter;
import com.galvira.base.support.mvp.compartment.PresenterControllerFragment;
import com.galvira.base.support.ui.DialogUtils;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.modules.ManagementUnitMapFragment;
import info.veltavio.inspector.base.presenter.compartment.ManagementUnitSearchPresenter;
import info.veltavio.inspector.base.presenter.compartment.component.ManagementUnitSearchPresenterComponent;
import info.veltavio.inspector.base.view.ManagementUnitSearchView;

import org.apache.commons.lang3.StringUtils;

/**
 * Map of MapActivity on which the user picks the management unit of a report: the units around
 * the device's position (and the camera's, as it moves) are drawn as markers, and the one chosen
 * goes back to the caller with RESULT_OK. The address search of the options menu centres the map
 * on the unit found. When the type of service allows it, a draggable black marker stands for a new
 * unit, whose address the user types.
 */
public class ManagementUnitSearchFragment extends PresenterControllerFragment<ManagementUnitSearchPresenterComponent, ManagementUnitSearchPresenter>
        implements ManagementUnitSearchView, BackEnabledFragment, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerDragListener {

    /**
     * The camera zoom that focus applies every time, whatever zoom the user had chosen.
     */
    private static final float DEFAULT_ZOOM_LEVEL = 17;

    /**
     * Null until onMapReady assigns it. onResume uses that null to decide whether to request the
     * map, and the drawing methods need it to be set.
     */
    private GoogleMap map;
    /**
     * Found or created in onViewCreated, so it is set before onResume calls getMapAsync on it.
     */
    private SupportMapFragment mapFragment;
    /**
     * Marker of the new unit, set by addManagementUnitsToMap.
     */
    private Marker newMUMarker;

    /**
     * The component gets both the application context and the activity itself, so the fragment
     * must be attached when this runs.
     */
    @Override
    protected ManagementUnitSearchPresenterComponent onCreateNonConfigurationComponent() {
        return new ManagementUnitSearchPresenterComponent(getActivity().getApplicationContext(), getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter reads the type of service and the item type only in onCreate; on a first
        // start they are the arguments MapActivity gave this fragment.
        if (savedInstanceState == null) {
            getPresenter().onCreate(getArguments());
        }
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment, and the search entry would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // MapFragment uses the same layout; it must contain the map_container view that
        // onViewCreated fills.
        return inflater.inflate(R.layout.fragment_management_unit_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A map restored after recreation is reused.
        FragmentManager fm = getChildFragmentManager();
        mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map_container);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            // The commit is asynchronous, but mapFragment is assigned at once, so onResume can
            // call getMapAsync on it; the callback waits until the map is ready.
            fm.beginTransaction().add(R.id.map_container, mapFragment).commit();
        }
    }

    /**
     * The map is set up before the presenter's location arrives: the location provider delivers it
     * on the main looper after resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Once a map has been delivered, later resumes do not request it again.
        if (map == null) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;
                    // Turns on the device-location layer; the maps library throws
                    // SecurityException here unless location permission has been granted.
                    map.setMyLocationEnabled(true);
                    // All three listeners are this fragment, so camera moves, drags and clicks
                    // come back to the methods below.
                    map.setOnCameraChangeListener(ManagementUnitSearchFragment.this);
                    map.setOnMarkerDragListener(ManagementUnitSearchFragment.this);
                    map.setOnMarkerClickListener(ManagementUnitSearchFragment.this);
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
        // A zero coordinate means the map has no position yet.
        if (cameraPosition.target.latitude != 0 && cameraPosition.target.longitude != 0) {
            // Each camera stop asks again, so both panning and the animation started by focus load
            // the units around the new centre.
            getPresenter().requestManagementUnits(cameraPosition.target.latitude, cameraPosition.target.longitude);
        }
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // Only the tagged unit is passed; the dropped position is not copied into it here, because
        // that copy happens in onMarkerClick.
        getPresenter().updateSelectedManagementUnit((ManagementUnit) marker.getTag());
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The marker's position goes into its unit first, so a dragged new unit keeps where it was
        // dropped.
        ManagementUnit mu = (ManagementUnit) marker.getTag();
        // Near 40 degrees a float step is about 0.0000038, so a latitude of 40.4167754 is kept
        // only to within about 0.000002 degrees.
        mu.getLocation().setLatitude(Double.valueOf(marker.getPosition().latitude).floatValue());
        mu.getLocation().setLongitude(Double.valueOf(marker.getPosition().longitude).floatValue());
        getPresenter().updateSelectedManagementUnit(mu);
        // The presenter already holds the unit when the dialog opens, so both confirm paths only
        // need to call confirmSelectedManagementUnit.
        showManagementUnitDetails(mu);
        // Returning true consumes the click, so the map neither moves the camera to the marker nor
        // opens its info window; the dialog takes the place of both.
        return true;
    }

    /**
     * An existing unit is confirmed as it is; a unit with no address yet (the new one) asks for a
     * street and number or an alternative address first.
     */
    private void showManagementUnitDetails(ManagementUnit mu) {
        // Cancel in both dialogs only dismisses them; the unit stays selected in the presenter.
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        };
        // A unit counts as new when its full location string equals the empty-address resource
        // text, ignoring case; any real address takes the plain confirm branch below.
        if (mu.getLocation().getFullLocationString().equalsIgnoreCase(getString(R.string.management_unit_empty_address))) {
            @SuppressLint("InflateParams")
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_management_unit_empty, null);
            final LinearLayout streetAddressLayout = (LinearLayout) view.findViewById(R.id.street_address_layout);
            final LinearLayout alternativeAddressLayout = (LinearLayout) view.findViewById(R.id.alternative_address_layout);
            final AutoCompleteTextView streetNameEditText = (AutoCompleteTextView) view.findViewById(R.id.management_unit_search_empty_street_name);
            final EditText streetNumberEditText = (EditText) view.findViewById(R.id.management_unit_search_empty_street_number);
            final EditText alternativeAddressEditText = (EditText) view.findViewById(R.id.management_unit_search_empty_alternative_address);
            SwitchCompat alternativeAddressSwitch = (SwitchCompat) view.findViewById(R.id.management_unit_search_empty_alternative_address_button);
            alternativeAddressSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only one of the two address forms is visible at a time, and the hidden one
                    // is cleared. This way the confirm check never sees leftover text from the
                    // form the user switched away from.
                    alternativeAddressLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    streetAddressLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                    if (isChecked) {
                        streetNameEditText.setText(null);
                        streetNumberEditText.setText(null);
                    } else {
                        alternativeAddressEditText.setText(null);
                    }
                }
            });
            // Street suggestions appear after three typed characters and are drawn from the
            // presenter's street list.
            streetNameEditText.setThreshold(3);
            streetNameEditText.setAdapter(new StreetCompletionAdapter(getActivity(), getPresenter().getStreets()));
            streetNameEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a suggestion passes the Street object; the confirm button later sets
                    // the name again, as plain text from the field.
                    getPresenter().updateSelectedManagementUnitStreetName((Street) parent.getItemAtPosition(position));
                }
            });
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // A street name and number take precedence over an alternative address.
                    if (StringUtils.isNotEmpty(streetNameEditText.getText().toString()) && StringUtils.isNotEmpty(streetNumberEditText.getText().toString())) {
                        // Name and number are set before confirming, so the unit carries the typed
                        // address when it is confirmed. For example, a name with an empty number
                        // and no alternative address falls through to the alert.
                        getPresenter().updateSelectedManagementUnitStreetName(streetNameEditText.getText().toString());
                        getPresenter().updateSelectedManagementUnitStreetNumber(streetNumberEditText.getText().toString());
                        getPresenter().confirmSelectedManagementUnit();
                    } else if (StringUtils.isNotEmpty(alternativeAddressEditText.getText().toString())) {
                        getPresenter().updateSelectedManagementUnitAlternativeAddress(alternativeAddressEditText.getText().toString());
                        getPresenter().confirmSelectedManagementUnit();
                    } else {
                        // When neither form is complete, the user is told data is missing and
                        // nothing is confirmed.
                        DialogUtils.showAlertDialog(getActivity(), getString(R.string.general_required_data), getString(R.string.report_location_internet_empty_error_text), getString(R.string.general_accept));
                    }
                }
            };
            DialogUtils.showCustomViewDialog(getActivity(), getString(R.string.management_unit_empty_prompt), null, view, true, getString(R.string.location_details_report), getString(R.string.general_cancel), positiveListener, negativeListener);
        } else {
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    getPresenter().confirmSelectedManagementUnit();
                }
            };
            // For an existing unit, the dialog just shows its address and confirms on the positive
            // button.
            DialogUtils.showDialog(getActivity(), getString(R.string.title_activity_map), mu.getLocation().getFullLocationString(), true, getString(R.string.location_details_report), getString(R.string.general_cancel), positiveListener, negativeListener);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search item of this menu is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_map_search, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_management_unit_search) {
            showSearchDialog();
            return true;
        }
        // Other items go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for a street and number and searches the units at that address.
     */
    private void showSearchDialog() {
        @SuppressLint("InflateParams")
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_management_unit_search, null);
        final AutoCompleteTextView streetNameEditText = (AutoCompleteTextView) view.findViewById(R.id.management_unit_search_street_name);
        final EditText streetNumberEditText = (EditText) view.findViewById(R.id.management_unit_search_street_number);
        streetNameEditText.setThreshold(3);
        streetNameEditText.setAdapter(new StreetCompletionAdapter(getActivity(), getPresenter().getStreets()));
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String streetName = streetNameEditText.getText().toString();
                String streetNumber = streetNumberEditText.getText().toString();
                // isEmpty treats only zero length as empty, so a field holding just spaces passes
                // this check.
                if (!streetName.isEmpty() && !streetNumber.isEmpty()) {
                    // The first argument is passed as null; this dialog supplies only the street
                    // name and number.
                    getPresenter().searchManagementUnits(null, streetName, streetNumber);
                } else {
                    DialogUtils.showAlertDialog(getActivity(), getString(R.string.general_required_data), getString(R.string.street_name_and_number_required), getString(R.string.general_accept));
                }
            }
        };
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        };
        DialogUtils.showCustomViewDialog(getActivity(), getString(R.string.management_unit_search_prompt), null, view, true, getString(R.string.general_search), getString(R.string.general_cancel), positiveListener, negativeListener);
    }

    @Override
    public void showManagementUnits(double latitude, double longitude, SparseArray<ManagementUnit> managementUnits) {
        // Markers are added first, then the camera animates to the given point. That camera move
        // ends in onCameraChange, which requests the units around the new centre.
        addManagementUnitsToMap(managementUnits);
        focus(latitude, longitude);
    }

    @Override
    public void addManagementUnitsToMap(SparseArray<ManagementUnit> managementUnits) {
        // The SparseArray is walked by index with valueAt, so its keys are not used and units come
        // in ascending key order.
        for (int i = 0; i < managementUnits.size(); i++) {
            ManagementUnit mu = managementUnits.valueAt(i);
            // Ids are compared as primitive longs, because == on two Long objects would test
            // identity rather than value. Every unit needs a non-null id.
            boolean isNewUG = mu.getId().longValue() == ManagementUnit.EMPTY_MANAGEMENT_UNIT_DEFAULT_ID.longValue();
            // The new unit's marker is draggable, black and drawn above the others at z-index 1;
            // existing units use the primary colour and cannot be moved.
            Marker marker = map.addMarker(new MarkerOptions()
                    .draggable(isNewUG)
                    .zIndex(isNewUG ? 1 : 0)
                    .icon(BitmapDescriptorFactory.fromBitmap(ManagementUnitMapFragment.drawableToBitmap(new IconDrawable(getActivity(), MaterialCommunityIcons.mdi_map_marker)
                            .colorRes(isNewUG ? android.R.color.black : R.color.cmp_primary).sizeDp(36))))
                    .title(mu.getLocation().getFullLocationString())
                    .snippet(getString(R.string.management_unit_click_here_for_details))
                    .position(new LatLng(mu.getLocation().getLatitude(), mu.getLocation().getLongitude())));
            // The tag carries the unit itself, which the click and drag handlers cast back.
            marker.setTag(mu);
            if (isNewUG) {
                // If several units carry the empty id, the last one drawn becomes newMUMarker.
                newMUMarker = marker;
            }
        }
    }

    @Override
    public void updateNewManagementUnitmarker() {
        // Needs newMUMarker to have been set by an earlier addManagementUnitsToMap that contained
        // the new unit; the marker is refreshed from its own tagged unit.
        ManagementUnit mu = (ManagementUnit) newMUMarker.getTag();
        // Hiding the info window first keeps an open bubble from showing the old title.
        newMUMarker.hideInfoWindow();
        newMUMarker.setTitle(mu.getLocation().getFullLocationString());
        newMUMarker.setPosition(new LatLng(mu.getLocation().getLatitude(), mu.getLocation().getLongitude()));
    }

    @Override
    public void focus(double latitude, double longitude) {
        // animateCamera moves the camera smoothly, and onCameraChange fires once the camera
        // settles.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), DEFAULT_ZOOM_LEVEL));
    }

    @Override
    public void showAlertDialog(String message) {
        // Messages from the presenter are shown under the search-results title.
        DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_activity_search_results), message, getString(R.string.general_accept));
    }

    @Override
    public void showUnknownErrorAlertDialog() {
        DialogUtils.showAlertDialog(getActivity(), getString(R.string.error_dialog_title), getString(R.string.unknown_error_dialog_message), getString(R.string.general_accept));
    }
}
