/*
 * Backs the alternative menu screen. On creation it loads the menu entries stored under
 * "ALTERNATIVE_MENU". It answers the view's queries for the user's first name, the types of
 * service allowed for a claim type and the notification count. It also runs two remote calls
 * through the REST client, logout and report lookup, each of which shows a progress dialog that
 * its callback dismisses before acting. The name and service queries cache the logged-in user in a
 * field, while the notification count looks the user up on every call.
 */
package info.veltavio.inspector.base.presenter.compartment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galvira.base.service.api.response.ApiResponse;
import com.galvira.base.support.config.GalviraApplicationSettings;
import com.galvira.base.support.menu.ApplicationMenuBuilder;
import com.galvira.base.support.menu.ApplicationMenuItem;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.model.TypeOfService;
import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.model.UserPermissions;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;
import info.veltavio.inspector.base.service.rest.InspectorRestClient;
import info.veltavio.inspector.base.service.rest.response.ReportSearchResponse;
import info.veltavio.inspector.base.support.presenter.compartment.InspectorPresenter;
import info.veltavio.inspector.base.view.MainMenuView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Presenter of alternative menu-fragment
 *
 */
public class AlternativeMenuPresenter extends InspectorPresenter<MainMenuView> {

    /**
     * Filled only in onCreate, so it is null if the view asks for it before the presenter has been
     * created.
     */
    private List<ApplicationMenuItem> mainMenu;
    /**
     * Loaded from getCurrentUser on first use by the name and service queries and then kept for
     * the life of the presenter; logout's failure path reads its id.
     */
    private User currentUser;

    /**
     * Constructor
     *
     * @param _dbHelper  Helper para acceder a la base de datos local
     * @param _fcmHelper Helper para gestionar las notificaciones push
     */
    public AlternativeMenuPresenter(InspectorDatabaseHelper _dbHelper, FcmHelper _fcmHelper) {
        super(_dbHelper, _fcmHelper);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainMenu = ApplicationMenuBuilder.getMenu("ALTERNATIVE_MENU");
    }

    /**
     * Devuelve la lista del menú principal
     *
     * @return La lista del menú principal de la aplicación
     */
    public List<ApplicationMenuItem> getMainMenu() {
        return mainMenu;
    }

    /**
     * Devuelve el nombre del usuario logueado actual
     *
     * @return El nombre del usuario logueado actual parseado para usarlo en el nombre del menú
     */
    public String getUserDisplayName() {
        // Only the first call reads getCurrentUser; later calls reuse the cached user even if the
        // stored user changes in between.
        if (currentUser == null) {
            currentUser = getCurrentUser();
        }
        return currentUser.getFirstName();
    }

    /**
     * Devuelve los tipos de servicios asignados a un usuario
     *
     * @return Listado de tipos de servicios procedente de la base de datos
     */
    public List<TypeOfService> getTypeOfServicesList(String claimType) {
        if (currentUser == null) {
            currentUser = getCurrentUser();
        }

        // Starts empty, so the result is an empty list rather than null when there is no user, the
        // permissions map is null or the claim type is not a key in it.
        List<TypeOfService> typeOfServiceList = new ArrayList<>();
        if (currentUser != null && currentUser.getPermissions() != null) {
            if (currentUser.getPermissions().containsKey(claimType)) {
                final UserPermissions userPermissions = currentUser.getPermissions().get(claimType);

                // Example: with permissions {"A": allTos=false, tosIds=[3, 5]}, claim type "A"
                // reads only services 3 and 5 from the database; allTos=true reads every stored
                // service; claim type "B" skips this block and returns the empty list.
                if (userPermissions.isAllTosAvailable()) {
                    typeOfServiceList = dbHelper.getTypeOfServices();
                } else {
                    typeOfServiceList = dbHelper.getTypeOfServices(userPermissions.getTosIds());
                }
            }
        }
        return typeOfServiceList;
    }

