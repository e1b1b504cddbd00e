/*
 * Declares the callbacks for a found report's detail screen. The screen shows its number, status,
 * location map, service type, issue and attachment list. It drives comment delivery and work-order
 * download and assignment dialogs, and gates the work-order and repeat-report options.
 */
package info.veltavio.inspector.base.view;

import com.galvira.base.support.model.Adaptable;
import com.galvira.base.view.View;

import info.veltavio.inspector.base.model.Report;

import java.util.List;

public interface SearchReportView extends View {

    void showReportSearchProgressDialog();

    void updateReportNumberTextView(Long reportNumber);

    /**
     * Receives the status as an Adaptable rather than text.
     */
    void updateStatusTextView(Adaptable reportStatus);

    /**
     * Takes a static map URL to load, not an address to print.
     */
    void updateLocationTextView(String staticMapUrl);

    void updateTypeOfServiceTextView(String locationDestination);

    void updateClaimIssueTextView(String claimIssue);

    /**
     * Attachments arrive as a list of String, not Attachment objects as on other screens.
     */
    void updateAttachmentPreview(List<String> attachmentList);

    void showReportDeliveryErrorAlertDialog();

    void showReportDataAlreadySentAlertDialog();

    void showReportDeliveryProgressDialog();

    void showCommentSuccessfullySent(Long commentId);

    void showWorkOrderDownloadProgressDialog();

    void showWorkOrderCountSnackbar(int taskCount);

    /**
     * Receives a whole Report to repeat.
     */
    void showRepeatReport(Report report);

    void showWorkOrderTypeRequiredSnackbar();

    void showWorkOrderDateErrorSnackbar();

    void showWorkOrderAssignationProgressDialog();

    void showWorkOrderAssignationSuccessfulDialog();

    /**
     * Takes the number of assigned work orders, as an int.
     */
    void showAssignedWorkOrdersDialog(int taskCount);

    /**
     * Takes the report type together with a permission flag, so both settle which options are
     * active.
     */
    void activateWorkOrderOptions(String reportType, boolean havePermission);

    void activateRepeatReportOptions(boolean activate);

    /**
     * Takes a URL, like updateLocationTextView above.
     */
    void loadStaticMapView(String staticMapUrl);
}
