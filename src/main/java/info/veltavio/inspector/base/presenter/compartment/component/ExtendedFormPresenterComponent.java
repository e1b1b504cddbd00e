/*
 * Wires an ExtendedFormPresenter to the shared ORMLite database helper and an activity-bound
 * FcmHelper at construction, then exposes it via HasPresenter.
 */
package info.veltavio.inspector.base.presenter.compartment.component;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galvira.base.support.mvp.compartment.HasPresenter;

import info.veltavio.inspector.base.presenter.compartment.ExtendedFormPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;

public class ExtendedFormPresenterComponent implements HasPresenter<ExtendedFormPresenter> {

    private ExtendedFormPresenter presenter;

    /**
     * The context only locates the database helper; the activity goes to FcmHelper. Each
     * construction takes one more reference on the shared helper.
     */
    public ExtendedFormPresenterComponent(Context context, Activity activity) {
        presenter =
                new ExtendedFormPresenter(
                        OpenHelperManager.getHelper(context, InspectorDatabaseHelper.class),
                        new FcmHelper(activity));
    }

    /**
     * Always returns the presenter created in the constructor.
     */
    @Override
    public ExtendedFormPresenter getPresenter() {
        return presenter;
    }
}
