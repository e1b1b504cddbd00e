/*
 * Builds a WorkOrderActionsPresenter from the shared database helper, an FcmHelper and a
 * SendReduced sized by the attachment width and height settings, then attaches a LocationProvider
 * that points back at the presenter.
 */
package info.veltavio.inspector.base.presenter.compartment.component;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galvira.base.support.config.GalviraApplicationSettings;
import com.galvira.base.support.mvp.compartment.HasPresenter;
import com.galvira.base.support.util.SendReduced;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.presenter.compartment.WorkOrderActionsPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;
import info.veltavio.inspector.base.support.provider.LocationProvider;

public class WorkOrderActionsPresenterComponent
    implements HasPresenter<WorkOrderActionsPresenter> {

    private WorkOrderActionsPresenter presenter;

    /**
     * Both size settings are read once, while the component is built, and SendReduced uses
     * Inspector.getContext() instead of the context argument.
     */
    public WorkOrderActionsPresenterComponent(Context context, Activity activity) {
        presenter =
            new WorkOrderActionsPresenter(
                    OpenHelperManager.getHelper(context, InspectorDatabaseHelper.class),
                    new FcmHelper(activity),
                    new SendReduced(Inspector.getContext(),GalviraApplicationSettings.getInstance()
                            .getInteger("com.galvira.attachment.width"),
                        GalviraApplicationSettings.getInstance()
                            .getInteger("com.galvira.attachment.height")));
        // Runs after construction because LocationProvider needs the presenter; unlike the
        // management unit search component, it is given the activity rather than the context.
        presenter.setLocationProvider(new LocationProvider(activity, presenter));
    }

    @Override
    public WorkOrderActionsPresenter getPresenter() {
        return presenter;
    }
}
