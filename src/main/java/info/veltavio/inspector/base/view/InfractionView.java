/*
 * Declares the callbacks for an infraction form, and every one returns void. The form gets a list
 * of InfractionType, one setter per field and an attachment preview list. The fields cover date,
 * time, act number, street, sector, tow, shift, crew, vehicle, licence and offender details. Most
 * setters take a String, but sector, tow and shift take a RecordTaxonomyItem. The remaining
 * methods toggle the send button and show the progress, success and error dialogs for sending the
 * record and its images.
 */
package info.veltavio.inspector.base.view;

import com.galvira.base.view.View;

import info.veltavio.inspector.base.model.InfractionType;
import info.veltavio.inspector.base.model.RecordAttachment;
import info.veltavio.inspector.base.support.model.RecordTaxonomyItem;

import java.util.List;

public interface InfractionView extends View {

    /**
     * Receives the whole list of infraction types in one call rather than one type at a time.
     */
    void updateInfractionList(List<InfractionType> types);

    /**
     * The only field method that takes a boolean instead of a value to display.
     */
    void markActNumberAsAlreadyUsed(boolean useExistingValue);

    void updateInfractionDate(String date);

    void updateInfractionTime(String time);

    void updateInfractionActNumber(String actNumber);

    void updateInfractionStreetName(String streetName);

    void updateInfractionStreetNumber(String streetNumber);

    void updateInfractionStreetCorner(String streetCorner);

    /**
     * This setter and the tow and shift setters below take a RecordTaxonomyItem rather than text,
     * so an implementation reads what it shows from that object.
     */
    void updateInfractionSector(RecordTaxonomyItem subRegistry);

    void updateHaulageTow(RecordTaxonomyItem subRegistry);

    void updateHaulageShift(RecordTaxonomyItem subRegistry);

    void updateHaulageDriver(String driver);

    void updateHaulageHooker(String hooker);

    void updateVehicleType(String vehicleType);

    void updateVehicleBrand(String vehicleBrand);

    void updateVehicleModel(String vehicleModel);

    void updateVehicleLicense(String vehicleLicense);

    void updateVehicleYear(String vehicleYear);

    void updateVehicleMotorNumber(String vehicleMotorNumber);

    void updateVehicleChassisNumber(String vehicleChassisNumber);

    void updateLicenseNumber(String licenseNumber);

    void updateLicenseIssuing(String licenseIssuing);

    void updateLicenseControlNumber(String licenseControlNumber);

    void updateOffenderFirstname(String value);

    void updateOffenderLastname(String value);

    /**
     * The birthdate arrives as a String, like the infraction date and time, so any formatting is
     * done before the call.
     */
    void updateOffenderBirthdate(String date);

    void updateOffenderDocumentNumber(String value);

    void updateOffenderLegalResidenceProvince(String value);

    void updateOffenderLegalResidenceCity(String value);

    void updateOffenderLegalResidenceAddress(String value);

    void updateOffenderLegalResidencePostalCode(String value);

    void updateOffenderPhone(String value);

    void updateOffenderEmail(String value);

    /**
     * Takes the image being sent and the total count, for example 3 and 4 for the third of four.
     */
    void showImageDeliveryProgressDialog(int currentImage, int imageCount);

    void showShouldSendAttachmentsOnMobileAlertDialog(String info);

    /**
     * Receives the infraction number as a String.
     */
    void showInfractionSuccessfullySentAlertDialog(String infractionNumber);

    void showInfractionDeliveryProgressDialog();

    void showInfractionDeliveryErrorAlertDialog(String message);

    /**
     * Overload of the error dialog without a message, beside the variant above that carries one.
     */
    void showInfractionDeliveryErrorAlertDialog();

    void updateAttachmentPreview(List<RecordAttachment> attachments);

    void activateSendButton(boolean enabled);
}
