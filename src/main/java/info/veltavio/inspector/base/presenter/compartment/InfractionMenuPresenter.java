package info.veltavio.inspector.base.presenter.compartment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galvira.base.support.menu.ApplicationMenuBuilder;
import com.galvira.base.support.menu.ApplicationMenuItem;

import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;
import info.veltavio.inspector.base.support.presenter.compartment.InspectorPresenter;
import info.veltavio.inspector.base.view.InfractionMenuView;

import java.util.List;

/**
 * Presenter of infraction menu-fragment
 *
 */
public class InfractionMenuPresenter extends InspectorPresenter<InfractionMenuView> {

    /**
     * Filled in onCreate and null until then.
     */
    private List<ApplicationMenuItem> infractionMenu;
    /**
     * Cached on first use; later changes of logged user are not seen.
     */
    private User currentUser;

    /**
     * Constructor
     *
     * @param _dbHelper  Helper para acceder a la base de datos local
     * @param _fcmHelper Helper para gestionar las notificaciones push
     */
    public InfractionMenuPresenter(InspectorDatabaseHelper _dbHelper, FcmHelper _fcmHelper) {
        super(_dbHelper, _fcmHelper);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        infractionMenu = ApplicationMenuBuilder.getMenu("INFRACTION_MENU");
    }

    /**
     * Devuelve la lista del menú de denuncias
     *
     * @return La lista del menú de denuncias de la aplicación
     */
    public List<ApplicationMenuItem> getInfractionMenu() {
        return infractionMenu;
    }

    /**
     * Devuelve el nombre del usuario logueado actual
     *
     * @return El nombre del usuario logueado actual parseado para usarlo en el nombre del menú
     */
    public String getUserDisplayName() {
        if (currentUser == null) {
            currentUser = getCurrentUser();
        }
        // Throws NullPointerException when no user is logged in.
        return currentUser.getFirstName();
    }

}
