/*
 * Constructs a ManagementUnitPresenter up front from the shared ORMLite database helper and a new
 * activity-bound FcmHelper, then exposes it via HasPresenter.
 */
package info.veltavio.inspector.base.presenter.compartment.component;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galvira.base.support.mvp.compartment.HasPresenter;

import info.veltavio.inspector.base.presenter.compartment.ManagementUnitPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;

public class ManagementUnitPresenterComponent implements HasPresenter<ManagementUnitPresenter> {

    private ManagementUnitPresenter presenter;

    /**
     * Each component takes its own reference on the shared helper and its own FcmHelper; the
     * activity argument feeds only FcmHelper.
     */
    public ManagementUnitPresenterComponent(Context context, Activity activity) {
        presenter =
                new ManagementUnitPresenter(
                        OpenHelperManager.getHelper(context, InspectorDatabaseHelper.class),
                        new FcmHelper(activity));
    }

    /**
     * Returns the same instance every time it is asked.
     */
    @Override
    public ManagementUnitPresenter getPresenter() {
        return presenter;
    }
}
