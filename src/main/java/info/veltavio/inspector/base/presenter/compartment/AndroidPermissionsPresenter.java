package info.veltavio.inspector.base.presenter.compartment;

import com.galvira.base.support.config.GalviraApplicationSettings;
import com.galvira.base.view.AndroidPermissionsView;

import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;
import info.veltavio.inspector.base.support.presenter.compartment.InspectorPresenter;

/**
 * Presenter class for permissions-fragment
 */
public class AndroidPermissionsPresenter extends InspectorPresenter<AndroidPermissionsView> {

    /**
     * Constructor
     *
     * @param _dbHelper  Helper para acceder a la base de datos local
     * @param _fcmHelper Helper para gestionar las notificaciones push
     */
    public AndroidPermissionsPresenter(InspectorDatabaseHelper _dbHelper, FcmHelper _fcmHelper) {
        super(_dbHelper, _fcmHelper);
    }

    @Override
    public void bindView(AndroidPermissionsView _view) {
        // Only delegates to the base presenter.
        super.bindView(_view);
    }

    /**
     * Respond to change in state of Location permission by updating UI accordingly.
     *
     * @param granted Whether the location permission was granted
     */
    public void updateLocationPermission(boolean granted) {
        // Each grant result is stored under its own settings key so it persists; the open button
        // is shown whether the permission was granted or refused.
        GalviraApplicationSettings.getInstance().set("com.galvira.base.model.perm.location", granted);
        view.showOpenApplicationButton();
    }

    /**
     * Respond to change in state of Storage permission by updating UI accordingly.
     *
     * @param granted Whether the storage permission was granted
     */
    public void updateStoragePermission(boolean granted) {
        GalviraApplicationSettings.getInstance().set("com.galvira.base.model.perm.storage", granted);
        view.showOpenApplicationButton();
    }

    /**
     * Respond to change in state of camera permission by updating UI accordingly.
     *
     * @param granted Whether the camera permission was granted
     */
    public void updateCameraPermission(boolean granted) {
        GalviraApplicationSettings.getInstance().set("com.galvira.base.model.perm.camera", granted);
        view.showOpenApplicationButton();
    }
}
