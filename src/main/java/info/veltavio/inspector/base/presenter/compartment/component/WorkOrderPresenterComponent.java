/*
 * Builds the work-order presenter with a database helper and an FcmHelper. It then wires a
 * LocationProvider back into it, so getPresenter returns a presenter that already has location
 * support.
 */
package info.veltavio.inspector.base.presenter.compartment.component;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galvira.base.support.mvp.compartment.HasPresenter;

import info.veltavio.inspector.base.presenter.compartment.WorkOrderPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;
import info.veltavio.inspector.base.support.provider.LocationProvider;

public class WorkOrderPresenterComponent implements HasPresenter<WorkOrderPresenter> {

    private WorkOrderPresenter presenter;

    public WorkOrderPresenterComponent(Context applicationContext, Activity activity) {
        this.presenter = new WorkOrderPresenter(OpenHelperManager.getHelper(applicationContext, InspectorDatabaseHelper.class), new FcmHelper(activity));
        // The provider takes the presenter as an argument, so the presenter must exist before this
        // line. Reversing the two statements would leave nothing to pass.
        this.presenter.setLocationProvider(new LocationProvider(activity, this.presenter));
    }

    @Override
    public WorkOrderPresenter getPresenter() {
        return this.presenter;
    }
}
