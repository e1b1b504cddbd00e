/*
 * Presents one already-submitted report: loadReport fills the report's linked records from the
 * local database, and updateReportView pushes its fields to the bound view. The report and one
 * pending comment survive re-creation through the saved-instance Bundle. Sending runs as a chain:
 * sendComment first persists through saveReport, then posts the comment if it has text, then
 * sendAttachment uploads unsent attachments one at a time. Each upload's success callback starts
 * the next one until none remain. Attachment removal and visibility toggles arrive through the
 * AttachmentVisibilityListener interface, and each refreshes the attachment preview.
 */
package info.veltavio.inspector.base.presenter.compartment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galvira.base.model.AbstractUser;
import com.galvira.base.model.Attachment;
import com.galvira.base.model.ClaimIssue;
import com.galvira.base.model.ClaimStatus;
import com.galvira.base.model.Comment;
import com.galvira.base.model.Sector;
import com.galvira.base.model.Street;
import com.galvira.base.service.api.response.ApiResponse;
import com.galvira.base.service.api.response.ReportDeliveryResponse;
import com.galvira.base.support.listener.AttachmentVisibilityListener;
import com.galvira.base.support.util.FormatUtils;
import com.galvira.base.support.util.SendReduced;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.model.Report;
import info.veltavio.inspector.base.model.TypeOfService;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;
import info.veltavio.inspector.base.service.rest.InspectorRestClient;
import info.veltavio.inspector.base.support.presenter.compartment.InspectorPresenter;
import info.veltavio.inspector.base.view.SentReportView;

import java.io.File;
import java.sql.SQLException;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;

/**
 * Acceso a los datos en a la vista "mostrar el reporte"
 */

public class SentReportPresenter extends InspectorPresenter<SentReportView> implements AttachmentVisibilityListener {


    /**
     * Bundle keys under which the report and the pending comment are kept between instances.
     */
    public final static String SENT_REPORT = "info.veltavio.base.sentReport";
    public final static String CURRENT_COMMENT = "info.veltavio.base.currentComment";

    /**
     * Shrinks an attachment's image before upload; sendAttachment sends the file at the path that
     * reduce returns.
     */
    private SendReduced imageUtils;


    /**
     * Static map request template; updateReportView replaces the {LAT} and {LNG} tokens with the
     * report's coordinates.
     */
    private final static String GOOGLE_MAP_URL = "http://maps.google.com/maps/api/staticmap?zoom=17&size=640x300&scale=2&sensor=false&markers=color:blue%7C{LAT},{LNG}&key=YOUR_API_KEY";


    private Report report;
    /**
     * The unsent comment being edited; it stays null until loadReport finds one, updateComment
     * creates one, or a Bundle restores one.
     */
    private Comment comment;

    public SentReportPresenter(final InspectorDatabaseHelper dbHelper, final FcmHelper fcmHelper, SendReduced imageUtils) {
        super(dbHelper,fcmHelper);
        this.imageUtils = imageUtils;
    }


