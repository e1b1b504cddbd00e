/*
 * Drives a screen where the user picks a management unit, either by moving around a map or by
 * searching a street address, and hands the chosen unit back to the launching activity. Location
 * updates from the LocationProvider move the view's focus and, when the type of service allows
 * unit creation, reposition a locally built placeholder unit. Coordinate and address lookups run
 * asynchronously and merge their results into one SparseArray cache keyed by the unit id cast to
 * int; the view is then told which units to draw. onCreate must run before any lookup because it
 * creates the cache. setLocationProvider must be called before onResume. reportTos must be
 * non-null before a lookup or a location callback, since both dereference it.
 */
package info.veltavio.inspector.base.presenter.compartment;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.galvira.base.model.ManagementUnit;
import com.galvira.base.model.Street;
import com.galvira.base.support.config.GalviraApplicationSettings;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.model.TypeOfService;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;
import info.veltavio.inspector.base.service.rest.InspectorRestClient;
import info.veltavio.inspector.base.service.rest.response.ManagementUnitSearchResponse;
import info.veltavio.inspector.base.support.presenter.compartment.InspectorPresenter;
import info.veltavio.inspector.base.support.provider.LocationProvider;
import info.veltavio.inspector.base.view.ManagementUnitSearchView;

import java.sql.SQLException;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class ManagementUnitSearchPresenter extends InspectorPresenter<ManagementUnitSearchView> implements LocationProvider.LocationCallback{


    /**
     * Bundle keys carry the same strings as the matching MapPresenter keys, so the two presenters
     * read and write the same saved-state and result entries.
     */
    public static final String SELECTED_TOS = "info.veltavio.base.tos";
    public static final String DELIVERABLE_ITEM_TYPE = "info.veltavio.base.deliverableItemType";
    public static final String SELECTED_UG = "info.veltavio.base.selectedManagementUnit";

    private static final String MANAGEMENT_UNIT_LIST = "info.veltavio.managementUnitList";

    /**
     * Package-private cache of every unit received so far; both request callbacks use it to decide
     * what is new, and the placeholder is stored here once it has been offered to the view.
     */
    SparseArray<ManagementUnit> managementUnits;
    private TypeOfService reportTos;
    private ManagementUnit selectedManagementUnit;
    private int deliverableItemType;

    private LocationProvider locationProvider;
    /**
     * Null until getStreets first loads it from the local database.
     */
    private ArrayList<Street> streets = null;
    /**
     * Local unit that follows the device position or the searched address, so that it can be
     * created where the user is looking when the service allows creation.
     */
    private ManagementUnit newManagementUnit = ManagementUnit.createEmptyManagementUnit();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cache is always rebuilt empty here, even on restore; only the service type and item
        // type come back from the bundle.
        managementUnits = new SparseArray<>();

        // On a first start nothing is restored, so reportTos stays null and deliverableItemType
        // stays 0.
        if (savedInstanceState != null) {
            reportTos = savedInstanceState.getParcelable(SELECTED_TOS);
            deliverableItemType = savedInstanceState.getInt(DELIVERABLE_ITEM_TYPE);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(SELECTED_TOS, reportTos);
        outState.putInt(DELIVERABLE_ITEM_TYPE, deliverableItemType);
        outState.putSparseParcelableArray(MANAGEMENT_UNIT_LIST, managementUnits);
    }
    /**
     * onResume and onPause call this provider without a null check, so it has to be set before the
     * presenter resumes.
     */
    public void setLocationProvider(LocationProvider locationProvider){
        this.locationProvider = locationProvider;
    }

    public ManagementUnitSearchPresenter(InspectorDatabaseHelper dbHelper, FcmHelper fcmHelper) {
        super(dbHelper, fcmHelper);
    }

    public void updateSelectedManagementUnit(ManagementUnit mu) {
        this.selectedManagementUnit = mu;
    }

    /**
     * The street-editing methods modify the selected unit in place and do nothing while no unit is
     * selected.
     */
    public void updateSelectedManagementUnitStreetName(Street street) {
        if (selectedManagementUnit != null)
            this.selectedManagementUnit.getLocation().setStreet(street);
    }
    /**
     * Renames the street object the location already holds, so the location must already have a
     * street.
     */
    public void updateSelectedManagementUnitStreetName(String streetName) {
        if (selectedManagementUnit != null)
            this.selectedManagementUnit.getLocation().getStreet().setName(streetName);
    }

    public void updateSelectedManagementUnitStreetNumber(String streetNumber) {
        if (selectedManagementUnit != null)
            this.selectedManagementUnit.getLocation().setStreetNumber(streetNumber);
    }

    /**
     * A null alternative address is ignored, so this method cannot clear an existing value.
     */
    public void updateSelectedManagementUnitAlternativeAddress(String alternativeAddress) {
        if (selectedManagementUnit != null && alternativeAddress != null)
            this.selectedManagementUnit.getLocation().setAlternativeAddress(alternativeAddress);
    }

    /**
     * Asks the server, asynchronously, for units around a point, keyed by the current service
     * type; the doubles are narrowed to float, which keeps about seven significant digits.
     */
    public void requestManagementUnits(double latitude, double longitude){


        InspectorRestClient.get().getManagementUnitsByStreet(Inspector.getInstance().getApplicationVersionName(),
                Inspector.getInstance().getDeviceManufacturer(),
                Inspector.getInstance().getDeviceModel(),
                Inspector.getInstance().getOsVersion(),
                Inspector.getInstance().getDeviceUuid(),
                Inspector.getInstance().getSourcePlatform(),
                reportTos.getId(),
                null,
                null,
                null,
                Double.valueOf(latitude).floatValue(),
                Double.valueOf(longitude).floatValue(),
                new Callback<ManagementUnitSearchResponse>() {

                    @Override
                    public void success(ManagementUnitSearchResponse searchResponse, Response response) {

                        // The raw body is only read when debug logging is on; the cast assumes a
                        // byte-array body, and the bytes are decoded with the platform default
                        // charset.
                        String searchResult = "";
                        if (log.isDebugEnabled()) {
                            if (response != null && response.getBody() != null) {
                                TypedByteArray tba = (TypedByteArray) response.getBody();
                                searchResult = new String(tba.getBytes());
                                log.debug("searchManagementUnits: " + searchResult);
                            }
                        }
                        log.debug("managementUnits Size: "+managementUnits.size());

                        SparseArray<ManagementUnit> retrievedManagementUnits = new SparseArray<>();

                        // An error response or a null list adds nothing, but the placeholder step
                        // below still runs.
                        if (!searchResponse.isError() && searchResponse.getManagementUnits() != null) {
                            for (ManagementUnit mu : searchResponse.getManagementUnits()) {
                                // Only ids not yet cached are kept. For example, with cache {5}
                                // and response {5, 7}, only 7 is stored and sent to the view, so
                                // units already on the map are not drawn twice.
                                if (managementUnits.indexOfKey(mu.getId().intValue()) < 0) {
                                    managementUnits.put(mu.getId().intValue(), mu);
                                    retrievedManagementUnits.put(mu.getId().intValue(), mu);
                                }
                            }
                        }


                        // The placeholder is offered once: after the first pass its id sits in the
                        // cache, so later responses skip it.
                        if (reportTos.isUgCreationAvailable() && managementUnits.indexOfKey(newManagementUnit.getId().intValue()) < 0) {
                            managementUnits.put(newManagementUnit.getId().intValue(), newManagementUnit);
                            retrievedManagementUnits.put(newManagementUnit.getId().intValue(), newManagementUnit);
                        }

                        // The view is only called when something new arrived.
                        if (retrievedManagementUnits.size() > 0)
                            view.addManagementUnitsToMap(retrievedManagementUnits);

                    }

                    // Network failures are dropped silently and the map keeps what it already
                    // shows.
                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }

    /**
     * Puts the selection (possibly null) into the result and finishes the activity; the view must
     * be a Fragment attached to an activity, or the casts and getActivity() calls fail.
     */
    public void confirmSelectedManagementUnit(){
        Intent returnIntent = new Intent();
        returnIntent.putExtra(SELECTED_UG, (Parcelable) selectedManagementUnit);
        ((Fragment) this.getView()).getActivity().setResult(Activity.RESULT_OK, returnIntent);
        ((Fragment) this.getView()).getActivity().finish();
    }

    /**
     * Loads every street once and reuses the list. An empty list, whether from an empty table or a
     * SQLException, is reloaded on the next call.
     */
    public ArrayList<Street> getStreets() {
        if (streets == null || streets.isEmpty())
            try {
                // The raw cast assumes the DAO returns an ArrayList; any other List type would
                // throw ClassCastException.
                streets = (ArrayList) dbHelper.getStreetDao().queryForAll();
            } catch (SQLException e) {
                streets = new ArrayList<>();
            }

        return streets;
    }
    @Override
    public void onResume() {
        super.onResume();

        // Connect and disconnect are paired with resume and pause, so location updates only arrive
        // while the screen is in the foreground.
        locationProvider.connect();
    }

    @Override
    public void onPause() {
        super.onPause();

        locationProvider.disconnect();
    }

    @Override
    public void handleNewLocation(Location location) {
        // A fix with exactly zero latitude or longitude is treated as missing. For example, 0.0 /
        // 12.5 takes the stored-position branch.
        if (location != null &&
                (location.getLatitude() != 0 && location.getLongitude() != 0)) {
            if (reportTos.isUgCreationAvailable() && newManagementUnit != null) {
                newManagementUnit.getLocation().setLatitude(Double.valueOf(location.getLatitude()).floatValue());
                newManagementUnit.getLocation().setLongitude(Double.valueOf(location.getLongitude()).floatValue());
            }

            view.focus(location.getLatitude(), location.getLongitude());
        } else {
            // Fall back to the last stored client position
            if (GalviraApplicationSettings.getInstance().contains("com.galvira.base.client.latitude") && GalviraApplicationSettings.getInstance().contains("com.galvira.base.client.longitude")) {

                if (reportTos.isUgCreationAvailable() && newManagementUnit != null) {
                    newManagementUnit.getLocation().setLatitude(GalviraApplicationSettings.getInstance().getFloat("com.galvira.base.client.latitude"));
                    newManagementUnit.getLocation().setLongitude(GalviraApplicationSettings.getInstance().getFloat("com.galvira.base.client.longitude"));
                }

                view.focus(GalviraApplicationSettings.getInstance().getFloat("com.galvira.base.client.latitude").floatValue(), GalviraApplicationSettings.getInstance().getFloat("com.galvira.base.client.longitude").floatValue());
            }
        }
    }




    /**
     * Looks up an address. An empty street name is sent as null so it is not used as a filter,
     * while a null name stays null. The response either lists units at the address or only gives
     * coordinates for it.
     */
    public void searchManagementUnits(Long streetId, String streetName, String streetNumber) {
        InspectorRestClient.get().getCoords(Inspector.getInstance().getApplicationVersionName(),
                Inspector.getInstance().getDeviceManufacturer(),
                Inspector.getInstance().getDeviceModel(),
                Inspector.getInstance().getOsVersion(),
                Inspector.getInstance().getDeviceUuid(),
                Inspector.getInstance().getSourcePlatform(),
                streetId,
                streetName != null && streetName.isEmpty() ? null : streetName,
                streetNumber,
                reportTos.getId(),
                new Callback<ManagementUnitSearchResponse>() {
                    @Override
                    public void success(ManagementUnitSearchResponse coordsSearchResponse, Response response) {
                        String searchResult = "";
                        if (log.isDebugEnabled()) {
                            if (response != null && response.getBody() != null) {
                                TypedByteArray tba = (TypedByteArray) response.getBody();
                                searchResult = new String(tba.getBytes());
                                log.debug("searchManagementUnits: " + searchResult);
                            }
                        }

                        if (!coordsSearchResponse.isError()) {
                            if (coordsSearchResponse.getManagementUnits() != null && !coordsSearchResponse.getManagementUnits().isEmpty()) {
                                SparseArray<ManagementUnit> retrievedManagementUnits = new SparseArray<>();
                                for(ManagementUnit mu : coordsSearchResponse.getManagementUnits()){
                                    // Unlike requestManagementUnits, this overwrites cached
                                    // entries with the same id and passes every returned unit to
                                    // the view, not only new ones.
                                    managementUnits.put(mu.getId().intValue(), mu);
                                    retrievedManagementUnits.put(mu.getId().intValue(), mu);
                                }
                                // The camera goes to the first returned unit, and all of them are
                                // shown.
                                view.showManagementUnits(coordsSearchResponse.getManagementUnits().get(0).getLocation().getLatitude().floatValue(), coordsSearchResponse.getManagementUnits().get(0).getLocation().getLongitude().floatValue(), retrievedManagementUnits);

                            } else {
                                // When no unit exists at the address, the placeholder takes the
                                // searched street, number and geocoded point, and its marker is
                                // redrawn there.
                                if (reportTos.isUgCreationAvailable() && newManagementUnit != null) {
                                    newManagementUnit.getLocation().getStreet().setName(streetName);
                                    newManagementUnit.getLocation().getStreet().setId(streetId);
                                    newManagementUnit.getLocation().setStreetNumber(streetNumber);
                                    newManagementUnit.getLocation().setLatitude(coordsSearchResponse.getLatitude());
                                    newManagementUnit.getLocation().setLongitude(coordsSearchResponse.getLongitude());

                                    view.updateNewManagementUnitmarker();
                                }

                                // The focus moves to the geocoded point even when unit creation is
                                // not allowed.
                                view.focus(coordsSearchResponse.getLatitude().floatValue(), coordsSearchResponse.getLongitude().floatValue());
                            }
                        } else
                            view.showAlertDialog(coordsSearchResponse.getMessage());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Unlike the coordinate lookup, a failure here is reported to the user
                        // with a generic error dialog.
                        view.showUnknownErrorAlertDialog();
                    }
                });
    }
}
