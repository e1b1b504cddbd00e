/*
 * Drives the main menu screen: a list of menu entries from the presenter with stored-item and
 * work-order counts, plus action-bar items for notifications, about, database update and database
 * reset. Entries that need device access are wrapped in a GalviraCommand and passed to
 * checkPermissions. On API 23 and up, checkPermissions asks Dexter for camera, location and
 * storage through one shared listener, which runs the command only if every permission is granted.
 * Counts are refreshed on resume and on any shared-preference change. A non-forced database update
 * starts whenever the view is created, and a forced one from the menu. The adapter is created in
 * onViewCreated, and the later callbacks that touch it rely on that.
 */
package info.veltavio.inspector.base.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.mikepenz.actionitembadge.library.ActionItemBadgeAdder;
import com.galvira.base.activities.StoredItemsActivity;
import com.galvira.base.support.adapter.SelectionDialogAdapter;
import com.galvira.base.support.command.GalviraCommand;
import com.galvira.base.support.config.GalviraApplicationSettings;
import com.galvira.base.support.listener.RecyclerItemClickListener;
import com.galvira.base.support.menu.ApplicationMenuItem;
import com.galvira.base.support.menu.MainMenuAdapter;
import com.galvira.base.support.model.DatabaseVersion;
import com.galvira.base.support.mvp.compartment.PresenterControllerFragment;
import com.galvira.base.support.ui.DialogUtils;
import com.galvira.base.support.ui.DividerItemDecoration;
import com.galvira.base.support.util.NotificationUtils;
import com.galvira.base.support.view.RecyclerViewEmptySupport;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.activities.ScanQRActivity;
import info.veltavio.inspector.base.model.Report;
import info.veltavio.inspector.base.model.TypeOfService;
import info.veltavio.inspector.base.presenter.compartment.MainMenuPresenter;
import info.veltavio.inspector.base.presenter.compartment.component.MainMenuPresenterComponent;
import info.veltavio.inspector.base.service.DatabaseUpdateIntentService;
import info.veltavio.inspector.base.support.navigator.Navigator;
import info.veltavio.inspector.base.support.prototype.StoredItemsFragmentCreationPrototype;
import info.veltavio.inspector.base.view.MainMenuView;

import java.text.MessageFormat;
import java.util.List;

import javax.inject.Inject;

