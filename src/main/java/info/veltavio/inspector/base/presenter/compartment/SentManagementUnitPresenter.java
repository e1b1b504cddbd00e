/*
 * Presenter for the screen of an already-sent management-unit request, where the user can add a
 * comment and photos and send them. The request and a draft comment are kept in fields, restored
 * from the saved Bundle in onCreate, filled from the local database in loadRequest and drawn on
 * the view by updateRequestView. sendComment first stores pending changes locally, then posts the
 * comment and starts an upload chain: regular attachments go one at a time in list order, then
 * extended-form attachments by key. Each success callback starts the next upload, so only one
 * upload is in flight at a time. request must be set through loadRequest or restored state before
 * the attachment, save or send methods are called, since they dereference it without a check.
 */
package info.veltavio.inspector.base.presenter.compartment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galvira.base.model.Attachment;
import com.galvira.base.model.Comment;
import com.galvira.base.model.Sector;
import com.galvira.base.service.api.response.ApiResponse;
import com.galvira.base.service.api.response.ReportDeliveryResponse;
import com.galvira.base.support.config.GalviraApplicationSettings;
import com.galvira.base.support.listener.AttachmentRemovalListener;
import com.galvira.base.support.util.FormatUtils;
import com.galvira.base.support.util.SendReduced;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.model.ManagementUnitRequest;
import info.veltavio.inspector.base.model.ManagementUnitType;
import info.veltavio.inspector.base.model.TypeOfService;
import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;
import info.veltavio.inspector.base.service.rest.InspectorRestClient;
import info.veltavio.inspector.base.support.presenter.compartment.InspectorPresenter;
import info.veltavio.inspector.base.view.SentManagementUnitView;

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
 * removeAttachment is the AttachmentRemovalListener callback and takes a position in request's
 * attachment list, the same list shown in the preview.
 */
public class SentManagementUnitPresenter extends InspectorPresenter<SentManagementUnitView> implements AttachmentRemovalListener {
    /**
     * Bundle key for request; onCreate and onSaveInstanceState must use the same key or the
     * request is lost on recreation.
     */
    public static final String SENT_REQUEST = "info.veltavio.base.sentRequest";
    /**
     * Bundle key for the draft comment, paired with comment in the same way as SENT_REQUEST.
     */
    public static final String CURRENT_COMMENT = "info.veltavio.base.currentComment";
    /**
     * Null until loadRequest runs or saved state holds it; the success callbacks read and change
     * this same object.
     */
    private ManagementUnitRequest request;
    /**
     * Draft comment typed by the user; updateComment creates it on first input and saveRequest
     * adds it to the request while its id is still null.
     */
    private Comment comment;
    /**
     * Created in onCreate; sendAttachment and sendExtendedFormAttachment call reduce on it, so
     * onCreate must run before any upload.
     */
    private SendReduced imageUtils;

    public SentManagementUnitPresenter(InspectorDatabaseHelper dbHelper, FcmHelper fcmHelper) {
        super(dbHelper, fcmHelper);
    }

