/*
 * Declares setters for a work order's read-only details. Every field arrives as one String except
 * status, which takes a ClaimStatus, so dates, ids and names are formatted before they reach the
 * view.
 */
package info.veltavio.inspector.base.view;

import com.galvira.base.model.ClaimStatus;
import com.galvira.base.view.View;

public interface WorkOrderDetailsView extends View {

    void updateLocation(String locationDescription);

    void updateTypeOfService(String typeOfService);

    void updateManagementUnitType(String managementUnitType);

    void updateSector(String managementUnitSectorData);

    void updateAssignedBy(String assignerName);

    /**
     * The only setter here that takes a ClaimStatus instead of text.
     */
    void updateStatus(ClaimStatus status);

    void updateAssignationDate(String asignationDate);

    void updateDueDate(String dueDate);

    void updateClaimIssue(String assignationData);

    void updateAssignationSector(String assignationSector);

    /**
     * Ids arrive as Strings here, unlike the Long ids in the sent-item views.
     */
    void updateClaimId(String claimId);

    void updateWorkOrderType(String workOrderType);

    void updateWorkOrderId(String workOrderId);

    /**
     * A separate due date for the claim, beside the work order's own due date above.
     */
    void updateClaimDueDate(String claimDueDate);

    void updateFunctionalUnit(String functionalUnitName);
}
