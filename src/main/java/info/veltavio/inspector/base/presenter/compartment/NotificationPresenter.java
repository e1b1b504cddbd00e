/*
 * Drives a single notification's screen: it shows the notification's fields, gathers the user's
 * answer, and delivers that answer and its attachments to the server. The notification's data
 * string decides which input fields appear and which checks apply before sending. When that string
 * names no such field, it is read as the id of another notification to open. Delivery runs as a
 * chain of callbacks. The answer is posted first, then each attachment is uploaded in order, and
 * the success dialog appears only after the last one. The stored notification and
 * nextAttachmentIndex carry progress between attempts, so a retry resumes where the last one
 * stopped.
 */
package info.veltavio.inspector.base.presenter.compartment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvira.base.model.Attachment;
import com.galvira.base.service.api.response.ApiResponse;
import com.galvira.base.service.api.response.NotificationsResponse;
import com.galvira.base.support.config.GalviraApplicationSettings;
import com.galvira.base.support.listener.AttachmentRemovalListener;
import com.galvira.base.support.model.Notification;
import com.galvira.base.support.model.NotificationFile;
import com.galvira.base.support.util.FormatUtils;
import com.galvira.base.support.util.SendReduced;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;
import info.veltavio.inspector.base.service.rest.InspectorRestClient;
import info.veltavio.inspector.base.service.rest.response.NotificationDeliveryResponse;
import info.veltavio.inspector.base.support.presenter.compartment.InspectorPresenter;
import info.veltavio.inspector.base.view.NotificationView;

import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;

public class NotificationPresenter extends InspectorPresenter<NotificationView> implements AttachmentRemovalListener {

    public static final String NOTIFICATION = "info.veltavio.inspector.notification";
    /**
     * Set by loadNotification and read by every other method here, so loadNotification must run
     * before any attachment, response or send call.
     */
    private Notification notification;
    /**
     * Built in onCreate, so sendAttachment and sendNotificationAllInOneResponse depend on onCreate
     * having run first.
     */
    private SendReduced imageUtils;
    /**
     * Index of the first attachment not yet uploaded. It is advanced only after a successful
     * upload, so a failed upload leaves it pointing at the attachment to retry.
     */
    private int nextAttachmentIndex;

    public NotificationPresenter(InspectorDatabaseHelper dbHelper, FcmHelper fcmHelper) {
        super(dbHelper, fcmHelper);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The maximum attachment width and height are read from the application settings; reduce
        // later uses them to produce the file that is actually uploaded.
        imageUtils = new SendReduced(Inspector.getContext(), GalviraApplicationSettings.getInstance()
                .getInteger("com.galvira.attachment.width"),
                GalviraApplicationSettings.getInstance().getInteger("com.galvira.attachment.height"));

    }


    /**
     * Remembers the notification and pushes its fields to the view. A null response date means the
     * notification is still unanswered and input fields are shown; a set date means the stored
     * answer is shown read-only.
     */
    public void loadNotification(Notification notification) {

        this.notification = notification;

        getView().updateTitle(notification.getTitle());
        if (notification.getDate() != null) {
            getView().updateDate(FormatUtils.getSimpleDateTimeFormat().format(notification.getDate()));
        }
        if (notification.getDueDate() != null) {
            getView().updateDueDate(FormatUtils.getSimpleDateTimeFormat().format(notification.getDueDate()));
        }
        getView().updateMessage(notification.getMessage());
        getView().updateUserFrom(notification.getUserFrom());
        // For an answered notification, the stored response text and agreement state are
        // displayed, but only for the parts that the data string asks for.
        if (notification.getResponseDate() != null) {
            if (StringUtils.isNotEmpty(notification.getResponse())) {
                getView().updateResponseMessage(notification.getResponse());
            }
            if (StringUtils.isNotEmpty(notification.getData()) && notification.getData().contains("agreement")) {
                getView().updateAgreementButton(notification.isAgreement());
            }
        }
        // The data string is matched by substring, so a value containing "agreement", "attachment"
        // and "response" shows all three input sections.
        if (notification.getResponseDate() == null && StringUtils.isNotEmpty(notification.getData()) && notification.getData().contains("agreement")) {
            getView().showAgreementFields();
        }

        if (notification.getResponseDate() == null && StringUtils.isNotEmpty(notification.getData()) && notification.getData().contains("attachment")) {
            getView().showAttachmentFields();
        }
        if (notification.getResponseDate() == null && StringUtils.isNotEmpty(notification.getData()) && notification.getData().contains("response")) {
            getView().showResponseFields();
        }
        if (StringUtils.isNotEmpty(notification.getFiles())) {
            // The files value is a JSON array that Gson parses into NotificationFile objects; an
            // empty array shows nothing.
            List<NotificationFile> files = new Gson().fromJson(notification.getFiles(), new TypeToken<List<NotificationFile>>() {
            }.getType());
            if (!files.isEmpty()) {
                getView().showFiles(files);
            }
        }
        // A data string that names none of the three response types is treated as a reference to
        // another notification, and showNotificationDetails reads it that way.
        if (StringUtils.isNotEmpty(notification.getData())) {
            if (!notification.getData().contains("response") && !notification.getData().contains("agreement") && !notification.getData().contains("attachment")) {
                getView().showNotificationDetailsButton();
            }
        }
    }


