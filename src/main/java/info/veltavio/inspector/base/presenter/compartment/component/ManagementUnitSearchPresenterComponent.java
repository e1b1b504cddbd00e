/*
 * Builds a ManagementUnitSearchPresenter with the shared database helper and an FcmHelper, then
 * gives it a LocationProvider that refers back to the presenter, and exposes the wired result
 * through HasPresenter.
 */
package info.veltavio.inspector.base.presenter.compartment.component;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galvira.base.support.mvp.compartment.HasPresenter;

import info.veltavio.inspector.base.presenter.compartment.ManagementUnitSearchPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;
import info.veltavio.inspector.base.support.provider.LocationProvider;

public class ManagementUnitSearchPresenterComponent
        implements HasPresenter<ManagementUnitSearchPresenter> {

    private ManagementUnitSearchPresenter presenter;

    public ManagementUnitSearchPresenterComponent(Context context, Activity activity) {
        presenter =
                new ManagementUnitSearchPresenter(
                        OpenHelperManager.getHelper(context, InspectorDatabaseHelper.class),
                        new FcmHelper(activity));
        // Has to come after the presenter exists, because LocationProvider takes the presenter
        // itself; it receives the plain context here, not the activity.
        presenter.setLocationProvider(new LocationProvider(context, presenter));
    }

    /**
     * Returns the presenter with its location provider already attached.
     */
    @Override
    public ManagementUnitSearchPresenter getPresenter() {
        return presenter;
    }
}
