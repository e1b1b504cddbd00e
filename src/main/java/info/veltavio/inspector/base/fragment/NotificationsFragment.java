/*
 * Shows the user's notifications in a recycler view fed by the presenter, and is also the view the
 * presenter calls back for list updates, snackbars, alerts and progress dialogs. The adapter is
 * built in onViewCreated and refilled from getPresenter().getNotifications() on every resume, and
 * row taps arrive at onItemClick. A work-order tap stores the order id in workOrderId and passes
 * it to selectWorkOrder. The reject button of showRejectionDialog later passes that same field to
 * rejectWorkOrder. Any other tap opens FragmentContainerActivity with the tapped notification
 * attached as a Parcelable extra.
 */
package info.veltavio.inspector.base.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.galvira.base.support.adapter.NotificationsAdapter;
import com.galvira.base.support.listener.RecyclerItemClickListener;
import com.galvira.base.support.model.Notification;
import com.galvira.base.support.mvp.compartment.PresenterControllerFragment;
import com.galvira.base.support.ui.DialogUtils;
import com.galvira.base.support.ui.DividerItemDecoration;
import com.galvira.base.support.view.RecyclerViewEmptySupport;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.presenter.compartment.NotificationsPresenter;
import info.veltavio.inspector.base.presenter.compartment.component.NotificationsPresenterComponent;
import info.veltavio.inspector.base.view.InspectorNotificationsView;

import java.text.MessageFormat;
import java.util.List;

/**
 * Lists the current user's notifications, newest first. A tapped notification is marked read and
 * opened; one of type "workorder" names a work order in its data, and tapping it offers to reject
 * that order. The options menu marks all as read and deletes the read ones.
 */