public class MainMenuFragment
        extends PresenterControllerFragment<MainMenuPresenterComponent, MainMenuPresenter>
        implements MainMenuView, RecyclerItemClickListener.OnItemClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Id given to the badge item built in onCreateOptionsMenu; onOptionsItemSelected matches it
     * alongside the resource ids.
     */
    private static final int ACTION_BAR_NOTIFICATION_ICON_ID = 34535;

    private MainMenuAdapter adapter;
    /**
     * Filled by the injection in onCreate; only the NEW_UG path uses it.
     */
    @Inject public Navigator navigator;
    /**
     * A single listener instance for every permission request; it holds only the most recently set
     * command.
     */
    private InspectorMultiplePermissionsListener allPermissionsListener;

    /**
     * Set in onCreateOptionsMenu and redrawn by updateNotificationsCount; it stays null until the
     * options menu has been created.
     */
    private MenuItem notificationBadge;

    @Override
    protected MainMenuPresenterComponent onCreateNonConfigurationComponent() {
        return new MainMenuPresenterComponent(getActivity().getApplicationContext(), getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        ButterKnife.bind(this, view);
        allPermissionsListener = new InspectorMultiplePermissionsListener();
        // Reattaches a permission request that was still pending, for example after the fragment
        // was recreated, to the new listener. That listener has no command yet, which is why
        // onPermissionsChecked checks for null.
        Dexter.continuePendingRequestsIfPossible(allPermissionsListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerViewEmptySupport recyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setEmptyView(view.findViewById(R.id.empty_view));
        // onItemClick indexes getPresenter().getMainMenu() by the clicked position, so the rows
        // built here from that list must stay in the same order.
        adapter = new MainMenuAdapter(getPresenter().getMainMenu(), getPresenter().getUserDisplayName(), getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), this));
        // Runs a non-forced update each time the view is created.
        updateDatabase(false);
    }

    /**
     * Hands the work to DatabaseUpdateIntentService with the UPDATE_DATABASE action. forced is
     * true from the update and reset menu actions and false on view creation.
     */
    private void updateDatabase(boolean forced){
        Intent updateIntent = new Intent(getActivity(), DatabaseUpdateIntentService.class);
        updateIntent.setAction("UPDATE_DATABASE");
        updateIntent.putExtra("FORCED_UPDATE", forced);
        getActivity().startService(updateIntent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before anything reads navigator.
        Inspector.getInstance().getApplicationComponent().inject(this);
        setHasOptionsMenu(true);
        // Paired with the unregister in onDestroy; between the two, every preference change
        // triggers onSharedPreferenceChanged.
        GalviraApplicationSettings.getInstance().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are re-read on every resume so that changes made on other screens show up when
        // the user returns.
        adapter.setStoredCount(getPresenter().getStoredCount(0));
        adapter.setWorkOrderCount(getPresenter().getWorkOrderCount());
        adapter.notifyDataSetChanged();
        // Clears the app's shown notifications each time the menu comes to the foreground.
        NotificationUtils.clearNotifications(getActivity().getApplicationContext());
    }

    @Override
    public void onItemClick(View view, int position) {
        // Selects the action by the entry's name. Names not matched here do nothing. HELP,
        // WEB_SITE and EXIT run straight away; the other cases go through checkPermissions.
        switch (((ApplicationMenuItem) getPresenter().getMainMenu().get(position)).getName()) {
            case "NEW_REPORT" : {
                GalviraCommand reportCommand = new GalviraCommand() {
                    @Override
                    public void execute() {
                        // This list is final so the dialog listener can index it with the position
                        // the user picked.
                        final List<TypeOfService> reportTos = getPresenter().getTypeOfServicesList("claim_management");
                        List<TypeOfService> publicTos = getPresenter().getTypeOfServicesList("claim_public");
                        // Append the public types of service not already in the management list
                        for (TypeOfService publictTos : publicTos) {
                            // IDs are compared through longValue, so equal Long values match even
                            // when they are different objects. Because appended entries join
                            // reportTos, a public id that repeats is also added only once.
                            // Example: management ids {1, 2} and public ids {2, 3, 3} give {1, 2,
                            // 3}.
                            boolean found = false;
                            for (TypeOfService tos : reportTos) {
                                if (tos.getId().longValue() == publictTos.getId().longValue()) {
                                    found = true;
                                }
                            }
                            if (!found) {
                                reportTos.add(publictTos);
                            }
                        }
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
                                intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.report");
                                // which is the row index in the merged list shown by the selection
                                // dialog.
                                intent.putExtra("info.veltavio.works.base.typeOfService", (Parcelable) reportTos.get(which));
                                startActivity(intent);
                            }
                        };
                        DialogUtils.showSelectionListDialog(getActivity(),
                                R.string.report_tos_selection_dialog_title,
                                new SelectionDialogAdapter(Inspector.getInstance().getApplicationContext(), false, reportTos),
                                listener);
                    }
                };
                // The dialog appears only once permissions are granted, or at once below API 23.
                checkPermissions(reportCommand);
                break;
            }
            case "NEW_UG" : {
                GalviraCommand ugCommand = new GalviraCommand() {
                    @Override
                    public void execute() {
                        final List<TypeOfService> managementUnitTos = getPresenter().getTypeOfServicesList("ug_management");
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which indexes managementUnitTos, the same list given to the
                                // dialog adapter.
                                navigator.navigateToManagementUnitCreationRequestScreen(getActivity(), managementUnitTos.get(which));
                            }
                        };
                        DialogUtils.showSelectionListDialog(getActivity(),
                                R.string.management_unit_tos_selection_dialog_title,
                                new SelectionDialogAdapter(Inspector.getInstance().getApplicationContext(), false, managementUnitTos),
                                listener);
                    }
                };
                checkPermissions(ugCommand);
                break;
            }
            case "INFRACTION" : {
                GalviraCommand infractionCommand = new GalviraCommand() {
                    @Override
                    public void execute() {
                        Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
                        intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.infractionMenu");
                        startActivity(intent);
                    }
                };
                checkPermissions(infractionCommand);
                break;
            }
            case "STORED_ITEMS" : {
                GalviraCommand storedItemsCommand = new GalviraCommand() {
                    @Override
                    public void execute() {
                        Intent intent = new Intent(getActivity(), StoredItemsActivity.class);
                        intent.putExtra("com.galvira.base.storedItems.fragmentCreationPrototype", new StoredItemsFragmentCreationPrototype());
                        startActivity(intent);
                    }
                };
                checkPermissions(storedItemsCommand);
                break;
            }
            case "WORK_ORDERS" : {
                GalviraCommand workOrderCommand = new GalviraCommand() {
                    @Override
                    public void execute() {
                        // The count comes from the adapter, which onResume,
                        // onSharedPreferenceChanged and updateWorkOrderCount keep current. At 0
                        // the list screen is skipped and a download is started instead.
                        if (adapter.getWorkOrderCount() > 0) {
                            Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
                            intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.workOrderList");
                            startActivity(intent);
                        } else {
                            // No work orders stored yet: request a download
                            Intent updateIntent = new Intent(getActivity(), DatabaseUpdateIntentService.class);
                            updateIntent.setAction("UPDATE_WORK_ORDERS");
                            getActivity().startService(updateIntent);
                        }
                    }
                };
                checkPermissions(workOrderCommand);
                break;
            }
            case "SCAN_QR_CODE" : {
                GalviraCommand qrCommand = new GalviraCommand() {
                    @Override
                    public void execute() {
                        Intent intent = new Intent(getActivity(), ScanQRActivity.class);
                        startActivity(intent);
                    }
                };
                checkPermissions(qrCommand);
                break;
            }
            case "SEARCH_REPORT" : {
                GalviraCommand searchReportCommand = new GalviraCommand() {
                    @Override
                    public void execute() {
                        Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
                        intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.searchReportForm");
                        startActivity(intent);
                    }
                };
                checkPermissions(searchReportCommand);
                break;
            }
            case "HELP" : {
                // Opens the help URL in the shared web-view screen without asking for permissions.
                Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
                intent.putExtra("info.veltavio.base.fragment", "info.veltavio.fragment.webView");
                intent.putExtra("com.galvira.base.webViewUrl", getString(R.string.help_url));
                startActivity(intent);
                break;
            }
            case "WEB_SITE" : {
                Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
                intent.putExtra("info.veltavio.base.fragment", "info.veltavio.fragment.webView");
                intent.putExtra("com.galvira.base.webViewUrl", getString(R.string.about_contact_web_address));
                startActivity(intent);
                break;
            }
            case "EXIT" : {
                // Logout is delegated entirely to the presenter; the fragment itself neither
                // finishes nor navigates here.
                getPresenter().logout();
                break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main_menu, menu);
        // The badge is red when the count is above 0 and grey otherwise; updateNotificationsCount
        // applies the same rule.
        int notificationCount = getPresenter().getNotificationsCount();
        // Adds the notification item in code rather than from the menu resource: group 0, the
        // fixed id and order 1, always shown in the action bar.
        new ActionItemBadgeAdder().act(getActivity())
                .menu(menu)
                .title(R.string.action_menu_notifications)
                .itemDetails(0, ACTION_BAR_NOTIFICATION_ICON_ID, 1)
                .showAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                .add(notificationCount > 0 ? ActionItemBadge.BadgeStyles.RED_LARGE : ActionItemBadge.BadgeStyles.GREY_LARGE, notificationCount);
        // Kept so the badge can be redrawn later without rebuilding the menu.
        notificationBadge = menu.findItem(ACTION_BAR_NOTIFICATION_ICON_ID);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for every item handled here; unknown items fall through to the superclass.
        boolean result = true;
        if (item.getItemId() == R.id.action_menu_about) {
            Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
            intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.about");
            startActivity(intent);
        } else if (item.getItemId() == R.id.action_menu_update_database) {
            // Forced so the update runs even when the regular, non-forced run would not.
            updateDatabase(true);
        } else if (item.getItemId() == R.id.action_menu_reset_database) {
            // Only runs after the user confirms. It clears the database, zeroes both displayed
            // counts at once rather than waiting for a refresh, then starts a forced update to
            // download the data again.
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getPresenter().cleanDatabase();
                    updateNotificationsCount(0);
                    updateWorkOrderCount(0);
                    updateDatabase(true);
                }
            };
            DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            DialogUtils.showDialog(getActivity(),
                    getString(R.string.database_reset_dialog_title),
                    getString(R.string.database_reset_dialog_message),
                    true,
                    getString(R.string.general_yes),
                    getString(R.string.general_no),
                    positiveListener,
                    negativeListener);
        } else if (item.getItemId() == ACTION_BAR_NOTIFICATION_ICON_ID) {
            Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
            intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.notifications");
            startActivity(intent);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void updateWorkOrderCount(int count) {
        adapter.setWorkOrderCount(count);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateNotificationsCount(int count) {
        // Redraws the existing badge item, using the same red-or-grey rule as onCreateOptionsMenu.
        ActionItemBadge.update(getActivity(), notificationBadge, (Drawable) null, count > 0 ? ActionItemBadge.BadgeStyles.RED_LARGE : ActionItemBadge.BadgeStyles.GREY_LARGE, count);
    }

    @Override
    public void showDatabaseUpdateProgressDialog() {
        showProgressDialog(getString(R.string.dp_update_progress_dialog_title),
                getString(R.string.db_update_progress_dialog_message));
    }

    @Override
    public void showDatabaseUpdateProgressDialog(String type) {
        // DatabaseVersion.getUpdateDescription turns the update type into a string resource id for
        // the dialog message.
        showProgressDialog(getString(R.string.dp_update_progress_dialog_title),
                getString(DatabaseVersion.getUpdateDescription(type)));
    }

    @Override
    public void showNotificationsCountSnackbar(int count) {
        // Counts above 1 are formatted into the plural message; otherwise the single-result text
        // is shown.
        if (count > 1) {
            showSnackbarNotification(MessageFormat.format(getString(R.string.notifications_download_result), String.valueOf(count)));
        } else {
            showSnackbarNotification(getString(R.string.notifications_download_single_result));
        }
    }

    @Override
    public void showLogoutProgressDialog() {
        showProgressDialog(getString(R.string.logout_progress_dialog_title),
                getString(R.string.logout_progress_dialog_message));
    }

    @Override
    public void exitApplication() {
        getActivity().finish();
    }

    @Override
    public void showWorkorderDownloadProgressDialog() {
        showProgressDialog(getString(R.string.work_order_download_progress_dialog_title),
                getString(R.string.work_order_download_progress_dialog_message));
    }

    @Override
    public void showInteractionsDownloadProgressDialog() {
        showProgressDialog(getString(R.string.work_order_download_progress_dialog_title),
                getString(R.string.work_order_download_progress_dialog_message));
    }

    @Override
    public void showExtendedFormsDownloadProgressDialog() {
        showProgressDialog(getString(R.string.dp_update_progress_dialog_title),
                getString(R.string.extended_forms_update_progress_dialog_message));
    }

    @Override
    public void showWorkorderCountSnackbar(int count) {
        // For 0 and 1 fixed texts are used; for any other count the count is formatted into the
        // message. For example, 5 is inserted as "5".
        if (count == 0) {
            showSnackbarNotification(getString(R.string.work_order_empty_list));
        } else if (count == 1) {
            showSnackbarNotification(getString(R.string.work_order_download_single_result));
        } else {
            // Passing the count as a String makes MessageFormat insert it as-is instead of
            // applying number formatting such as digit grouping.
            showSnackbarNotification(MessageFormat.format(getString(R.string.work_order_download_result), String.valueOf(count)));
        }
    }

    @Override
    public void showReportSearchProgressDialog() {
        showProgressDialog(getString(R.string.search_report_progress_dialog_title),
                getString(R.string.search_report_progress_dialog_message));
    }

    @Override
    public void showReportData(Report report) {
        Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
        intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.searchReport");
        // The cast selects the Parcelable overload of putExtra, so the report is carried as a
        // parcel.
        intent.putExtra("info.veltavio.base.sentReport", (Parcelable) report);
        startActivity(intent);
    }

    @Override
    public void showNoReportsFoundSnackbar() {
        showSnackbarNotification(getString(R.string.general_empty_search_result));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key change refreshes all three counts, whichever preference actually changed.
        adapter.setStoredCount(getPresenter().getStoredCount(0));
        adapter.setWorkOrderCount(getPresenter().getWorkOrderCount());
        adapter.notifyDataSetChanged();
        updateNotificationsCount(getPresenter().getNotificationsCount());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the settings object no longer calls back into
        // this fragment.
        GalviraApplicationSettings.getInstance().unregisterOnSharedPreferenceChangeListener(this);
    }


    /**
     * Runtime permission prompts exist only from API 23. Below that, the command runs at once.
     * While a Dexter request is already in progress, the new command is dropped and only logged.
     * The command is stored on the shared listener before the check so the callback runs this one.
     */
    protected void checkPermissions(GalviraCommand command) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Dexter.isRequestOngoing()) {
                allPermissionsListener.setCommand(command);
                Dexter.checkPermissions(
                        allPermissionsListener,
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                Log.i("checkPermissions", "Dexter Request On going");
            }
        } else {
            command.execute();
        }
    }

    /**
     * Runs the pending command only when every requested permission is granted. Otherwise it
     * offers a dialog that leads to the app's system settings page.
     */
    private class InspectorMultiplePermissionsListener implements MultiplePermissionsListener {

        private GalviraCommand command;

        /**
         * Kept so a second failure while the dialog is still open does not stack another one.
         */
        private AlertDialog dialog;

        public void setCommand(GalviraCommand command) {
            this.command = command;
        }

        @Override
        public void onPermissionsChecked(MultiplePermissionsReport report) {
            if (report.areAllPermissionsGranted()) {
                // The command can be null when a request was resumed through
                // continuePendingRequestsIfPossible before any command was set.
                if (command != null) {
                    command.execute();
                }
            } else {
                showAndroidPermissionsMissingDialog();
            }
        }

        @Override
        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
            // No rationale is shown: the request is cancelled and the same missing-permissions
            // dialog is offered.
            token.cancelPermissionRequest();
            showAndroidPermissionsMissingDialog();
        }

        private void showAndroidPermissionsMissingDialog() {
            // Rebuilds the dialog only when there is none yet or the previous one is no longer
            // showing.
            if (dialog == null || !dialog.isShowing()) {
                dialog = DialogUtils.buildDialog(getActivity(),
                        getString(R.string.permissions_needed_dialog_title),
                        getString(R.string.permissions_needed_dialog_message),
                        true,
                        getString(R.string.open_settings),
                        getString(R.string.general_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // A package URI makes the settings intent open this app's details
                                // page, where its permissions can be changed.
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(uri);
                                // Started through the activity, so any result goes to the activity
                                // rather than to this fragment.
                                getActivity().startActivityForResult(intent, 101);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            }
        }

    }

}
