/*
 * Connects a ManagementUnitFragment to its inflated layout. bind looks up each required view by
 * id, casts it into the matching fragment field, and attaches click listeners that forward to the
 * fragment's handler methods. unbind clears those view fields again. The save, discard and picture
 * views are wired to handlers but get no field. bind must run once the layout exists and before
 * any field or handler is used, and unbind is its counterpart once the views are no longer needed.
 */
package info.veltavio.inspector.base.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.joanzapata.iconify.widget.IconButton;

import info.veltavio.inspector.base.R;

/**
 * The binder is typed on T, so it serves ManagementUnitFragment and any subclass. Every access
 * goes through target, so the bound fields and handler methods must stay visible from this
 * package.
 */
public class ManagementUnitFragment$$ViewBinder<T extends ManagementUnitFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root the finder searches. The single local view is reused for every lookup, so
   * each listener has to be attached right after its own lookup and before view is reassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method that need this view and is what the error
    // reports when the id is missing from the layout. A view removed from the layout therefore
    // fails here at bind time, not later as a null field.
    view = finder.findRequiredView(source, R.id.management_unit_location, "field 'locationButton' and method 'setLocation'");
    // castView checks the view's class against the field. If the layout changes this widget to
    // another class, binding fails here and the error names the field.
    target.locationButton = (Button) finder.castView(view, R.id.management_unit_location, "field 'locationButton'");
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap calls setLocation only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setLocation();
      }
    });
    view = finder.findRequiredView(source, R.id.management_unit_lat_lng_fields, "field 'latLngLinearLayout'");
    target.latLngLinearLayout = (LinearLayout) finder.castView(view, R.id.management_unit_lat_lng_fields, "field 'latLngLinearLayout'");
    view = finder.findRequiredView(source, R.id.management_unit_latitude, "field 'latitudeEditText'");
    target.latitudeEditText = (EditText) finder.castView(view, R.id.management_unit_latitude, "field 'latitudeEditText'");
    view = finder.findRequiredView(source, R.id.management_unit_longitude, "field 'longitudeEditText'");
    target.longitudeEditText = (EditText) finder.castView(view, R.id.management_unit_longitude, "field 'longitudeEditText'");
    view = finder.findRequiredView(source, R.id.management_unit_identification, "field 'identificationEditText'");
    target.identificationEditText = (EditText) finder.castView(view, R.id.management_unit_identification, "field 'identificationEditText'");
    view = finder.findRequiredView(source, R.id.management_unit_functional_unit_prompt, "field 'functionalUnitTextView'");
    target.functionalUnitTextView = (TextView) finder.castView(view, R.id.management_unit_functional_unit_prompt, "field 'functionalUnitTextView'");
    view = finder.findRequiredView(source, R.id.management_unit_functional_unit, "field 'functionalUnitEditText'");
    target.functionalUnitEditText = (EditText) finder.castView(view, R.id.management_unit_functional_unit, "field 'functionalUnitEditText'");
    view = finder.findRequiredView(source, R.id.management_unit_type_layout, "field 'managementUnitTypeLayout'");
    target.managementUnitTypeLayout = (LinearLayout) finder.castView(view, R.id.management_unit_type_layout, "field 'managementUnitTypeLayout'");
    view = finder.findRequiredView(source, R.id.management_unit_type, "field 'managementUnitTypeButton' and method 'selectManagementUnitType'");
    target.managementUnitTypeButton = (Button) finder.castView(view, R.id.management_unit_type, "field 'managementUnitTypeButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectManagementUnitType();
      }
    });
    // The cast requires this view to be the Iconify IconButton in the layout; a plain Button would
    // fail the cast.
    view = finder.findRequiredView(source, R.id.management_unit_type_search, "field 'managementUnitTypeSearchButton' and method 'switchSearchBottomSheetVisibility'");
    target.managementUnitTypeSearchButton = (IconButton) finder.castView(view, R.id.management_unit_type_search, "field 'managementUnitTypeSearchButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.switchSearchBottomSheetVisibility();
      }
    });
    view = finder.findRequiredView(source, R.id.management_unit_comment, "field 'commentEditText'");
    target.commentEditText = (EditText) finder.castView(view, R.id.management_unit_comment, "field 'commentEditText'");
    view = finder.findRequiredView(source, R.id.picture_recyclerview, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.picture_recyclerview, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.management_unit_send, "field 'sendButton' and method 'sendManagementUnitRequest'");
    target.sendButton = (Button) finder.castView(view, R.id.management_unit_send, "field 'sendButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sendManagementUnitRequest();
      }
    });
    view = finder.findRequiredView(source, R.id.management_unit_extended_form_prompt, "field 'managementUnitExtendedFormPrompt'");
    target.managementUnitExtendedFormPrompt = (TextView) finder.castView(view, R.id.management_unit_extended_form_prompt, "field 'managementUnitExtendedFormPrompt'");
    view = finder.findRequiredView(source, R.id.management_unit_extended_form, "field 'managementUnitExtendedFormButton' and method 'openExtendedForm'");
    target.managementUnitExtendedFormButton = (Button) finder.castView(view, R.id.management_unit_extended_form, "field 'managementUnitExtendedFormButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openExtendedForm();
      }
    });
    // Save, discard and picture are looked up only to receive listeners. They must still exist in
    // the layout, but the fragment holds no reference to them, so unbind has nothing to clear for
    // them.
    view = finder.findRequiredView(source, R.id.management_unit_save, "method 'saveManagementUnitRequest'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.saveManagementUnitRequest();
      }
    });
    view = finder.findRequiredView(source, R.id.management_unit_discard, "method 'discardManagementUnitRequest'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.discardManagementUnitRequest();
      }
    });
    view = finder.findRequiredView(source, R.id.management_unit_picture, "method 'addPicture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addPicture();
      }
    });
  }

  /**
   * Nulls every field that bind assigned, so the fragment no longer references views of a released
   * layout. The click listeners set in bind are not removed here.
   */
  @Override public void unbind(T target) {
    target.locationButton = null;
    target.latLngLinearLayout = null;
    target.latitudeEditText = null;
    target.longitudeEditText = null;
    target.identificationEditText = null;
    target.functionalUnitTextView = null;
    target.functionalUnitEditText = null;
    target.managementUnitTypeLayout = null;
    target.managementUnitTypeButton = null;
    target.managementUnitTypeSearchButton = null;
    target.commentEditText = null;
    target.recyclerView = null;
    target.sendButton = null;
    target.managementUnitExtendedFormPrompt = null;
    target.managementUnitExtendedFormButton = null;
  }
}
