/*
 * Binds the views of a sent-request screen to the fields of a SentManagementUnitFragment and
 * connects three clickable views to its sendRequest, addPicture and saveRequest methods. bind
 * looks up each view in the given source by its resource id and requires it to be present. It
 * casts each view to the type of its field and attaches click listeners that debounce repeated
 * taps. unbind clears the same eight view fields so the fragment stops referencing the views.
 */
package info.veltavio.inspector.base.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import info.veltavio.inspector.base.R;

public class SentManagementUnitFragment$$ViewBinder<T extends SentManagementUnitFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local variable is reused for every lookup, so each castView or setOnClickListener call
    // must come right after the lookup it belongs to.
    View view;
    // The quoted description only appears in the error raised when the view is missing, naming the
    // field that could not be bound.
    view = finder.findRequiredView(source, R.id.sent_management_unit_number, "field 'requestNumberTextView'");
    target.requestNumberTextView = finder.castView(view, R.id.sent_management_unit_number, "field 'requestNumberTextView'");
    view = finder.findRequiredView(source, R.id.sent_management_unit_tos, "field 'typeOfServiceTextView'");
    target.typeOfServiceTextView = finder.castView(view, R.id.sent_management_unit_tos, "field 'typeOfServiceTextView'");
    view = finder.findRequiredView(source, R.id.sent_management_unit_type, "field 'managementUnitTypeTextView'");
    target.managementUnitTypeTextView = finder.castView(view, R.id.sent_management_unit_type, "field 'managementUnitTypeTextView'");
    view = finder.findRequiredView(source, R.id.sent_management_unit_location, "field 'locationTextView'");
    target.locationTextView = finder.castView(view, R.id.sent_management_unit_location, "field 'locationTextView'");
    view = finder.findRequiredView(source, R.id.sent_management_unit_description, "field 'commentTextView'");
    target.commentTextView = finder.castView(view, R.id.sent_management_unit_description, "field 'commentTextView'");
    view = finder.findRequiredView(source, R.id.sent_management_unit_comment, "field 'commentEditText'");
    target.commentEditText = finder.castView(view, R.id.sent_management_unit_comment, "field 'commentEditText'");
    view = finder.findRequiredView(source, R.id.picture_recyclerview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.picture_recyclerview, "field 'recyclerView'");
    // The send button is both stored in a field and given a click handler, so the description
    // names the field and the method.
    view = finder.findRequiredView(source, R.id.management_unit_send, "field 'sendButton' and method 'sendRequest'");
    target.sendButton = finder.castView(view, R.id.management_unit_send, "field 'sendButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendRequest();
      }
    });
    // The picture and save views are looked up only to attach click handlers and are not stored in
    // fields, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.sent_management_unit_picture, "method 'addPicture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPicture();
      }
    });
    view = finder.findRequiredView(source, R.id.management_unit_save, "method 'saveRequest'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveRequest();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Listeners attached in bind are left on the views; only the field references are dropped
    // here.
    target.requestNumberTextView = null;
    target.typeOfServiceTextView = null;
    target.managementUnitTypeTextView = null;
    target.locationTextView = null;
    target.commentTextView = null;
    target.commentEditText = null;
    target.recyclerView = null;
    target.sendButton = null;
  }
}
