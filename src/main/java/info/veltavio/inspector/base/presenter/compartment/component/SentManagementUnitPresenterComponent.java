/*
 * Builds a SentManagementUnitPresenter when constructed, from the shared database helper and an
 * activity-bound FcmHelper, and exposes it through HasPresenter.
 */
package info.veltavio.inspector.base.presenter.compartment.component;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galvira.base.support.mvp.compartment.HasPresenter;

import info.veltavio.inspector.base.presenter.compartment.SentManagementUnitPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;

public class SentManagementUnitPresenterComponent
        implements HasPresenter<SentManagementUnitPresenter> {

    private SentManagementUnitPresenter presenter;

    /**
     * Eager construction means the shared helper is looked up, and its reference count raised,
     * when the component is created rather than on first use.
     */
    public SentManagementUnitPresenterComponent(Context context, Activity activity) {
        presenter =
                new SentManagementUnitPresenter(
                        OpenHelperManager.getHelper(context, InspectorDatabaseHelper.class),
                        new FcmHelper(activity));
    }

    /**
     * Returns the presenter made in the constructor.
     */
    @Override
    public SentManagementUnitPresenter getPresenter() {
        return presenter;
    }
}
