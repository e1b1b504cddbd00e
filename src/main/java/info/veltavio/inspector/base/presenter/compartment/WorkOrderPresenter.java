/*
 * Shows one work order on a WorkOrderView and sends the inspector's action on it to the server.
 * setCurrentWorkOrder stores the order, fills in related records from the local database and
 * pushes every field to the view. The location provider is connected in onResume and disconnected
 * in onPause, and each fix it delivers is kept as the current coordinates. rejectWorkOrder and
 * sendWorkOrder save the order locally first, then post it through the REST client with those
 * coordinates. The callback records the outcome in the database and the view.
 */
package info.veltavio.inspector.base.presenter.compartment;

import android.location.Location;

import com.galvira.base.model.ClaimIssue;
import com.galvira.base.model.ClaimStatus;
import com.galvira.base.service.api.response.ApiResponse;
import com.galvira.base.support.config.GalviraApplicationSettings;
import com.galvira.base.support.util.FormatUtils;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.model.TypeOfService;
import info.veltavio.inspector.base.model.WorkOrder;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;
import info.veltavio.inspector.base.service.rest.InspectorRestClient;
import info.veltavio.inspector.base.support.presenter.compartment.InspectorPresenter;
import info.veltavio.inspector.base.support.provider.LocationProvider;
import info.veltavio.inspector.base.view.WorkOrderView;

