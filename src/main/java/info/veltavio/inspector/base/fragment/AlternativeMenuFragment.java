/*
 * Main-menu screen. It inflates a layout, binds the bottom bar and fills a RecyclerView with the
 * presenter's menu entries. A tapped row or bottom-bar button becomes a string key, and
 * clickyClicky turns that key into an activity launch, a selection dialog or a logout. Several
 * actions go through checkPermissions: on API 23 and above it asks Dexter for location and storage
 * permissions, and the shared listener runs the action only when all of them are granted. The
 * presenter calls back through the MainMenuView methods to update the badge, progress dialogs and
 * snackbars. onViewCreated also starts a non-forced database update in a background service.
 */
package info.veltavio.inspector.base.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.galvira.base.activities.StoredItemsActivity;
import com.galvira.base.support.adapter.SelectionDialogAdapter;
import com.galvira.base.support.adapter.SimpleMainMenuAdapter;
import com.galvira.base.support.command.GalviraCommand;
import com.galvira.base.support.listener.RecyclerItemClickListener;
import com.galvira.base.support.menu.ApplicationMenuItem;
import com.galvira.base.support.model.DatabaseVersion;
import com.galvira.base.support.mvp.compartment.PresenterControllerFragment;
import com.galvira.base.support.ui.DialogUtils;
import com.galvira.base.support.ui.DividerItemDecoration;
import com.galvira.base.support.view.RecyclerViewEmptySupport;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.model.Report;
import info.veltavio.inspector.base.model.TypeOfService;
import info.veltavio.inspector.base.presenter.compartment.AlternativeMenuPresenter;
import info.veltavio.inspector.base.presenter.compartment.component.AlternativeMenuPresenterComponent;
import info.veltavio.inspector.base.service.DatabaseUpdateIntentService;
import info.veltavio.inspector.base.support.navigator.Navigator;
import info.veltavio.inspector.base.support.prototype.StoredItemsFragmentCreationPrototype;
import info.veltavio.inspector.base.view.MainMenuView;

import java.text.MessageFormat;
import java.util.List;

import javax.inject.Inject;

/**
 * Acts as the presenter's MainMenuView and as the row-tap listener for its own list, so presenter
 * callbacks and user taps both end up in this class.
 */
public class AlternativeMenuFragment extends PresenterControllerFragment<AlternativeMenuPresenterComponent, AlternativeMenuPresenter> implements MainMenuView, RecyclerItemClickListener.OnItemClickListener {


    /**
     * Filled by the application component in onCreate; only NEW_UG uses it.
     */
    @Inject
    public Navigator navigator;
    /**
     * Set by ButterKnife.bind in onCreateView and cleared on unbind; updateNotificationsCount
     * writes its text and visibility.
     */
    @Bind(R.id.bottom_navigation_notification_badge)
    TextView notificationBadge;
    private SimpleMainMenuAdapter adapter;
    /**
     * Recreated on each onCreateView; it holds whichever command checkPermissions passed it last.
     */
    private InspectorMultiplePermissionsListener allPermissionsListener;


    @Override
    protected AlternativeMenuPresenterComponent onCreateNonConfigurationComponent() {
        // The component gets both the application context and the current activity.
        return new AlternativeMenuPresenterComponent(getActivity().getApplicationContext(), getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Injection comes after super.onCreate; navigator stays null until this line has run.
        Inspector.getInstance().getApplicationComponent().inject(this);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main_menu, container, false);

        // Must come before onViewCreated, which sets the badge text through the field bound here.
        ButterKnife.bind(this, view);


        // Instantiate a Listener but do not set it.
        allPermissionsListener = new InspectorMultiplePermissionsListener();
        // Created here rather than in onCreate so that a permission request still pending after a
        // recreation resumes with a listener. That listener has no command yet, so a granted
        // result runs nothing.
        Dexter.continuePendingRequestsIfPossible(allPermissionsListener);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // onItemClick looks positions up in getMainMenu() again, so this list and the later one
        // must keep the same order.
        adapter = new SimpleMainMenuAdapter(getPresenter().getMainMenu(), getPresenter().getUserDisplayName(), getActivity());

        RecyclerViewEmptySupport recyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(false);
        final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setEmptyView(view.findViewById(R.id.empty_view));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        // Row taps are sent to onItemClick with the adapter position.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), this));

        // Seeds the badge from the presenter's current count so it is right before any callback
        // arrives.
        updateNotificationsCount(getPresenter().getNotificationsCount());
        // Update Database
        updateDatabase(false);
    }

