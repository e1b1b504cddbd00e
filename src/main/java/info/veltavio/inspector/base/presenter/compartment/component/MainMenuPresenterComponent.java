/*
 * Builds a MainMenuPresenter when constructed, backed by the shared database helper and an
 * FcmHelper for the activity, and serves it through HasPresenter.
 */
package info.veltavio.inspector.base.presenter.compartment.component;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galvira.base.support.mvp.compartment.HasPresenter;

import info.veltavio.inspector.base.presenter.compartment.MainMenuPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;

public class MainMenuPresenterComponent implements HasPresenter<MainMenuPresenter> {

    private MainMenuPresenter presenter;

    /**
     * The context is used only for the helper lookup, and OpenHelperManager counts that lookup
     * against one shared helper.
     */
    public MainMenuPresenterComponent(Context context, Activity activity) {
        presenter =
                new MainMenuPresenter(
                        OpenHelperManager.getHelper(context, InspectorDatabaseHelper.class),
                        new FcmHelper(activity));
    }

    /**
     * Returns the presenter made in the constructor.
     */
    @Override
    public MainMenuPresenter getPresenter() {
        return presenter;
    }
}
