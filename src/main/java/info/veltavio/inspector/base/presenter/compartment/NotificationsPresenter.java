/*
 * Backs the notifications list screen and its work-order rejection. All list reads and bulk
 * changes are limited to the current user's notifications. A change refreshes the list only when
 * the database helper reports success. Rejecting a work order loads it from the local database,
 * marks it with action id -1, and sends it to the server. Its sent flags are saved locally only
 * after the server accepts it.
 */
package info.veltavio.inspector.base.presenter.compartment;

import com.galvira.base.service.api.response.ApiResponse;
import com.galvira.base.support.model.Notification;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.model.WorkOrder;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;
import info.veltavio.inspector.base.service.rest.InspectorRestClient;
import info.veltavio.inspector.base.support.presenter.compartment.InspectorPresenter;
import info.veltavio.inspector.base.view.InspectorNotificationsView;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class NotificationsPresenter extends InspectorPresenter<InspectorNotificationsView> {

    /**
     * Holds the work order most recently loaded by selectWorkOrder or rejectWorkOrder; the
     * rejection callback updates and saves this instance.
     */
    private WorkOrder workOrder;

    public NotificationsPresenter(InspectorDatabaseHelper dbHelper, FcmHelper fcmHelper) {
        super(dbHelper, fcmHelper);
    }


    public List<Notification> getNotifications() {
        return dbHelper.getNotifications(getCurrentUser().getId());
    }

    public void markAllNotificationsAsRead() {

        // Passes null as the second argument, so the call is limited only by the user id.
        if (dbHelper.markAllNotificationsAsRead(getCurrentUser().getId(), null)) {

            view.updateNotificationsList(getNotifications());
        }
    }

    public void deleteReadNotifications() {

        // The snackbar reports the outcome either way. The list is reloaded only when something
        // was deleted.
        if (dbHelper.deleteReadNotifications(getCurrentUser().getId())) {

            view.updateNotificationsList(getNotifications());
            view.showReadNotificationsDeletedSnackbar(true);
        } else {

            view.showReadNotificationsDeletedSnackbar(false);
        }
    }

    public void markNotificationAsRead(Long id) {

        if (dbHelper.markNotificationAsRead(id)) {

            view.updateNotificationsList(getNotifications());
        }
    }

    public void markAllWorkOrdersNotificationsAsRead() {
        // Marks as read the notifications matched by the value "workorder", not by a numeric id.
        if (dbHelper.markNotificationAsRead("workorder")) {
            view.updateNotificationsList(getNotifications());
        }
    }

    public void selectWorkOrder(String workOrderId) {

        try {
            this.workOrder = this.dbHelper.getWorkOrderDao().queryForId(workOrderId);
            // A work order that is missing, or that already has an action id, cannot be rejected,
            // so the rejection dialog opens only for one with no action yet.
            if (this.workOrder == null || this.workOrder.getActionId() != null) {
                this.view.showWorkOrderNotAvailableErrorAlertDialog();
            } else {
                view.showRejectionDialog();
            }
        } catch (SQLException e) {
            this.view.showWorkOrderNotAvailableErrorAlertDialog();
        }
    }

    /**
     * Reloads the work order by id rather than reusing the field, so it does not depend on
     * selectWorkOrder having run first.
     */
    public void rejectWorkOrder(String workOrderId) {
        try {
            this.workOrder = this.dbHelper.getWorkOrderDao().queryForId(workOrderId);

            // The -1 action id is set only in memory here. It reaches the local database only
            // through updateWorkOrder after the server accepts the update.
            this.workOrder.setActionId(-1L);

            view.showWorkOrderRejectionProgressDialog();

            InspectorRestClient.get().updateWorkOrder(Inspector.getInstance().getApplicationVersionName(), Inspector.getInstance().getDeviceManufacturer(),
                    Inspector.getInstance().getDeviceModel(), Inspector.getInstance().getOsVersion(),
                    Inspector.getInstance().getDeviceUuid(), Inspector.getInstance().getSourcePlatform(), workOrder.getId(),
                    workOrder.getActionId(), workOrder.getPrivateComment(), workOrder.getPublicComment(), workOrder.getClaimId(),
                    workOrder.getUserId(), (workOrder.isCloseReport()) ? 1 : 0, null, null, new Callback<ApiResponse>() {

                        @Override
                        public void success(ApiResponse apiResponse, Response response) {

                            if (log.isDebugEnabled() && response != null && response.getBody() != null) {
                                log.debug("sendWorkOrder: " + new String(((TypedByteArray) response.getBody()).getBytes()));
                            }

                            // On success the data, attachment and sent-date fields are set before
                            // saving, so the work order counts as fully delivered.
                            if (!apiResponse.isError()) {
                                workOrder.setDataSent(true);
                                workOrder.setAttachmentSent(true);
                                workOrder.setSentDate(new Date());
                                dbHelper.updateWorkOrder(workOrder);

                                view.dismissProgressDialog();
                                view.showWorkOrderSuccessfullySent();


                            } else {
                                view.dismissProgressDialog();
                                view.showWorkOrderDeliveryErrorAlertDialog(apiResponse.getMessage());
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            view.dismissProgressDialog();
                            view.showWorkOrderDeliveryErrorAlertDialog();
                        }
                    });


        } catch (SQLException e) {
            // A database error here is only printed; no dialog is shown and no request is made.
            e.printStackTrace();
        }
    }
}