    /**
     * Ejecuta el proceso de logout el servidor remoto
     */
    public void logout() {
        // The dialog is shown before the request is sent, and both callbacks dismiss it before
        // exiting. The stored FCM token goes along with the device details.
        view.showLogoutProgressDialog();
        InspectorRestClient.get().logout(
                Inspector.getInstance().getApplicationVersionName(),
                Inspector.getInstance().getDeviceManufacturer(),
                Inspector.getInstance().getDeviceModel(),
                Inspector.getInstance().getOsVersion(),
                Inspector.getInstance().getDeviceUuid(),
                Inspector.getInstance().getSourcePlatform(),
                GalviraApplicationSettings.getInstance().getString("com.galvira.base.fcm.token"),
                new Callback<ApiResponse>() {
                    @Override
                    public void success(ApiResponse apiResponse, Response response) {
                        log.debug("loginOrSignUp: " + new String(((TypedByteArray) response.getBody()).getBytes()));
                        view.dismissProgressDialog();
                        // A successful logout wipes the whole local database and every setting,
                        // not only the token, before the application closes.
                        dbHelper.cleanDatabase();
                        GalviraApplicationSettings.getInstance().clearAll();
                        view.exitApplication();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        try {
                            view.dismissProgressDialog();
                            log.error("logout: " + error);
                            // On failure, only the current user's row and the FCM token are
                            // removed and all other local data stays. The application exits either
                            // way, including when the delete throws SQLException.
                            dbHelper.getUserDao().deleteById(currentUser.getId());
                            GalviraApplicationSettings.getInstance().clear("com.galvira.base.fcm.token");
                            view.exitApplication();
                        } catch (SQLException sqle) {
                            log.error("logout", sqle);
                            view.exitApplication();
                        }
                    }
                });
    }

    /**
     * Borra todos los datos de la base de datos local
     */
    public void cleanDatabase() {
        dbHelper.cleanDatabase();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the badge on every resume, so counts that changed while the screen was hidden
        // are picked up.
        view.updateNotificationsCount(getNotificationsCount());
    }

    public int getNotificationsCount() {
        int count = 0;

        // This local variable hides the cached field, so the user is looked up on each call and
        // the cache is not filled. With no user the count stays 0.
        User currentUser = getCurrentUser();
        if (currentUser != null) {
            long claimsCount = dbHelper.getNotificationsCount(currentUser.getId());
            // intValue keeps only the low 32 bits of the long, so the result equals the stored
            // count only while that count is at most Integer.MAX_VALUE.
            count = new Long(claimsCount).intValue();
        }

        return count;
    }

    /**
     * Realiza una búsqueda remota para obtener los datos de un informe
     *
     * @param claimId Identificador del informe
     */
    public void searchReport(Long claimId) {
        // The current user's id is sent with the claim id, so a user must be logged in before this
        // is called.
        view.showReportSearchProgressDialog();
        InspectorRestClient.get().getReportById(
                Inspector.getInstance().getApplicationVersionName(),
                Inspector.getInstance().getDeviceManufacturer(),
                Inspector.getInstance().getDeviceModel(),
                Inspector.getInstance().getOsVersion(),
                Inspector.getInstance().getDeviceUuid(),
                Inspector.getInstance().getSourcePlatform(),
                getCurrentUser().getId(),
                claimId,
                new Callback<ReportSearchResponse>() {
                    @Override
                    public void success(ReportSearchResponse searchResponse, Response response) {
                        if (searchResponse != null && response != null) {
                            log.debug("searchReport: " + new String(((TypedByteArray) response.getBody()).getBytes()));

                            view.dismissProgressDialog();
                            // Only a list of zero or one report leads to a view call: one report
                            // is passed to showReportData, and an empty list shows the not-found
                            // snackbar.
                            if (searchResponse.getReports() != null && searchResponse.getReports().size() <= 1) {
                                if (searchResponse.getReports().size() > 0) {
                                    view.showReportData(searchResponse.getReports().get(0));
                                } else {
                                    view.showNoReportsFoundSnackbar();
                                }
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed request closes the dialog and is logged; no result is shown.
                        view.dismissProgressDialog();
                        log.error("searchReport: " + error.toString());
                    }
                });
    }

}
