/*
 * Extends NotificationsView with three work-order callbacks: a download progress dialog, a count
 * snackbar and a sent confirmation.
 */
package info.veltavio.inspector.base.view;

import com.galvira.base.view.NotificationsView;

public interface InspectorNotificationsView extends NotificationsView {
    void showWorkOrderDownloadProgressDialog();

    void showWorkOrderCountSnackbar(int taskCount);

    void showWorkOrderSuccessfullySent();
}
