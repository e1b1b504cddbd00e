/*
 * Declares the form for requesting a new management unit on top of AdditionalDataDeliveryView.
 * Most setters pair a value with an enabled flag, so one call both fills a control and decides
 * whether it can be edited. Separate boolean methods show or hide the functional-unit and
 * extended-form groups. The form also has error setters, an attachment preview, a duplicate-unit
 * dialog and offline street fields.
 */
package info.veltavio.inspector.base.view;

import com.galvira.base.model.Attachment;
import com.galvira.base.view.AdditionalDataDeliveryView;

import java.util.List;

public interface ManagementUnitCreationRequestView extends AdditionalDataDeliveryView {

    void updateLocation(String location);

    /**
     * The flag lets the presenter lock the type button once it is set, without a separate call.
     */
    void updateManagementUnitTypeButton(String managementUnitType, boolean enabled);

    void showFunctionalUnitControls(boolean visible);

    void updateFunctionalUnitEditText(String functionalUnit, boolean enabled);

    void updateIdentificationEditText(String identification, boolean enabled);

    void showExtendedFormControls(boolean visible);

    void updateCommentEditText(String comment, boolean enabled);

    void updateLatitudeEditText(String latitude, boolean enabled);

    void updateLongitudeEditText(String longitude, boolean enabled);

    void updateAlternativeAddressEditText(String alternativeAddress, boolean enabled);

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
     * Shown alongside the street name and number setters below.
     */
    void showOfflineLocationFields();

    void updateStreetNameEditText(String streetName, boolean enabled);

    void updateStreetNumerEditText(String streetNumber, boolean enabled);
}
