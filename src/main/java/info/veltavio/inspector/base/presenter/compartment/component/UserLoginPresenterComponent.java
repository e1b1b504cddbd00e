/*
 * Creates a UserLoginPresenter when constructed, backed by the shared database helper and an
 * FcmHelper for the activity, and hands it out through HasPresenter.
 */
package info.veltavio.inspector.base.presenter.compartment.component;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galvira.base.support.mvp.compartment.HasPresenter;

import info.veltavio.inspector.base.presenter.compartment.UserLoginPresenter;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;

public class UserLoginPresenterComponent implements HasPresenter<UserLoginPresenter> {

    private UserLoginPresenter presenter;

    /**
     * The context only finds the shared helper, and OpenHelperManager counts that lookup; the
     * activity is passed only to FcmHelper.
     */
    public UserLoginPresenterComponent(Context context, Activity activity) {
        presenter =
                new UserLoginPresenter(
                        OpenHelperManager.getHelper(context, InspectorDatabaseHelper.class),
                        new FcmHelper(activity));
    }

    /**
     * Returns the same presenter every time.
     */
    @Override
    public UserLoginPresenter getPresenter() {
        return presenter;
    }
}
