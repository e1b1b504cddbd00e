/*
 * Builds a NotificationPresenter eagerly from the shared database helper and an activity-bound
 * FcmHelper, and exposes that single instance through HasPresenter.
 */
package info.veltavio.inspector.base.presenter.compartment.component;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galvira.base.support.mvp.compartment.HasPresenter;

import info.veltavio.inspector.base.presenter.compartment.NotificationPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;

public class NotificationPresenterComponent
        implements HasPresenter<NotificationPresenter> {

    private NotificationPresenter presenter;

    /**
     * Taking the helper here means one reference on the shared InspectorDatabaseHelper per
     * component, counted by OpenHelperManager.
     */
    public NotificationPresenterComponent(Context context, Activity activity) {
        presenter =
                new NotificationPresenter(
                        OpenHelperManager.getHelper(context, InspectorDatabaseHelper.class),
                        new FcmHelper(activity));
    }

    /**
     * Hands back the same presenter on every call.
     */
    @Override
    public NotificationPresenter getPresenter() {
        return presenter;
    }
}
