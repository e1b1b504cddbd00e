/*
 * Presenter base that, when a view is attached, takes the database helper and the FcmHelper from
 * that view and keeps them in fields for subclasses, which supply the FcmHelper themselves.
 * onResume and onPause register and unregister that helper's receiver, so both must come after
 * onViewAttached.
 */
package info.veltavio.inspector.base.support.presenter.loader;

import com.galvira.base.presenter.loader.GalviraPresenter;

import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;

public abstract class InspectorPresenter<T> extends GalviraPresenter<T> {

    protected InspectorDatabaseHelper dbHelper;
    protected FcmHelper fcmHelper;

    public InspectorPresenter(String tag) {
        super(tag);
    }

    @Override
    public void onViewAttached(T view) {
        super.onViewAttached(view);
        dbHelper = (InspectorDatabaseHelper) getDbHelper(view);
        this.fcmHelper = getFcmHelper(view);
    }

    protected abstract FcmHelper getFcmHelper(T view);

    public User getCurrentUser() {
        return ((InspectorDatabaseHelper)getDbHelper(getView())).getCurrentUser();
    }

    public void onResume() {
        // fcmHelper is set only in onViewAttached, so calling this before any attach throws
        // NullPointerException.
        fcmHelper.registerReceiver();
    }

    public void onPause() {
        fcmHelper.unregisterReceiver();
    }
}
