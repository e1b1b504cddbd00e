/*
 * Constructs a StoredItemsPresenter up front from the shared database helper and a new
 * activity-bound FcmHelper, and exposes it through HasPresenter.
 */
package info.veltavio.inspector.base.presenter.compartment.component;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galvira.base.support.mvp.compartment.HasPresenter;

import info.veltavio.inspector.base.presenter.compartment.StoredItemsPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;

public class StoredItemsPresenterComponent implements HasPresenter<StoredItemsPresenter> {

    private StoredItemsPresenter presenter;

    /**
     * Each component takes one reference on the shared InspectorDatabaseHelper and gets its own
     * FcmHelper built from the activity.
     */
    public StoredItemsPresenterComponent(Context context, Activity activity) {
        presenter =
                new StoredItemsPresenter(
                        OpenHelperManager.getHelper(context, InspectorDatabaseHelper.class),
                        new FcmHelper(activity));
    }

    /**
     * Hands back the presenter created in the constructor.
     */
    @Override
    public StoredItemsPresenter getPresenter() {
        return presenter;
    }
}
