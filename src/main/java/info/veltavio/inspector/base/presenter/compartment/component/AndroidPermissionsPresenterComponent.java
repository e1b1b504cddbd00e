/*
 * Constructs an AndroidPermissionsPresenter once, with the shared database helper from
 * OpenHelperManager and a new FcmHelper for the activity, and returns it through HasPresenter.
 */
package info.veltavio.inspector.base.presenter.compartment.component;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galvira.base.support.mvp.compartment.HasPresenter;

import info.veltavio.inspector.base.presenter.compartment.AndroidPermissionsPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;

public class AndroidPermissionsPresenterComponent
        implements HasPresenter<AndroidPermissionsPresenter> {

    private AndroidPermissionsPresenter presenter;

    /**
     * The presenter is built eagerly here, so the helper lookup happens when the component is
     * created, not when the presenter is first requested.
     */
    public AndroidPermissionsPresenterComponent(Context context, Activity activity) {
        presenter =
                new AndroidPermissionsPresenter(
                        OpenHelperManager.getHelper(context, InspectorDatabaseHelper.class),
                        new FcmHelper(activity));
    }

    /**
     * Hands back that same instance on every call.
     */
    @Override
    public AndroidPermissionsPresenter getPresenter() {
        return presenter;
    }
}
