/*
 * Displays one work order, its management unit and its claim as read-only text. After the layout
 * is inflated and bound, onViewCreated takes the WorkOrder parcelable from the hosting activity's
 * intent and gives it to the WorkOrderDetailsPresenter. Each WorkOrderDetailsView update method
 * then writes a single value into its TextView, which relies on onCreateView having bound the
 * fields first.
 */
package info.veltavio.inspector.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvira.base.model.ClaimStatus;
import com.galvira.base.support.mvp.compartment.PresenterControllerFragment;
import com.galvira.base.support.ui.DialogUtils;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.model.WorkOrder;
import info.veltavio.inspector.base.presenter.compartment.WorkOrderDetailsPresenter;
import info.veltavio.inspector.base.presenter.compartment.component.WorkOrderDetailsPresenterComponent;
import info.veltavio.inspector.base.view.WorkOrderDetailsView;

public class WorkOrderDetailsFragment extends PresenterControllerFragment<WorkOrderDetailsPresenterComponent, WorkOrderDetailsPresenter> implements WorkOrderDetailsView {
    /**
     * These fields are package-private so the view binder in this package can assign them. There
     * are two sector views: one for the work order and one for the management unit.
     */
    @Bind(R.id.work_order_type) TextView workOrderTypeTextView;
    @Bind(R.id.work_order_sector) TextView workOrderSectorTextView;
    @Bind(R.id.work_order_id) TextView workOrderIdTextView;
    @Bind(R.id.work_order_assigned_by) TextView workOrderAssignedByTextView;
    @Bind(R.id.work_order_assignation_date) TextView workOrderAssignationDateTextView;
    @Bind(R.id.work_order_due_date) TextView workOrderDueDateTextView;
    @Bind(R.id.management_unit_location) TextView managementUnitLocationTextView;
    @Bind(R.id.management_unit_functional_unit) TextView managementUnitFunctionalUnitTextView;
    @Bind(R.id.management_unit_sector) TextView managementUnitSectorTextView;
    @Bind(R.id.management_unit_type) TextView managementUnitTypeTextView;
    @Bind(R.id.claim_id) TextView claimIdTextView;
    @Bind(R.id.claim_type_of_service) TextView typeOfServiceTextView;
    @Bind(R.id.claim_claim_issue) TextView claimIssueTextView;
    @Bind(R.id.claim_status) TextView statusTextView;
    @Bind(R.id.claim_due_date) TextView claimDueDateTextView;


    @Override
    protected WorkOrderDetailsPresenterComponent onCreateNonConfigurationComponent() {
        // Like the login screen, builds the component from the application context plus the
        // current activity.
        return new WorkOrderDetailsPresenterComponent(getActivity().getApplicationContext(), getActivity());
    }


    @Override
    public void showSnackbarNotification(String notification) {
        // Notifications appear as a plain snackbar on the base class's coordinator layout.
        DialogUtils.showSnackbar(getCoordinatorLayout(), notification);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work_order_details, container, false);
        // Binding has to happen here, because onViewCreated hands the work order to the presenter
        // right after this, and the update methods write into these fields.
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each check guards the next call. With no intent, no extras bundle or no entry under the
        // key, the presenter is never given a work order and the fields keep whatever the layout
        // set.
        if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("info.veltavio.works.base.currentWorkOrder")) {
            // getParcelable returns the stored Parcelable, which is cast to WorkOrder; the key
            // must match the one the launching code used.
            getPresenter().setCurrentWorkOrder((WorkOrder) getActivity().getIntent().getExtras().getParcelable("info.veltavio.works.base.currentWorkOrder"));
        }
    }

    @Override
    public void updateWorkOrderType(String workOrderType) {
        workOrderTypeTextView.setText(workOrderType);
    }

    @Override
    public void updateSector(String sector) {
        // updateSector fills the management-unit sector view, while updateAssignationSector below
        // fills the work order's sector view.
        managementUnitSectorTextView.setText(sector);
    }

    @Override
    public void updateAssignationSector(String assignationSector) {
        workOrderSectorTextView.setText(assignationSector);
    }

    @Override
    public void updateWorkOrderId(String workOrderId) {
        workOrderIdTextView.setText(workOrderId);
    }

    @Override
    public void updateAssignedBy(String assignedBy) {
        workOrderAssignedByTextView.setText(assignedBy);
    }

    @Override
    public void updateAssignationDate(String assignationDate) {
        workOrderAssignationDateTextView.setText(assignationDate);
    }

    @Override
    public void updateDueDate(String dueDate) {
        workOrderDueDateTextView.setText(dueDate);
    }

    @Override
    public void updateLocation(String location) {
        managementUnitLocationTextView.setText(location);
    }

    @Override
    public void updateFunctionalUnit(String functionalUnit) {
        managementUnitFunctionalUnitTextView.setText(functionalUnit);
    }

    @Override
    public void updateManagementUnitType(String managementUnitType) {
        managementUnitTypeTextView.setText(managementUnitType);
    }

    @Override
    public void updateClaimId(String claimId) {
        claimIdTextView.setText(claimId);
    }

    @Override
    public void updateTypeOfService(String typeOfService) {
        typeOfServiceTextView.setText(typeOfService);
    }

    @Override
    public void updateClaimIssue(String claimIssue) {
        claimIssueTextView.setText(claimIssue);
    }

    @Override
    public void updateStatus(ClaimStatus status) {
        // Unlike the other updates, this one takes a ClaimStatus rather than text and asks it for
        // a title, passing the activity as context; status must be non-null.
        statusTextView.setText(status.getTitle(getActivity()));
    }

    @Override
    public void updateClaimDueDate(String claimDueDate) {
        claimDueDateTextView.setText(claimDueDate);
    }
}
