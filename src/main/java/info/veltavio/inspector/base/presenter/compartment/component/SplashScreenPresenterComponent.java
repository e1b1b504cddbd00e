/*
 * Builds a SplashScreenPresenter once, giving it the shared ORMLite database helper and an
 * FcmHelper for the activity, and serves it via HasPresenter.
 */
package info.veltavio.inspector.base.presenter.compartment.component;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galvira.base.support.mvp.compartment.HasPresenter;

import info.veltavio.inspector.base.presenter.compartment.SplashScreenPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;

public class SplashScreenPresenterComponent implements HasPresenter<SplashScreenPresenter> {

    private SplashScreenPresenter presenter;

    /**
     * The context is used only to look up the helper, which OpenHelperManager reference-counts per
     * call, and the activity goes to FcmHelper.
     */
    public SplashScreenPresenterComponent(Context context, Activity activity) {
        presenter =
                new SplashScreenPresenter(
                        OpenHelperManager.getHelper(context, InspectorDatabaseHelper.class),
                        new FcmHelper(activity));
    }

    /**
     * Returns the single instance held here.
     */
    @Override
    public SplashScreenPresenter getPresenter() {
        return presenter;
    }
}