    @Override
    public void onCreate(@Nullable Bundle savedState) {
        super.onCreate(savedState);
        // The reduced images use the width and height read from the application settings.
        imageUtils = new SendReduced(Inspector.getContext(), GalviraApplicationSettings.getInstance().getInteger("com.galvira.attachment.width"), GalviraApplicationSettings.getInstance().getInteger("com.galvira.attachment.height"));
        // onSaveInstanceState always writes both keys, even with null values, so a restored field
        // may still be null here.
        if (savedState != null && savedState.containsKey(SENT_REQUEST)) {
            request = savedState.getParcelable(SENT_REQUEST);
        }
        if (savedState != null && savedState.containsKey(CURRENT_COMMENT)) {
            comment = savedState.getParcelable(CURRENT_COMMENT);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(SENT_REQUEST, request);
        outState.putParcelable(CURRENT_COMMENT, comment);
    }

    @Override
    public void bindView(SentManagementUnitView inputView) {
        super.bindView(inputView);
        // If bindView runs before loadRequest there is nothing to draw yet; loadRequest redraws
        // the view itself once the request is set.
        if (request != null) {
            updateRequestView();
        }
    }

    private void updateRequestView() {
        // Each section is updated only when its data is present, so the view keeps its previous
        // content for missing parts.
        if (request.getTypeOfService() != null) {
            view.updateTypeOfServiceTextView(request.getTypeOfService().getName());
        }

        if (request.getManagementUnitTypeId() != null) {
            view.updateManagementUnitTypeTextView(request.getManagementUnitType().getTitle());
        }

        view.updateLocationTextView(request.getFullStreet());
        view.updateManagementUnitIdTextView(request.getServerId());

        if (request.getAttachments() != null && !request.getAttachments().isEmpty()) {
            view.updateAttachmentPreview(request.getAttachments());
        }

        if (request.getComments() != null && !request.getComments().isEmpty()) {
            view.updateComments(request.getComments());
        }

        // Puts a draft that survived a configuration change back into the comment field.
        if (comment != null) {
            view.updateCommentEditText(comment.getComment());
        }
    }

    /**
     * Links the related user, type of service, management unit type and sector by their ids, then
     * replaces the attachment and comment lists with rows whose "rid" column equals the request
     * id. A SQLException skips the remaining lookups and the view refresh, leaving request partly
     * filled.
     */
    public void loadRequest(ManagementUnitRequest request) {
        try {
            this.request = request;
            if (this.request.getUserId() != null) {
                this.request.setUser(dbHelper.getUserDao().queryForId(this.request.getUserId()));
            }

            if (this.request.getTypeOfServiceId() != null) {
                this.request.setTypeOfService(dbHelper.getTypeOfServiceDao().queryForId(this.request.getTypeOfServiceId()));
            }

            if (this.request.getManagementUnitTypeId() != null) {
                this.request.setManagementUnitType(dbHelper.getManagementUnitTypeDao().queryForId(this.request.getManagementUnitTypeId()));
            }

            if (this.request.getSectorId() != null) {
                this.request.setSector(dbHelper.getSectorDao().queryForId(this.request.getSectorId()));
            }

            // Any attachments already held in memory by the passed object are replaced by the
            // stored rows.
            this.request.setAttachments(dbHelper.getAttachmentsDao().queryForEq("rid", this.request.getId()));

            this.request.setComments(dbHelper.getCommentsDao().queryForEq("rid", this.request.getId()));

            updateRequestView();
        } catch (SQLException sqle) {
            log.error("loadReport", sqle);
        }
    }

    /**
     * Returns null instead of failing when no request has been loaded.
     */
    public String getRequestId() {
        return request != null ? request.getId() : null;
    }

    /**
     * A null attachment adds nothing but still refreshes the preview with the current list.
     */
    public void addAttachment(Attachment attachment) {
        if (attachment != null) {
            request.addAttachment(attachment);
        }
        view.updateAttachmentPreview(request.getAttachments());
    }


    @Override
    public void removeAttachment(int attachmentIndex) {
        Attachment removed = request.getAttachments()
                .remove(attachmentIndex);
        try {
            // An attachment without an id has no row yet, so there is nothing to delete.
            if (dbHelper.getAttachmentsDao().extractId(removed) != null) {
                dbHelper.getAttachmentsDao().delete(removed);
            }
        } catch (SQLException sqle) {
            log.error("removeAttachment", sqle);
        }
        view.updateAttachmentPreview(request.getAttachments());
    }

    /**
     * Writes the request and its children only when some attachment or comment is still unsent;
     * otherwise the database is not touched. Errors are logged and not passed on, so sendComment
     * carries on after a failed save.
     */
    public void saveRequest() {
        try {
            boolean newAttachments = false;
            boolean newComments = false;

            // A comment with no id is not stored yet, so it is added to the request here; a
            // comment that already has an id is not added again.
            if (comment != null && comment.getId() == null) {
                request.addComment(comment);
            }

            // Both flags come from the request's own sent checks, so a just-added draft comment
            // counts as unsent here.
            newAttachments = !request.isAllAttachmentsSent();
            newComments = !request.isAllCommentsSent();

            if (newAttachments || newComments) {
                // The modification date only changes when something new is written.
                request.setModificationDate(new Date());
                // The request is written before its children so they can point to request.getId()
                // as their report id.
                dbHelper.getManagementUnitRequestDao()
                        .createOrUpdate(request);

                if (newAttachments) {
                    request.setAttachmentSent(false);
                    // Every attachment is written, not only the unsent ones, each re-linked to
                    // this request.
                    for (Attachment att : request.getAttachments()) {
                        att.setReportId(request.getId());
                        dbHelper.getAttachmentsDao()
                                .createOrUpdate(att);
                    }
                }

                if (newComments) {
                    // As with attachments, every comment in the list is re-linked and written.
                    for (Comment cmt : request.getComments()) {
                        cmt.setReportId(request.getId());
                        dbHelper.getCommentsDao()
                                .createOrUpdate(cmt);
                    }
                }

            }
        } catch (SQLException sqle) {
            log.error(sqle.toString());
        }
    }

    /**
     * Saves pending changes first, then either posts a non-empty comment or, with no comment text,
     * resumes any uploads still pending.
     */
    public void sendComment() {
        saveRequest();
        if (comment != null && StringUtils.isNotEmpty(comment.getComment())) {
            long timeStamp = System.currentTimeMillis();
            FormatUtils.getMD5Hash(String.valueOf(timeStamp) + FormatUtils.getLongFormat()
                    .format(request.getUserId()));
            // The dialog stays up across the comment post and every chained upload; each end of
            // the chain dismisses it.
            view.showDataDeliveryProgressDialog();
            InspectorRestClient.get()
                    .sendManagementUnitComment(Inspector.getInstance()
                                    .getApplicationVersionName(),
                            Inspector.getInstance()
                                    .getDeviceManufacturer(),
                            Inspector.getInstance()
                                    .getDeviceModel(),
                            Inspector.getInstance()
                                    .getOsVersion(),
                            Inspector.getInstance()
                                    .getDeviceUuid(),
                            Inspector.getInstance()
                                    .getSourcePlatform(),
                            request.getServerId(),
                            request.getUserId(),
                            comment.getComment(),
                            new Callback<ReportDeliveryResponse>() {
                                @Override
                                public void success(ReportDeliveryResponse deliveryResponse,
                                                    Response response) {
                                    if (log.isDebugEnabled() && response != null && response.getBody() != null) {
                                        log.debug("searchManagementUnits: " + new String(((TypedByteArray) response.getBody()).getBytes()));
                                    }

                                    // On success the comment gets a sent date and takes the
                                    // response's claim id as its server id before it is stored.
                                    if (!deliveryResponse.isError()) {
                                        try {
                                            comment.setSentDate(new Date());
                                            comment.setServerId(deliveryResponse.getClaimId());
                                            dbHelper.getCommentsDao()
                                                    .createOrUpdate(comment);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }

                                        // Looks for the first attachment with no sent date. For
                                        // example, with sent dates [set, null, null] the loop
                                        // stops at i = 1; with all set, founded stays false.
                                        if (request.getAttachments() != null && !request.getAttachments()
                                                .isEmpty()) {
                                            int i = 0;
                                            int attSize = request.getAttachments()
                                                    .size();
                                            boolean founded = false;
                                            while (!founded && i < attSize) {
                                                if (request.getAttachments()
                                                        .get(i)
                                                        .getSentDate() == null) {
                                                    founded = true;
                                                } else {
                                                    i++;
                                                }
                                            }
                                            // Regular attachments go before extended-form
                                            // attachments; the success message appears only when
                                            // neither kind is left.
                                            if (founded) {
                                                sendAttachment(request.getServerId(), i);
                                            } else if (StringUtils.isNotEmpty(request.getFirstExtendedFormAttachmentUnsentKey())) {
                                                sendExtendedFormAttachment(request.getServerId(), request.getExtendedFormSubmitionId(), request.getFirstExtendedFormAttachmentUnsentKey());
                                            } else {
                                                view.dismissProgressDialog();
                                                view.showCommentSuccessfullySent(request.getServerId());
                                            }
                                        } else if (StringUtils.isNotEmpty(request.getFirstExtendedFormAttachmentUnsentKey())) {
                                            sendExtendedFormAttachment(request.getServerId(), request.getExtendedFormSubmitionId(), request.getFirstExtendedFormAttachmentUnsentKey());
                                        } else {
                                            view.dismissProgressDialog();
                                            view.showCommentSuccessfullySent(request.getServerId());
                                        }
                                    } else {
                                        // A server-reported error shows the returned message and
                                        // starts no uploads.
                                        view.dismissProgressDialog();
                                        view.showSnackbarNotification(deliveryResponse.getMessage());
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // A network failure only closes the dialog; the comment keeps
                                    // no sent date, so a later send posts it again.
                                    view.dismissProgressDialog();
                                }
                            });
        } else {
            // With no comment text, -1 from getFirstAttachmentUnsentIndex means no regular
            // attachment is pending.
            int index = request.getFirstAttachmentUnsentIndex();
            String extendedFormAttachment = request.getFirstExtendedFormAttachmentUnsentKey();
            if (index > -1) {
                sendAttachment(request.getServerId(), index);
            } else if (StringUtils.isNotEmpty(extendedFormAttachment)) {
                sendExtendedFormAttachment(request.getServerId(), request.getExtendedFormSubmitionId(), extendedFormAttachment);
            } else {
                // Nothing is left to send, so the user is told the data has already been sent.
                view.showRequestDataAlreadySentAlertDialog();
            }
        }
    }

    /**
     * Uploads the reduced copy of the attachment at index. Its callback marks it sent, stores it
     * and calls this method again for the next unsent one, so uploads run one after another. The
     * dialog shows index + 1 of the list size, for example index 1 of 3 attachments shows 2 of 3.
     */
    public void sendAttachment(long managementUnitId, final int index) {
        File image = new File(imageUtils.reduce(request.getAttachments()
                .get(index)
                .getPath()));
        // The reduced file is sent as raw bytes, whatever the image type.
        TypedFile typedImage = new TypedFile("application/octet-stream", image);
        view.showImageDeliveryProgressDialog(index + 1, request.getAttachments()
                .size());
        InspectorRestClient.get()
                .sendManagementUnitAttachment(Inspector.getInstance()
                                .getApplicationVersionName(),
                        Inspector.getInstance()
                                .getDeviceManufacturer(),
                        Inspector.getInstance()
                                .getDeviceModel(),
                        Inspector.getInstance()
                                .getOsVersion(),
                        Inspector.getInstance()
                                .getDeviceUuid(),
                        Inspector.getInstance()
                                .getSourcePlatform(),
                        managementUnitId,
                        request.getUserId(),
                        typedImage,
                        new Callback<ApiResponse>() {
                            @Override
                            public void success(ApiResponse attachmentDeliveryApiResponse,
                                                Response response) {
                                if (log.isDebugEnabled() && response != null && response.getBody() != null) {
                                    log.debug("sendAttachment: " + new String(((TypedByteArray) response.getBody()).getBytes()));
                                }

                                // A null response body counts as a failure, the same as an error
                                // flag.
                                if (attachmentDeliveryApiResponse != null && !attachmentDeliveryApiResponse.isError()) {

                                    Attachment att = request.getAttachments()
                                            .get(index);
                                    att.setSentDate(new Date());
                                    dbHelper.updateAttachment(att);

                                    // The index is computed again after marking, so the attachment
                                    // just sent is skipped and the chain moves forward.
                                    int i = request.getFirstAttachmentUnsentIndex();
                                    if (i > -1) {
                                        sendAttachment(request.getServerId(), i);
                                    } else {
                                        // With no regular attachment left, the request is marked
                                        // as fully sent and stored before extended-form uploads
                                        // begin.
                                        request.setAttachmentSent(true);
                                        dbHelper.updateManagementUnitRequest(request);
                                        String efAttKey  = request.getFirstExtendedFormAttachmentUnsentKey();
                                        if (efAttKey != null) {
                                            sendExtendedFormAttachment(managementUnitId, request.getExtendedFormSubmitionId(), efAttKey);
                                        } else {
                                            view.dismissProgressDialog();
                                            view.showCommentSuccessfullySent(request.getServerId());
                                        }
                                    }
                                } else {
                                    // The send button is enabled again for a retry; attachments
                                    // sent earlier keep their sent dates, so a retry starts at the
                                    // first unsent one.
                                    view.activateSendButton(true);
                                    view.dismissProgressDialog();
                                    log.error("Error al enviar las imágenes");
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                view.dismissProgressDialog();
                                view.activateSendButton(true);
                                log.error("Error al enviar las imágenes");
                            }
                        });
    }

    /**
     * Uploads the reduced extended-form image stored under key and, on success, goes on to the
     * next unsent key until none is left.
     */
    private void sendExtendedFormAttachment(long managementUnitId, long extendedFormSubmitionId, final String key) {
        File image = new File(imageUtils.reduce(request.getExtendedFormAttachments().get(key).getPath()));
        TypedFile typedImage = new TypedFile("application/octet-stream", image);
        // key has the form "<part0>.<part1>"
        String[] kParts = key.split("\\.");
        view.showAdditionalImagesDeliveryProgressDialog();
        // The two parts of the key go as separate parameters. A key without a dot makes kParts[1]
        // throw, and parts after the second are ignored.
        InspectorRestClient.get()
                .sendExtendedFormAttachment(Inspector.getInstance()
                                .getApplicationVersionName(),
                        Inspector.getInstance()
                                .getDeviceManufacturer(),
                        Inspector.getInstance()
                                .getDeviceModel(),
                        Inspector.getInstance()
                                .getOsVersion(),
                        Inspector.getInstance()
                                .getDeviceUuid(),
                        Inspector.getInstance()
                                .getSourcePlatform(),
                        request.getUserId(),
                        managementUnitId,
                        extendedFormSubmitionId,
                        kParts[0],
                        kParts[1],
                        typedImage,
                        new Callback<ApiResponse>() {
                            @Override
                            public void success(ApiResponse attachmentDeliveryApiResponse,
                                                Response response) {
                                if (log.isDebugEnabled() && response != null && response.getBody() != null) {
                                    log.debug("sendExtendedFormAttachment: " + new String(((TypedByteArray) response.getBody()).getBytes()));
                                }

                                // As with regular attachments, a null response counts as a
                                // failure.
                                if (attachmentDeliveryApiResponse != null && !attachmentDeliveryApiResponse.isError()) {
                                    Attachment att = request.getExtendedFormAttachments().get(key);
                                    att.setSentDate(new Date());
                                    // The extended-form attachment lives inside the request, so
                                    // the sent date is stored by updating the request row.
                                    dbHelper.updateManagementUnitRequest(request);
                                    // The next unsent key is looked up after marking, so the same
                                    // key is not sent twice in a row.
                                    String efAttKey  = request.getFirstExtendedFormAttachmentUnsentKey();
                                    if (efAttKey != null) {
                                        sendExtendedFormAttachment(managementUnitId, request.getExtendedFormSubmitionId(), efAttKey);
                                    } else {
                                        // Both sent flags are set only after the last
                                        // extended-form image is accepted, then stored together.
                                        request.setAttachmentSent(true);
                                        request.setExtendedFormAttachmentSent(true);
                                        dbHelper.updateManagementUnitRequest(request);
                                        view.dismissProgressDialog();
                                        view.showCommentSuccessfullySent(request.getServerId());
                                    }
                                } else {
                                    // On failure the send button comes back; keys already marked
                                    // sent are skipped on retry.
                                    view.activateSendButton(true);
                                    view.dismissProgressDialog();
                                    log.error("Error al enviar las imágenes");
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                view.dismissProgressDialog();
                                view.activateSendButton(true);
                                log.error("Error al enviar las imágenes");
                            }
                        });
    }

    /**
     * Only changes the in-memory draft; it is written to the database when saveRequest next runs,
     * for example from sendComment.
     */
    public void updateComment(String commentString) {
        if (comment != null) {
            comment.setComment(commentString);
        } else {
            comment = new Comment(commentString);
        }
    }
}
