/*
 * Declares the callbacks for a work order screen. It shows location, service, type, sector,
 * assigner, status, dates and ids, loads a static map and previews attachments. It runs the
 * rejection flow through a progress dialog and an error dialog with or without text. It also
 * toggles the reject button and sets the title.
 */
package info.veltavio.inspector.base.view;

import android.widget.ImageView;

import com.galvira.base.model.ClaimStatus;
import com.galvira.base.view.View;

import java.util.List;

public interface WorkOrderView extends View {

    void updateLocation(String workOrderLocation);

    void updateTypeOfService(String typeOfService);

    void updateManagementUnitType(String managementUnitType);

    void updateSector(String managementUnitSectorData);

    void updateAssignedBy(String assignedByInfo);

    /**
     * Takes a ClaimStatus rather than text, unlike the other setters.
     */
    void updateStatus(ClaimStatus status);

    void updateDueDate(String workOrderDueDate);

    void updateClaimIssue(String claimIssue);

    void updateWorkOrderId(String workOrderId);

    void updateClaimId(String claimId);

    /**
     * Takes a URL to load into the static map.
     */
    void loadStaticMapView(String staticMapURL);

    /**
     * The only method here that returns a value, handing back the Android ImageView that holds the
     * static map.
     */
    ImageView getStaticMapView();

    /**
     * Attachments arrive as a list of String, not Attachment objects.
     */
    void updateAttachmentPreview(List<String> attachedImages);

    void showWorkOrderSuccessfullySent();

    void showWorkOrderRejectionProgressDialog();

    void showWorkOrderDeliveryErrorAlertDialog();

    void showWorkOrderDeliveryErrorAlertDialog(String error);

    void activateRejectButton(boolean activate);

    void setViewTitle(String title);
}
