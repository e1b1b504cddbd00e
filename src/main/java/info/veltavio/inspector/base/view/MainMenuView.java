/*
 * Declares the main menu callbacks. They cover report lookup results, notification and work-order
 * counts, several progress dialogs for downloads, database updates and logout, and a request to
 * exit the application.
 */
package info.veltavio.inspector.base.view;

import com.galvira.base.view.View;

import info.veltavio.inspector.base.model.Report;

public interface MainMenuView extends View {

    void showNoReportsFoundSnackbar();

    /**
     * Receives a full Report object, while the search views take only a report number.
     */
    void showReportData(Report report);

    void showNotificationsCountSnackbar(int notificationCount);

    void showDatabaseUpdateProgressDialog();

    /**
     * Overload that takes the text to show; the form without arguments carries none.
     */
    void showDatabaseUpdateProgressDialog(String updateText);

    void exitApplication();

    /**
     * This method and the work-order count below take plain ints to display, separate from the
     * count snackbars.
     */
    void updateNotificationsCount(int count);

    void updateWorkOrderCount(int count);

    void showReportSearchProgressDialog();

    void showLogoutProgressDialog();

    void showWorkorderCountSnackbar(int workorderCount);

    void showWorkorderDownloadProgressDialog();

    void showExtendedFormsDownloadProgressDialog();

    void showInteractionsDownloadProgressDialog();
}
