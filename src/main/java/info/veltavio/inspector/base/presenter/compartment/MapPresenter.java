/*
 * Presents a map of management units, fetching those around the camera as it moves and returning
 * the one the user confirms to the launching activity. Each camera move calls updateCameraView,
 * which either offers only a cached unit or asks the server and merges the reply into a
 * SparseArray cache keyed by the unit id cast to int, passing only unseen units to the view. A
 * flag makes sure the first cached unit is handed to the view only once across all calls. onCreate
 * must run before updateCameraView because it creates the cache, and reportTos must be non-null on
 * the server path.
 */
package info.veltavio.inspector.base.presenter.compartment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.galvira.base.model.ManagementUnit;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.model.TypeOfService;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;
import info.veltavio.inspector.base.service.rest.InspectorRestClient;
import info.veltavio.inspector.base.service.rest.response.ManagementUnitSearchResponse;
import info.veltavio.inspector.base.support.presenter.compartment.InspectorPresenter;
import info.veltavio.inspector.base.view.MapView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Map presenter that draws management units around the camera position. With item type 1 it only
 * shows the unit of its onCreate bundle and never queries the server.
 */
public class MapPresenter extends InspectorPresenter<MapView> {

    public static final String LOCATION_LATITUDE = "info.veltavio.base.latitude";
    public static final String LOCATION_LONGITUDE = "info.veltavio.base.longitude";
    public static final String SELECTED_TOS = "info.veltavio.base.tos";
    public static final String DELIVERABLE_ITEM_TYPE = "info.veltavio.base.deliverableItemType";
    public static final String NEW_UG = "info.veltavio.base.newManagementUnit";


    public static final String SELECTED_UG = "info.veltavio.base.selectedManagementUnit";

    public static final String MANAGEMENT_UNIT_LIST = "info.veltavio.managementUnitList";

    /**
     * SparseArray keeps its keys sorted, so position 0 holds the entry with the smallest id.
     */
    SparseArray<ManagementUnit> managementUnits;
    private TypeOfService reportTos;
    private ManagementUnit selectedManagementUnit;
    /**
     * -1 until onCreate reads it from its bundle (the saved state, or the fragment's arguments on
     * a first start); without one the server path is taken.
     */
    private int deliverableItemType = -1;
    /**
     * Becomes true once the first cached unit has been passed to the view, and is never reset
     * here.
     */
    private boolean newManagementUnitAddedToMap = false;


    public MapPresenter(InspectorDatabaseHelper dbHelper, FcmHelper fcmHelper) {
        super(dbHelper, fcmHelper);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        managementUnits = new SparseArray<>();

        if (savedInstanceState != null) {
            this.reportTos = savedInstanceState.getParcelable(SELECTED_TOS);
            this.deliverableItemType = savedInstanceState.getInt(DELIVERABLE_ITEM_TYPE);
            // The NEW_UG entry is optional; when present it is put into the empty cache before any
            // server result, so it is the only entry at position 0.
            if (savedInstanceState.containsKey(NEW_UG)) {
                ManagementUnit newUG = savedInstanceState.getParcelable(NEW_UG);
                managementUnits.put(newUG.getId().intValue(), newUG);
            }

        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(SELECTED_TOS, reportTos);
        outState.putInt(DELIVERABLE_ITEM_TYPE, deliverableItemType);
        outState.putSparseParcelableArray(MANAGEMENT_UNIT_LIST, managementUnits);

    }
    public void updateSelectedManagementUnit(ManagementUnit mu) {
        this.selectedManagementUnit = mu;
    }

    /**
     * Called with the camera centre; on the item-type-1 path the coordinates are not used.
     */
    public void updateCameraView(double latitude, double longitude){
        List<ManagementUnit> newMU = new ArrayList<>();
        // Item type 1 only shows the locally created management unit, without querying the server
        if (deliverableItemType == 1) {
            if (!newManagementUnitAddedToMap && managementUnits != null && managementUnits.size() > 0) {
                // valueAt(0) takes the first stored unit by position, whatever its id.
                newMU.add(managementUnits.valueAt(0));
                newManagementUnitAddedToMap = true;
            }
            // newMU is never null here, so only the emptiness check matters; the view is skipped
            // when there is nothing to add.
            if (newMU != null && !newMU.isEmpty())
                view.addManagementUnitsToMap(newMU);
        } else {
            // Asynchronous request; the doubles are narrowed to float before being sent.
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
                            String searchResult = "";
                            if (log.isDebugEnabled()) {
                                if (response != null && response.getBody() != null) {
                                    TypedByteArray tba = (TypedByteArray) response.getBody();
                                    searchResult = new String(tba.getBytes());
                                    log.debug("searchManagementUnits: " + searchResult);
                                }
                            }
                            // This local list shadows the outer one; it collects what this single
                            // response adds.
                            List<ManagementUnit> newMU = new ArrayList<>();
                            // On the first response, the first cached unit, for example one
                            // restored from NEW_UG, is placed ahead of the server units.
                            if (!newManagementUnitAddedToMap && managementUnits != null && managementUnits.size() > 0) {
                                newMU.add(managementUnits.valueAt(0));
                                newManagementUnitAddedToMap = true;
                            }
                            if (!searchResponse.isError()) {
                                if (searchResponse.getManagementUnits() != null) {
                                    for (ManagementUnit mu : searchResponse.getManagementUnits()) {
                                        // Dedupes by int id. For example, with cache {3} and
                                        // response {3, 8}, only 8 is stored and drawn.
                                        if (managementUnits.indexOfKey(mu.getId().intValue()) < 0) {
                                            managementUnits.put(mu.getId().intValue(), mu);
                                            newMU.add(mu);
                                        }
                                    }
                                }
                            }
                            // Unlike the item-type-1 branch, the view is called even when the list
                            // is empty.
                            view.addManagementUnitsToMap(newMU);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                        }

                    });
        }
    }

    /**
     * Returns the selection (possibly null) as a result extra and closes the activity; the view
     * must be a Fragment attached to an activity.
     */
    public void confirmSelectedManagementUnit(){
        Intent returnIntent = new Intent();
        returnIntent.putExtra(SELECTED_UG, (Parcelable) selectedManagementUnit);
        ((Fragment) this.getView()).getActivity().setResult(Activity.RESULT_OK, returnIntent);
        ((Fragment) this.getView()).getActivity().finish();
    }

}
