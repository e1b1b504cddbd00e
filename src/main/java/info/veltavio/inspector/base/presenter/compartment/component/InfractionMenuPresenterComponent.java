/*
 * Builds an InfractionMenuPresenter during construction from the shared database helper and a
 * fresh FcmHelper, and makes it available through HasPresenter.
 */
package info.veltavio.inspector.base.presenter.compartment.component;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galvira.base.support.mvp.compartment.HasPresenter;

import info.veltavio.inspector.base.presenter.compartment.InfractionMenuPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;

public class InfractionMenuPresenterComponent implements HasPresenter<InfractionMenuPresenter> {

    private InfractionMenuPresenter presenter;

    /**
     * OpenHelperManager returns the one shared InspectorDatabaseHelper and counts this call, while
     * a new FcmHelper is made for each component.
     */
    public InfractionMenuPresenterComponent(Context context, Activity activity) {
        presenter =
                new InfractionMenuPresenter(
                        OpenHelperManager.getHelper(context, InspectorDatabaseHelper.class),
                        new FcmHelper(activity));
    }

    /**
     * Returns the single presenter held by this component.
     */
    @Override
    public InfractionMenuPresenter getPresenter() {
        return presenter;
    }
}
