/*
 * Drives the login screen: attemptSignIn checks the entered fields and flags each problem on the
 * bound view, then login sends device details, the username, an MD5 hash of the password and the
 * stored push token to the REST service. A successful reply is turned into a User that createUser
 * saves locally before the main menu opens; error replies, transport failures and database errors
 * each end in a message on the view. requestPasswordReset follows the same pattern for reset
 * requests. Each request shows a progress dialog first, and every callback path dismisses it
 * before reporting.
 */
package info.veltavio.inspector.base.presenter.compartment;

import com.galvira.base.service.api.response.ApiResponse;
import com.galvira.base.support.config.GalviraApplicationSettings;
import com.galvira.base.support.util.FormatUtils;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;
import info.veltavio.inspector.base.service.rest.InspectorRestClient;
import info.veltavio.inspector.base.service.rest.response.UserLoginResponse;
import info.veltavio.inspector.base.support.presenter.compartment.InspectorPresenter;
import info.veltavio.inspector.base.view.UserLoginView;

import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class UserLoginPresenter extends InspectorPresenter<UserLoginView> {

    public UserLoginPresenter(InspectorDatabaseHelper dbHelper, FcmHelper fcmHelper) {
        super(dbHelper, fcmHelper);
    }

    /**
     * Validation collects errors rather than stopping at the first, so an empty password and an
     * empty username are both flagged in one call. The length rule runs only when a password is
     * present, so an empty password gets the required error but not the length error. For example,
     * password "abc" with username "" flags both length and username, and no request is sent.
     */
    public void attemptSignIn(final String username, final String password) {

        boolean validData = true;

        if (StringUtils.isEmpty(password)) {
            view.setPasswordRequiredError();
            validData = false;
        }

        if (validData) {
            if (password.length() < 8) {
                view.setPasswordLengthError();
                validData = false;
            }
        }

        if (StringUtils.isEmpty(username)) {
            view.setUsernameRequiredError();
            validData = false;
        }

        if (validData) {
            login(username, password);
        }

    }

    private void login(final String username, final String password) {

        view.showLoginProgressDialog();

        // Arguments go in the order the client method declares: app version, device manufacturer,
        // model, OS version, device UUID, source platform, username, hashed password, push token,
        // and then the async callback that receives the result.
        InspectorRestClient.get().login(
                Inspector.getInstance().getApplicationVersionName(),
                Inspector.getInstance().getDeviceManufacturer(),
                Inspector.getInstance().getDeviceModel(),
                Inspector.getInstance().getOsVersion(),
                Inspector.getInstance().getDeviceUuid(),
                Inspector.getInstance().getSourcePlatform(),
                username,
                FormatUtils.getMD5Hash(password),
                GalviraApplicationSettings.getInstance().getString("com.galvira.base.fcm.token"),
                new Callback<UserLoginResponse>() {

                    @Override
                    public void success(final UserLoginResponse userLoginResponse, final Response response) {

                        // Logs the raw response body, which relies on the body being a
                        // TypedByteArray as the cast requires.
                        log.debug("loginOrSignUp: " + new String(((TypedByteArray) response.getBody()).getBytes()));

                        view.dismissProgressDialog();

                        // A reply can arrive successfully over HTTP yet carry an error flag; only
                        // a clear flag leads to a saved user.
                        if (!userLoginResponse.isError()) {

                            // The local user combines server fields (id, display name as first
                            // name, mail, permissions) with the username and password entered
                            // here, and is marked logged in.
                            User user = new User();
                            user.setId(userLoginResponse.getUserId());
                            user.setUsername(username);
                            user.setPassword(password);
                            user.setFirstName(userLoginResponse.getDisplayName());
                            user.setMailAddress(userLoginResponse.getMailAddress());
                            user.setPermissions(userLoginResponse.getPermissions());
                            user.setLoggedIn(true);

                            createUser(user);

                        } else {
                            view.showError(userLoginResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        view.dismissProgressDialog();
                        log.error("login: " + error);
                        // Connection-level failures get a network alert; HTTP, conversion and
                        // other errors get the generic login alert.
                        if (error.getKind() == RetrofitError.Kind.NETWORK) {
                            view.showNetworkErrorAlertDialog();
                        } else {
                            view.showLoginErrorAlertDialog();
                        }
                    }
                });
    }

    /**
     * Saves or replaces the user record through the user DAO, then opens the main menu; if the
     * database write throws, the exception message is shown and the menu is not opened.
     */
    public void createUser(final User user) {

        try {
            dbHelper.getUserDao().createOrUpdate(user);
            onSuccessfulLogin();
        } catch (SQLException sqle) {
            log.error("createUser", sqle);
            onFailedLogin(sqle);
        }
    }

    private void onFailedLogin(SQLException sqle) {
        view.showError(sqle.getMessage());
    }

    private void onSuccessfulLogin() {
        view.showMainMenu();
    }

    public void requestPasswordReset(final String userOrEmail) {
        if (StringUtils.isEmpty(userOrEmail)) {
            view.setUserOrMailRequiredError();
        } else {
            view.showPasswordResetProgressDialog();
            InspectorRestClient.get().passwordReset(
                    Inspector.getInstance().getApplicationVersionName(),
                    Inspector.getInstance().getDeviceManufacturer(),
                    Inspector.getInstance().getDeviceModel(),
                    Inspector.getInstance().getOsVersion(),
                    Inspector.getInstance().getDeviceUuid(),
                    Inspector.getInstance().getSourcePlatform(),
                    userOrEmail,
                    new Callback<ApiResponse>() {
                        @Override
                        public void success(ApiResponse apiResponse, Response response) {

                            log.debug("loginOrSignUp: " + new String(((TypedByteArray) response.getBody()).getBytes()));

                            view.dismissProgressDialog();

                            if (!apiResponse.isError()) {
                                view.showPasswordResetSuccessAlertDialog(apiResponse.getMessage());
                            } else {
                                view.showError(apiResponse.getMessage());
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            view.dismissProgressDialog();
                            log.error("requestPasswordReset: " + error);
                            if (error.getKind() == RetrofitError.Kind.NETWORK) {
                                view.showNetworkErrorAlertDialog();
                            } else {
                                view.showPasswordResetErrorAlertDialog();
                            }
                        }
                    });
        }
    }
}