public class NotificationsFragment extends PresenterControllerFragment<NotificationsPresenterComponent, NotificationsPresenter>
        implements InspectorNotificationsView, RecyclerItemClickListener.OnItemClickListener {

    /**
     * Created in onViewCreated; onResume, onItemClick and updateNotificationsList all use it, so
     * they depend on the view having been created first.
     */
    private NotificationsAdapter adapter;

    /**
     * The work order of the tapped notification, kept for the rejection dialog.
     */
    private String workOrderId;

    /**
     * Builds the component that supplies this screen's presenter, giving it both the application
     * context and the hosting activity.
     */
    @Override
    protected NotificationsPresenterComponent onCreateNonConfigurationComponent() {
        return new NotificationsPresenterComponent(getActivity().getApplicationContext(), getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, so the mark-read and delete-read
        // items would not appear.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the recycler_view and empty_view ids that onViewCreated looks
        // up; SearchReportResultFragment relies on the same layout.
        return inflater.inflate(R.layout.fragment_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast requires the layout's recycler_view to be a RecyclerViewEmptySupport, because
        // setEmptyView is only available on that type.
        RecyclerViewEmptySupport recyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setEmptyView(view.findViewById(R.id.empty_view));
        // The adapter starts with the presenter's list at view creation; onResume, which follows
        // in the lifecycle, replaces that list through updateNotificationsList.
        this.adapter = new NotificationsAdapter(getPresenter().getNotifications(), getActivity());
        recyclerView.setAdapter(this.adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // Taps on rows are turned into onItemClick calls that carry the adapter position.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so a notification read or answered on its own screen shows up
        // as such here.
        updateNotificationsList(getPresenter().getNotifications());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_notifications, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each of the two handled items returns true so the selection counts as consumed; any
        // other item goes to the superclass.
        if (item.getItemId() == R.id.menu_notifications_mark_read) {
            getPresenter().markAllNotificationsAsRead();
            return true;
        } else if (item.getItemId() == R.id.menu_notifications_delete_read) {
            getPresenter().deleteReadNotifications();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(View childView, int position) {
        // The position indexes the adapter's current list, which is the list most recently set by
        // updateNotificationsList.
        Notification notification = this.adapter.getItem(position);
        if ("workorder".equals(notification.getType())) {
            // The data holds the work order id as JSON text, e.g. "\"1\"" for 1.
            workOrderId = notification.getData().replace("\"", "");
            // Marks every work order notification as read, not just the tapped one, before the
            // order is selected.
            getPresenter().markAllWorkOrdersNotificationsAsRead();
            getPresenter().selectWorkOrder(workOrderId);
        } else {
            getPresenter().markNotificationAsRead(notification.getId());
            Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
            // The container activity is told which screen to host through this key and value pair,
            // the same scheme SearchReportResultFragment uses with its own value.
            intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.notificationView");
            // Taken again from the list, which marking reloaded: the answer screen stores the whole
            // notification, so it has to carry the read status.
            intent.putExtra("info.veltavio.inspector.notification", (Parcelable) this.adapter.getItem(position));
            startActivity(intent);
        }
    }

    /**
     * **********************************************************************************************
     * InspectorNotificationsView implementation
     * **********************************************************************************************
     */

    @Override
    public void updateNotificationsList(List<Notification> notifications) {
        // Replaces the adapter's items with the given list and redraws every row, since
        // notifyDataSetChanged reports no finer change.
        this.adapter.setItems(notifications);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void showReadNotificationsDeletedSnackbar(boolean deleted) {
        // When deleted is true the message says read notifications were removed; when false it
        // says there were none to delete.
        showSnackbarNotification(getString(deleted ? R.string.notifications_read_deleted : R.string.notifications_no_read_to_delete));
    }

    @Override
    public void showRejectionDialog() {
        // Only the reject button gets a listener; cancel is passed null.
        DialogUtils.showDialog(getActivity(),
                getString(R.string.notifications_work_order_rejection_dialog_title),
                getString(R.string.notifications_work_order_rejection_dialog_message),
                true,
                getString(R.string.notifications_work_order_reject),
                getString(R.string.general_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // workOrderId is read when the button is pressed, not when the dialog
                        // opens, so it holds the id from the most recent work-order tap.
                        getPresenter().rejectWorkOrder(workOrderId);
                    }
                },
                null);
    }

    @Override
    public void showWorkOrderNotAvailableErrorAlertDialog() {
        DialogUtils.showAlertDialog(getActivity(), getString(R.string.error_dialog_title),
                getString(R.string.notifications_work_order_not_available), getString(R.string.general_accept));
    }

    @Override
    public void showWorkOrderRejectionProgressDialog() {
        // Reuses the rejection dialog's title and adds a progress message while the rejection is
        // being sent.
        showProgressDialog(getString(R.string.notifications_work_order_rejection_dialog_title),
                getString(R.string.notifications_work_order_rejection_progress_dialog_message));
    }

    @Override
    public void showWorkOrderDeliveryErrorAlertDialog() {
        // Falls back to the generic send-error text; the overload below shows whatever message its
        // caller passes.
        showWorkOrderDeliveryErrorAlertDialog(getString(R.string.send_error_dialog_message));
    }

    @Override
    public void showWorkOrderDeliveryErrorAlertDialog(String message) {
        DialogUtils.showAlertDialog(getActivity(), getString(R.string.error_dialog_title), message, getString(R.string.general_accept));
    }

    @Override
    public void showWorkOrderDownloadProgressDialog() {
        showProgressDialog(getString(R.string.work_order_download_progress_dialog_title),
                getString(R.string.work_order_download_progress_dialog_message));
    }

    @Override
    public void showWorkOrderCountSnackbar(int taskCount) {
        // Exactly one order uses the singular string; any other count, zero included, fills the
        // pattern's placeholder. Passing the count as a String stops MessageFormat from grouping
        // its digits, so 1500 appears as 1500 rather than 1,500.
        showSnackbarNotification(taskCount == 1 ? getString(R.string.work_order_download_single_result)
                : MessageFormat.format(getString(R.string.work_order_download_result), String.valueOf(taskCount)));
    }

    @Override
    public void showWorkOrderSuccessfullySent() {
        // Confirms that the work order rejection was sent.
        showSnackbarNotification(getString(R.string.notifications_work_order_rejected));
    }
}
