/*
 * Shows whether location and storage permissions are granted, asks for all four runtime
 * permissions through Dexter when the request button is pressed, and leaves for the next screen
 * through the open-application button. Dexter results come back through the
 * PermissionResultCallback methods. There each permission name is mapped to the location or
 * storage group, stored in the presenter and shown on the matching label. The composite listener
 * built in onCreateView is shared by the button request and the resumed pending request, so it
 * must exist before either runs. The next screen is main menu or login, depending on whether the
 * presenter has a current user.
 */
package info.veltavio.inspector.base.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.multi.SnackbarOnAnyDeniedMultiplePermissionsListener;
import com.galvira.base.support.mvp.compartment.PresenterControllerFragment;
import com.galvira.base.support.permissions.GalviraMultiplePermissionListener;
import com.galvira.base.support.permissions.PermissionResultCallback;
import com.galvira.base.view.AndroidPermissionsView;

import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.presenter.compartment.AndroidPermissionsPresenter;
import info.veltavio.inspector.base.presenter.compartment.component.AndroidPermissionsPresenterComponent;

public class AndroidPermissionsFragment extends PresenterControllerFragment<AndroidPermissionsPresenterComponent, AndroidPermissionsPresenter> implements AndroidPermissionsView, PermissionResultCallback {

    // Bound views
    @Bind(R.id.android_permission_location_status)
    TextView locationPermissionStatusTV;
    @Bind(R.id.android_permission_storage_status)
    TextView storagePermissionStatusTV;

    @Bind(R.id.android_permission_request_button)
    Button androidPermissionsButton;
    @Bind(R.id.open_application_button)
    Button openApplicationButton;

    // Permission listeners
    private MultiplePermissionsListener allPermissionsListener;


    /**
     * Builds the presenter component from both the application context and the hosting activity.
     */
    @Override
    protected AndroidPermissionsPresenterComponent onCreateNonConfigurationComponent() {
        return new AndroidPermissionsPresenterComponent(getActivity().getApplicationContext(), getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_android_permissions, container, false);
        // Binding comes before the listener is built and before a pending Dexter request resumes,
        // because a resumed result reaches the update methods that write the bound labels.
        ButterKnife.bind(this, view);

        // Setting permissions listener
        createPermissionListeners();

        // Resume any pending permission request
        Dexter.continuePendingRequestsIfPossible(allPermissionsListener);

        return view;
    }

    /**
     * The composite hands every Dexter result to two listeners: one that forwards per-permission
     * results to this fragment as its PermissionResultCallback, and one that shows a snackbar on
     * the coordinator layout when any permission is denied.
     */
    private void createPermissionListeners() {
        MultiplePermissionsListener feedbackViewMultiplePermissionListener = new  GalviraMultiplePermissionListener(this);
        allPermissionsListener = new CompositeMultiplePermissionsListener(
                feedbackViewMultiplePermissionListener,
                SnackbarOnAnyDeniedMultiplePermissionsListener.Builder.with(getCoordinatorLayout(), R.string.all_permissions_denied_feedback)
                        .build());
    }

    @OnClick(R.id.android_permission_request_button)
    void requestPermissions() {
        // Only one Dexter request may run at a time, so a tap while a request or rationale dialog
        // is still open does nothing.
        if(!Dexter.isRequestOngoing()) {
            // Both location permissions and both storage permissions are asked for in one request;
            // either member of a pair updates the same status label.
            Dexter.checkPermissions(allPermissionsListener,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @OnClick(R.id.open_application_button)
    void startNextActivity() {
        Intent intent = new Intent(getActivity(),FragmentContainerActivity.class);
        // A non-null current user sends the next screen to the main menu, and a null one sends it
        // to login; the choice is passed as the fragment extra on the intent.
        if(getPresenter().getCurrentUser() != null) {
            intent.putExtra("info.veltavio.base.fragment","info.veltavio.inspector.fragment.mainMenu");
        } else {
            intent.putExtra("info.veltavio.base.fragment","info.veltavio.inspector.fragment.login");
        }

        startActivity(intent);
        // Finishing the activity keeps back navigation from the next screen from returning to the
        // permissions screen.
        getActivity().finish();
    }

    /**
     * AndroidPermissionsView interface implementation
     */
    @Override
    public void updateLocationPermission(boolean permissionStatus) {
        // Only the label changes here: true shows the granted text in green, false the denied text
        // in red; storing the state in the presenter is done by showPermissionGranted and
        // showPermissionDenied.
        if (permissionStatus) {
            locationPermissionStatusTV.setText(getString(R.string.android_permission_status_granted));
            locationPermissionStatusTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.galvira_green));
        } else {
            locationPermissionStatusTV.setText(getString(R.string.android_permission_status_denied));
            locationPermissionStatusTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.galvira_red));
        }
    }

    @Override
    public void updateStoragePermission(boolean permissionStatus) {
        if (permissionStatus) {
            storagePermissionStatusTV.setText(getString(R.string.android_permission_status_granted));
            storagePermissionStatusTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.galvira_green));
        } else {
            storagePermissionStatusTV.setText(getString(R.string.android_permission_status_denied));
            storagePermissionStatusTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.galvira_red));
        }
    }

    /**
     * PermissionResultCallback interface implementation
     */
    @Override
    public void showOpenApplicationButton() {
        // GONE rather than INVISIBLE frees the request button's space, so only one of the two
        // buttons is shown.
        androidPermissionsButton.setVisibility(View.GONE);
        openApplicationButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPermissionGranted(String permissionName) {
        // Fine and coarse location share one label, so the last result for the pair wins. For
        // example, fine granted and then coarse denied leaves the label at denied. Names outside
        // the four cases are ignored.
        switch(permissionName) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                getPresenter().updateLocationPermission(true);
                updateLocationPermission(true);
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                getPresenter().updateStoragePermission(true);
                updateStoragePermission(true);
                break;
        }
    }

    @Override
    public void showPermissionDenied(String permissionName, boolean isPermanentlyDenied) {
        // isPermanentlyDenied is not used; a denial updates the presenter and the label the same
        // way whether or not it is permanent.
        switch(permissionName) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                getPresenter().updateLocationPermission(false);
                updateLocationPermission(false);
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                getPresenter().updateStoragePermission(false);
                updateStoragePermission(false);
                break;
        }
    }

    @Override
    public void showPermissionRationale(final PermissionToken token) {
        // The rationale dialog lets the user cancel or continue the pending request through the
        // token. The dismiss listener also cancels it, so closing the dialog with back does not
        // leave Dexter waiting for an answer.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.permission_rationale_title)
                .setMessage(R.string.permission_rationale_message)
                .setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                })
                .setPositiveButton(R.string.general_accept, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.continuePermissionRequest();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override public void onDismiss(DialogInterface dialog) {
                        token.cancelPermissionRequest();
                    }
                })
                .show();
    }
}