    @Override
    public void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only keys that are present are restored; a null Bundle means a fresh start, and both
        // fields stay null until loadReport runs.
        if(savedInstanceState != null) {
            if (savedInstanceState.containsKey(SENT_REPORT)) {
                this.report = savedInstanceState.getParcelable(SENT_REPORT);
            }
            if (savedInstanceState.containsKey(CURRENT_COMMENT)) {
                this.comment = savedInstanceState.getParcelable(CURRENT_COMMENT);
            }
        }
    }

    @Override
    public void onSaveInstanceState(final @NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both values are written even when null.
        outState.putParcelable(SENT_REPORT, this.report);
        outState.putParcelable(CURRENT_COMMENT, this.comment);
    }


    @Override
    public void bindView(final SentReportView view) {
        super.bindView(view);

        // After a restore the report is already set when the view binds, so the view is refilled
        // at once; on a fresh start loadReport does this instead.
        if(this.report != null) {
            updateReportView();
        }
    }

    /**
     * Copies the loaded report to the view, and needs both report and view to be set. Each
     * optional part is pushed only when non-null, so a missing service type, claim issue,
     * coordinate pair, comment or status leaves that widget as it was.
     */
    private void updateReportView() {


        if(this.report.getTypeOfService() !=  null) {
            this.view.updateTypeOfServiceTextView(this.report.getTypeOfService().getName());
        }

        if(this.report.getClaimIssue() != null) {
            this.view.updateClaimIssueTextView(this.report.getClaimIssue().getDescription());
        }


        this.view.updateLocationTextView(report.getFullStreet());

        this.view.updateReportNumberTextView(this.report.getServerId());



        // An empty attachment list is not pushed, so the preview keeps whatever it showed before.
        if(this.report.getAttachments() != null && !this.report.getAttachments().isEmpty()) {
            this.view.updateAttachmentPreview(this.report.getAttachments());
        }

        if(this.report.getLatitude() != null && this.report.getLongitude() != null) {
            final String gmUrl = new String(SentReportPresenter.GOOGLE_MAP_URL);
            // Each coordinate's toString text takes the place of its token; a latitude of -34.6,
            // for example, puts "-34.6" where {LAT} stood.
            final String gmFinalUrl = gmUrl.replace("{LAT}", this.report.getLatitude().toString()).replace("{LNG}", this.report.getLongitude().toString());
            this.view.loadStaticMapView(gmFinalUrl);
        }

        if(this.comment != null) {
            this.view.updateCommentEditText(this.comment.getComment());
        }
        if(report.getStatusId() != null) {
            // Maps the stored numeric status id to the ClaimStatus value the view displays.
            final ClaimStatus claimStatus = ClaimStatus.getById(report.getStatusId());
            this.view.updateStatusTextView(claimStatus);
        }
    }

    /**
     * Resolves the report's foreign-key ids into objects with DAO lookups by id. It then reloads
     * attachments and comments by the "rid" column matching the report's local id, picks the
     * pending comment and refreshes the view. An SQLException is logged and ends the load, leaving
     * the report partly filled and the view not refreshed.
     */
    public void loadReport(final Report report) {

        try {
            this.report = report;

            if(this.report.getUserId() != null) {
                this.report.setUser((AbstractUser)dbHelper.getUserDao().queryForId(this.report.getUserId()));
            }
            if(this.report.getTypeOfServiceId() != null) {
                this.report.setTypeOfService((TypeOfService)dbHelper.getTypeOfServiceDao().queryForId(this.report.getTypeOfServiceId()));
            }
            if(this.report.getClaimIssueId() != null) {
                this.report.setClaimIssue((ClaimIssue)dbHelper.getClaimIssueDao().queryForId(this.report.getClaimIssueId()));
            }
            if(this.report.getSectorId() != null) {
                this.report.setSector((Sector)dbHelper.getSectorDao().queryForId(this.report.getSectorId()));
            }

            // The street is queried only when the location has a street id but no Street object
            // yet.
            if(this.report.getManagementUnit() != null && this.report.getManagementUnit().getLocation() != null
                    && this.report.getManagementUnit().getLocation().getStreetId() != null && this.report.getManagementUnit().getLocation().getStreet() == null) {
                final Long streetId = this.report.getManagementUnit().getLocation().getStreetId();
                this.report.getManagementUnit().getLocation().setStreet((Street)dbHelper.getStreetDao().queryForId(streetId));
            }

            // The stored rows replace whatever attachment and comment lists the passed report
            // carried.
            this.report.setAttachments(dbHelper.getAttachmentsDao().queryForEq("rid", this.report.getId()));
            this.report.setComments(dbHelper.getCommentsDao().queryForEq("rid", this.report.getId()));

            // If several comments are unsent, the last one in the list becomes the pending
            // comment; if none are, this.comment keeps its earlier value.
            for (final Comment comment : this.report.getComments()) {
                if (!comment.isSent()) {
                    this.comment = comment;
                }
            }

            updateReportView();

        }catch (SQLException sqle) {
            log.error("loadReport", sqle);
        }
    }

    /**
     * Returns null when no report has been loaded yet.
     */
    public String getReportId(){
        return this.report != null? this.report.getId() : null;
    }

    public Long getReportServerId(){ return this.report.getServerId(); }

    /**
     * A null attachment is not added, but the preview is still refreshed.
     */
    public void addAttachment(final Attachment attachment) {


        if(attachment != null) {
            this.report.addAttachment(attachment);
        }
        this.view.updateAttachmentPreview(this.report.getAttachments());
    }
    /**
     * Removes the item from the in-memory list first, then deletes its row. A failed delete is
     * only logged, and the item stays out of the list.
     */
    @Override
    public void removeAttachment(final int position) {
        final Attachment att = this.report.getAttachments().remove(position);
        try {
            this.dbHelper.getAttachmentsDao().delete(att);
        } catch (SQLException sqle) {
            this.log.error(sqle.toString());
        }
        this.view.updateAttachmentPreview(this.report.getAttachments());
    }


    /**
     * Persists the report together with its attachments and comments, but only when something is
     * still unsent. Before each createOrUpdate, every child gets the report's id as its foreign
     * key. An SQLException is logged and skips the remaining writes.
     */
    public void saveReport() {
        try {


            // se agrega el comentario si no se ha guardado en db
            if( this.comment != null && this.comment.getId() == null) {
                // A comment without an id has never been stored, so it is attached to the report
                // and written with the report's comments below.
                this.report.addComment(this.comment);
            }

            boolean updateAttachments = !this.report.isAllAttachmentsSent();
            boolean updateComments = !this.report.isAllCommentsSent();

            // si no se modificó nada, no se guarda.
            if(!updateAttachments && !updateComments) {
                return;
            }


            this.report.setModificationDate(new Date());
            // The report row is written before its children, which then take report.getId() as
            // their link.
            this.dbHelper.getReportDao().createOrUpdate(this.report);

            if(updateAttachments) {

                // Marks the in-memory report as having unsent attachments; the last successful
                // upload in sendAttachment sets the flag back to true and stores it.
                this.report.setAttachmentSent(false);

                for (final Attachment att : this.report.getAttachments()) {
                    att.setReportId(this.report.getId());
                    this.dbHelper.getAttachmentsDao().createOrUpdate(att);
                }
            }

            if(updateComments) {
                for (final Comment cmt : this.report.getComments()) {
                    cmt.setReportId(this.report.getId());
                    this.dbHelper.getCommentsDao().createOrUpdate(cmt);
                }
            }
        } catch (SQLException sqle) {
            this.log.error(sqle.toString());
        }
    }



    /**
     * Saves first, so the comment and attachments are stored locally before any network call. If
     * the comment has text, it is posted with device details, the server report id and the user
     * id. On success the sent date and server comment id are stored, and the upload chain
     * continues with the attachments. Empty comment text skips straight to the attachments, or
     * tells the user that everything was already sent.
     */
    public void sendComment() {

        saveReport();

        if(StringUtils.isNotEmpty(this.comment.getComment())) {

            final long timeStamp = System.currentTimeMillis();
            final String longString = String.valueOf(timeStamp) + FormatUtils.getLongFormat().format(report.getUserId());
            final String md5Hash = FormatUtils.getMD5Hash(longString);

            // The callbacks below, or the last step of sendAttachment, dismiss this dialog.
            this.view.showReportDeliveryProgressDialog();

            InspectorRestClient.get().sendComment(
                    Inspector.getInstance().getApplicationVersionName(),
                    Inspector.getInstance().getDeviceManufacturer(),
                    Inspector.getInstance().getDeviceModel(),
                    Inspector.getInstance().getOsVersion(),
                    Inspector.getInstance().getDeviceUuid(),
                    Inspector.getInstance().getSourcePlatform(),
                    this.report.getServerId(),
                    this.report.getUserId(),
                    this.comment.getComment(),
                    0,
                    new Callback<ReportDeliveryResponse>() {
                        @Override
                        public void success(final ReportDeliveryResponse reportDeliveryResponse, final Response response) {

                            // The raw body is logged only at debug level, and the cast expects the
                            // body to be a TypedByteArray.
                            if (SentReportPresenter.this.log.isDebugEnabled()) {
                                if (response != null && response.getBody() != null) {
                                    SentReportPresenter.this.log.debug("searchManagementUnits: " + new String(((TypedByteArray) response.getBody()).getBytes()));
                                }
                            }

                            // A response flagged as an error is shown as a snackbar, and the
                            // comment is not marked as sent.
                            if(!reportDeliveryResponse.isError()) {
                                try {

                                    SentReportPresenter.this.comment.setSentDate(new Date());
                                    SentReportPresenter.this.comment.setServerId(reportDeliveryResponse.getCommentId());
                                    // Writes the server's comment id and the send time onto the
                                    // stored comment row.
                                    SentReportPresenter.this.dbHelper.getCommentsDao().createOrUpdate(SentReportPresenter.this.comment);

                                } catch (final SQLException e) {
                                    // A failed write is only printed, and the flow still goes on
                                    // to the attachments.
                                    e.printStackTrace();
                                }

                                // The code treats -1 as meaning that no unsent attachment is left.
                                final int index = report.getFirstAttachmentUnsentIndex();
                                if(index > -1) {
                                    sendAttachment(report.getServerId(), index);
                                }else{
                                    view.dismissProgressDialog();
                                    view.showCommentSuccessfullySent(report.getServerId());
                                }

                            } else {
                                SentReportPresenter.this.view.dismissProgressDialog();
                                SentReportPresenter.this.view.showSnackbarNotification(reportDeliveryResponse.getMessage());
                            }
                        }

                        @Override
                        public void failure(final RetrofitError error) {
                            SentReportPresenter.this.view.dismissProgressDialog();
                            SentReportPresenter.this.view.showReportDeliveryErrorAlertDialog();
                        }
                    });
        } else {

            // With no comment text, the code either uploads any pending attachments or reports
            // that all data was already sent.
            int index = report.getFirstAttachmentUnsentIndex();
            if(index > -1){
                sendAttachment(report.getServerId(),index);
            } else{
                view.showReportDataAlreadySentAlertDialog();
            }
        }


    }


    /**
     * Uploads the attachment at index to the claim claimId. The success callback marks it sent,
     * then calls this method again with the next unsent index, so each upload starts only after
     * the previous one has answered. The index must be valid in the report's attachment list.
     */
    public void sendAttachment(final long claimId, final int index) {

        final Attachment attachment = this.report.getAttachments().get(index);

        // The reduced copy returned by reduce is uploaded, not the file at the attachment's own
        // path.
        final File attFile = new File(imageUtils.reduce(attachment.getPath()));
        final TypedFile typedImage = new TypedFile("application/octet-stream", attFile);

        // The progress dialog counts from one; index 0 of three attachments shows 1 of 3.
        view.showImageDeliveryProgressDialog(index + 1, report.getAttachments().size());

        final Callback<ApiResponse> attachmentCallback = new Callback<ApiResponse>() {

            @Override
            public void success(final ApiResponse attachmentDeliveryApiResponse, final Response response) {

                if (SentReportPresenter.this.log.isDebugEnabled()) {
                    if (response != null && response.getBody() != null) {
                        SentReportPresenter.this.log.debug("sendAttachment: " + new String(((TypedByteArray) response.getBody()).getBytes()));
                    }
                }

                if (attachmentDeliveryApiResponse != null && !attachmentDeliveryApiResponse.isError()) {

                    // The attachment is fetched again by index, which relies on the list not
                    // changing while the upload runs.
                    final Attachment att = report.getAttachments().get(index);
                    att.setSentDate(new Date());
                    dbHelper.updateAttachment(att);

                    // The next unsent index is looked up again after this attachment is marked
                    // sent. For example, with three attachments where the first was already sent,
                    // uploads go to index 1 and then 2, and then -1 ends the chain.
                    final int i = report.getFirstAttachmentUnsentIndex();
                    if (i > -1) {
                        sendAttachment(claimId, i);
                    } else {
                        // Only when every attachment is sent is the report's flag set and stored,
                        // followed by the same success message the comment path shows.
                        report.setAttachmentSent(true);
                        dbHelper.updateReport(report);
                        view.dismissProgressDialog();
                        view.showCommentSuccessfullySent(report.getServerId());
                    }


                } else {
                    // Re-enables the send button so the user can retry; attachments already
                    // uploaded keep their sent date, so a retry resumes from the first unsent one.
                    SentReportPresenter.this.view.activateSendButton(true);
                    view.dismissProgressDialog();
                    SentReportPresenter.this.log.error("Error al enviar las imágenes");
                    if (attachmentDeliveryApiResponse != null) {
                        SentReportPresenter.this.view.showReportDeliveryErrorAlertDialog(attachmentDeliveryApiResponse.getMessage());
                    } else {
                        SentReportPresenter.this.view.showReportDeliveryErrorAlertDialog();
                    }
                }
            }

            @Override
            public void failure(final RetrofitError error) {
                SentReportPresenter.this.view.activateSendButton(true);
                view.dismissProgressDialog();
                SentReportPresenter.this.log.error("Error al enviar las imágenes");

                SentReportPresenter.this.view.showReportDeliveryErrorAlertDialog();

            }
        };

        // Private and public attachments go to separate endpoints, and both use the same callback.
        if (attachment.isPrivate()) {
            InspectorRestClient.get().sendReportPrivateAttachment(
                    Inspector.getInstance().getApplicationVersionName(),
                    Inspector.getInstance().getDeviceManufacturer(),
                    Inspector.getInstance().getDeviceModel(),
                    Inspector.getInstance().getOsVersion(),
                    Inspector.getInstance().getDeviceUuid(),
                    Inspector.getInstance().getSourcePlatform(),
                    claimId, this.report.getUserId(),
                    typedImage,
                    1,
                    attachmentCallback);
        } else {
            InspectorRestClient.get().sendReportPublicAttachment(
                    Inspector.getInstance().getApplicationVersionName(),
                    Inspector.getInstance().getDeviceManufacturer(),
                    Inspector.getInstance().getDeviceModel(),
                    Inspector.getInstance().getOsVersion(),
                    Inspector.getInstance().getDeviceUuid(),
                    Inspector.getInstance().getSourcePlatform(),
                    claimId,
                    this.report.getUserId(),
                    typedImage,
                    0,
                    attachmentCallback);
        }
    }

    /**
     * Creates the pending comment on the first edit and replaces its text after that; a newly
     * created Comment has no id, so saveReport attaches it to the report.
     */
    public void updateComment(final String comment) {
        if(this.comment != null) {
            this.comment.setComment(comment);
        } else {
            this.comment = new Comment(comment);
        }
    }

    /**
     * Starts the upload chain at the first unsent attachment.
     */
    public void sendAttachments(){
        sendAttachment(this.report.getServerId(), report.getFirstAttachmentUnsentIndex());
    }

    /**
     * Flips the private flag only on the in-memory attachment, then refreshes the preview and
     * shows a snackbar with the new state.
     */
    @Override
    public void switchAttachmentVisibility(final int position) {
        this.report.getAttachments().get(position).setPrivate(!this.report.getAttachments().get(position).isPrivate());
        this.view.updateAttachmentPreview(this.report.getAttachments());
        this.view.showAttachmentVisibilityChangedSnackbar(this.report.getAttachments().get(position).isPrivate());
    }


}
