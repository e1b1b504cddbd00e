/*
 * Creates an AlternativeMenuPresenter up front and serves it through HasPresenter, backed by the
 * shared ORMLite database helper and an FcmHelper made for the given activity.
 */
package info.veltavio.inspector.base.presenter.compartment.component;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galvira.base.support.mvp.compartment.HasPresenter;

import info.veltavio.inspector.base.presenter.compartment.AlternativeMenuPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;

public class AlternativeMenuPresenterComponent implements HasPresenter<AlternativeMenuPresenter> {

    private AlternativeMenuPresenter presenter;

    /**
     * The two arguments have separate roles: the context is used only to look up the database
     * helper, and the activity is what FcmHelper receives.
     */
    public AlternativeMenuPresenterComponent(Context context, Activity activity) {
        presenter =
                new AlternativeMenuPresenter(
                        OpenHelperManager.getHelper(context, InspectorDatabaseHelper.class),
                        new FcmHelper(activity));
    }

    /**
     * Returns the instance built in the constructor, which nothing reassigns.
     */
    @Override
    public AlternativeMenuPresenter getPresenter() {
        return presenter;
    }
}
