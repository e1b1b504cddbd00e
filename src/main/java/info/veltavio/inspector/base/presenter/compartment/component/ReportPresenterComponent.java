/*
 * Creates a ReportPresenter once, from the shared database helper and an activity-bound FcmHelper,
 * and exposes it through HasPresenter.
 */
package info.veltavio.inspector.base.presenter.compartment.component;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galvira.base.support.mvp.compartment.HasPresenter;

import info.veltavio.inspector.base.presenter.compartment.ReportPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;

public class ReportPresenterComponent implements HasPresenter<ReportPresenter> {

    private ReportPresenter presenter;

    /**
     * OpenHelperManager hands out one shared helper and counts this call, so each component built
     * adds a reference to it.
     */
    public ReportPresenterComponent(Context context, Activity activity) {
        presenter =
                new ReportPresenter(
                        OpenHelperManager.getHelper(context, InspectorDatabaseHelper.class),
                        new FcmHelper(activity));
    }

    /**
     * Returns that single instance.
     */
    @Override
    public ReportPresenter getPresenter() {
        return presenter;
    }
}
