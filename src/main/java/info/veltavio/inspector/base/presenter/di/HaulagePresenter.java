/*
 * Drives a haulage record form: restores or creates the record when the view attaches, copies view
 * edits into it, stores it with its attachments and comments, and uploads it. Uploading is a chain
 * of callbacks. sendHaulage posts the record and stores the returned server id.
 * showInfractionSuccessfullySent then decides whether attachments go now, and sendAttachment
 * uploads them one at a time, each success starting the next. The update, save, discard, send and
 * attachment methods all read the haulage field, which is only set in onViewAttached, so that call
 * must come first.
 */
package info.veltavio.inspector.base.presenter.di;

import android.os.Bundle;

import com.google.gson.Gson;
import com.galvira.base.model.AbstractUser;
import com.galvira.base.service.api.response.ApiResponse;
import com.galvira.base.service.api.response.RecordDeliveryResponse;
import com.galvira.base.support.network.ConnectionDetector;
import com.galvira.base.support.network.InternetConnectionType;
import com.galvira.base.support.util.FormatUtils;
import com.galvira.base.support.util.SendReduced;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.model.Haulage;
import info.veltavio.inspector.base.model.InfractionType;
import info.veltavio.inspector.base.model.RecordAttachment;
import info.veltavio.inspector.base.model.RecordComment;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.rest.InspectorRestClient;
import info.veltavio.inspector.base.support.model.RecordTaxonomyItem;
import info.veltavio.inspector.base.support.presenter.di.InspectorPresenter;
import info.veltavio.inspector.base.view.HaulageView;

import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;

public class HaulagePresenter extends InspectorPresenter<HaulageView> {

    /**
     * Bundle key checked by onViewAttached for a Parcelable haulage to restore.
     */
    public static final String SAVED_HAULAGE = "info.veltavio.works.base.savedHaulage";

    /**
     * Record being edited; null until onViewAttached runs.
     */
    private Haulage haulage;
    /**
     * Lazily filled cache for getRecordTaxonomyItemList.
     */
    private List<RecordTaxonomyItem> recordTaxonomyItemList;

    String INF_STREET_NAME_FIELD = "calle_direccion_acta";
    String INF_STREET_NUMBER_FIELD = "numero_direccion_acta";
    String INF_STREET_CORNER_FIELD = "calle2_direccion_acta";

    String INF_VEHICLE_LICENSE_FIELD = "license_plate";
    String INF_VEHICLE_BRAND_FIELD = "brand";
    String INF_VEHICLE_MODEL_FIELD = "model";
    String INF_VEHICLE_YEAR_FIELD = "year";
    String INF_VEHICLE_TYPE_FIELD = "tipo_vehiculo";
    String INF_VEHICLE_MOTOR_NUMBER_FIELD = "nro_motor";
    String INF_VEHICLE_CHASSIS_NUMBER_FIELD = "nro_chasis";

    String INF_OFFENDER_DOC_NUMBER_FIELD = "contact_dni";
    String INF_OFFENDER_FIRST_NAME_FIELD = "contact_first_name";
    String INF_OFFENDER_LAST_NAME_FIELD = "contact_last_name";
    String INF_OFFENDER_EMAIL_FIELD = "contact_email";
    String INF_OFFENDER_PHONE_FIELD = "contact_telefono";
    String INF_OFFENDER_BIRTHDATE_FIELD = "contact_f_nacimiento";

    String TAX_RESIDENCE_ADDRESS_FIELD = "docimilio_fiscal_direccion";
    String TAX_RESIDENCE_POSTAL_CODE_FIELD = "docimilio_fiscal_codpostal";
    String TAX_RESIDENCE_CITY_FIELD = "docimilio_fiscal_localidad";
    String TAX_RESIDENCE_PROVINCE_FIELD = "docimilio_fiscal_provincia";

