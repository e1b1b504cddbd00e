package com.galvira.base.view;

/**
 * What every presenter may ask of its screen.
 */
public interface View {

    void dismissProgressDialog();

    /**
     * notification is the text shown.
     */
    void showSnackbarNotification(String notification);
}
