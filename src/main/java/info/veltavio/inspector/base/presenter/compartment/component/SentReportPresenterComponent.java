/*
 * Creates a SentReportPresenter with the shared database helper, an FcmHelper for the activity and
 * a SendReduced sized from the attachment width and height settings, then exposes that single
 * instance through HasPresenter.
 */
package info.veltavio.inspector.base.presenter.compartment.component;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galvira.base.support.config.GalviraApplicationSettings;
import com.galvira.base.support.mvp.compartment.HasPresenter;
import com.galvira.base.support.util.SendReduced;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.presenter.compartment.SentReportPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;

public class SentReportPresenterComponent implements HasPresenter<SentReportPresenter> {

    private SentReportPresenter presenter;

    /**
     * SendReduced gets the application-wide Inspector.getContext() rather than the context
     * argument, and both sizes are read from GalviraApplicationSettings here, while the component
     * is built, then passed in as values.
     */
    public SentReportPresenterComponent(Context context, Activity activity) {
        presenter =
                new SentReportPresenter(
                        OpenHelperManager.getHelper(context, InspectorDatabaseHelper.class),
                        new FcmHelper(activity),
                        new SendReduced(
                                Inspector.getContext(),
                                GalviraApplicationSettings.getInstance()
                                        .getInteger("com.galvira.attachment.width"),
                                GalviraApplicationSettings.getInstance()
                                        .getInteger("com.galvira.attachment.height")));
    }

    /**
     * Returns the presenter built above on each call.
     */
    @Override
    public SentReportPresenter getPresenter() {
        return presenter;
    }
}
