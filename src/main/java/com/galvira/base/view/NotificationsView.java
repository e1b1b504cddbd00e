package com.galvira.base.view;

import com.galvira.base.support.model.Notification;

import java.util.List;

/**
 * List of the user's notifications, with the rejection of the work order a notification names.
 */
public interface NotificationsView extends View {

    void updateNotificationsList(List<Notification> notifications);

    /**
     * deleted is false when there was no read notification to delete.
     */
    void showReadNotificationsDeletedSnackbar(boolean deleted);

    void showRejectionDialog();

    void showWorkOrderNotAvailableErrorAlertDialog();

    void showWorkOrderRejectionProgressDialog();

    void showWorkOrderDeliveryErrorAlertDialog();

    /**
     * Same alert, with a message supplied by the caller.
     */
    void showWorkOrderDeliveryErrorAlertDialog(String message);
}
