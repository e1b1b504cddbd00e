/*
 * Static helpers that show alert, list, custom-view and progress dialogs, plus snackbars. Most
 * dialog helpers fill an AlertDialog.Builder with title, message, buttons and listeners, then
 * create the dialog and show it at once. Only buildDialog returns the dialog unshown, so the
 * caller can adjust it first. Several variants add the negative button only when the dialog is
 * cancelable, so a non-cancelable dialog offers just the positive and, where present, neutral
 * actions.
 */
package com.galvira.base.support.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.BaseAdapter;

import org.apache.commons.lang3.StringUtils;

public class DialogUtils {
    /**
     * Returns the dialog unshown, so callers can change it before calling show; showDialog and
     * showAlertDialog build on it.
     */
    public static AlertDialog buildDialog(Context context, String title, String message, boolean cancelable, String positiveButtonString, String negativeButtonString, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButtonString, positiveListener);
        // One flag decides both whether the user can cancel and, below, whether a negative button
        // exists. With false, negativeButtonString and negativeListener are ignored.
        builder.setCancelable(cancelable);
        // The negative button is only offered when the dialog can be cancelled
        if (cancelable) {
            builder.setNegativeButton(negativeButtonString, negativeListener);
        }
        // Create the AlertDialog
        AlertDialog alert = builder.create();
        return alert;
    }

    /**
     * Builds through buildDialog and shows the result immediately, so the same cancelable and
     * negative-button rule applies.
     */
    public static void showDialog(Context context, String title, String message, boolean cancelable, String positiveButtonString, String negativeButtonString, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog alert = buildDialog(context, title, message, cancelable, positiveButtonString, negativeButtonString, positiveListener, negativeListener);
        alert.show();
    }

    /**
     * Three-button variant. It never calls setCancelable, so the builder's default cancelable
     * state stays and the negative button is always added.
     */
    public static void showDialog(Context context, String title, String message, String positiveButtonString, String negativeButtonString, String neutralButtonString, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener neutralListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // Add the buttons
        builder.setPositiveButton(positiveButtonString, positiveListener);
        builder.setNegativeButton(negativeButtonString, negativeListener);
        builder.setNeutralButton(neutralButtonString, neutralListener);
        // Create the AlertDialog
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * One-button notice that the user cannot cancel. It passes false for cancelable, so
     * buildDialog skips the negative button and the null label and listener passed for it are
     * never used.
     */
    public static void showAlertDialog(Context context, String title, String message, String positiveButtonString) {
        // The listener only dismisses the dialog when the positive button is pressed.
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();

            }
        };

        showDialog(context, title, message, false, positiveButtonString, null, positiveListener, null);
    }

    /**
     * Shows a list backed by the adapter; the listener receives the tapped row's position as its
     * which argument. The title is a string resource id, not a literal.
     */
    public static void showSelectionListDialog(Context context, int titleResource, BaseAdapter adapter, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleResource);
        builder.setAdapter(adapter, listener);
        // Create the AlertDialog
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Custom-view variant that skips the title and message when they are null or empty, so a
     * caller can pass neither and show only the view.
     */
    public static void showCustomViewDialog(Context context, CharSequence title, CharSequence message, View view, boolean cancelable, CharSequence positiveButtonString, CharSequence negativeButtonString, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        // isNotEmpty is false for both null and "", so a title of "" skips setTitle, while " "
        // still counts as a title and is set.
        if (StringUtils.isNotEmpty(title)) {
            builder.setTitle(title);
        }
        if (StringUtils.isNotEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(positiveButtonString, positiveListener);
        builder.setCancelable(cancelable);
        // As in buildDialog, a non-cancelable dialog gets no negative button.
        if (cancelable) {
            builder.setNegativeButton(negativeButtonString, negativeListener);
        }
        // Create the AlertDialog

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Variant with a neutral button. Unlike the overload above, it sets the title and message
     * unconditionally. The neutral button is added whether or not the dialog is cancelable.
     */
    public static void showCustomViewDialog(Context context, CharSequence title, CharSequence message, View view, boolean cancelable, CharSequence positiveButtonString, CharSequence neutralButtonString, CharSequence negativeButtonString, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener neutralListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButtonString, positiveListener);
        builder.setCancelable(cancelable);
        if (cancelable) {
            builder.setNegativeButton(negativeButtonString, negativeListener);
        }
        builder.setNeutralButton(neutralButtonString, neutralListener);
        // Create the AlertDialog
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * String-typed overload with a title but no message; otherwise it follows the same cancelable
     * and negative-button rule.
     */
    public static void showCustomViewDialog(Context context, String title, View view, boolean cancelable, String positiveButtonString, String negativeButtonString, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setView(view);

        builder.setTitle(title);
        builder.setPositiveButton(positiveButtonString, positiveListener);
        builder.setCancelable(cancelable);
        if (cancelable) {
            builder.setNegativeButton(negativeButtonString, negativeListener);
        }
        // Create the AlertDialog
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows a long-duration snackbar anchored to the given CoordinatorLayout.
     */
    public static void showSnackbar(CoordinatorLayout coordinatorLayout, String message) {
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, message, Snackbar.LENGTH_LONG);

        snackbar.show();
    }

    /**
     * Builds the same long-duration snackbar as showSnackbar; nothing here styles it differently
     * for errors.
     */
    public static void showErrorSnackbar(CoordinatorLayout coordinatorLayout, String message) {
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, message, Snackbar.LENGTH_LONG);

        snackbar.show();
    }

    /**
     * Shows an indeterminate progress dialog immediately and returns it, so the caller keeps the
     * reference needed to dismiss it later.
     */
    public static ProgressDialog showProgressDialog(Context context, String title, String message) {
        return ProgressDialog.show(context, title, message);
    }
}