    String LEGAL_RESIDENCE_ADDRESS_FIELD = "docimilio_legalreal_direccion";
    String LEGAL_RESIDENCE_POSTAL_CODE_FIELD = "docimilio_legalreal_codpostal";
    String LEGAL_RESIDENCE_CITY_FIELD = "docimilio_legalreal_localidad";
    String LEGAL_RESIDENCE_PROVINCE_FIELD = "docimilio_legalreal_provincia";

    String LICENSE_NUMBER_FIELD = "nro_licencia";
    String LICENSE_CONTROL_NUMBER_FIELD = "nro_control";
    String LICENSE_ISSUING_FIELD = "municipio_emisor";

    /**
     * Shrinks an attachment file before upload; sendAttachment uploads the path this returns, not
     * the attachment's own path.
     */
    private SendReduced imageUtils;

    @Inject
    public HaulagePresenter(InspectorDatabaseHelper dbHelper, SendReduced imageUtils) {
        super(dbHelper);
        this.imageUtils = imageUtils;
    }


    public List<RecordTaxonomyItem> getRecordTaxonomyItemList() {
        // A null or empty cache both count as not loaded. If the query returns an empty list, it
        // runs again on every call.
        if(recordTaxonomyItemList == null || recordTaxonomyItemList.isEmpty()) {
            recordTaxonomyItemList = dbHelper.getRecordTaxonomyList(112, "document_type");
        }
        System.out.println(recordTaxonomyItemList);
        return recordTaxonomyItemList;
    }

