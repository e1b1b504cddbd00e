/*
 * Declares the callbacks for acting on a work order. The screen edits public and private comments
 * and can enable each field separately. It shows image and data delivery progress and previews
 * attachments. It also reveals the close-report and extended-form controls depending on flags
 * passed in.
 */
package info.veltavio.inspector.base.view;

import com.galvira.base.model.Attachment;
import com.galvira.base.view.View;

import java.util.List;

public interface WorkOrderActionsView extends View {

    void updatePublicComment(String publicComment);

    void updatePrivateComment(String privateComment);

    void activatePublicCommentTextView(boolean activate);

    void activatePrivateCommentTextView(boolean activate);

    void showEmptyCommentsError();

    void showWorkOrderDataDeliveryProgressDialog();

    /**
     * Takes the image being sent and the total count, for example 1 and 2.
     */
    void showImageDeliveryProgressDialog(int currentImage, int imageCount);

    void showAdditionalImagesDeliveryProgressDialog();

    void showWorkOrderDeliverySuccessAlertDialog();

    void showWorkOrderDeliveryErrorAlertDialog(String infoMessage);

    /**
     * Overload of the error dialog without a message, beside the variant above that takes one.
     */
    void showWorkOrderDeliveryErrorAlertDialog();

    void showCommentDeliveryErrorAlertDialog();

    /**
     * Receives the id of the comment that was sent, as a boxed Long.
     */
    void showCommentSuccessfullySent(Long commentId);

    void activateSendButton(boolean activate);

    void showWorkOrderSavedSnackbar();

    void updateAttachmentPreview(List<Attachment> attachmentList);

    /**
     * The flag is the new visibility, so one method covers both shown and hidden.
     */
    void showAttachmentVisibilityChangedSnackbar(boolean attachmentsVisible);

    void showShouldSendAttachmentsOnMobileAlertDialog();

    /**
     * Takes two separate flags: whether the claim closed successfully and whether the functional
     * unit is in the area.
     */
    void showCloseReportControls(boolean claimSuccessfullyClosed, boolean functionalUnitIsInArea);

    void showExtendedFormControls(boolean visible);

    void showExtendedFormDataDeliveryProgressDialog();
}
