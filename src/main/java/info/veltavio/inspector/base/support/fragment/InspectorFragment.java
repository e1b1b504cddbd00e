package info.veltavio.inspector.base.support.fragment;

import android.app.ProgressDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;

import com.galvira.base.support.ui.DialogUtils;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.support.navigator.Navigator;

import javax.inject.Inject;

/**
 * Base of the screens whose presenter Dagger injects. It receives the navigator and gives the
 * views their progress dialog and snackbar, like PresenterControllerFragment does for the
 * compartment screens.
 */
public abstract class InspectorFragment extends Fragment {

    /**
     * Public because Dagger cannot inject private fields. It stays null until the injector has
     * run.
     */
    @Inject
    public Navigator navigator;

    private ProgressDialog progressDialog;

    /**
     * The host activity's layout holds the fragment in a CoordinatorLayout with the id root.
     */
    protected CoordinatorLayout getCoordinatorLayout() {
        // Call only while attached. getActivity() is null otherwise, and a root that is not a
        // CoordinatorLayout fails the cast.
        return (CoordinatorLayout) getActivity().findViewById(R.id.root);
    }

    /**
     * Replaces the dialog shown before, if any.
     */
    public void showProgressDialog(String title, String message) {
        // Dismissing first keeps a single dialog. Otherwise the earlier dialog would stay on
        // screen with no reference left to close it.
        dismissProgressDialog();
        progressDialog = DialogUtils.showProgressDialog(getActivity(), title, message);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so that a second dismiss does nothing.
            progressDialog = null;
        }
    }

    public void showSnackbarNotification(String notification) {
        DialogUtils.showSnackbar(getCoordinatorLayout(), notification);
    }
}
