/*
 * Builds one AboutPresenter when constructed and exposes it through HasPresenter, giving it the
 * shared ORMLite database helper and an FcmHelper tied to the activity.
 */
package info.veltavio.inspector.base.presenter.compartment.component;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galvira.base.support.mvp.compartment.HasPresenter;

import info.veltavio.inspector.base.presenter.compartment.AboutPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;

public class AboutPresenterComponent implements HasPresenter<AboutPresenter> {

    private AboutPresenter presenter;

    /**
     * OpenHelperManager hands out one shared helper and counts each getHelper call, so every
     * component built this way adds one reference to it.
     */
    public AboutPresenterComponent(Context context, Activity activity) {
        presenter =
                new AboutPresenter(
                        OpenHelperManager.getHelper(context, InspectorDatabaseHelper.class),
                        new FcmHelper(activity));
    }

    @Override
    public AboutPresenter getPresenter() {
        return presenter;
    }
}
