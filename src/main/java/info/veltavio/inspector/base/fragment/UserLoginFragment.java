/*
 * Shows a login screen with two modes in one layout, a sign-in form and a password-reset form, and
 * switches between them by toggling the visibility of the two LinearLayouts. Button clicks read
 * the typed text and pass it to the UserLoginPresenter from getPresenter(). The UserLoginView
 * overrides are the calls back into this screen: they set field errors, show progress or alert
 * dialogs, or open the main menu. Every field is bound in onCreateView, so all handlers assume the
 * layout already exists.
 */
package info.veltavio.inspector.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvira.base.support.mvp.compartment.PresenterControllerFragment;
import com.galvira.base.support.ui.DialogUtils;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.presenter.compartment.UserLoginPresenter;
import info.veltavio.inspector.base.presenter.compartment.component.UserLoginPresenterComponent;
import info.veltavio.inspector.base.view.UserLoginView;

/**
 * Fragment for user login
 */
public class UserLoginFragment extends PresenterControllerFragment<UserLoginPresenterComponent, UserLoginPresenter> implements UserLoginView {

    @Bind(R.id.sign_in_layout)
    public LinearLayout signInLayout;

    @Bind(R.id.user_username)
    public EditText usernameEditText;

    @Bind(R.id.user_password)
    public EditText passwordEditText;

    @Bind(R.id.sign_in_button)
    public Button signInButton;


    @Bind(R.id.password_reset_layout) public LinearLayout passwordResetLayout;

    @Bind(R.id.user_username_or_mail_address) public EditText usernameOrMailAddressEditText;

    @Bind(R.id.password_reset_button)
    public Button passwordResetButton;

    @Bind(R.id.return_button)
    public Button returnButton;

    /**
     * Records the last mode requested through switchToPasswordResetMode, which is not always the
     * layout actually showing.
     */
    private boolean passwordResetMode = false;


