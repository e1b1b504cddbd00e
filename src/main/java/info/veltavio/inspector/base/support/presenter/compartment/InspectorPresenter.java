/*
 * A base presenter that gives subclasses the database and FCM helpers. It ties the FCM receiver to
 * the lifecycle, registering it on resume and unregistering it on pause, so the receiver is held
 * only while the screen is in the foreground.
 */
package info.veltavio.inspector.base.support.presenter.compartment;

import com.galvira.base.presenter.compartment.GalviraPresenter;

import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;

public abstract class InspectorPresenter<T> extends GalviraPresenter<T> {

    protected InspectorDatabaseHelper dbHelper;

    protected FcmHelper fcmHelper;

    public InspectorPresenter(InspectorDatabaseHelper dbHelper, FcmHelper fcmHelper) {
        this.dbHelper = dbHelper;
        this.fcmHelper = fcmHelper;
    }

    public User getCurrentUser() {
        return dbHelper.getCurrentUser();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The base resume runs first, and only then is the receiver registered.
        fcmHelper.registerReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The base pause runs first, and the receiver is then released, keeping registrations
        // paired with onResume.
        fcmHelper.unregisterReceiver();
    }
}
