/*
 * Creates the work-order details presenter once, when this component is constructed. getPresenter
 * then returns that same instance on every call.
 */
package info.veltavio.inspector.base.presenter.compartment.component;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galvira.base.support.mvp.compartment.HasPresenter;

import info.veltavio.inspector.base.presenter.compartment.WorkOrderDetailsPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;

public class WorkOrderDetailsPresenterComponent implements HasPresenter<WorkOrderDetailsPresenter> {

    private WorkOrderDetailsPresenter presenter;

    public WorkOrderDetailsPresenterComponent(Context applicationContext, Activity activity) {
        // The database helper comes from ORMLite's OpenHelperManager with the application context,
        // while FcmHelper gets the activity itself.
        this.presenter = new WorkOrderDetailsPresenter(OpenHelperManager.getHelper(applicationContext, InspectorDatabaseHelper.class), new FcmHelper(activity));
    }

    @Override
    public WorkOrderDetailsPresenter getPresenter() {
        return this.presenter;
    }
}
