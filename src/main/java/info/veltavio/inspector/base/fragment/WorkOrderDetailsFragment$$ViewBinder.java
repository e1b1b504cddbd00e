/*
 * Connects the fifteen TextView fields of WorkOrderDetailsFragment to the views of its inflated
 * layout and clears them again. bind looks up each id in source, fails through ButterKnife if one
 * is absent or not a TextView, and assigns the cast view to the package-private field of the same
 * role. unbind sets each of those fields back to null. No click listeners are installed, so this
 * binder only wires up display views.
 */
package info.veltavio.inspector.base.fragment;

import android.view.View;

import butterknife.ButterKnife;

import info.veltavio.inspector.base.R;

public class WorkOrderDetailsFragment$$ViewBinder<T extends WorkOrderDetailsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in field order and each one is required, so the first missing id ends binding with
   * an error that names the field from its description string, and the later fields stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.work_order_type, "field 'workOrderTypeTextView'");
    target.workOrderTypeTextView = finder.castView(view, R.id.work_order_type, "field 'workOrderTypeTextView'");
    view = finder.findRequiredView(source, R.id.work_order_sector, "field 'workOrderSectorTextView'");
    target.workOrderSectorTextView = finder.castView(view, R.id.work_order_sector, "field 'workOrderSectorTextView'");
    view = finder.findRequiredView(source, R.id.work_order_id, "field 'workOrderIdTextView'");
    target.workOrderIdTextView = finder.castView(view, R.id.work_order_id, "field 'workOrderIdTextView'");
    view = finder.findRequiredView(source, R.id.work_order_assigned_by, "field 'workOrderAssignedByTextView'");
    target.workOrderAssignedByTextView = finder.castView(view, R.id.work_order_assigned_by, "field 'workOrderAssignedByTextView'");
    view = finder.findRequiredView(source, R.id.work_order_assignation_date, "field 'workOrderAssignationDateTextView'");
    target.workOrderAssignationDateTextView = finder.castView(view, R.id.work_order_assignation_date, "field 'workOrderAssignationDateTextView'");
    view = finder.findRequiredView(source, R.id.work_order_due_date, "field 'workOrderDueDateTextView'");
    target.workOrderDueDateTextView = finder.castView(view, R.id.work_order_due_date, "field 'workOrderDueDateTextView'");
    // Management-unit fields come from management_unit_* ids, separate from the work order's own
    // sector view bound above; the fragment fills them through different update methods.
    view = finder.findRequiredView(source, R.id.management_unit_location, "field 'managementUnitLocationTextView'");
    target.managementUnitLocationTextView = finder.castView(view, R.id.management_unit_location, "field 'managementUnitLocationTextView'");
    view = finder.findRequiredView(source, R.id.management_unit_functional_unit, "field 'managementUnitFunctionalUnitTextView'");
    target.managementUnitFunctionalUnitTextView = finder.castView(view, R.id.management_unit_functional_unit, "field 'managementUnitFunctionalUnitTextView'");
    view = finder.findRequiredView(source, R.id.management_unit_sector, "field 'managementUnitSectorTextView'");
    target.managementUnitSectorTextView = finder.castView(view, R.id.management_unit_sector, "field 'managementUnitSectorTextView'");
    view = finder.findRequiredView(source, R.id.management_unit_type, "field 'managementUnitTypeTextView'");
    target.managementUnitTypeTextView = finder.castView(view, R.id.management_unit_type, "field 'managementUnitTypeTextView'");
    // Claim fields use claim_* ids; typeOfServiceTextView and statusTextView lack the claim prefix
    // in their names but bind claim_type_of_service and claim_status.
    view = finder.findRequiredView(source, R.id.claim_id, "field 'claimIdTextView'");
    target.claimIdTextView = finder.castView(view, R.id.claim_id, "field 'claimIdTextView'");
    view = finder.findRequiredView(source, R.id.claim_type_of_service, "field 'typeOfServiceTextView'");
    target.typeOfServiceTextView = finder.castView(view, R.id.claim_type_of_service, "field 'typeOfServiceTextView'");
    view = finder.findRequiredView(source, R.id.claim_claim_issue, "field 'claimIssueTextView'");
    target.claimIssueTextView = finder.castView(view, R.id.claim_claim_issue, "field 'claimIssueTextView'");
    view = finder.findRequiredView(source, R.id.claim_status, "field 'statusTextView'");
    target.statusTextView = finder.castView(view, R.id.claim_status, "field 'statusTextView'");
    view = finder.findRequiredView(source, R.id.claim_due_date, "field 'claimDueDateTextView'");
    target.claimDueDateTextView = finder.castView(view, R.id.claim_due_date, "field 'claimDueDateTextView'");
  }

  /**
   * Releases all fifteen view references so the fragment holds no views once its layout is
   * discarded; any update call after this would hit a null field.
   */
  @Override public void unbind(T target) {
    target.workOrderTypeTextView = null;
    target.workOrderSectorTextView = null;
    target.workOrderIdTextView = null;
    target.workOrderAssignedByTextView = null;
    target.workOrderAssignationDateTextView = null;
    target.workOrderDueDateTextView = null;
    target.managementUnitLocationTextView = null;
    target.managementUnitFunctionalUnitTextView = null;
    target.managementUnitSectorTextView = null;
    target.managementUnitTypeTextView = null;
    target.claimIdTextView = null;
    target.typeOfServiceTextView = null;
    target.claimIssueTextView = null;
    target.statusTextView = null;
    target.claimDueDateTextView = null;
  }
}
