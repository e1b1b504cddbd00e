/*
 * Supplies the work order list screen: getWorkOrders asks the database helper for the work orders
 * of the user returned by getCurrentUser, using that user's id, while bindView only defers to the
 * base presenter.
 */
package info.veltavio.inspector.base.presenter.compartment;

import info.veltavio.inspector.base.model.WorkOrder;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;
import info.veltavio.inspector.base.support.presenter.compartment.InspectorPresenter;
import info.veltavio.inspector.base.view.WorkOrderListView;

import java.util.List;

public class WorkOrderListPresenter extends InspectorPresenter<WorkOrderListView> {

    public WorkOrderListPresenter(InspectorDatabaseHelper dbHelper, FcmHelper fcmHelper) {
        super(dbHelper, fcmHelper);
    }

    @Override
    public void bindView(WorkOrderListView view) {
        super.bindView(view);
    }

    public List<WorkOrder> getWorkOrders() {
        return dbHelper.getWorkOrders(getCurrentUser().getId());
    }

}