    /**
     * A null attachment is ignored, but the preview is still refreshed from the current list.
     */
    public void addAttachment(Attachment attachment) {
        if (attachment != null) {
            notification.addAttachment(attachment);
        }
        view.updateAttachmentPreview(notification.getAttachments());
    }


    @Override
    public void removeAttachment(int position) {
        // The position is an index into the same list the preview was built from, so it must come
        // from the latest updateAttachmentPreview.
        notification.getAttachments().remove(position);
        view.updateAttachmentPreview(notification.getAttachments());
    }

    public String getNotificationId() {
        return notification.getId().toString();
    }

    public void updateAgreement(boolean agreement) {
        notification.setAgreement(agreement);
    }

    public void updateResponse(String response) {
        notification.setResponse(response);
    }

    /**
     * Checks run in a fixed order (attachment, then response text, then agreement), and only the
     * first failing rule is reported. Sending starts only when every rule that the data string
     * names is satisfied.
     */
    public void sendResponse() {
        if (StringUtils.isNotEmpty(notification.getData()) &&
                notification.getData().contains("attachment") && (notification.getAttachments() == null || notification.getAttachments().isEmpty())) {
            getView().setAttachmentRequiredError();
        } else if (StringUtils.isNotEmpty(notification.getData()) &&
                notification.getData().contains("response") && StringUtils.isEmpty(notification.getResponse())) {
            getView().setResponseRequiredError();
        } else if (StringUtils.isNotEmpty(notification.getData()) &&
                notification.getData().contains("agreement") && !notification.isAgreement()) {
            getView().setAgreementRequiredError();
        } else {
            // The send button stays disabled until a failure callback or an error response turns
            // it back on, which blocks duplicate submissions.
            getView().activateSendButton(false);

            // A set response date means the answer was delivered on an earlier try, so only the
            // attachments still pending are uploaded and the answer is not posted again.
            if (notification.getResponseDate() != null) {
                showNotificationReponseSuccessfullySent();
            } else {
                sendNotificationResponse();
            }
        }
    }

    /**
     * Posts the answer, sending the agreement flag as 1 or 0 together with the response text. On
     * success it records the response date and the server's interaction id, stores the
     * notification, and then moves on to the attachments.
     */
    private void sendNotificationResponse() {
        view.showNotificationDeliveryProgressDialog();

        InspectorRestClient.get().sendNotificationResponse(Inspector.getInstance().getApplicationVersionName(), Inspector.getInstance().getDeviceManufacturer(),
                Inspector.getInstance().getDeviceModel(), Inspector.getInstance().getOsVersion(),
                Inspector.getInstance().getDeviceUuid(), Inspector.getInstance().getSourcePlatform(), getCurrentUser().getId(),
                notification.getId(), (notification.isAgreement()) ? 1 : 0, notification.getResponse(), new Callback<NotificationDeliveryResponse>() {


                    @Override
                    public void success(NotificationDeliveryResponse notificationDeliveryResponse, Response response) {

                        if (log.isDebugEnabled() && response != null && response.getBody() != null) {
                            log.debug("sendNotificationResponse: " + new String(((TypedByteArray) response.getBody()).getBytes()));
                        }

                        // An error reported by the server only re-enables the button and closes
                        // the dialog; no error alert is shown, unlike the transport failure path.
                        if (!notificationDeliveryResponse.isError()) {

                            notification.setResponseDate(new Date());
                            notification.setInteractionId(notificationDeliveryResponse.getInteractionId());

                            dbHelper.updateNotification(notification);

                            view.dismissProgressDialog();

                            showNotificationReponseSuccessfullySent();

                        } else {
                            view.activateSendButton(true);
                            view.dismissProgressDialog();
                        }


                    }

                    @Override
                    public void failure(RetrofitError error) {
                        view.activateSendButton(true);
                        view.dismissProgressDialog();
                        view.showNotificationDeliveryErrorAlertDialog();
                    }
                });
    }

