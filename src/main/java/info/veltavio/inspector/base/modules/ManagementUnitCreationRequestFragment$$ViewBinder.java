/*
 * Binds each view of the fragment's layout to its field on the target fragment, wires button
 * clicks to the fragment's handler methods, and clears those fields again in unbind. bind looks up
 * every view by resource id through the Finder, which throws when a required view is missing. It
 * then casts the view into the matching field and, for clickable views, attaches a listener that
 * calls back into the same target. The fragment calls ButterKnife.bind right after inflating its
 * layout, so these fields are set before onViewCreated or any presenter callback touches them.
 */
package info.veltavio.inspector.base.modules;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.joanzapata.iconify.widget.IconButton;

import info.veltavio.inspector.base.R;

/**
 * The bounded type parameter lets this binder serve the fragment or any subclass, because it only
 * reaches fields and methods declared on the fragment itself.
 */
public class ManagementUnitCreationRequestFragment$$ViewBinder<T extends ManagementUnitCreationRequestFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view inflated in onCreateView. The quoted description strings only feed the
   * error message raised when a view is absent or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each listener captures target rather than view, so
    // reassigning view afterwards does not change handlers that are already attached.
    View view;
    // The location button has both a field and a click handler, so it is found once, cast into the
    // field, and then given its listener.
    view = finder.findRequiredView(source, R.id.management_unit_location, "field 'locationButton' and method 'setLocation'");
    target.locationButton = finder.castView(view, R.id.management_unit_location, "field 'locationButton'");
    // DebouncingOnClickListener ignores further clicks until the main thread has moved on, so a
    // quick double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setLocation();
      }
    });
    // The offline location layout, street fields, coordinate fields and identification fields
    // below are plain fields with no click handler.
    view = finder.findRequiredView(source, R.id.management_unit_offline_location, "field 'offlineLocationLinearLayout'");
    target.offlineLocationLinearLayout = finder.castView(view, R.id.management_unit_offline_location, "field 'offlineLocationLinearLayout'");
    view = finder.findRequiredView(source, R.id.management_unit_street_name, "field 'locationStreetName'");
    target.locationStreetName = finder.castView(view, R.id.management_unit_street_name, "field 'locationStreetName'");
    view = finder.findRequiredView(source, R.id.management_unit_street_number, "field 'locationStreetNumber'");
    target.locationStreetNumber = finder.castView(view, R.id.management_unit_street_number, "field 'locationStreetNumber'");
    view = finder.findRequiredView(source, R.id.management_unit_alternative_address, "field 'locationAlternativeAddress'");
    target.locationAlternativeAddress = finder.castView(view, R.id.management_unit_alternative_address, "field 'locationAlternativeAddress'");
    view = finder.findRequiredView(source, R.id.management_unit_lat_lng_fields, "field 'latLngLinearLayout'");
    target.latLngLinearLayout = finder.castView(view, R.id.management_unit_lat_lng_fields, "field 'latLngLinearLayout'");
    view = finder.findRequiredView(source, R.id.management_unit_latitude, "field 'latitudeEditText'");
    target.latitudeEditText = finder.castView(view, R.id.management_unit_latitude, "field 'latitudeEditText'");
    view = finder.findRequiredView(source, R.id.management_unit_longitude, "field 'longitudeEditText'");
    target.longitudeEditText = finder.castView(view, R.id.management_unit_longitude, "field 'longitudeEditText'");
    view = finder.findRequiredView(source, R.id.management_unit_identification, "field 'identificationEditText'");
    target.identificationEditText = finder.castView(view, R.id.management_unit_identification, "field 'identificationEditText'");
    view = finder.findRequiredView(source, R.id.management_unit_functional_unit_prompt, "field 'functionalUnitTextView'");
    target.functionalUnitTextView = finder.castView(view, R.id.management_unit_functional_unit_prompt, "field 'functionalUnitTextView'");
    view = finder.findRequiredView(source, R.id.management_unit_functional_unit, "field 'functionalUnitEditText'");
    target.functionalUnitEditText = finder.castView(view, R.id.management_unit_functional_unit, "field 'functionalUnitEditText'");
    view = finder.findRequiredView(source, R.id.management_unit_type_layout, "field 'managementUnitTypeLayout'");
    target.managementUnitTypeLayout = finder.castView(view, R.id.management_unit_type_layout, "field 'managementUnitTypeLayout'");
    // The type button is both a field, which the fragment relabels after a pick, and the trigger
    // that opens the type selection list.
    view = finder.findRequiredView(source, R.id.management_unit_type, "field 'managementUnitTypeButton' and method 'selectManagementUnitType'");
    target.managementUnitTypeButton = finder.castView(view, R.id.management_unit_type, "field 'managementUnitTypeButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectManagementUnitType();
      }
    });
    // The search icon button opens a second way to pick a type, through an auto-complete dialog.
    view = finder.findRequiredView(source, R.id.management_unit_type_search, "field 'managementUnitTypeSearchButton' and method 'switchSearchBottomSheetVisibility'");
    target.managementUnitTypeSearchButton = finder.castView(view, R.id.management_unit_type_search, "field 'managementUnitTypeSearchButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.switchSearchBottomSheetVisibility();
      }
    });
    view = finder.findRequiredView(source, R.id.management_unit_extended_form_prompt, "field 'managementUnitExtendedFormPrompt'");
    target.managementUnitExtendedFormPrompt = finder.castView(view, R.id.management_unit_extended_form_prompt, "field 'managementUnitExtendedFormPrompt'");
    // The extended form button is kept as a field so the fragment can show an error on it when
    // validation code 6 comes back.
    view = finder.findRequiredView(source, R.id.management_unit_extended_form, "field 'managementUnitExtendedFormButton' and method 'openExtendedForm'");
    target.managementUnitExtendedFormButton = finder.castView(view, R.id.management_unit_extended_form, "field 'managementUnitExtendedFormButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openExtendedForm();
      }
    });
    view = finder.findRequiredView(source, R.id.picture_recyclerview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.picture_recyclerview, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.management_unit_comment, "field 'commentEditText'");
    target.commentEditText = finder.castView(view, R.id.management_unit_comment, "field 'commentEditText'");
    // The send button is kept as a field so the fragment can disable it while a send is running.
    view = finder.findRequiredView(source, R.id.management_unit_send, "field 'sendButton' and method 'sendManagementUnitRequest'");
    target.sendButton = finder.castView(view, R.id.management_unit_send, "field 'sendButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sendManagementUnitRequest();
      }
    });
    // Save has a click handler but no field, so the fragment never reaches this view directly and
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.management_unit_save, "method 'saveManagementUnitRequest'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.saveManagementUnitRequest();
      }
    });
    // Discard is handler-only in the same way. It calls the no-argument overload, which passes
    // false to the two-argument version.
    view = finder.findRequiredView(source, R.id.management_unit_discard, "method 'discardManagementUnitRequest'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.discardManagementUnitRequest();
      }
    });
    // The picture button is also handler-only. It opens the camera-or-gallery choice.
    view = finder.findRequiredView(source, R.id.management_unit_picture, "method 'addPicture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addPicture();
      }
    });
  }

  /**
   * Nulls each field that bind assigned, so the fragment holds no view references after unbinding.
   * The click listeners remain attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.locationButton = null;
    target.offlineLocationLinearLayout = null;
    target.locationStreetName = null;
    target.locationStreetNumber = null;
    target.locationAlternativeAddress = null;
    target.latLngLinearLayout = null;
    target.latitudeEditText = null;
    target.longitudeEditText = null;
    target.identificationEditText = null;
    target.functionalUnitTextView = null;
    target.functionalUnitEditText = null;
    target.managementUnitTypeLayout = null;
    target.managementUnitTypeButton = null;
    target.managementUnitTypeSearchButton = null;
    target.managementUnitExtendedFormPrompt = null;
    target.managementUnitExtendedFormButton = null;
    target.recyclerView = null;
    target.commentEditText = null;
    target.sendButton = null;
  }
}
