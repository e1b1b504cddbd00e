/*
 * Declares the callbacks for a management unit form that sends its own data. Most setters pair a
 * value with an enabled flag, so one call both fills a control and decides whether it can be
 * edited. The type also declares progress dialogs for data, images, additional images and extended
 * forms, plus success and error dialogs keyed by a request id. Unlike
 * ManagementUnitCreationRequestView, it extends View directly and has no street or offline fields.
 */
package info.veltavio.inspector.base.view;

import com.galvira.base.model.Attachment;
import com.galvira.base.view.View;

import java.util.List;

public interface ManagementUnitView extends View {
    void updateLocation(String location);

    void updateManagementUnitTypeButton(String managementUnitType, boolean enabled);

    void showFunctionalUnitControls(boolean visible);

    void updateFunctionalUnitEditText(String functionalUnit, boolean enabled);

    void updateIdentificationEditText(String identification, boolean enabled);

    void showExtendedFormControls(boolean visible);

    void updateCommentEditText(String comment, boolean enabled);

    void updateLatitudeEditText(String latitude, boolean enabled);

    void updateLongitudeEditText(String longitude, boolean enabled);

    void setLocationRequiredError();

    /**
     * Takes an int id rather than message text, so the implementation resolves the text itself.
     */
    void setIdentificationError(int stringId);

    void updateAttachmentPreview(List<Attachment> attachmentList);

    /**
     * The only method here that returns a value; callers read it to decide whether to offer
     * coordinate fields.
     */
    boolean isManagementUnitCoordinatesInputAvailable();

    void activateSendButton(boolean enabled);

    void showActiveManagementUnitAlreadyExistAlertDialog();

    /**
     * Takes the image being sent and the total count, for example 1 and 3 for the first of three.
     */
    void showImageDeliveryProgressDialog(int currentImage, int imageCount);

    void showDataDeliveryProgressDialog();

    void showAdditionalImagesDeliveryProgressDialog();

    void showRequestDeliveryErrorAlertDialog(String message);

    /**
     * The request id is a boxed Long, so a caller may pass null.
     */
    void showRequestSuccessfullySentAlertDialog(Long requestId);

    void showExtendedFormDataDeliveryProgressDialog();

    /**
     * Takes the request id, whereas the same dialog in HaulageView and InfractionView takes a
     * String.
     */
    void showShouldSendAttachmentsOnMobileAlertDialog(Long requestId);

}