    @Override
    public void onViewAttached(Bundle savedInstanceState) {
        // A haulage found in saved state is reloaded; otherwise a new record for the current user
        // starts the form.
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_HAULAGE)) {
            loadHaulageRequest((Haulage) (savedInstanceState.getParcelable(SAVED_HAULAGE)));
        } else {
            this.haulage = new Haulage(getCurrentUser());
        }
    }

    /**
     * Adopts a restored haulage and re-reads its user, attachments and comments from the database,
     * replacing the lists it carried. It then pushes the values to the view.
     */
    private void loadHaulageRequest(Haulage haulage) {
        try {
            // This is set before any query runs, so the field holds the restored haulage even if a
            // query throws; in that case the view is not updated.
            this.haulage = haulage;
            // The user entity is re-read by its id; with a null id the user is left as it came.
            if (this.haulage.getUserId() != null) {
                this.haulage.setUser(dbHelper.getUserDao().queryForId(this.haulage.getUserId()));
            }
            haulage.setAttachments(this.dbHelper.loadRecordAttachments(haulage.getId()));
            haulage.setComments(this.dbHelper.loadRecordComments(haulage.getId()));
            updateFormView();
        } catch (SQLException sqle) {
            log.error("loadHaulageRequest", sqle);
        }

    }

    /**
     * The number is always pushed to the view; date and time only when non-empty, attachments and
     * comments only when their lists are non-null.
     */
    private void updateFormView() {
        getView().updateHaulageNumber(haulage.getHaulageNumber());
        if (StringUtils.isNotEmpty(haulage.getHaulageDate())) {
            getView().updateHaulageDate(haulage.getHaulageDate());
        }
        if (StringUtils.isNotEmpty(haulage.getHaulageTime())) {
            getView().updateHaulageTime(haulage.getHaulageTime());
        }
        if (haulage.getAttachments() != null) {
            getView().updateAttachmentPreview(haulage.getAttachments());
        }
        if (haulage.getComments() != null) {
            for (RecordComment comment : haulage.getComments()) {
                // Each comment is routed to the public or private field by its flag, in list
                // order.
                if (comment.isPublicComment()) {
                    getView().updatePublicComment(comment.getComment());
                } else {
                    getView().updatePrivateComment(comment.getComment());
                }
            }
        }
    }

    /**
     * These setters change only the in-memory record; nothing reaches the database until
     * saveHaulage.
     */
    public void updateHaulageNumber(String haulageNumber) {
        haulage.setHaulageNumber(haulageNumber);
    }

    public void updateHaulageDate(String date) {
        haulage.setHaulageDate(date);
    }

    public void updateHaulageTime(String time) {
        haulage.setHaulageTime(time);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * The modification date is stamped first, and discardHaulage uses it to tell a saved record
     * from one never saved. Attachments and comments are written row by row after the haulage, and
     * an SQLException is logged and skips the writes still pending.
     */
    public void saveHaulage() {
        try {
            haulage.setModificationDate(new Date());
            //Saving the haulage data
            dbHelper.getHaulageDao().createOrUpdate(haulage);
            if (haulage.getAttachments() != null && !haulage.getAttachments().isEmpty()) {
                for (RecordAttachment attachment : haulage.getAttachments()) {
                    dbHelper.getRecordAttachmentsDao().createOrUpdate(attachment);
                }
            }
            if (haulage.getComments() != null && !haulage.getComments().isEmpty()) {
                for (RecordComment comment : haulage.getComments()) {
                    dbHelper.getRecordCommentDao().createOrUpdate(comment);
                }
            }
        } catch (SQLException sqle) {
            log.error("saveHaulage", sqle);
        }
    }

    /**
     * Only database rows are deleted; the in-memory haulage object stays as it is. Any
     * SQLException is logged and not rethrown.
     */
    public void discardHaulage(boolean delete) {


        try {
            // Removal happens when the record was never saved or when the caller asks for it.
            if (haulage.getModificationDate() == null || delete) {
                //Deleting the haulage data, if it was never saved or deletion is requested.
                if (haulage.getAttachments() != null) {
                    for (RecordAttachment att : haulage.getAttachments()) {
                        dbHelper.getRecordAttachmentsDao().delete(att);
                    }
                }
                dbHelper.getHaulageDao().delete(haulage);
            }
        } catch (SQLException sqle) {
            log.error("discardHaulage", sqle);
        }

    }

    /**
     * Reports the record's own dirty flag.
     */
    public boolean isDirtyHaulage() {
        return haulage.isDirty();
    }

    /**
     * The int code comes straight from the record's isValid.
     */
    public int validateHaulage() {
        int result = haulage.isValid();
        return result;
    }

    /**
     * Saving first means the stored copy matches what is being posted, whatever the request's
     * outcome.
     */
    public void sendHaulage() {
        //First we save the current data
        saveHaulage();
        // When the record data already reached the server, only the attachments not yet sent go.
        if (haulage.isDataSent()) {
            showInfractionSuccessfullySent();
        } else {

            long timeStamp = System.currentTimeMillis();
            FormatUtils.getMD5Hash(String.valueOf(timeStamp) + FormatUtils.getLongFormat().format(haulage.getUserId()));
            // A callback dismisses this dialog. Only the error paths re-enable the send button.
            getView().showHaulageDeliveryProgressDialog();
            // App and device details from the Inspector singleton go along with the user id,
            // number, date, time and an extra-data JSON string. The argument before the callback
            // is passed as null.
            InspectorRestClient.get().sendInfraction(
                    Inspector.getInstance().getApplicationVersionName(),
                    Inspector.getInstance().getDeviceManufacturer(),
                    Inspector.getInstance().getDeviceModel(),
                    Inspector.getInstance().getOsVersion(),
                    Inspector.getInstance().getDeviceUuid(),
                    Inspector.getInstance().getSourcePlatform(),
                    haulage.getUserId(),
                    haulage.getHaulageNumber(),
                    haulage.getHaulageDate(),
                    haulage.getHaulageTime(),
                    buildExtraData(haulage),
                    null,new Callback<RecordDeliveryResponse>() {

                        @Override
                        public void success(RecordDeliveryResponse infractionDeliveryResponse, Response response) {
                            if (log.isDebugEnabled()) {
                                if(response != null && response.getBody() != null) {
                                    // The body is cast to TypedByteArray only to build this debug
                                    // message, and only when debug logging is enabled.
                                    log.debug("sendHaulage: " + new String(((TypedByteArray) response.getBody()).getBytes()));
                                }
                            }
                            // An error-flagged response is handled like a network failure, except
                            // that the server's message is shown.
                            if (!infractionDeliveryResponse.isError()) {
                                haulage.setDataSent(true);
                                haulage.setSentDate(new Date());
                                // The server record id stored here is what sendAttachments later
                                // passes as the parent id of each upload.
                                haulage.setServerId(infractionDeliveryResponse.getRecordId());
                                dbHelper.updateHaulage(haulage);
                                getView().dismissProgressDialog();
                                // Success is not reported directly; this goes on to decide whether
                                // attachments must be sent.
                                showInfractionSuccessfullySent();
                            } else {
                                getView().activateSendButton(true);
                                getView().dismissProgressDialog();
                                getView().showHaulageDeliveryErrorAlertDialog(infractionDeliveryResponse.getMessage());
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            getView().activateSendButton(true);
                            getView().dismissProgressDialog();
                            getView().showHaulageDeliveryErrorAlertDialog();
                        }
                    });
        }
    }

    private String buildExtraData(Haulage haulage) {
        Map<String, String> extraData = new HashMap<String, String>();
        return new Gson().toJson(extraData);
    }

    /**
     * Starts at the index given by getFirstAttachmentUnsentIndex. It relies on the server id set
     * by a successful sendHaulage.
     */
    public void sendAttachments() {
        sendAttachment(haulage.getServerId(), haulage.getFirstAttachmentUnsentIndex());
    }

    /**
     * Uploads the attachment at index and, on success, calls itself for index + 1, so uploads run
     * strictly one after another. For example, with three attachments and a start index of 1, the
     * dialog shows 2 of 3, then 3 of 3. After the second success the check 3 > 3 fails, so the
     * haulage is marked as having its attachments sent.
     */
    private void sendAttachment(final Long infractionId, final int index) {
        final RecordAttachment attachment = haulage.getAttachments().get(index);
        File attFile = new File(imageUtils.reduce(attachment.getPath()));
        // The reduced file goes out as application/octet-stream.
        TypedFile typedImage = new TypedFile("application/octet-stream", attFile);
        getView().showImageDeliveryProgressDialog(index + 1, haulage.getAttachments().size());
        Callback<ApiResponse> attachmentCallback = new Callback<ApiResponse>() {
            @Override
            public void success(ApiResponse attachmentDeliveryApiResponse, Response response) {
                if (log.isDebugEnabled()) {
                    if(response != null && response.getBody() != null) {
                        log.debug("sendAttachment: " + new String(((TypedByteArray) response.getBody()).getBytes()));
                    }
                }
                // A null response object counts as a failure, the same as an error flag.
                if (attachmentDeliveryApiResponse != null && !attachmentDeliveryApiResponse.isError()) {
                    RecordAttachment att = haulage.getAttachments().get(index);
                    // Each delivered attachment gets its sent date stored at once, so a later
                    // failure still leaves the earlier ones recorded as sent.
                    att.setSentDate(new Date());
                    dbHelper.updateRecordAttachment(att);
                    if (haulage.getAttachments().size() > index + 1) {
                        sendAttachment(infractionId, index + 1);
                    } else {
                        haulage.setAttachmentSent(true);
                        dbHelper.updateHaulage(haulage);
                        getView().dismissProgressDialog();
                        showInfractionSuccessfullySent();
                    }
                } else {
                    // A failure ends the chain: attachments from this index on stay unsent, and
                    // the send button is re-enabled for a retry.
                    getView().activateSendButton(true);
                    getView().dismissProgressDialog();
                    log.error("Error al enviar las imágenes");
                    getView().showHaulageDeliveryErrorAlertDialog();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                getView().dismissProgressDialog();
                getView().activateSendButton(true);
                log.error("Error al enviar las imágenes");
                getView().showHaulageDeliveryErrorAlertDialog();
            }
        };

        InspectorRestClient.get().sendRecordAttachment(
                Inspector.getInstance().getApplicationVersionName(),
                Inspector.getInstance().getDeviceManufacturer(),
                Inspector.getInstance().getDeviceModel(),
                Inspector.getInstance().getOsVersion(),
                Inspector.getInstance().getDeviceUuid(),
                Inspector.getInstance().getSourcePlatform(),
                haulage.getUserId(),
                infractionId,
                attachment.getTypeId(),
                typedImage, attachmentCallback);
    }

    /**
     * Picks the step after the record data is on the server. With no attachments, or all of them
     * already sent, it finishes at once. On Wi-Fi the attachments upload automatically, and on any
     * other connection type the user is asked first.
     */
    private void showInfractionSuccessfullySent() {

        //If the haulage has attachments we need to determine if we need to send them or not
        if (haulage.getAttachments() == null || haulage.getAttachments().isEmpty() || haulage.isAllAttachmentsSent()) {
            // The attachment flag is set even when there was nothing to send, so the haulage
            // counts as fully delivered.
            haulage.setAttachmentSent(true);
            dbHelper.updateHaulage(haulage);
            getView().showHaulageSuccessfullySentAlertDialog(haulage.getHaulageNumber());
        } else if (ConnectionDetector.getCurrentInternetConnectionType() == InternetConnectionType.WIFI) {
            sendAttachments();
        } else {
            getView().showShouldSendAttachmentsOnMobileAlertDialog(haulage.getHaulageNumber());
        }
    }

    /**
     * Returns null when no row has this id or when the query throws.
     */
    public InfractionType getInfractionType(long infractionTypeId) {

        InfractionType type = null;
        try {
            type = dbHelper.getInfractionTypeDao().queryForId(infractionTypeId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return type;
    }


    /**
     * The attachment is bound to this haulage's id before being added. A null argument adds
     * nothing but still refreshes the preview.
     */
    public void addAttachment(RecordAttachment attachment) {
        if (attachment != null) {
            attachment.setRecordId(haulage.getId());
            haulage.addAttachment(attachment);
        }
        getView().updateAttachmentPreview(haulage.getAttachments());
    }

    /**
     * The attachment is read before removal so its row can be deleted afterwards, which only
     * happens when it has an id. An index out of range throws from the list.
     */
    public void removeAttachment(int index) {
        RecordAttachment attachemnt = haulage.getAttachments().get(index);
        haulage.getAttachments().remove(index);
        if (attachemnt.getId() != null) {
            dbHelper.deleteRecordAttachment(attachemnt);
        }
        getView().updateAttachmentPreview(haulage.getAttachments());
    }

    public String getRecordId() {
        return haulage.getId();
    }

    /**
     * Reuses the last private comment in the list, or a new one if none exists. It then overwrites
     * its text and record id and passes it to addComment; updatePublicComment does the same for
     * the public comment.
     */
    public void updatePrivateComment(String privateComment) {
        RecordComment comment = null;
        if (haulage.getComments() != null && !haulage.getComments().isEmpty()) {
            for (RecordComment cmt : haulage.getComments()) {
                if (!cmt.isPublicComment()) {
                    comment = cmt;
                }
            }
        }
        if (comment == null) {
            comment = new RecordComment();
        }
        comment.setRecordId(haulage.getId());
        comment.setComment(privateComment);
        comment.setPublicComment(false);
        haulage.addComment(comment);
    }

    public void updatePublicComment(String publicComment) {
        RecordComment comment = null;
        if (haulage.getComments() != null && !haulage.getComments().isEmpty()) {
            for (RecordComment cmt : haulage.getComments()) {
                if (cmt.isPublicComment()) {
                    comment = cmt;
                }
            }
        }
        if (comment == null) {
            comment = new RecordComment();
        }
        comment.setRecordId(haulage.getId());
        comment.setComment(publicComment);
        comment.setPublicComment(true);
        haulage.addComment(comment);
    }
}