    /**
     * Starts DatabaseUpdateIntentService with action UPDATE_DATABASE and the FORCED_UPDATE flag;
     * this class calls it only with false.
     */
    private void updateDatabase(boolean forced) {

        Intent intent = new Intent(getActivity(), DatabaseUpdateIntentService.class);
        intent.setAction("UPDATE_DATABASE");
        intent.putExtra("FORCED_UPDATE", forced);

        getActivity().startService(intent);

    }

    @Override
    public void onItemClick(View view, int pos) {
        // The entry's name is the dispatch key; a position outside the menu list throws.
        String menuKey = ((ApplicationMenuItem) getPresenter().getMainMenu().get(pos)).getName();
        clickyClicky(menuKey);
    }

    /**
     * Dispatches a menu key to its action. Unknown keys and WORK_ORDERS do nothing. Entries
     * wrapped in a GalviraCommand run only once location and storage permissions are granted.
     * INFRACTION, HELP, WEB_SITE and EXIT run without that check.
     */
    private void clickyClicky(String menuKey) {
        // Java's switch on a String throws NullPointerException for a null key, so a menu item
        // with no name fails here instead of being ignored.
        switch (menuKey) {
            case "NEW_REPORT":
                GalviraCommand reportCommand = new GalviraCommand() {
                    @Override
                    public void execute() {
                        // Merges public types of service into the management list without
                        // duplicates. For example, management ids {1, 2} and public ids {2, 3}
                        // give {1, 2, 3}. The additions go into the list the presenter returned.
                        List<TypeOfService> reportTos = getPresenter().getTypeOfServicesList("claim_management");
                        List<TypeOfService> publicTos = getPresenter().getTypeOfServicesList("claim_public");
                        // Only add the public types of service the user don't already have
                        for (TypeOfService publictTos : publicTos) {
                            boolean found = false;
                            for (TypeOfService tos : reportTos) {
                                // Comparing longValue() compares the ids by value; == on two Long
                                // objects would compare references.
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
                                // TypeOfService is cast to Parcelable so that the intent extra can
                                // hold it.
                                intent.putExtra("info.veltavio.works.base.typeOfService", (Parcelable) reportTos.get(which));
                                startActivity(intent);
                            }
                        };
                        DialogUtils.showSelectionListDialog(getActivity(), R.string.report_tos_selection_dialog_title, new SelectionDialogAdapter(Inspector.getInstance().getApplicationContext(), false, reportTos), listener);
                    }
                };
                checkPermissions(reportCommand);
                break;
            case "NEW_UG":
                GalviraCommand ugCommand = new GalviraCommand() {
                    @Override
                    public void execute() {
                        // Final so that the dialog listener below can read it when a row is
                        // picked.
                        final List<TypeOfService> managementUnitTos = getPresenter().getTypeOfServicesList("ug_management");
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                navigator.navigateToManagementUnitCreationRequestScreen(getActivity(), managementUnitTos.get(which));

                            }
                        };
                        DialogUtils.showSelectionListDialog(getActivity(), R.string.management_unit_tos_selection_dialog_title, new SelectionDialogAdapter(Inspector.getInstance().getApplicationContext(), false, managementUnitTos), listener);

                    }
                };
                checkPermissions(ugCommand);
                break;
            // INFRACTION opens its screen directly, without a permission check.
            case "INFRACTION":
                Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
                intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.infraction");
                startActivity(intent);
                break;
            // WORK_ORDERS is accepted but does nothing.
            case "WORK_ORDERS":
                break;
            case "SEARCH_REPORT":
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
            case "STORED_ITEMS":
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

