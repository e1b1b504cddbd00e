/*
 * Drives a map screen for choosing a management unit. It tracks the device position through
 * LocationProvider, asks the REST client for units near a point or for the coordinates of a street
 * address, and passes the results to ManagementUnitMapView as markers and camera moves. A
 * placeholder unit created on attach stands for a new unit and is moved to the current location or
 * to a searched address. onViewAttached must run first, because it creates the location provider,
 * the unit map and the placeholder that the other methods use. The chosen unit goes back to the
 * calling activity as a result extra.
 */
package info.veltavio.inspector.base.presenter.di;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.galvira.base.model.ManagementUnit;
import com.galvira.base.model.Street;
import com.galvira.base.support.config.GalviraApplicationSettings;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.model.TypeOfService;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.rest.InspectorRestClient;
import info.veltavio.inspector.base.service.rest.response.ManagementUnitSearchResponse;
import info.veltavio.inspector.base.support.presenter.di.InspectorPresenter;
import info.veltavio.inspector.base.support.provider.LocationProvider;
import info.veltavio.inspector.base.view.ManagementUnitMapView;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class ManagementUnitMapPresenter extends InspectorPresenter<ManagementUnitMapView> implements LocationProvider.LocationCallback {

    /**
     * Read from the attach bundle; its id filters both REST searches by service type.
     */
    private TypeOfService typeOfService;

    public final static String SELECTED_TOS = "info.veltavio.base.tos";
    /**
     * Extra key under which confirmSelectedManagementUnit returns the chosen unit to the calling
     * activity.
     */
    public final static String SELECTED_UG = "info.veltavio.base.selectedManagementUnit";

    private final static String MANAGEMENT_UNIT_LIST = "info.veltavio.managementUnitList";

    private final Context context;

    /**
     * Every unit already placed on the map, keyed by its id narrowed to int; it keeps the same
     * unit from being sent to the view twice.
     */
    SparseArray<ManagementUnit> managementUnits;

    /**
     * The unit that the address setters edit; until updateSelectedManagementUnit is called it is
     * null, and those setters do nothing.
     */
    private ManagementUnit selectedManagementUnit;

    private LocationProvider locationProvider;

    /**
     * Placeholder for a new unit, created empty on attach; location updates and address searches
     * write into its location.
     */
    private ManagementUnit newManagementUnit;

    /**
     * Bundle key for deliverableItemType; the field stays 0 when the bundle is null or lacks this
     * key.
     */
    public final static String DELIVERABLE_ITEM_TYPE = "info.veltavio.base.deliverableItemType";
    private int deliverableItemType;

    public ManagementUnitMapPresenter(final Context context, InspectorDatabaseHelper dbHelper) {
        super(dbHelper);
        this.context = context;
    }

    @Override
    public void onViewAttached(Bundle bundle) {
        // All three objects are recreated on every attach, so units placed before a re-attach are
        // forgotten and will be sent to the view again.
        newManagementUnit = ManagementUnit.createEmptyManagementUnit();
        locationProvider = new LocationProvider(context, this);
        managementUnits = new SparseArray<ManagementUnit>();

        if (bundle != null) {
            typeOfService = bundle.getParcelable(SELECTED_TOS);
            deliverableItemType = bundle.getInt(DELIVERABLE_ITEM_TYPE);
        }
    }

    public void updateSelectedManagementUnit(ManagementUnit mu) {
        selectedManagementUnit = mu;
    }

    public void updateSelectedManagementUnitStreetName(Street street) {
        if (selectedManagementUnit != null) {
            selectedManagementUnit.getLocation().setStreet(street);
        }
    }

    /**
     * Unlike the Street overload, this renames the street object the location already holds, so
     * that street must be non-null.
     */
    public void updateSelectedManagementUnitStreetName(String streetName) {
        if (selectedManagementUnit != null) {
            selectedManagementUnit.getLocation().getStreet().setName(streetName);
        }
    }

    public void updateSelectedManagementUnitStreetNumber(String streetNumber) {
        if (selectedManagementUnit != null) {
            selectedManagementUnit.getLocation().setStreetNumber(streetNumber);
        }
    }

    /**
     * A null address is ignored, so this method cannot clear an address that is already set.
     */
    public void updateSelectedManagementUnitAlternativeAddress(String alternativeAddress) {
        if (selectedManagementUnit != null && alternativeAddress != null) {
            selectedManagementUnit.getLocation().setAlternativeAddress(alternativeAddress);
        }
    }

    /**
     * Coordinates are narrowed from double to float before sending, so any precision beyond float
     * is lost.
     */
    public void requestManagementUnits(double latitude, double longitude) {
        InspectorRestClient.get().getManagementUnitsByStreet(Inspector.getInstance().getApplicationVersionName(),
                Inspector.getInstance().getDeviceManufacturer(), Inspector.getInstance().getDeviceModel(),
                Inspector.getInstance().getOsVersion(), Inspector.getInstance().getDeviceUuid(),
                Inspector.getInstance().getSourcePlatform(), typeOfService.getId(), null, null, null, Double.valueOf(latitude).floatValue(), Double.valueOf(longitude).floatValue(), new Callback<ManagementUnitSearchResponse>() {
                    @Override
                    public void success(ManagementUnitSearchResponse searchResponse, Response response) {
                        // The body is cast to TypedByteArray only when debug logging is on, so the
                        // cast does not run in normal use.
                        if (log.isDebugEnabled()) {
                            if (response != null && response.getBody() != null) {
                                log.debug("searchManagementUnits: " + new String(((TypedByteArray) response.getBody()).getBytes()));
                            }
                        }


                        log.debug("managementUnits Size: " + managementUnits.size());

                        SparseArray<ManagementUnit> retrievedManagementUnits = new SparseArray<ManagementUnit>();

                        if (!searchResponse.isError()) {
                            if (searchResponse.getManagementUnits() != null) {
                                for (ManagementUnit mu : searchResponse.getManagementUnits()) {
                                    // Only ids not yet on the map are added, and they also go into
                                    // retrievedManagementUnits so the view receives just the new
                                    // ones. For example, if the map holds 5 and 7 and the response
                                    // lists 7 and 9, only 9 is added and sent.
                                    if (managementUnits.indexOfKey(mu.getId().intValue()) < 0) {
                                        managementUnits.put(mu.getId().intValue(), mu);
                                        retrievedManagementUnits.put(mu.getId().intValue(), mu);
                                    }
                                }
                            }
                        }

                        // The placeholder is added under its own id the first time any response
                        // arrives, even an error response, so its marker is sent only once.
                        if (managementUnits.indexOfKey(newManagementUnit.getId().intValue()) < 0) {
                            managementUnits.put(newManagementUnit.getId().intValue(), newManagementUnit);
                            retrievedManagementUnits.put(newManagementUnit.getId().intValue(), newManagementUnit);
                        }

                        if (retrievedManagementUnits.size() > 0) {
                            getView().addManagementUnitsToMap(retrievedManagementUnits);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }

    public void confirmSelectedManagementUnit() {
        Intent returnIntent = new Intent();
        // The unit is cast to Parcelable to go into the intent. The view must be a Fragment so
        // that its host activity can take RESULT_OK and finish, which returns control to the
        // caller.
        returnIntent.putExtra(SELECTED_UG, (Parcelable) selectedManagementUnit);
        ((Fragment) getView()).getActivity().setResult(Activity.RESULT_OK, returnIntent);
        ((Fragment) getView()).getActivity().finish();
    }

    public List<Street> getStreets() {
        List<Street> streets;

        try {
            // A database error is swallowed and yields an empty list, so callers never receive
            // null.
            streets = dbHelper.getStreetDao().queryForAll();
        } catch (SQLException e) {
            streets = Collections.emptyList();
        }
        return streets;
    }

    @Override
    public void onResume() {

        // Location updates run only between onResume and onPause, matching the screen's visible
        // lifetime.
        locationProvider.connect();
    }

    @Override
    public void onPause() {
        locationProvider.disconnect();
    }

    @Override
    public void handleNewLocation(Location location) {
        // A latitude or longitude of exactly 0 is treated as no fix, the same as a null location.
        if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
            if (newManagementUnit != null) {
                newManagementUnit.getLocation().setLatitude(Double.valueOf(location.getLatitude()).floatValue());
                newManagementUnit.getLocation().setLongitude(Double.valueOf(location.getLongitude()).floatValue());
            }
            getView().focus(location.getLatitude(), location.getLongitude());
        } else {
            // Falls back to the client coordinates stored in settings, but only when both keys
            // exist; otherwise the map is not moved.
            if (GalviraApplicationSettings.getInstance().contains("com.galvira.base.client.latitude") &&
                    GalviraApplicationSettings.getInstance().contains("com.galvira.base.client.longitude")) {
                if (newManagementUnit != null) {
                    newManagementUnit.getLocation().setLatitude(GalviraApplicationSettings.getInstance().getFloat("com.galvira.base.client.latitude"));
                    newManagementUnit.getLocation().setLongitude(GalviraApplicationSettings.getInstance().getFloat("com.galvira.base.client.longitude"));
                }
                getView().focus(GalviraApplicationSettings.getInstance().getFloat("com.galvira.base.client.latitude").floatValue(), GalviraApplicationSettings.getInstance().getFloat("com.galvira.base.client.longitude").floatValue());
            }
        }
    }

    /**
     * Resolves a street address to coordinates for the current service type and moves the
     * placeholder there.
     */
    public void searchManagementUnits(final Long streetId, final String streetName, final String streetNumber) {
        InspectorRestClient.get().getCoords(Inspector.getInstance().getApplicationVersionName(), Inspector.getInstance().getDeviceManufacturer(),
                Inspector.getInstance().getDeviceModel(), Inspector.getInstance().getOsVersion(), Inspector.getInstance().getDeviceUuid(),
                Inspector.getInstance().getSourcePlatform(), streetId, streetName, streetNumber, typeOfService.getId(), new Callback<ManagementUnitSearchResponse>() {
                    @Override
                    public void success(ManagementUnitSearchResponse managementUnitSearchResponse, Response response) {
                        if (log.isDebugEnabled()) {
                            if (response != null && response.getBody() != null) {
                                log.debug("searchManagementUnits: " + new String(((TypedByteArray) response.getBody()).getBytes()));
                            }
                        }

                        // On success the placeholder takes the searched street id, name and number
                        // along with the returned coordinates, its marker is redrawn and the map
                        // focuses on the point. An error response shows the server's message
                        // instead.
                        if (!managementUnitSearchResponse.isError()) {
                            if (newManagementUnit != null) {
                                newManagementUnit.getLocation().getStreet().setName(streetName);
                                newManagementUnit.getLocation().getStreet().setId(streetId);
                                newManagementUnit.getLocation().setStreetNumber(streetNumber);
                                newManagementUnit.getLocation().setLatitude(managementUnitSearchResponse.getLatitude());
                                newManagementUnit.getLocation().setLongitude(managementUnitSearchResponse.getLongitude());

                                getView().updateNewManagementUnitmarker();
                            }
                            getView().focus(managementUnitSearchResponse.getLatitude().floatValue(), managementUnitSearchResponse.getLongitude().floatValue());
                        } else {
                            getView().showAlertDialog(managementUnitSearchResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Retrofit failures, such as network errors, show a generic error dialog
                        // rather than a server message.
                        getView().showUnknownErrorAlertDialog();
                    }
                });
    }
}