    /**
     * Decides the next step after any successful send. While attachments remain and
     * isAllAttachmentsSent is false, it resumes at nextAttachmentIndex; otherwise it shows the
     * success dialog.
     */
    private void showNotificationReponseSuccessfullySent() {
        if (notification.getAttachments() != null && !notification.getAttachments().isEmpty() && !notification.isAllAttachmentsSent()) {
            sendAttachment(nextAttachmentIndex);
        } else {
            view.showNotificationSuccessfullySentAlertDialog();
        }
    }

    /**
     * Uploads attachment i alone and starts upload i + 1 only from this upload's success callback,
     * so uploads run one after another. For example, with 3 attachments where the second fails,
     * nextAttachmentIndex stays 1 and the next sendResponse resumes at the second.
     */
    private void sendAttachment(final int i) {
        final Attachment attachment = notification.getAttachments().get(i);
        // The reduced copy of the image is the file uploaded, not the original at
        // attachment.getPath().
        File attFile = new File(imageUtils.reduce(attachment.getPath()));
        final TypedFile typedImage = new TypedFile("application/octet-stream", attFile);

        // Progress is shown counting from one, so for i = 0 with 3 attachments the dialog reads 1
        // of 3.
        view.showImageDeliveryProgressDialog(i + 1, notification.getAttachments().size());

        Callback<ApiResponse> attachmentCallback = new Callback<ApiResponse>() {


            @Override
            public void success(ApiResponse apiResponse, Response response) {

                if (log.isDebugEnabled() && response != null && response.getBody() != null) {
                    log.debug("sendAttachment: " + new String(((TypedByteArray) response.getBody()).getBytes()));
                }

                // A missing body counts as an error here as well.
                if (apiResponse == null || apiResponse.isError()) {
                    view.activateSendButton(true);
                    view.dismissProgressDialog();
                    log.error("Error al enviar las im\u00e1genes");
                    view.showNotificationDeliveryErrorAlertDialog();
                } else {
                    notification.setResponseDate(new Date());
                    dbHelper.updateNotification(notification);

                    Attachment att = notification.getAttachments().get(i);
                    att.setSentDate(new Date());
                    // Advanced before the next upload starts, so a failure on attachment i + 1
                    // makes the retry begin at i + 1.
                    nextAttachmentIndex = i + 1;

                    if (notification.getAttachments().size() > i + 1) {
                        sendAttachment(i + 1);
                    } else {
                        // After the last upload, control returns to
                        // showNotificationReponseSuccessfullySent, which shows the success dialog
                        // once isAllAttachmentsSent reports true.
                        view.dismissProgressDialog();
                        showNotificationReponseSuccessfullySent();
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {
                view.dismissProgressDialog();
                view.activateSendButton(true);
                log.error("Error al enviar las im\u00e1genes");
                view.showNotificationDeliveryErrorAlertDialog();
            }
        };

        InspectorRestClient.get().sendNotificationAttachment(Inspector.getInstance().getApplicationVersionName(), Inspector.getInstance().getDeviceManufacturer(),
                Inspector.getInstance().getDeviceModel(), Inspector.getInstance().getOsVersion(),
                Inspector.getInstance().getDeviceUuid(), Inspector.getInstance().getSourcePlatform(), getCurrentUser().getId(),
                notification.getId(), notification.getInteractionId(), typedImage, attachmentCallback);

    }

    /**
     * Sends the answer and every attachment in one request instead of the chained uploads. It
     * passes null instead of an empty file array, and on success it stamps every attachment with
     * the same sent date.
     */
    private void sendNotificationAllInOneResponse() {
        view.showNotificationDeliveryProgressDialog();

        // Each attachment is reduced by imageUtils first, exactly as in sendAttachment.
        TypedFile[] files = new TypedFile[notification.getAttachments().size()];

        for (int i = 0; i < notification.getAttachments().size(); i++) {

            final Attachment attachment = notification.getAttachments().get(i);
            File attFile = new File(imageUtils.reduce(attachment.getPath()));
            files[i] = new TypedFile("application/octet-stream", attFile);
        }

        InspectorRestClient.get().sendNotificationAllInOneResponse(Inspector.getInstance().getApplicationVersionName(), Inspector.getInstance().getDeviceManufacturer(),
                Inspector.getInstance().getDeviceModel(), Inspector.getInstance().getOsVersion(),
                Inspector.getInstance().getDeviceUuid(), Inspector.getInstance().getSourcePlatform(), getCurrentUser().getId(),
                notification.getId(), (notification.isAgreement()) ? 1 : 0, notification.getResponse(), (files.length > 0) ? files : null, new Callback<NotificationDeliveryResponse>() {


                    @Override
                    public void success(NotificationDeliveryResponse notificationDeliveryResponse, Response response) {

                        if (log.isDebugEnabled() && response != null && response.getBody() != null) {
                            log.debug("sendNotificationResponse: " + new String(((TypedByteArray) response.getBody()).getBytes()));
                        }

                        if (!notificationDeliveryResponse.isError()) {

                            notification.setResponseDate(new Date());
                            notification.setInteractionId(notificationDeliveryResponse.getInteractionId());

                            dbHelper.updateNotification(notification);

                            Date now = new Date();
                            for (Attachment att : notification.getAttachments()) {
                                att.setSentDate(now);
                            }

                            view.dismissProgressDialog();
                            showNotificationReponseSuccessfullySent();

                        } else {
                            view.activateSendButton(true);
                            view.dismissProgressDialog();
                        }


                    }

                    @Override
                    public void failure(RetrofitError error) {
                        view.activateSendButton(true);
                        view.dismissProgressDialog();
                        view.showNotificationDeliveryErrorAlertDialog();
                    }
                });
    }

    /**
     * Reads the data string, with its double quotes removed, as a notification id. For example, a
     * value of "42" wrapped in quotes becomes 42. The local database is tried first and the server
     * second, and a parse or query failure shows the retrieval error.
     */
    public void showNotificationDetails() {

        String notificationIdString = notification.getData().replace("\"", "");

        try {
            final Long notificationId = Long.valueOf(notificationIdString);

            // This local variable hides the field, so the notification currently on screen is left
            // unchanged.
            Notification notification = dbHelper.getNotificationDao().queryForId(notificationId);
            if (notification != null) {
                showNotification(notification);
            } else {

                InspectorRestClient.get().getNotification(Inspector.getInstance().getApplicationVersionName(), Inspector.getInstance().getDeviceManufacturer(),
                        Inspector.getInstance().getDeviceModel(), Inspector.getInstance().getOsVersion(),
                        Inspector.getInstance().getDeviceUuid(), Inspector.getInstance().getSourcePlatform(), getCurrentUser().getId(),
                        notificationId, new Callback<NotificationsResponse>() {

                            @Override
                            public void success(NotificationsResponse notificationGetResponse, Response response) {

                                if (log.isDebugEnabled() && response != null && response.getBody() != null) {
                                    log.debug("getNotification: " + new String(((TypedByteArray) response.getBody()).getBytes()));
                                }

                                if (notificationGetResponse != null && !notificationGetResponse.isError()) {

                                    // Only the first notification returned is stored and shown. An
                                    // empty list, or a response with the error flag, leaves the
                                    // screen as it is with no alert.
                                    if (!notificationGetResponse.getNotifications().isEmpty()) {
                                        try {
                                            Notification notification = notificationGetResponse.getNotifications().get(0);
                                            dbHelper.getNotificationDao().createOrUpdate(notification);
                                            showNotification(notificationGetResponse.getNotifications().get(0));
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                            getView().showNotificationRetrievalErrorAlertDialog();
                                        }
                                    }
                                }

                            }

                            @Override
                            public void failure(RetrofitError error) {
                                getView().showNotificationRetrievalErrorAlertDialog();
                            }
                        });
            }
        } catch (Exception e) {
            getView().showNotificationRetrievalErrorAlertDialog();
        }


    }

    private void showNotification(Notification notification) {
        try {
            // The status is set to 2 and saved before the details view opens; if saving fails, the
            // details are not shown.
            notification.setStatus(2);
            dbHelper.getNotificationDao().update(notification);

            getView().showNotificationDetails(notification);
        } catch (SQLException e) {
            e.printStackTrace();
            getView().showNotificationRetrievalErrorAlertDialog();
        }
    }
}
