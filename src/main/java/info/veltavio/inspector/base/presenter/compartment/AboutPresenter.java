package info.veltavio.inspector.base.presenter.compartment;

import com.galvira.base.view.AboutView;

import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;
import info.veltavio.inspector.base.support.presenter.compartment.InspectorPresenter;

/**
 * Presenter asociado con el fragmento que muestra información acerca de la aplicación
 *
 */

public class AboutPresenter extends InspectorPresenter<AboutView> {

    /**
     * Constructor
     *
     * @param _dbHelper  Helper para acceder a la base de datos local
     * @param _fcmHelper Helper para gestionar las notificaciones push
     */
    public AboutPresenter(InspectorDatabaseHelper _dbHelper, FcmHelper _fcmHelper) {
        // The presenter adds no behaviour of its own; the database and push helpers are only
        // forwarded so the base presenter holds them for the about view.
        super(_dbHelper, _fcmHelper);
    }
}
