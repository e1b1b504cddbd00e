/*
 * Fills the work order details screen from one WorkOrder. setCurrentWorkOrder first attaches the
 * related type of service and claim issue from the database when only their ids are present. It
 * then pushes each field to the bound view, formatting dates as text and resolving the status from
 * its id.
 */
package info.veltavio.inspector.base.presenter.compartment;

import com.galvira.base.model.ClaimIssue;
import com.galvira.base.model.ClaimStatus;
import com.galvira.base.support.util.FormatUtils;

import info.veltavio.inspector.base.model.TypeOfService;
import info.veltavio.inspector.base.model.WorkOrder;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;
import info.veltavio.inspector.base.support.presenter.compartment.InspectorPresenter;
import info.veltavio.inspector.base.view.WorkOrderDetailsView;

import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;

public class WorkOrderDetailsPresenter extends InspectorPresenter<WorkOrderDetailsView> {

    private WorkOrder workOrder;

    public WorkOrderDetailsPresenter(InspectorDatabaseHelper dbHelper, FcmHelper fcmHelper) {
        super(dbHelper, fcmHelper);
    }

    public void setCurrentWorkOrder(final WorkOrder workOrder) {

        this.workOrder = workOrder;

        try {
            // Related records are loaded only when an id exists and the object is not yet
            // attached, so a work order that already carries them causes no query.
            if (workOrder.getTypeOfServiceId() != null && workOrder.getTypeOfService() == null) {
                workOrder.setTypeOfService((TypeOfService) dbHelper.getTypeOfServiceDao().queryForId(workOrder.getTypeOfServiceId()));
            }
            if (workOrder.getClaimIssueId() != null && workOrder.getClaimIssue() == null) {
                workOrder.setClaimIssue((ClaimIssue) dbHelper.getClaimIssueDao().queryForId(workOrder.getClaimIssueId()));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Optional text fields reach the view only when non-empty, so an empty or null value
        // leaves whatever the view already shows.
        if (StringUtils.isNotEmpty(workOrder.getWorkOrderType())) {
            view.updateWorkOrderType(workOrder.getWorkOrderType());
        }

        if (StringUtils.isNotEmpty(workOrder.getSector())) {
            view.updateSector(workOrder.getSector());
        }

        if (StringUtils.isNotEmpty(workOrder.getAssignationSector())) {
            view.updateAssignationSector(workOrder.getAssignationSector());
        }

        // Work order id, location, claim id and status are pushed unconditionally.
        view.updateWorkOrderId(workOrder.getId());

        if (StringUtils.isNotEmpty(workOrder.getAssignedBy())) {
            view.updateAssignedBy(workOrder.getAssignedBy());
        }

        if (workOrder.getAssignationDate() != null) {
            // Dates go through the shared format helper; a null date is skipped in the same way as
            // the empty text fields.
            view.updateAssignationDate(FormatUtils.getSimpleDateFormat().format(workOrder.getAssignationDate()));
        }

        if (workOrder.getDueDate() != null) {
            view.updateDueDate(FormatUtils.getSimpleDateFormat().format(workOrder.getDueDate()));
        }

        if (workOrder.getClaimDueDate() != null) {
            view.updateClaimDueDate(FormatUtils.getSimpleDateFormat().format(workOrder.getClaimDueDate()));
        }

        view.updateLocation(workOrder.getFullStreet(false));

        if (StringUtils.isNotEmpty(workOrder.getFunctionalUnit())) {
            view.updateFunctionalUnit(workOrder.getFunctionalUnit());
        }

        if (StringUtils.isNotEmpty(workOrder.getManagementUnitType())) {
            view.updateManagementUnitType(workOrder.getManagementUnitType());
        }

        view.updateClaimId(workOrder.getClaimId().toString());

        if (workOrder.getTypeOfService() != null) {
            view.updateTypeOfService(workOrder.getTypeOfService().getName());
        }

        if (workOrder.getClaimIssue() != null) {
            view.updateClaimIssue(workOrder.getClaimIssue().getDescription());
        }

        // The status object is derived from the stored status id and written back onto the work
        // order before the view shows it.
        workOrder.setStatus(ClaimStatus.getById(workOrder.getStatusId()));
        view.updateStatus(workOrder.getStatus());
    }
}