    @Override
    protected UserLoginPresenterComponent onCreateNonConfigurationComponent() {
        // Builds the presenter component from the application context, which outlives this
        // activity, and from the current activity itself.
        return new UserLoginPresenterComponent(getActivity().getApplicationContext(), getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * We need to enable handle menu options on fragment
         */
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; binding right after inflation fills every @Bind field before any handler can
        // run.
        View view = inflater.inflate(R.layout.fragment_user_login, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_login, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // true marks the item as handled here; any other item falls through to the superclass so
        // other menu handlers still see it.
        boolean result = true;
        if (item.getItemId() == R.id.action_menu_about) {
            Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
            // This is the same extra key showMainMenu uses, here carrying the about value.
            intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.about");
            startActivity(intent);
        }
        else if (item.getItemId() == R.id.action_menu_password_reset) {
            switchToPasswordResetMode(true);
        }
        else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    /**
     * Enters reset mode only when setOn is true, the reset layout is GONE and the sign-in layout
     * is VISIBLE, as when the menu item is chosen from the sign-in form. Every other call,
     * including setOn true while the reset form is already showing, takes the else branch: it
     * shows the sign-in layout and clears both credential fields and their errors.
     */
    private void switchToPasswordResetMode(boolean setOn) {
        passwordResetMode = setOn;
        if (setOn && passwordResetLayout.getVisibility() == View.GONE && signInLayout.getVisibility() == View.VISIBLE) {
            signInLayout.setVisibility(View.GONE);
            passwordResetLayout.setVisibility(View.VISIBLE);
            // Moves focus to the reset form's only input and wipes any text or error left from an
            // earlier visit.
            usernameOrMailAddressEditText.requestFocus();
            usernameOrMailAddressEditText.setText(null);
            usernameOrMailAddressEditText.setError(null);
        }
        else {
            signInLayout.setVisibility(View.VISIBLE);
            passwordResetLayout.setVisibility(View.GONE);
            usernameEditText.requestFocus();
            usernameEditText.setText(null);
            passwordEditText.setText(null);
            usernameEditText.setError(null);
            passwordEditText.setError(null);
        }
    }


    /* Methods for sign in mode */

    @OnClick(R.id.return_button)
    void returnToSignInMode() {
        switchToPasswordResetMode(false);
    }

    /**
     * Does no checks of its own, even on empty fields; validation is left to the presenter, which
     * reports problems through the set...Error methods rather than a return value.
     */
    @OnClick(R.id.sign_in_button)
    void signIn() {
        // Reset errors.
        usernameEditText.setError(null);
        passwordEditText.setError(null);
        // Store values at the time of the sign in attempt.
        String username = usernameEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        /** Attempt login */
        getPresenter().attemptSignIn(username, password);
    }

    public void setUsernameValue(String username) {
        usernameEditText.setText(username);
    }

    public void setPasswordValue(String password) {
        passwordEditText.setText(password);
    }

    /**
     * Sets the message before focusing, so the field that carries the error becomes the active
     * input; a later call for another field moves focus there instead.
     */
    private void setUsernameError(String errorMessage) {
        usernameEditText.setError(errorMessage);
        usernameEditText.requestFocus();
    }

    @Override
    public void setUsernameRequiredError() {
        // Missing username and missing password share the general_required_data string, and only
        // the target field differs.
        setUsernameError(getString(R.string.general_required_data));
    }


    @Override
    public void setPasswordRequiredError() {
        setPasswordError(getString(R.string.general_required_data));
    }

    @Override
    public void setPasswordLengthError() {
        setPasswordError(getString(R.string.user_password_length_error));
    }

    private void setPasswordError(String errorMessage) {
        passwordEditText.setError(errorMessage);
        passwordEditText.requestFocus();
    }


    @Override
    public void showError(String errorMessage) {
        // Free-text errors go to a snackbar on the base class's coordinator layout instead of to a
        // field.
        DialogUtils.showErrorSnackbar(getCoordinatorLayout(), errorMessage);
    }


    @Override
    public void showLoginProgressDialog() {
        showProgressDialog(getString(R.string.login_progress_dialog_title), getString(R.string.login_progress_dialog_message));
    }

    @Override
    public void showNetworkErrorAlertDialog() {
        // Network and login failures both use an alert dialog with the shared error title and
        // accept button, and differ only in the message.
        DialogUtils.showAlertDialog(getActivity(), getString(R.string.error_dialog_title), getString(R.string.network_error_dialog_message), getString(R.string.general_accept));
    }

    @Override
    public void showLoginErrorAlertDialog() {
        DialogUtils.showAlertDialog(getActivity(), getString(R.string.error_dialog_title), getString(R.string.login_error_dialog_message), getString(R.string.general_accept));
    }

    @Override
    public void showMainMenu() {
        Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
        // cfg_alternative_menu_available is a boolean resource, so the choice between the two menu
        // values can vary by resource configuration.
        if (getResources().getBoolean(R.bool.cfg_alternative_menu_available)) {
            intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.alternativeMenu");
        }
        else {
            intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.mainMenu");
        }
        getActivity().startActivity(intent);
        // Finishing after the start call removes the login activity from the back stack, so Back
        // from the menu does not return to login.
        getActivity().finish();
    }

    /* Methods for password reset mode */

    @OnClick(R.id.password_reset_button)
    void requestPasswordReset() {
        // Reset errors.
        usernameOrMailAddressEditText.setError(null);
        // Store values at the time of the reset attempt.
        String userOrEmail = usernameOrMailAddressEditText.getText().toString();
        /** Attempt password reset */
        getPresenter().requestPasswordReset(userOrEmail);
    }

    @Override
    public void setUserOrMailRequiredError() {
        setUsernameOrMailAddressError(getString(R.string.general_required_data));
    }


    private void setUsernameOrMailAddressError(String errorMessage) {
        usernameOrMailAddressEditText.setError(errorMessage);
        usernameOrMailAddressEditText.requestFocus();
    }


    @Override
    public void showPasswordResetProgressDialog() {
        showProgressDialog(getString(R.string.password_reset_progress_dialog_title), getString(R.string.password_reset_progress_dialog_message));
    }

    @Override
    public void showPasswordResetErrorAlertDialog() {
        DialogUtils.showAlertDialog(getActivity(), getString(R.string.error_dialog_title), getString(R.string.password_reset_error_dialog_message), getString(R.string.general_accept));
    }

    @Override
    public void showPasswordResetSuccessAlertDialog(String customMessage) {
        // Unlike the error dialogs, the body text comes from the caller, and only the title and
        // the button label come from resources.
        DialogUtils.showAlertDialog(getActivity(), getString(R.string.password_reset_dialog_title), customMessage, getString(R.string.general_accept));
    }

}
