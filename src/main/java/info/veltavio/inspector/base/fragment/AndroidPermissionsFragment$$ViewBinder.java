/*
 * Looks up the two permission status labels and the two buttons of the permissions screen by
 * resource id and stores them in the target fragment's fields. It also wires the buttons to the
 * fragment's requestPermissions and startNextActivity methods. unbind clears the same four fields,
 * so bind must run before any of them is read.
 */
package info.veltavio.inspector.base.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import info.veltavio.inspector.base.R;

public class AndroidPermissionsFragment$$ViewBinder<T extends info.veltavio.inspector.base.fragment.AndroidPermissionsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when no view with this id exists under source; the description string
    // names the field in that failure message.
    view = finder.findRequiredView(source, R.id.android_permission_location_status, "field 'locationPermissionStatusTV'");
    target.locationPermissionStatusTV = finder.castView(view, R.id.android_permission_location_status, "field 'locationPermissionStatusTV'");
    view = finder.findRequiredView(source, R.id.android_permission_storage_status, "field 'storagePermissionStatusTV'");
    target.storagePermissionStatusTV = finder.castView(view, R.id.android_permission_storage_status, "field 'storagePermissionStatusTV'");
    view = finder.findRequiredView(source, R.id.android_permission_request_button, "field 'androidPermissionsButton' and method 'requestPermissions'");
    target.androidPermissionsButton = finder.castView(view, R.id.android_permission_request_button, "field 'androidPermissionsButton'");
    // The listener captures the final target, and DebouncingOnClickListener ignores a second tap
    // that arrives before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.requestPermissions();
      }
    });
    view = finder.findRequiredView(source, R.id.open_application_button, "field 'openApplicationButton' and method 'startNextActivity'");
    target.openApplicationButton = finder.castView(view, R.id.open_application_button, "field 'openApplicationButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.startNextActivity();
      }
    });
  }

  /**
   * Clearing the fields drops the fragment's references to views that are going away; the click
   * listeners stay on those views.
   */
  @Override public void unbind(T target) {
    target.locationPermissionStatusTV = null;
    target.storagePermissionStatusTV = null;
    target.androidPermissionsButton = null;
    target.openApplicationButton = null;
  }
}
