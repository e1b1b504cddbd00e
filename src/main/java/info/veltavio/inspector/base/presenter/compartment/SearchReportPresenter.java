/*
 * Loads one report from the REST service, shows it, and drives the follow-up actions on it:
 * assigning a work order, repeating the report and posting a comment. loadReport requests the
 * report by id. The first report returned is completed with related rows from the local database
 * and then drawn by updateReportView. The report lives in a field that is parcelled into the
 * instance-state bundle and redrawn on bindView, so a recreated screen needs no new request. The
 * selection and date setters write into that same report, so they need a loaded report and must
 * run before assignWorkOrder reads them; updateComment likewise must precede sendComment.
 */
package info.veltavio.inspector.base.presenter.compartment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galvira.base.model.ClaimStatus;
import com.galvira.base.model.Comment;
import com.galvira.base.model.ExtendedClaimStatus;
import com.galvira.base.model.Street;
import com.galvira.base.service.api.response.ReportDeliveryResponse;
import com.galvira.base.support.util.FormatUtils;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.model.ExtendedForm;
import info.veltavio.inspector.base.model.Report;
import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.model.WorkOrder;
import info.veltavio.inspector.base.model.WorkOrderType;
import info.veltavio.inspector.base.service.DatabaseUpdateIntentService;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;
import info.veltavio.inspector.base.service.rest.InspectorRestClient;
import info.veltavio.inspector.base.service.rest.response.ReportSearchResponse;
import info.veltavio.inspector.base.service.rest.response.WorkOrderResponse;
import info.veltavio.inspector.base.support.presenter.compartment.InspectorPresenter;
import info.veltavio.inspector.base.view.SearchReportView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class SearchReportPresenter extends InspectorPresenter<SearchReportView> {

    public static final String REPORT_ID = "info.veltavio.base.report.id";
    /**
     * Bundle key under which the loaded report is kept across recreation of the screen.
     */
    private static final String SENT_REPORT = "info.veltavio.base.report.sent";
    /**
     * Static map image template; updateReportView replaces {LAT} and {LNG} with the report
     * coordinates, giving one blue marker at zoom 17.
     */
    private static final String GOOGLE_MAP_URL =
            "http://maps.google.com/maps/api/staticmap?zoom=17&size=640x300&scale=2&sensor=false&markers=color:blue%7C{LAT},{LNG}&key=YOUR_GOOGLE_MAPS_API_KEY";
    /**
     * The report on screen, null until loadReport succeeds or saved state restores it; it also
     * carries the pending work-order choices (type, user, begin and due dates).
     */
    private Report report;
    /**
     * Draft comment for the current report, created by the first updateComment call and reused by
     * later edits and by sendComment.
     */
    private Comment comment;

    public SearchReportPresenter(InspectorDatabaseHelper dbHelper, FcmHelper fcmHelper) {
        super(dbHelper, fcmHelper);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start has no bundle; restoring the report here lets bindView redraw it without
        // asking the server again.
        if(savedInstanceState != null) {
            if(savedInstanceState.containsKey(SENT_REPORT)) {
                report = savedInstanceState.getParcelable(SENT_REPORT);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written even while report is null; restoring that gives null again, the same state as a
        // fresh start.
        outState.putParcelable(SENT_REPORT, report);
    }

    @Override
    public void bindView(SearchReportView view) {
        super.bindView(view);

        // Nothing to draw before a report exists; the loadReport callback draws it once it
        // arrives.
        if(report != null) {
            updateReportView();
        }
    }

    /**
     * Copies the report into the view; type of service, claim issue, attachments, map and status
     * are each shown only when their data is present, while location and report number are always
     * set.
     */
    private void updateReportView() {
        if(report.getTypeOfService() != null)
            view.updateTypeOfServiceTextView(report.getTypeOfService().getName());

        if(report.getClaimIssue() != null)
            view.updateClaimIssueTextView(report.getClaimIssue().getDescription());

        view.updateLocationTextView(report.getFullStreet());

        view.updateReportNumberTextView(report.getServerId());

        if((report.getAttachments() != null) && !report.getAttachments().isEmpty()) {
            view.updateAttachmentPreview(report.getAttachmentsAsStringList());
        }

        if((report.getLatitude() != null) && (report.getLongitude() != null)) {
            String mapUrl = GOOGLE_MAP_URL
                    .replace("{LAT}", report.getLatitude().toString())
                    .replace("{LNG}", report.getLongitude().toString());
            view.loadStaticMapView(mapUrl);
        }

        // Open statuses are refined by due date. For example, IN_PROCESS with a due date of
        // yesterday shows IN_PROCESS_OVERDUE, with tomorrow shows IN_PROCESS_IN_TIME, and with no
        // due date shows plain IN_PROCESS; other statuses are shown as they are.
        Date now = new Date();
        if(report.getStatusId() != null) {
            ClaimStatus claimStatus = ClaimStatus.getById(report.getStatusId());
            if(claimStatus.getName().equalsIgnoreCase("IN_MODERATION") ||
                    claimStatus.getName().equalsIgnoreCase("IN_PROCESS")) {
                if(report.getDueDate() != null) {
                    if (report.getDueDate().before(now)) {
                        ExtendedClaimStatus status = claimStatus.getName().equalsIgnoreCase("IN_MODERATION")
                                ? ExtendedClaimStatus.getByName("IN_MODERATION_OVERDUE")
                                : ExtendedClaimStatus.getByName("IN_PROCESS_OVERDUE");
                        view.updateStatusTextView(status);
                    } else {
                        ExtendedClaimStatus status = claimStatus.getName().equalsIgnoreCase("IN_MODERATION")
                                ? ExtendedClaimStatus.getByName("IN_MODERATION_IN_TIME")
                                : ExtendedClaimStatus.getByName("IN_PROCESS_IN_TIME");
                        view.updateStatusTextView(status);

                    }
                } else
                    view.updateStatusTextView(claimStatus);
            } else {
                view.updateStatusTextView(claimStatus);
            }

            // Repeating is offered only for finished reports, DONE or REJECTED, and switched off
            // for every other status.
            if(claimStatus.getName().equalsIgnoreCase("DONE") ||
                    claimStatus.getName().equalsIgnoreCase("REJECTED")) {
                view.activateRepeatReportOptions(true);
            } else {
                view.activateRepeatReportOptions(false);
            }
        }

        // Work-order options appear only for reports that are not stored on the device, and are
        // enabled only when interaction is allowed and the status id matches the IN_PROCESS id.
        if(!report.isStoredInDevice())
            view.activateWorkOrderOptions(report.getWorkOrderTypeTitle(),
                    (report.isInteractionEnabled() && (report.getStatusId() == ClaimStatus.getId("IN_PROCESS"))));
    }

    /**
     * Shows progress, then asks the server for this report id together with the app, device and
     * current-user details; the answer arrives later in the callback.
     */
    public void loadReport(Long reportId) {
        view.showReportSearchProgressDialog();


        InspectorRestClient.get().getReportById(
                Inspector.getInstance().getApplicationVersionName(),
                Inspector.getInstance().getDeviceManufacturer(),
                Inspector.getInstance().getDeviceModel(),
                Inspector.getInstance().getOsVersion(),
                Inspector.getInstance().getDeviceUuid(),
                Inspector.getInstance().getSourcePlatform(),
                getCurrentUser().getId(),
                reportId,
                new Callback<ReportSearchResponse>() {

                    @Override
                    public void success(ReportSearchResponse reportSearchResponse, Response response) {
                        if(reportSearchResponse != null && response != null) {
                            log.debug("searchReport: " + new String(((TypedByteArray) response.getBody()).getBytes()));
                            view.dismissProgressDialog();

                            // Only the first report of the list is used; a missing or empty list
                            // leaves the screen as it was.
                            if(reportSearchResponse.getReports() != null && !reportSearchResponse.getReports().isEmpty()) {
                                completeReportInfo(reportSearchResponse.getReports().get(0));
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed request is only logged, so the screen keeps its previous
                        // content.
                        view.dismissProgressDialog();
                        log.error("searchReport: " + error.toString());
                    }
                }
        );
    }

    /**
     * The server report carries ids for its related entities; each is resolved from the local
     * database and attached when not already set, except the user, which is looked up whenever a
     * user id exists. A SQLException stops the remaining lookups and skips the redraw, although
     * the field already holds the new report.
     */
    private void completeReportInfo(Report mReport) {
        try {
            report = mReport;

            if(report.getUserId() != null) {
                report.setUser(dbHelper.getUserDao().queryForId(report.getUserId()));
            }

            if(report.getTypeOfServiceId() != null && (report.getTypeOfService() == null)) {
                report.setTypeOfService(dbHelper.getTypeOfServiceDao().queryForId(report.getTypeOfServiceId()));
            }

            if(report.getClaimIssueId() != null && (report.getClaimIssue() == null)) {
                report.setClaimIssue(dbHelper.getClaimIssueDao().queryForId(report.getClaimIssueId()));
            }

            if(report.getSectorId() != null && (report.getSector() == null)) {
                report.setSector(dbHelper.getSectorDao().queryForId(report.getSectorId()));
            }

            // The street id sits three objects deep, so each level is checked before the street is
            // looked up.
            if(report.getManagementUnit() != null &&
                    report.getManagementUnit().getLocation() != null &&
                    report.getManagementUnit().getLocation().getStreetId() != null &&
                    (report.getManagementUnit().getLocation().getStreet()) == null) {
                Long streetId = report.getManagementUnit().getLocation().getStreetId();
                Street street = dbHelper.getStreetDao().queryForId(streetId);
                report.getManagementUnit().getLocation().setStreet(street);
            }

            updateReportView();
        } catch (SQLException sqle) {
            log.error("loadReport", sqle);
        }
    }

    /**
     * Returns the local report id, not the server id, and null before a report is loaded.
     */
    public String getReportId () {
        return report != null ? report.getId() : null;
    }

    /**
     * Offers the work-order types linked by the tos_id column to the report's type of service; a
     * database error gives an empty list instead of null.
     */
    public List<WorkOrderType> getWorkOrderTypeSelectionMenu() {
        List<WorkOrderType> workOrderTypes = null;
        try {

            workOrderTypes = dbHelper.getWorkOrderTypeDao().queryForEq("tos_id", report.getTypeOfServiceId());
        } catch (SQLException sqle) {
            log.error("getWorkOrderTypeSelectionMenu", sqle);
            workOrderTypes = new ArrayList<>();
        }
        return workOrderTypes;
    }

    public void selectWorkOrderType(WorkOrderType workOrderType) {
        // Stored on the report so assignWorkOrder sends it as the new work-order type.
        report.setNewWorkOrderTypeId(workOrderType.getId());
    }

    /**
     * Requires a non-zero new type, active type or new user; otherwise the type-required snackbar
     * is shown. When both dates are set, a due date before now or before the begin date is
     * refused, for example begin tomorrow and due today. With only one date set, no date check is
     * made.
     */
    public void assignWorkOrder() {
        Date now = new Date();
        if((report.getNewWorkOrderTypeId() != null && report.getNewWorkOrderTypeId() != 0) ||
                (report.getActiveWorkOrderTypeId() != null && (report.getActiveWorkOrderTypeId() != 0)) ||
                (report.getNewWorkOrderUserId() != null && report.getNewWorkOrderUserId() != 0)) {

            if((report.getWorkOrderBeginDate() != null && report.getWorkOrderDueDate() != null) &&
                    (report.getWorkOrderDueDate().before(now) || report.getWorkOrderDueDate().before(report.getWorkOrderBeginDate()))) {
                view.showWorkOrderDateErrorSnackbar();
            } else {
                view.showWorkOrderAssignationProgressDialog();

                // Dates go out in the shared simple date format; an unset date is sent as null.
                InspectorRestClient.get().assignWorkOrder(
                        Inspector.getInstance().getApplicationVersionName(),
                        Inspector.getInstance().getDeviceManufacturer(),
                        Inspector.getInstance().getDeviceModel(),
                        Inspector.getInstance().getOsVersion(),
                        Inspector.getInstance().getDeviceUuid(),
                        Inspector.getInstance().getSourcePlatform(),
                        report.getServerId(),
                        getCurrentUser().getId(),
                        report.getActiveWorkOrderTypeId(),
                        report.getNewWorkOrderTypeId(),
                        report.getNewWorkOrderUserId(),
                        (report.getWorkOrderBeginDate() != null ) ? FormatUtils.getSimpleDateFormat().format(report.getWorkOrderBeginDate()) : null,
                        (report.getWorkOrderDueDate() != null) ? FormatUtils.getSimpleDateFormat().format(report.getWorkOrderDueDate()) : null,
                        new Callback<WorkOrderResponse>() {
                            @Override
                            public void success(WorkOrderResponse workOrderResponse, Response response) {
                                // Each returned work order is tagged with the current user, given
                                // the extended form JSON of its type when the type id is positive,
                                // and saved locally.
                                if(workOrderResponse != null && response != null) {
                                    log.debug("getWorkOrders: " + new String(((TypedByteArray) response.getBody()).getBytes()));
                                    int woCount = 0;
                                    if(workOrderResponse.getWorkOrders() != null && !workOrderResponse.getWorkOrders().isEmpty())
                                        woCount = workOrderResponse.getWorkOrders().size();

                                    Long userId = getCurrentUser().getId();
                                    List<Long> claimIdList = new ArrayList<Long>();

                                    // An empty answer means nothing was assigned to store, so
                                    // success is shown without touching the database.
                                    if (woCount == 0) {
                                        view.dismissProgressDialog();
                                        view.showWorkOrderAssignationSuccessfulDialog();
                                    } else {
                                        for (WorkOrder wo : workOrderResponse.getWorkOrders()) {
                                            try {
                                                wo.setUserId(getCurrentUser().getId());

                                                if(wo.getWoTypeId() != null && wo.getWoTypeId() > 0) {
                                                    ExtendedForm form =
                                                            dbHelper.getExtendedForm("workorder", "type_id", wo.getWoTypeId());
                                                    wo.setExtendedFormJson((form != null ? form.getJson() : null));
                                                }

                                                // createOrUpdate inserts a new row or replaces the
                                                // one with the same id.
                                                dbHelper.getWorkOrderDao().createOrUpdate(wo);

                                                claimIdList.add(wo.getClaimId());
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                                view.showSnackbarNotification(e.getMessage());
                                            }
                                            // Runs after each work order, each time with the full
                                            // id list from the response, refreshing which work
                                            // orders are available to the user.
                                            dbHelper.updateAvailableWorkOrders(userId, workOrderResponse.getWorkOrdersIds());
                                        }

                                        // When the response lists ids, the dialog shows the user's
                                        // local work-order count and a background service is
                                        // started with the UPDATE_WORK_ORDERS action; otherwise
                                        // the progress is closed and only the count is shown.
                                        if(workOrderResponse.getWorkOrdersIds() != null && !workOrderResponse.getWorkOrdersIds().isEmpty()) {
                                            view.showAssignedWorkOrdersDialog(
                                                    Long.valueOf(dbHelper.getWorkOrderCount(getCurrentUser().getId())).intValue()
                                            );
                                            Intent updateIntent = new Intent(Inspector.getContext(), DatabaseUpdateIntentService.class);
                                            updateIntent.setAction("UPDATE_WORK_ORDERS");
                                            Inspector.getContext().startService(updateIntent);
                                        } else {
                                            view.dismissProgressDialog();
                                            view.showAssignedWorkOrdersDialog(
                                                    Long.valueOf(dbHelper.getWorkOrderCount(getCurrentUser().getId())).intValue()
                                            );
                                        }
                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // Failure is logged and the progress closed; the pending choices
                                // stay on the report for another attempt.
                                view.dismissProgressDialog();
                                log.error("assignWorkOrder", error);
                            }
                        }
                );
            }
        } else {
            view.showWorkOrderTypeRequiredSnackbar();
        }
    }

    public void repeatReport() {
        // The copy keeps service type, claim issue, street name and number, and is stamped now
        // with the current user as owner; coordinates, attachments, status and ids are not carried
        // over.
        Report repeatReport = new Report();
        repeatReport.setTypeOfService(report.getTypeOfService());
        repeatReport.setClaimIssue(report.getClaimIssue());
        repeatReport.setStreetName(report.getStreetName());
        repeatReport.setStreetNumber(report.getStreetNumber());
        repeatReport.setModificationDate(new Date());
        repeatReport.setUser(getCurrentUser());
        view.showRepeatReport(repeatReport);
    }

    /**
     * A user qualifies when their workorder_management permission covers every type of service, or
     * lists the report's type with level at least 1. For example, with report type 3, a user with
     * ids [3] and level 1 is listed, with level 0 is not; users without the permission are
     * skipped.
     */
    public List<User> getUserSelectionMenu() {
        List<User> userSelectionMenu;
        try {
            List<User> allUsers = dbHelper.getUserDao().queryForAll();
            userSelectionMenu = new ArrayList<>();
            for (User user : allUsers) {
                if( user.getPermissions().containsKey("workorder_management")
                        &&
                        (user.getPermissions().get("workorder_management").isAllTosAvailable()
                                || (user.getPermissions().get("workorder_management").getTosIds().
                                contains(report.getTypeOfServiceId()) &&
                                (user.getPermissions().get("workorder_management").
                                        getLevel(report.getTypeOfServiceId()) >= 1)))) {
                    userSelectionMenu.add(user);
                }

            }

        } catch (SQLException e) {
            e.printStackTrace();
            // A database error yields an empty list, which cannot be modified.
            userSelectionMenu = Collections.emptyList();
        }

        return userSelectionMenu;
    }

    public void selectUser(Long userId) {
        // Stored on the report so assignWorkOrder sends it as the new work-order user.
        report.setNewWorkOrderUserId(userId);
    }

    /**
     * Server id, as used in the requests and dialogs, unlike the local id from getReportId.
     */
    public Long getReportServerId () {
        return report.getServerId();
    }

    /**
     * Checked against the due date and the current time only when assignWorkOrder runs.
     */
    public void setBeginDate(Date date) {
        report.setWorkOrderBeginDate(date);
    }

    public void setDueDate(Date date) {
        report.setWorkOrderDueDate(date);
    }

    /**
     * The first call creates the comment linked to the report's local id; later calls only replace
     * the text, keeping the link and any server id.
     */
    public void updateComment(String noteText) {
        if (comment != null)
            comment.setComment(noteText);
        else {
            comment = new Comment(noteText);
            comment.setReportId(report.getId());
        }
    }

    public void sendComment() {

        // Only non-empty text is sent; empty text shows the already-sent alert instead.
        if(StringUtils.isNotEmpty(comment.getComment())) {
            System.currentTimeMillis();

            view.showReportDeliveryProgressDialog();

            InspectorRestClient.get().sendComment(
                    Inspector.getInstance().getApplicationVersionName(),
                    Inspector.getInstance().getDeviceManufacturer(),
                    Inspector.getInstance().getDeviceModel(),
                    Inspector.getInstance().getOsVersion(),
                    Inspector.getInstance().getDeviceUuid(),
                    Inspector.getInstance().getSourcePlatform(),
                    report.getServerId(),
                    getCurrentUser().getId(),
                    comment.getComment(),
                    0,
                    new Callback<ReportDeliveryResponse>() {
                        @Override
                        public void success(ReportDeliveryResponse deliveryResponse, Response response) {
                            if (log.isDebugEnabled() && response != null && response.getBody() != null)
                                log.debug("searchManagementUnits: " + new String(((TypedByteArray) response.getBody()).getBytes()));

                            // On success the comment gets its send time and server comment id and
                            // is stored locally; a storage error is printed but success is still
                            // shown.
                            if (!deliveryResponse.isError()) {
                                try {
                                    comment.setSentDate(new Date());
                                    comment.setServerId(deliveryResponse.getCommentId());
                                    dbHelper.getCommentsDao().createOrUpdate(comment);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                view.dismissProgressDialog();
                                view.showCommentSuccessfullySent(report.getServerId());
                            } else {
                                // The server reported an error; its message is shown and the draft
                                // kept.
                                view.dismissProgressDialog();
                                view.showSnackbarNotification(deliveryResponse.getMessage());
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // The request itself failed; the comment is left unsent and unsaved.
                            view.dismissProgressDialog();
                            view.showReportDeliveryErrorAlertDialog();
                        }
                    }
            );
        } else {
            view.showReportDataAlreadySentAlertDialog();
        }
    }
}
