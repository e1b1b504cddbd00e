/*
 * Constructs a NotificationsPresenter when created, backed by the shared ORMLite database helper
 * and a new FcmHelper for the activity, and serves it through HasPresenter.
 */
package info.veltavio.inspector.base.presenter.compartment.component;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galvira.base.support.mvp.compartment.HasPresenter;

import info.veltavio.inspector.base.presenter.compartment.NotificationsPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;

public class NotificationsPresenterComponent
        implements HasPresenter<NotificationsPresenter> {

    private NotificationsPresenter presenter;

    /**
     * The context argument is used only for the helper lookup; the activity is what FcmHelper is
     * given, and each component gets a fresh FcmHelper.
     */
    public NotificationsPresenterComponent(Context context, Activity activity) {
        presenter =
                new NotificationsPresenter(
                        OpenHelperManager.getHelper(context, InspectorDatabaseHelper.class),
                        new FcmHelper(activity));
    }

    /**
     * Returns the presenter built in the constructor, never reassigned afterwards.
     */
    @Override
    public NotificationsPresenter getPresenter() {
        return presenter;
    }
}
