/*
 * Keeps one management unit creation request for a view and runs its whole life cycle. It builds
 * the request new from a chosen type of service, or reloads a stored copy from the saved state
 * bundle and the local database. It copies the request's fields into the view and takes the user's
 * edits back. It saves the request with its attachments and comments to the database. It then
 * delivers everything in a chain of asynchronous calls: main data, then extended form, then
 * attachments, then extended form attachments. The request field is the only shared state; every
 * network callback returns early once detachView has set it to null.
 */
package info.veltavio.inspector.base.presenter.di;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galvira.base.model.Attachment;
import com.galvira.base.model.Comment;
import com.galvira.base.model.ManagementUnit;
import com.galvira.base.model.Sector;
import com.galvira.base.model.Street;
import com.galvira.base.service.api.response.ApiResponse;
import com.galvira.base.support.listener.AttachmentRemovalListener;
import com.galvira.base.support.network.ConnectionDetector;
import com.galvira.base.support.network.InternetConnectionType;
import com.galvira.base.support.util.FormatUtils;
import com.galvira.base.support.util.SendReduced;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.activities.ExtendedFormActivity;
import info.veltavio.inspector.base.model.ExtendedForm;
import info.veltavio.inspector.base.model.ManagementUnitRequest;
import info.veltavio.inspector.base.model.ManagementUnitType;
import info.veltavio.inspector.base.model.TypeOfService;
import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.rest.InspectorRestClient;
import info.veltavio.inspector.base.service.rest.response.ExtendedFormSubmitionResponse;
import info.veltavio.inspector.base.service.rest.response.ManagementUnitRequestDeliveryResponse;
import info.veltavio.inspector.base.support.presenter.di.InspectorPresenter;
import info.veltavio.inspector.base.view.ManagementUnitCreationRequestView;

import java.io.File;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;

/**
 * Presenter for the creation screen; as an AttachmentRemovalListener it also receives removals by
 * list position from the attachment preview.
 */
