/*
 * Declares the callbacks for an already-sent management unit. The screen shows its id, type,
 * service, location map, comments and attachments, and lets a further comment be sent. Delivery
 * and already-sent dialogs, and a success notice carrying the new comment id, follow that flow.
 */
package info.veltavio.inspector.base.view;

import com.galvira.base.model.Attachment;
import com.galvira.base.model.Comment;
import com.galvira.base.view.View;

import java.util.List;

public interface SentManagementUnitView extends View {

    void updateAttachmentPreview(List<Attachment> attachments);

    void updateComments(List<Comment> comments);

    void updateCommentEditText(String text);

    /**
     * The id is a boxed Long, so a caller may pass null.
     */
    void updateManagementUnitIdTextView(Long managementUnitId);

    /**
     * Takes a static map URL to load.
     */
    void updateLocationTextView(String staticMapUrl);

    void activateSendButton(boolean enabled);

    void updateManagementUnitTypeTextView(String managementType);

    void updateTypeOfServiceTextView(String locationDestination);

    void showRequestDataAlreadySentAlertDialog();

    void showDataDeliveryProgressDialog();

    void showAdditionalImagesDeliveryProgressDialog();

    /**
     * Takes the image being sent and the total count, for example 4 and 6.
     */
    void showImageDeliveryProgressDialog(int currentImage, int imageCount);

    void showCommentSuccessfullySent(Long commentId);
}
