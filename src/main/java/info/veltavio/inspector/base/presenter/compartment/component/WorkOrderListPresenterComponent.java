/*
 * Builds the work-order list presenter once, in the constructor. getPresenter hands back that
 * single instance every time it is called.
 */
package info.veltavio.inspector.base.presenter.compartment.component;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galvira.base.support.mvp.compartment.HasPresenter;

import info.veltavio.inspector.base.presenter.compartment.WorkOrderListPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;

public class WorkOrderListPresenterComponent implements HasPresenter<WorkOrderListPresenter> {

    private WorkOrderListPresenter presenter;

    public WorkOrderListPresenterComponent(Context applicationContext, Activity activity) {
        // OpenHelperManager supplies the database helper from the application context. The
        // FcmHelper is tied to the activity passed in.
        this.presenter = new WorkOrderListPresenter(OpenHelperManager.getHelper(applicationContext, InspectorDatabaseHelper.class), new FcmHelper(activity));
    }

    @Override
    public WorkOrderListPresenter getPresenter() {
        return this.presenter;
    }
}