public class ManagementUnitCreationRequestPresenter extends InspectorPresenter<ManagementUnitCreationRequestView>
        implements AttachmentRemovalListener {

    /**
     * Bundle key for the chosen TypeOfService; onViewAttached uses it to start a new request.
     */
    public final static String SELECTED_TOS = "info.veltavio.works.base.typeOfService";

    /**
     * Bundle key for a stored ManagementUnitRequest that onViewAttached reloads through
     * loadManagementUnitCreationRequest.
     */
    public final static String SAVED_REQUEST = "info.veltavio.works.base.savedRequest";

    public final static String CURRENT_REQUEST = "info.veltavio.works.base.currentRequest";

    /**
     * The single request being edited or sent. It is null until onViewAttached builds or loads
     * one, and null again after detachView. Every public update method dereferences it, so they
     * may only be called while a request is present.
     */
    private ManagementUnitRequest request;

    /**
     * Produces a reduced copy of each attachment image before upload; its reduce result is used as
     * a file path.
     */
    private final SendReduced imageUtils;

    /**
     * Injected constructor; the database helper goes to the base class, which exposes it as the
     * dbHelper used for every query below.
     */
    @Inject
    public ManagementUnitCreationRequestPresenter(InspectorDatabaseHelper dbHelper, SendReduced imageUtils) {
        super(dbHelper);
        this.imageUtils = imageUtils;
    }

    /**
     * No work on resume or pause; all activity is driven by view calls and network callbacks.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Chooses between starting a new request and reloading a saved one. If a bundle holds both
     * keys and no request exists yet, getRequestId() is null, so a new request is built and
     * SAVED_REQUEST is ignored. With a null bundle nothing is built or loaded.
     */
    @Override
    public void onViewAttached(Bundle savedBundle) {

        // Offline, the view shows manual location fields; updateRequestView fills the alternative
        // address field under the same condition.
        if(!ConnectionDetector.isInternetConnectionAvailable()) {
            getView().showOfflineLocationFields();
        }

        // The type-of-service path is taken only while the presenter has no request id. Once a
        // request with an id exists, a bundle carrying the type key falls through to the
        // saved-request check instead.
        if (savedBundle != null && savedBundle.containsKey(SELECTED_TOS)
                && StringUtils.isEmpty(getRequestId())) {

            newManagementUnitCreationRequest((TypeOfService) savedBundle.getParcelable(SELECTED_TOS));

        } else if (savedBundle != null && savedBundle.containsKey(SAVED_REQUEST)) {

            loadManagementUnitCreationRequest((ManagementUnitRequest) savedBundle.getParcelable(SAVED_REQUEST));
        }
    }

    /**
     * Pushes every field of the request into the view, passing null for missing values so the
     * fields show empty. Each edit call also passes isDataSent(), so the view always learns
     * whether the request has already been delivered.
     */
    private void updateRequestView() {

        getView().updateLatitudeEditText(request.getLatitude() != null ? request.getLatitude().toString() : null,
                request.isDataSent());

        getView().updateLongitudeEditText(request.getLongitude() != null ? request.getLongitude().toString() : null,
                request.isDataSent());

        getView().updateStreetNameEditText(StringUtils.isNotEmpty(request.getStreetName()) ? request.getStreetName() : null,
                request.isDataSent());

        getView().updateStreetNumerEditText(StringUtils.isNotEmpty(request.getStreetNumber()) ? request.getStreetNumber() : null,
                request.isDataSent());

        // The alternative address is shown only offline, and only when both coordinates and a
        // non-empty address exist; otherwise the field is given null.
        if (!ConnectionDetector.isInternetConnectionAvailable()) {
            getView().updateAlternativeAddressEditText(
                    request.getLatitude() != null && request.getLongitude() != null
                            && StringUtils.isNotEmpty(request.getAlternativeAddress())
                            ? request.getAlternativeAddress() : null, request.isDataSent());
        }

        // The check is on the type id, but the title comes from the type object. For a reloaded
        // request, loadManagementUnitCreationRequest fills that object from the same id.
        if (request.getManagementUnitTypeId() != null) {
            getView().updateManagementUnitTypeButton(
                    request.getManagementUnitType().getTitle(),
                    request.isDataSent());
        }

        if (StringUtils.isNotEmpty(request.getFullStreet())) {
            getView().updateLocation(request.getFullStreet());
        }

        getView().updateIdentificationEditText(request.getIdentification(), request.isDataSent());
        getView().updateFunctionalUnitEditText(request.getFunctionalUnit(), request.isDataSent());

        // Only the first comment is shown; updateComment and sendRequest also treat the list as a
        // single comment at index 0.
        if (request.getComments() != null && !request.getComments().isEmpty()) {
            getView().updateCommentEditText(request.getComments().get(0).getComment(), request.isDataSent());
        }

        if (request.getAttachments() != null && !request.getAttachments().isEmpty()) {
            getView().updateAttachmentPreview(request.getAttachments());
        }

        // A stored extended form turns its controls on; nothing here turns them off.
        if (StringUtils.isNotEmpty(request.getExtendedFormJson())) {
            getView().showExtendedFormControls(true);
        }

        // Requires a non-null type of service; both ways of building the request set it before
        // this call.
        getView().showFunctionalUnitControls(request.getTypeOfService().isAllowFunctionalUnit());
    }

    /**
     * Rebuilds the object graph of a stored request. The user, type of service, unit type and
     * sector are each loaded by id when that id is present. Attachments and comments are loaded by
     * their "rid" column, and then the view is refreshed. A SQLException is only logged, and the
     * view is then not refreshed.
     */
    private void loadManagementUnitCreationRequest(ManagementUnitRequest request) {
        try {
            // Assigned before any query, so even when a query fails the presenter still holds the
            // request.
            this.request = request;

            if (this.request.getUserId() != null) {
                this.request.setUser((User) dbHelper.getUserDao().queryForId(this.request.getUserId()));
            }

            if (this.request.getTypeOfServiceId() != null) {
                this.request.setTypeOfService((TypeOfService) dbHelper.getTypeOfServiceDao()
                        .queryForId(this.request.getTypeOfServiceId()));
            }

            if (this.request.getManagementUnitTypeId() != null) {
                this.request.setManagementUnitType((ManagementUnitType) dbHelper.getManagementUnitTypeDao()
                        .queryForId(this.request.getManagementUnitTypeId()));
            }

            if (this.request.getSectorId() != null) {
                this.request.setSector((Sector)dbHelper.getSectorDao().queryForId(this.request.getSectorId()));
            }

            // Child rows carry the request id that saveRequest writes through setReportId.
            this.request.setAttachments(dbHelper.getAttachmentsDao().queryForEq("rid", this.request.getId()));

            this.request.setComments(dbHelper.getCommentsDao().queryForEq("rid", this.request.getId()));

            updateRequestView();

        } catch (SQLException sqle) {
            log.error("loadReport", sqle);
        }
    }

    /**
     * Starts an unsaved request for the given type of service and the current user. It attaches
     * the stored extended form JSON for that type, or null when none exists.
     */
    private void newManagementUnitCreationRequest(TypeOfService tos) {
        request = new ManagementUnitRequest();
        request.setTypeOfService(tos);
        request.setUser(getCurrentUser());

        // Runs after setTypeOfService, because the lookup uses the type id from the object set
        // just above.
        ExtendedForm form = dbHelper.getExtendedForm("ug", "tos_id", request.getTypeOfServiceId());

        request.setExtendedFormJson(form != null ? form.getJson() : null);

        updateRequestView();
    }

    /**
     * Any text that NumberUtils does not accept as a number, such as "" or "abc", clears the value
     * to null instead of keeping the old one. Text such as "-34.6" is stored as -34.6f.
     */
    public void updateLatitude(String latitude) {
        request.setLatitude(NumberUtils.isNumber(latitude) ? Float.valueOf(latitude) : null);
    }

    public void updateLongitude(String longitude) {
        request.setLongitude(NumberUtils.isNumber(longitude) ? Float.valueOf(longitude) : null);
    }

    /**
     * Requires a non-null unit with a location. The coordinate fields are redrawn after
     * setManagementUnit, so they show whatever the request holds after that call.
     */
    public void updateManagementUnit(ManagementUnit mu) {
        request.setManagementUnit(mu);

        getView().updateLocation(mu.getLocation().getFullLocationString());

        getView().updateLatitudeEditText(request.getLatitude() != null ? request.getLatitude().toString() : null,
                request.isDataSent());

        getView().updateLongitudeEditText(request.getLongitude() != null ? request.getLongitude().toString() : null,
                request.isDataSent());
    }

    public void updateIdentification(String identification) {
        request.setIdentification(identification);
    }

   public void updateManagementUnitType(ManagementUnitType type) {
        request.setManagementUnitType(type);
    }

    /**
     * Empty or null text is ignored, so clearing the field never removes a stored comment. An
     * existing first comment is edited in place, which keeps the object and its database row; a
     * new Comment is added only when the list is null or empty.
     */
    public void updateComment(String comment ) {
        if(StringUtils.isNotEmpty(comment)) {
            if (request.getComments() != null && !request.getComments().isEmpty()) {
                request.getComments().get(0).setComment(comment);
            } else {
                request.addComment(new Comment(comment));
            }
        }
    }

    /**
     * Empty text is ignored, so the functional unit cannot be cleared from here.
     */
    public void updateFunctionalUnit(String functionalUnit) {
        if(StringUtils.isNotEmpty(functionalUnit)) {
            request.setFunctionalUnit(functionalUnit);
        }
    }

    /**
     * The preview is refreshed even when the attachment is null.
     */
    public void addAttachment(Attachment attachment) {
        if (attachment != null) {
            request.addAttachment(attachment);
        }

        getView().updateAttachmentPreview(request.getAttachments());
    }

    /**
     * Writes the request and its children to the database. The modification date set first is what
     * discardRequest later checks to tell a saved request from one never saved. Both child lists
     * must be non-null, because they are iterated directly. A SQLException stops the remaining
     * writes and is only logged.
     */
    public void saveRequest() {
        try {
            request.setModificationDate(new Date());

            // The request row is written before its children, so each child gets the request's id
            // as its report id below.
            dbHelper.getManagementUnitRequestDao().createOrUpdate(request);

            for (Attachment att : request.getAttachments()) {
                att.setReportId(request.getId());
                dbHelper.getAttachmentsDao().createOrUpdate(att);
            }

            for(Comment cmt: request.getComments()) {
                cmt.setReportId(request.getId());
                dbHelper.getCommentsDao().createOrUpdate(cmt);
            }

        } catch (SQLException sqle) {
            log.error(sqle.toString());
        }
    }

    /**
     * Deletes the request's rows only when it was never saved (no modification date) or when
     * delete is true. For example, after saveRequest, discardRequest(false) keeps everything,
     * while discardRequest(true) removes the attachments, the comments and then the request.
     */
    public void discardRequest(boolean delete) {
        try {

            if (request.getModificationDate() == null || delete) {

                for (Attachment att : request.getAttachments()) {
                    dbHelper.getAttachmentsDao().delete(att);
                }

                for(Comment cmt: request.getComments()) {
                    dbHelper.getCommentsDao().delete(cmt);
                }

                dbHelper.getManagementUnitRequestDao().delete(request);
            }

        } catch (SQLException sqle) {
            log.error(sqle.toString());
        }
    }

    /**
     * Always saves locally first, then resumes at the first step not yet done. If the main data is
     * sent but a non-empty extended form is not, only the form is submitted. If the main data is
     * sent and nothing else is pending here, it goes straight to the success path, which may still
     * upload attachments. Otherwise the full request is delivered.
     */
    public void sendRequest() {

        saveRequest();

        if(request.isDataSent() && !request.isExtendedFormDataSent() && StringUtils.isNotEmpty(request.getExtendedFormJson())) {
            submitExtendedFormInfo();
        } else if (request.isDataSent()) {
            showRequestSuccessfullySent();
        } else {

            // The key is the MD5 hash of the timestamp digits followed by the user id formatted
            // with getLongFormat(). The same timestamp is sent with it, and a fresh pair is made
            // for each call.
            final long timeStamp = System.currentTimeMillis();
            final String authKey = FormatUtils.getMD5Hash(String.valueOf(timeStamp) + FormatUtils.getLongFormat().format(request.getUserId()));

            getView().showDataDeliveryProgressDialog();

            // Only the first comment's text is sent, and the overwrite flag goes as 1 or 0. A
            // retry after updateOverwrite(true) sends 1.
            InspectorRestClient.get().sendManagementUnitRequest(
                    Inspector.getInstance().getApplicationVersionName(),
                    Inspector.getInstance().getDeviceManufacturer(),
                    Inspector.getInstance().getDeviceModel(),
                    Inspector.getInstance().getOsVersion(),
                    Inspector.getInstance().getDeviceUuid(),
                    Inspector.getInstance().getSourcePlatform(),
                    request.getTypeOfServiceId(),
                    request.getManagementUnitTypeId(),
                    request.getComments() != null && !request.getComments().isEmpty() ? request.getComments().get(0).getComment() : null,
                    request.getStreetId(),
                    request.getStreetName(),
                    request.getStreetNumber(),
                    request.getAlternativeAddress(),
                    request.getIdentification(),
                    request.getFunctionalUnit(),
                    request.getLatitude(),
                    request.getLongitude(),
                    request.getUserId(),
                    timeStamp,
                    authKey,
                    request.isOverwrite() ? 1 : 0,
                    new Callback<ManagementUnitRequestDeliveryResponse>() {

                        @Override
                        public void success(ManagementUnitRequestDeliveryResponse requestDeliveryResponse, Response response) {
                            // The response can arrive after detachView has cleared the request;
                            // returning here keeps the callback away from a detached view.
                            if (request == null) {
                                return;
                            }

                            if (log.isDebugEnabled()
                                    && response != null
                                    && response.getBody() != null) {

                                log.debug("sendReport: " + new String(((TypedByteArray) response.getBody()).getBytes()));
                            }

                            // On success the request is marked sent, stamped and given the
                            // server's unit id, and then stored. The extended form step, when
                            // present, follows before the progress dialog is closed, and it needs
                            // that server id.
                            if (!requestDeliveryResponse.isError()) {

                                request.setDataSent(true);
                                request.setSentDate(new Date());
                                request.setServerId(requestDeliveryResponse.getManagementUnitId());

                                dbHelper.updateManagementUnitRequest(request);

                                if (request.getComments() != null && !request.getComments().isEmpty()) {
                                    request.getComments().get(0).setSentDate(new Date());
                                    dbHelper.updateComment(request.getComments().get(0));
                                }

                                if(StringUtils.isNotEmpty(request.getExtendedFormJson())) {
                                    submitExtendedFormInfo();
                                } else {
                                    getView().dismissProgressDialog();
                                    showRequestSuccessfullySent();
                                }
                            } else if (requestDeliveryResponse.getErrorCode().contains("active_ug_exists")) {
                                getView().activateSendButton(true);
                                getView().dismissProgressDialog();
                                getView().showActiveManagementUnitAlreadyExistAlertDialog();
                            } else {
                                getView().activateSendButton(true);
                                getView().dismissProgressDialog();
                                getView().showDeliveryErrorDialog(requestDeliveryResponse.getMessage());
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (request == null) {
                                return;
                            }
                            getView().activateSendButton(true);
                            getView().dismissProgressDialog();
                        }
                    });
        }
    }

    /**
     * Submits the extended form JSON for the server id obtained by the main delivery. On success
     * it stores the submission id, which the extended form attachment uploads later send with each
     * file.
     */
    private void submitExtendedFormInfo() {
        final long timeStamp = System.currentTimeMillis();

        final String authKey = FormatUtils.getMD5Hash(String.valueOf(timeStamp) + FormatUtils.getLongFormat().format(request.getUserId()));

        getView().showAdditionalDataDeliveryProgressDialog();

        InspectorRestClient.get().submitExtendedForm(
                Inspector.getInstance().getApplicationVersionName(),
                Inspector.getInstance().getDeviceManufacturer(),
                Inspector.getInstance().getDeviceModel(),
                Inspector.getInstance().getOsVersion(),
                Inspector.getInstance().getDeviceUuid(),
                Inspector.getInstance().getSourcePlatform(),
                request.getUserId(),
                request.getServerId(),
                request.getExtendedFormJson(),
                timeStamp,
                authKey,
                new Callback<ExtendedFormSubmitionResponse>() {
                    @Override
                    public void success(ExtendedFormSubmitionResponse apiResponse, Response response) {
                        if (request == null) {
                            return;
                        }
                        if (log.isDebugEnabled()
                                && response != null
                                && response.getBody() != null) {
                            log.debug("submitExtendedFormInfo: " + new String(((TypedByteArray) response.getBody()).getBytes()));
                        }

                        if (!apiResponse.isError()) {
                            request.setExtendedFormDataSent(true);
                            request.setSentDate(new Date());
                            request.setExtendedFormSubmitionId(apiResponse.getSubmitionId());
                            dbHelper.updateManagementUnitRequest(request);

                            getView().dismissProgressDialog();
                            showRequestSuccessfullySent();
                        } else {
                            getView().activateSendButton(true);
                            getView().dismissProgressDialog();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (request == null) {
                            return;
                        }
                        getView().activateSendButton(true);
                        getView().dismissProgressDialog();
                    }
                }
        );
    }

    /**
     * Uploads the reduced copy of the attachment at index and on success chains to the next one.
     * The dialog counts both kinds of attachment: index 0 with 3 regular and 2 form attachments
     * shows 1 of 5. When no regular attachment is left, the request is marked and the upload moves
     * on to the extended form attachments.
     */
    public void sendAttachment(long managementUnitId, final int index) {

        final File attachment = new File(imageUtils.reduce(request.getAttachments().get(index).getPath()));
        TypedFile typedImage = new TypedFile("application/octet-stream", attachment);

        getView().showAttachmentDeliveryProgressDialog(index+1,
                request.getAttachments().size() + request.getExtendedFormAttachments().size());

        InspectorRestClient.get().sendManagementUnitAttachment(
                Inspector.getInstance().getApplicationVersionName(),
                Inspector.getInstance().getDeviceManufacturer(),
                Inspector.getInstance().getDeviceModel(),
                Inspector.getInstance().getOsVersion(),
                Inspector.getInstance().getDeviceUuid(),
                Inspector.getInstance().getSourcePlatform(),
                managementUnitId,
                request.getUserId(),
                typedImage,
                new Callback<ApiResponse>() {
                    @Override
                    public void success(ApiResponse attachmentDeliveryApiResponse, Response response) {
                        if (request == null) {
                            return;
                        }

                        if (log.isDebugEnabled()
                                && response != null
                                && response.getBody() != null) {

                            log.debug("sendReport: " + new String(((TypedByteArray) response.getBody()).getBytes()));
                        }

                        // A null response object is treated like an API error.
                        if(attachmentDeliveryApiResponse !=null && !attachmentDeliveryApiResponse.isError()) {

                            Attachment att = request.getAttachments().get(index);
                            att.setSentDate(new Date());
                            dbHelper.updateAttachment(att);

                            // The next index is read from the request, not computed as index+1, so
                            // attachments already sent are skipped. This relies on the sent date
                            // set just above.
                            int nextIndex = request.getFirstAttachmentUnsentIndex();

                            if (nextIndex > -1) {
                                // Chains with the request's server id instead of the
                                // managementUnitId argument; the callers shown pass the server id
                                // anyway.
                                sendAttachment(request.getServerId(), nextIndex);
                            } else {

                                request.setAttachmentSent(true);
                                dbHelper.updateManagementUnitRequest(request);

                                // The extended form attachments also need the form submission id
                                // stored by submitExtendedFormInfo.
                                String efAttKey = request.getFirstExtendedFormAttachmentUnsentKey();

                                if (efAttKey != null) {
                                    sendExtendedFormAttachment(managementUnitId, request.getExtendedFormSubmitionId(), efAttKey);
                                } else {
                                    getView().dismissProgressDialog();
                                    showRequestSuccessfullySent();
                                }
                            }
                        } else {
                            getView().activateSendButton(true);
                            getView().dismissProgressDialog();
                            log.error("Error al enviar las imágenes");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (request == null) {
                            return;
                        }
                        getView().dismissProgressDialog();
                        getView().activateSendButton(true);
                        log.error("Error al enviar las imágenes");
                    }
                });
    }

    /**
     * Uploads one extended form attachment chosen by its map key and chains through the remaining
     * unsent keys. The key is split on dots, and its first two parts are sent as separate fields.
     */
    private void sendExtendedFormAttachment(long serverDeliverableId, long extSentId, final String key) {
        final File attachment = new File(imageUtils.reduce(request.getExtendedFormAttachments().get(key).getPath()));

        TypedFile typedImage = new TypedFile("application/octet-stream", attachment);

        // For a key "a.b" the fields are "a" and "b"; the key must contain at least one dot for
        // kParts[1] to exist.
        String[] kParts = key.split("\\.");

        getView().showAdditionalAttachmentDeliveryProgressDialog();

        InspectorRestClient.get().sendExtendedFormAttachment(
                Inspector.getInstance().getApplicationVersionName(),
                Inspector.getInstance().getDeviceManufacturer(),
                Inspector.getInstance().getDeviceModel(),
                Inspector.getInstance().getOsVersion(),
                Inspector.getInstance().getDeviceUuid(),
                Inspector.getInstance().getSourcePlatform(),
                request.getUserId(),
                serverDeliverableId,
                extSentId,
                kParts[0],
                kParts[1],
                typedImage,
                new Callback<ApiResponse>() {
                    @Override
                    public void success(ApiResponse attachmentDeliveryApiResponse, Response response) {
                        if (request == null) {
                            return;
                        }

                        if (log.isDebugEnabled()
                                && response != null
                                && response.getBody() != null) {

                            log.debug("sendExtendedFormAttachment: " + new String(((TypedByteArray) response.getBody()).getBytes()));
                        }

                        if (attachmentDeliveryApiResponse != null && !attachmentDeliveryApiResponse.isError()) {
                            Attachment att = request.getExtendedFormAttachments().get(key);
                            att.setSentDate(new Date());

                            dbHelper.updateManagementUnitRequest(request);

                            // Chosen after this attachment's sent date is set, so the same key is
                            // not picked again.
                            String ek = request.getFirstExtendedFormAttachmentUnsentKey();

                            if (ek != null) {
                                sendExtendedFormAttachment(serverDeliverableId, request.getExtendedFormSubmitionId(), ek);
                            } else {
                                request.setExtendedFormAttachmentSent(true);
                                dbHelper.updateManagementUnitRequest(request);

                                getView().dismissProgressDialog();
                                showRequestSuccessfullySent();
                            }
                        } else {
                            getView().activateSendButton(true);
                            getView().dismissProgressDialog();
                            log.error("Error al enviar las imágenes");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (request == null) {
                            return;
                        }
                        getView().dismissProgressDialog();
                        getView().activateSendButton(true);
                        log.error("Error al enviar las imágenes");
                    }
                });
    }

    /**
     * Ends a delivery step. When every attachment of both kinds is sent, the request is flagged
     * and stored, and success is shown with the server id. Otherwise, on WiFi, uploading continues
     * at once, regular attachments first. On any other connection the user is asked through a
     * confirmation dialog instead.
     */
    private void showRequestSuccessfullySent() {
        if(request.isAllAttachmentsSent() && request.isAllExtendedFormAttachmentsSent()) {
            request.setAttachmentSent(true);
            dbHelper.updateManagementUnitRequest(request);
            getView().showDeliverySuccessDialog(request.getServerId());
        } else {
            // on WiFi the pending attachments are sent without asking the user
            if(ConnectionDetector.getCurrentInternetConnectionType() == InternetConnectionType.WIFI) {

                if(!request.isAllAttachmentsSent()) {
                    sendAttachment(request.getServerId(), request.getFirstAttachmentUnsentIndex());
                } else {
                    sendExtendedFormAttachment(request.getServerId(), request.getExtendedFormSubmitionId(),  request.getFirstExtendedFormAttachmentUnsentKey());
                }

            } else {
                getView().showMobileAttachmentDeliveryConfirmationDialog(request.getServerId());
            }
        }
    }

    /**
     * Builds a requirements map whose key 4 holds the number of unit types available for the type
     * of service, and returns whatever isValid computes from it. Each call queries the database
     * again.
     */
    public int validateRequest() {

        Map<Integer,Integer> reqs = new HashMap<>();
        reqs.put(4, getManagementUnitTypesCount());

        return request.isValid(reqs);
    }

    /**
     * Delegates to the request; throws if no request is loaded.
     */
    public boolean isDirtyRequest() {
        return request.isDirty();
    }

    /**
     * Reads from the database on every call, by the current type of service's id.
     */
    public List<ManagementUnitType> getManagementUnitTypes() {
        return dbHelper.loadManagementUnitTypes(request.getTypeOfService().getId());
    }

    /**
     * Null-safe so that onViewAttached can call it before any request exists.
     */
    public String getRequestId() {
        return request != null ? request.getId() : null;
    }

    /**
     * Removes the item from the list first, then from the database. If the delete fails, it is
     * only logged, and the item stays out of the list and the preview. The position must be a
     * valid index, or List.remove throws.
     */
    @Override
    public void removeAttachment(int position) {
        Attachment att = request.getAttachments().remove(position);
        try {
            dbHelper.getAttachmentsDao().delete(att);
        } catch (SQLException sqle) {
            log.error(sqle.toString());
        }
        getView().updateAttachmentPreview(request.getAttachments());
    }

    /**
     * Loads the full type list just to count it.
     */
    public int getManagementUnitTypesCount() {
        return getManagementUnitTypes().size();
    }

    /**
     * Requires the view to be a Fragment. It passes the form JSON, the form attachments and the
     * request id, and starts the activity from the fragment, so the result is delivered back to
     * that fragment.
     */
    public void openExtendedForm() {
        Intent intent = new Intent(((Fragment) getView()).getActivity(), ExtendedFormActivity.class);
        intent.putExtra("info.veltavio.inspector.base.extendedForm", request.getExtendedFormJson());
        intent.putExtra("info.veltavio.inspector.base.extendedForm.attachments", request.getExtendedFormAttachments());
        intent.putExtra("info.veltavio.base.android.form.deliverable", request.getId());

        ((Fragment) getView()).startActivityForResult(intent, 6);
    }

    /**
     * This setter and the two after it take back what the extended form produced; none of it is
     * stored until saveRequest runs.
     */
    public void updateExtendedFormJson(String formString) {
        request.setExtendedFormJson(formString);
    }

    public void updateExtendedFormAttachments(HashMap<String, Attachment> efAttachments) {
        request.setExtendedFormAttachments(efAttachments);
    }

    public void updateExtendedFormValid(boolean valid) {
        request.setExtendedFormValid(valid);
    }

    public void updateOverwrite(boolean overwrite) {
        request.setOverwrite(overwrite);
    }

    /**
     * Resumes uploads by the same rule as the WiFi branch of showRequestSuccessfullySent: regular
     * attachments first, then the extended form attachments from the first unsent key.
     */
    public void sendAttachments() {
        if(!request.isAllAttachmentsSent()) {
            sendAttachment(request.getServerId(), request.getFirstAttachmentUnsentIndex());
        } else {
            sendExtendedFormAttachment(request.getServerId(), request.getExtendedFormSubmitionId(), request.getFirstExtendedFormAttachmentUnsentKey());
        }
    }

    public TypeOfService getTypeOfService() {
        return request.getTypeOfService();
    }

    /**
     * Never returns null: a failed query yields an empty list.
     */
    public List<Street> getStreets() {
        List<Street> streets = null;

        try {
            streets = dbHelper.getStreetDao().queryForAll();
        } catch (SQLException e) {
            streets = Collections.emptyList();
        }

        return streets;
    }

    public void updateStreet(Street str) {
        request.setStreet(str);
    }

    /**
     * When a stored street matches the name, the Street object is set; otherwise only the free
     * text is kept.
     */
    public void updateStreetName(String str) {
        Street s;

        if((s = dbHelper.findStreetByName(str)) != null) {
            request.setStreet(s);
        } else {
            request.setStreetName(str);
        }
    }

    public void updateStreetNumber(String streetNumber) {
        request.setStreetNumber(streetNumber);
    }

	/**
	 * Clearing the request after the base detach makes every pending network callback return early
	 * instead of calling into a detached view.
	 */
	@Override
	public void detachView() {
		super.detachView();
		request = null;
	}
}
