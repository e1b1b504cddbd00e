/*
 * Creates a MapPresenter once, giving it the shared ORMLite database helper and an FcmHelper for
 * the activity, and hands it out through HasPresenter.
 */
package info.veltavio.inspector.base.presenter.compartment.component;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galvira.base.support.mvp.compartment.HasPresenter;

import info.veltavio.inspector.base.presenter.compartment.MapPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;

public class MapPresenterComponent implements HasPresenter<MapPresenter> {

    private MapPresenter presenter;

    /**
     * The context locates the shared helper, which OpenHelperManager reference-counts per call;
     * the activity goes only to FcmHelper.
     */
    public MapPresenterComponent(Context context, Activity activity) {
        presenter =
                new MapPresenter(
                        OpenHelperManager.getHelper(context, InspectorDatabaseHelper.class),
                        new FcmHelper(activity));
    }

    /**
     * Returns the instance built in the constructor.
     */
    @Override
    public MapPresenter getPresenter() {
        return presenter;
    }
}
