/*
 * Declares the callbacks for viewing and answering a notification. The view shows the
 * notification's fields and files. It reveals the response, agreement and attachment inputs it
 * needs and flags each required one that is missing. It also runs the send flow through progress,
 * error and success dialogs.
 */
package info.veltavio.inspector.base.view;

import com.galvira.base.model.Attachment;
import com.galvira.base.support.model.Notification;
import com.galvira.base.support.model.NotificationFile;
import com.galvira.base.view.View;

import java.util.List;

public interface NotificationView extends View {

    /**
     * The final modifier on an interface parameter does not bind implementations.
     */
    void showNotificationDetails(final Notification notification);

    void showNotificationDetailsButton();

    void updateResponseMessage(String responseMessage);

    /**
     * Receives the checked state to show on the agreement button.
     */
    void updateAgreementButton(boolean isChecked);

    void updateAttachmentPreview(List<Attachment> attachmentList);

    void activateSendButton(boolean enabled);

    void showResponseFields();

    void showAgreementFields();

    void showAttachmentFields();

    void updateTitle(String title);

    void updateDate(String date);

    void updateDueDate(String dueDate);

    void updateMessage(String message);

    void updateUserFrom(String userFrom);

    /**
     * This error and the two below mark required attachment, agreement and response inputs
     * separately, so each can be flagged on its own.
     */
    void setAttachmentRequiredError();

    void setAgreementRequiredError();

    void setResponseRequiredError();

    void showNotificationDeliveryProgressDialog();

    /**
     * Takes the image being sent and the total count, for example 2 and 2 for the last of two.
     */
    void showImageDeliveryProgressDialog(int currentImage, int imageCount);

    void showNotificationDeliveryErrorAlertDialog();

    void showNotificationRetrievalErrorAlertDialog();

    void showNotificationSuccessfullySentAlertDialog();


    /**
     * Receives the notification's files as a list of NotificationFile, distinct from the
     * Attachment list used for the preview.
     */
    void showFiles(List<NotificationFile> notificationFileList);
}
