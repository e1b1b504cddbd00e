/*
 * Creates an InteractionsPresenter once, giving it the shared ORMLite database helper and an
 * FcmHelper for the activity, and exposes it through HasPresenter.
 */
package info.veltavio.inspector.base.presenter.compartment.component;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galvira.base.support.mvp.compartment.HasPresenter;

import info.veltavio.inspector.base.presenter.compartment.InteractionsPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;

public class InteractionsPresenterComponent implements HasPresenter<InteractionsPresenter> {

    private InteractionsPresenter presenter;

    /**
     * Built eagerly: the database helper reference is taken as soon as the component exists, with
     * the activity passed only to FcmHelper.
     */
    public InteractionsPresenterComponent(Context context, Activity activity) {
        presenter =
                new InteractionsPresenter(
                        OpenHelperManager.getHelper(context, InspectorDatabaseHelper.class),
                        new FcmHelper(activity));
    }

    /**
     * Returns the instance created above on each call.
     */
    @Override
    public InteractionsPresenter getPresenter() {
        return presenter;
    }
}