            // HELP and WEB_SITE open the same web-view fragment and differ only in the URL string
            // resource they pass.
            case "HELP":
                Intent intentHelp = new Intent(getActivity(), FragmentContainerActivity.class);
                intentHelp.putExtra("info.veltavio.base.fragment", "info.veltavio.fragment.webView");
                intentHelp.putExtra("com.galvira.base.webViewUrl", getString(R.string.help_url));
                startActivity(intentHelp);
                break;

            case "WEB_SITE":
                Intent intentWebSite = new Intent(getActivity(), FragmentContainerActivity.class);
                intentWebSite.putExtra("info.veltavio.base.fragment", "info.veltavio.fragment.webView");
                intentWebSite.putExtra("com.galvira.base.webViewUrl", getString(R.string.about_contact_web_address));
                startActivity(intentWebSite);
                break;
            // Only asks the presenter to log out; dialogs and closing the screen are left to the
            // presenter's callbacks.
            case "EXIT":
                getPresenter().logout();
                break;
        }
    }

    @Override
    public void updateWorkOrderCount(int count) {
        //Nothing to do
    }

    @Override
    public void updateNotificationsCount(int count) {
        notificationBadge.setText(String.valueOf(count));
        if (count > 0 && notificationBadge.getVisibility() == View.GONE) {
            notificationBadge.setVisibility(View.VISIBLE);
        }
        if (count == 0 && notificationBadge.getVisibility() == View.VISIBLE) {
            notificationBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDatabaseUpdateProgressDialog() {
        showProgressDialog(getString(R.string.dp_update_progress_dialog_title), getString(R.string.db_update_progress_dialog_message));
    }

    @Override
    public void showDatabaseUpdateProgressDialog(String updateStep) {
        showProgressDialog(getString(R.string.dp_update_progress_dialog_title), getString(DatabaseVersion.getUpdateDescription(updateStep)));
    }

    @Override
    public void showNotificationsCountSnackbar(int count) {
        // Counts of 1, 0 or below show the single-result message. Any higher count is inserted as
        // a pre-formatted string: given an Integer, MessageFormat would group 1000 as "1,000".
        if (count > 1) {
            showSnackbarNotification(MessageFormat.format(getString(R.string.notifications_download_result), String.valueOf(count)));
        } else {
            showSnackbarNotification(getString(R.string.notifications_download_single_result));
        }
    }

    @Override
    public void showLogoutProgressDialog() {
        showProgressDialog(getString(R.string.logout_progress_dialog_title), getString(R.string.logout_progress_dialog_message));
    }

    @Override
    public void exitApplication() {
        getActivity().finish();
    }

    @Override
    public void showWorkorderDownloadProgressDialog() {
        showProgressDialog(getString(R.string.work_order_download_progress_dialog_title), getString(R.string.work_order_download_progress_dialog_message));
    }

    @Override
    public void showInteractionsDownloadProgressDialog() {
        // Reuses the work-order download strings.
        showProgressDialog(getString(R.string.work_order_download_progress_dialog_title), getString(R.string.work_order_download_progress_dialog_message));
    }

    @Override
    public void showExtendedFormsDownloadProgressDialog() {
        showProgressDialog(getString(R.string.dp_update_progress_dialog_title), getString(R.string.extended_forms_update_progress_dialog_message));
    }

    @Override
    public void showWorkorderCountSnackbar(int workorderCount) {
        // Three cases: 0 gives the empty message, 1 the single message, and anything else,
        // negatives included, the formatted count.
        if (workorderCount == 0) {
            String result = getString(R.string.work_order_empty_list);
            showSnackbarNotification(result);
        } else if (workorderCount == 1) {
            String result = getString(R.string.work_order_download_single_result);
            showSnackbarNotification(result);
        } else {
            String result = MessageFormat.format(getString(R.string.work_order_download_result), String.valueOf(workorderCount));
            showSnackbarNotification(result);
        }
    }

    @Override
    public void showReportSearchProgressDialog() {
        showProgressDialog(getString(R.string.search_report_progress_dialog_title), getString(R.string.search_report_progress_dialog_message));
    }

    @Override
    public void showReportData(Report report) {

        Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
        intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.searchReport");
        // The report goes to the search-report fragment as a Parcelable extra.
        intent.putExtra("info.veltavio.base.sentReport", (Parcelable) report);
        startActivity(intent);
    }

    @Override
    public void showNoReportsFoundSnackbar() {
        String result = getString(R.string.general_empty_search_result);
        showSnackbarNotification(result);
    }

    @OnClick(R.id.bottom_navigation_notifications)
    public void showNotifications() {

        Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
        intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.notifications");

        startActivity(intent);

    }

    @OnClick(R.id.bottom_navigation_web_site)
    public void openWebSite() {
        clickyClicky("WEB_SITE");
    }

    @OnClick(R.id.bottom_navigation_help)
    public void showHelp() {
        clickyClicky("HELP");
    }

    @OnClick(R.id.bottom_navigation_settings)
    public void showFullMainMenu() {

        Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
        intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.mainMenu");

        startActivity(intent);

    }

    /**
     * Runs command once the four permissions are held. Below API 23 it runs at once, because those
     * versions grant permissions at install time. It relies on allPermissionsListener, so it must
     * not be called before onCreateView.
     */
    protected void checkPermissions(GalviraCommand command) {

        // go straight away if lower than level 23
        if (Build.VERSION.SDK_INT >= 23) {
            // While a Dexter request is still running the new command is dropped and only logged;
            // the user has to tap again afterwards.
            if (! Dexter.isRequestOngoing()) {
                // The command is stored before the request starts, so the result that comes back
                // runs this command.
                allPermissionsListener.setCommand(command);
                Dexter.checkPermissions(allPermissionsListener, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
            } else {
                Log.i("checkPermissions", "Dexter Request On going");
            }
        } else {
            command.execute();
        }
    }

    /**
     * An inner class, not a static one, so that it can reach the fragment's getActivity() and
     * getString().
     */
    private class InspectorMultiplePermissionsListener implements MultiplePermissionsListener {

        /**
         * Null for a listener that onCreateView created for a resumed request, in which case a
         * granted result runs nothing.
         */
        private GalviraCommand command;

        /**
         * Kept so that repeated denials reuse one visible dialog instead of stacking several.
         */
        private AlertDialog dialog;

        public void setCommand(GalviraCommand command) {
            this.command = command;
        }

        @Override
        public void onPermissionsChecked(MultiplePermissionsReport report) {
            // If any one of the permissions is denied, the command is not run and the settings
            // dialog is shown instead.
            if (report.areAllPermissionsGranted()) {
                if (command != null) {
                    command.execute();
                }
            } else {
                showAndroidPermissionsMissingDialog();
            }
        }

        @Override
        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
            // Instead of explaining and asking again, the request is cancelled and the user is
            // pointed to the app settings.
            token.cancelPermissionRequest();
            showAndroidPermissionsMissingDialog();
        }

        private void showAndroidPermissionsMissingDialog() {

            // A new dialog is built only when none exists or the previous one has been closed.
            if (dialog == null || ! dialog.isShowing()) {
                dialog = DialogUtils.buildDialog(getActivity(), getString(R.string.permissions_needed_dialog_title), getString(R.string.permissions_needed_dialog_message), true, getString(R.string.open_settings), getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The package URI makes the settings intent open this app's details page.
                        Uri packageUri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        Intent appDetailsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        appDetailsIntent.setData(packageUri);
                        // Started from the activity, so the result for request code 101 goes to
                        // the activity's onActivityResult, not to this fragment.
                        getActivity().startActivityForResult(appDetailsIntent, 101);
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
