/*
 * Declares the callbacks a haulage screen must provide. The date, time, number and comment setters
 * each take one String, and attachments arrive as a list of RecordAttachment. The rest drive the
 * send button and the progress, success and error dialogs around delivery.
 */
package info.veltavio.inspector.base.view;

import com.galvira.base.view.View;

import info.veltavio.inspector.base.model.RecordAttachment;

import java.util.List;

public interface HaulageView extends View {

    void showShouldSendAttachmentsOnMobileAlertDialog(String info);

    void updateAttachmentPreview(List<RecordAttachment> attachments);

    void updateHaulageDate(String date);

    void updateHaulageTime(String time);

    void updateHaulageNumber(String serial);

    void updatePrivateComment(String value);

    void updatePublicComment(String value);

    void showHaulageDeliveryProgressDialog();

    /**
     * Takes the image being sent and the total, for example 2 and 5 for the second of five.
     */
    void showImageDeliveryProgressDialog(int currentImage, int imageCount);

    void showHaulageDeliveryErrorAlertDialog();

    /**
     * Overload of the error dialog that carries a message; the form without arguments carries
     * none.
     */
    void showHaulageDeliveryErrorAlertDialog(String message);

    void showHaulageSuccessfullySentAlertDialog(String serial);

    void activateSendButton(boolean activated);
}