import java.sql.SQLException;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class WorkOrderPresenter extends InspectorPresenter<WorkOrderView> implements LocationProvider.LocationCallback {

    public static final String CURRENT_WORK_ORDER = "info.veltavio.works.base.currentWorkOrder";
    /**
     * {LAT} and {LNG} are replaced with the order's coordinates in setCurrentWorkOrder.
     */
    private static final String GOOGLE_MAP_URL = "hbttp://maps.google.com/maps/api/staticmap?zoom=17&size=640x300&scale=2&sensor=false&markers=color:blue%7C{LAT},{LNG}&key=YOUR_GOOGLE_MAPS_API_KEY";
    private LocationProvider locationProvider;
    private WorkOrder workOrder;
    /**
     * Stays null until the first handleNewLocation call, and is sent as null if no fix has arrived
     * before sendWorkOrder.
     */
    private Double currentLatitude = null;
    private Double currentLongitude = null;

    public WorkOrderPresenter(InspectorDatabaseHelper dbHelper, FcmHelper fcmHelper) {
        super(dbHelper, fcmHelper);
    }

    public void setLocationProvider(LocationProvider locationProvider) {
        this.locationProvider = locationProvider;
    }

    /**
     * This must be called before handleNewLocation and the save and send methods, since they all
     * dereference workOrder without a null check.
     */
    public void setCurrentWorkOrder(final WorkOrder workOrder) {

        this.workOrder = workOrder;

        view.setViewTitle(workOrder.getTitle(null));

        try {
            // Related records are loaded only when the id is known and the object is not attached
            // yet. On a SQLException the error is printed and the matching view update below is
            // skipped, because the field stays null.
            if (workOrder.getTypeOfServiceId() != null && workOrder.getTypeOfService() == null) {
                workOrder.setTypeOfService((TypeOfService) dbHelper.getTypeOfServiceDao().queryForId(workOrder.getTypeOfServiceId()));
            }
            if (workOrder.getClaimIssueId() != null && workOrder.getClaimIssue() == null) {
                workOrder.setClaimIssue((ClaimIssue) dbHelper.getClaimIssueDao().queryForId(workOrder.getClaimIssueId()));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (workOrder.getTypeOfService() != null) {
            view.updateTypeOfService(workOrder.getTypeOfService().getName());
        }

        if (workOrder.getClaimIssue() != null) {
            view.updateClaimIssue(workOrder.getClaimIssue().getDescription());
        }

        if (workOrder.getLatitude() != null && workOrder.getLongitude() != null) {

            // For example, latitude -34.6 and longitude -58.4 produce
            // markers=color:blue%7C-34.6,-58.4.
            final String mapUrl = GOOGLE_MAP_URL
                    .replace("{LAT}", workOrder.getLatitude().toString())
                    .replace("{LNG}", workOrder.getLongitude().toString());

            view.loadStaticMapView(mapUrl);
        }

        // The status object is rebuilt from the stored status id every time an order is shown.
        workOrder.setStatus(ClaimStatus.getById(workOrder.getStatusId()));
        view.updateStatus(workOrder.getStatus());

        if (StringUtils.isNotEmpty(workOrder.getAssignedBy())) {
            view.updateAssignedBy(workOrder.getAssignedBy());
        }

        if (workOrder.getDueDate() != null) {
            view.updateDueDate(FormatUtils.getSimpleDateFormat().format(workOrder.getDueDate()));
        }

        if (StringUtils.isNotEmpty(workOrder.getManagementUnitType())) {
            view.updateManagementUnitType(workOrder.getManagementUnitType());
        }

        if (StringUtils.isNotEmpty(workOrder.getAssignationSector())) {
            view.updateSector(workOrder.getAssignationSector());
        }

        // The claim id is converted to text with no null check, so an order is expected to always
        // carry one.
        view.updateClaimId(workOrder.getClaimId().toString());

        view.updateLocation(workOrder.getFullStreet(true));

        view.updateWorkOrderId(workOrder.getId());

        view.updateAttachmentPreview(workOrder.getFiles());
    }

    public void rejectWorkOrder() {
        // The action id -1 marks the send as a rejection; the rest of the path is the normal send.
        workOrder.setActionId(-1L);
        sendWorkOrder();
    }

    public void saveWorkOrder() {

        try {
            // The modification date is stamped before the DAO update. A failure is logged and
            // shown as a snackbar but not rethrown, so sendWorkOrder goes on to the network call
            // anyway.
            workOrder.setModificationDate(new Date());
            dbHelper.getWorkOrderDao().update(workOrder);
        } catch (SQLException sqle) {
            log.error(sqle.toString());
            view.showSnackbarNotification(sqle.getMessage());
        }
    }

    public void sendWorkOrder() {

        saveWorkOrder();

        // An order already flagged as sent is only saved locally: no dialog is shown and no
        // request is made.
        if (!workOrder.isDataSent()) {
            final long timeStamp = System.currentTimeMillis();
            final String hashCode = FormatUtils.getMD5Hash(String.valueOf(timeStamp) + FormatUtils.getLongFormat().format(workOrder.getUserId()));

            view.showWorkOrderRejectionProgressDialog();

            // The request is asynchronous. The progress dialog stays open until one of the
            // callback methods dismisses it.
            InspectorRestClient.get().updateWorkOrder(
                    Inspector.getInstance().getApplicationVersionName(),
                    Inspector.getInstance().getDeviceManufacturer(),
                    Inspector.getInstance().getDeviceModel(),
                    Inspector.getInstance().getOsVersion(),
                    Inspector.getInstance().getDeviceUuid(),
                    Inspector.getInstance().getSourcePlatform(),
                    workOrder.getId(),
                    workOrder.getActionId(),
                    workOrder.getPrivateComment(),
                    workOrder.getPublicComment(),
                    workOrder.getClaimId(),
                    workOrder.getUserId(),
                    workOrder.isCloseReport() ? 1 : 0,
                    currentLatitude != null ? currentLatitude : null,
                    currentLongitude != null ? currentLongitude : null,
                    new Callback<ApiResponse>() {

                        @Override
                        public void success(ApiResponse apiResponse, Response response) {

                            if (log.isDebugEnabled() && response != null && response.getBody() != null) {
                                log.debug("sendWorkOrder: " + new String(((TypedByteArray) response.getBody()).getBytes()));
                            }

                            // Only a response the API does not mark as an error sets the data and
                            // attachment flags and the sent date, and persists them. Once
                            // persisted, later sends of this order are skipped by the check above.
                            if (!apiResponse.isError()) {

                                workOrder.setDataSent(true);
                                workOrder.setAttachmentSent(true);
                                workOrder.setSentDate(new Date());
                                dbHelper.updateWorkOrder(workOrder);

                                view.dismissProgressDialog();
                                view.showWorkOrderSuccessfullySent();
                            } else {
                                // On an API error the reject button is enabled again so the user
                                // can retry, and the server's message is shown.
                                view.activateRejectButton(true);
                                view.dismissProgressDialog();
                                view.showWorkOrderDeliveryErrorAlertDialog(apiResponse.getMessage());
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A transport failure re-enables the button in the same way, but shows
                            // the generic error dialog with no message.
                            view.activateRejectButton(true);
                            view.dismissProgressDialog();
                            view.showWorkOrderDeliveryErrorAlertDialog();
                        }
                    });
        }
    }

    @Override
    public void handleNewLocation(Location location) {

        if (location != null) {
            currentLatitude = location.getLatitude();
            currentLongitude = location.getLongitude();
        } else {
            // When there is no fix, the client coordinates saved in the application settings are
            // used instead.
            currentLatitude = GalviraApplicationSettings.getInstance().getFloat("com.galvira.base.client.latitude").doubleValue();
            currentLongitude = GalviraApplicationSettings.getInstance().getFloat("com.galvira.base.client.longitude").doubleValue();
        }

        // The start point is stored under the order id followed by a suffix, so id 42 gives the
        // key "42start.lat". It is narrowed to float, which can drop precision.
        GalviraApplicationSettings.getInstance().set(workOrder.getId() + "start.lat", Float.valueOf(currentLatitude.floatValue()));
        GalviraApplicationSettings.getInstance().set(workOrder.getId() + "start.lng", Float.valueOf(currentLongitude.floatValue()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // setLocationProvider must have been called before the first resume, otherwise this
        // dereference fails.
        locationProvider.connect();
    }

    @Override
    public void onPause() {
        super.onPause();
        locationProvider.disconnect();
    }

    public WorkOrder getWorkOrder() {
        return workOrder;
    }

}
