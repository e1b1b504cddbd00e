/*
 * Declares the login screen callbacks: field validation errors, login and password-reset progress
 * and outcome dialogs, and a move on to the main menu.
 */
package info.veltavio.inspector.base.view;

import com.galvira.base.view.View;

public interface UserLoginView extends View {

    /**
     * Takes free text, unlike the fixed required and length error setters below.
     */
    void showError(String error);

    void setUsernameRequiredError();

    void setPasswordRequiredError();

    void setPasswordLengthError();

    void setUserOrMailRequiredError();

    /**
     * Receives the reset response message to display.
     */
    void showPasswordResetSuccessAlertDialog(String responseMessage);

    void showLoginProgressDialog();

    void showLoginErrorAlertDialog();

    void showNetworkErrorAlertDialog();

    void showPasswordResetProgressDialog();

    void showPasswordResetErrorAlertDialog();

    void showMainMenu();
}
