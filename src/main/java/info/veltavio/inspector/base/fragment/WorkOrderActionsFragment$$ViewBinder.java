/*
 * Connects WorkOrderActionsFragment to its inflated layout. bind looks up each required view by
 * resource id, casts it into the matching package-visible field of the target, and attaches click
 * listeners that forward to the fragment's handler methods. unbind clears the same fields so the
 * fragment no longer holds views after its layout is gone. ButterKnife.bind and the matching
 * unbind drive it, so the field types cast here must stay in step with the fragment's
 * declarations.
 */
package info.veltavio.inspector.base.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import info.veltavio.inspector.base.R;

/**
 * The type parameter lets a subclass of the fragment be bound with the same lookups and handlers.
 */
public class WorkOrderActionsFragment$$ViewBinder<T extends info.veltavio.inspector.base.fragment.WorkOrderActionsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that includes the quoted description when the id is
    // absent from the layout, so every view listed here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.extended_form_prompt, "field 'extendedFormPrompt'");
    target.extendedFormPrompt = finder.castView(view, R.id.extended_form_prompt, "field 'extendedFormPrompt'");
    view = finder.findRequiredView(source, R.id.extended_form_button, "field 'extendedFormButton' and method 'openExtendedForm'");
    target.extendedFormButton = finder.castView(view, R.id.extended_form_button, "field 'extendedFormButton'");
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap does not
    // open the extended form twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openExtendedForm();
      }
    });
    view = finder.findRequiredView(source, R.id.work_order_action_send, "field 'sendButton' and method 'sendWorkOrder'");
    target.sendButton = finder.castView(view, R.id.work_order_action_send, "field 'sendButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendWorkOrder();
      }
    });
    view = finder.findRequiredView(source, R.id.close_report_button, "field 'closeReportButton'");
    target.closeReportButton = finder.castView(view, R.id.close_report_button, "field 'closeReportButton'");
    view = finder.findRequiredView(source, R.id.work_order_action_finish, "field 'finishWorkOrderButton'");
    target.finishWorkOrderButton = finder.castView(view, R.id.work_order_action_finish, "field 'finishWorkOrderButton'");
    view = finder.findRequiredView(source, R.id.work_order_action_public_comment_prompt, "field 'publicCommentTextView' and method 'togglePublicComment'");
    target.publicCommentTextView = finder.castView(view, R.id.work_order_action_public_comment_prompt, "field 'publicCommentTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.togglePublicComment();
      }
    });
    view = finder.findRequiredView(source, R.id.work_order_action_public_comment, "field 'publicCommentEditText'");
    target.publicCommentEditText = finder.castView(view, R.id.work_order_action_public_comment, "field 'publicCommentEditText'");
    view = finder.findRequiredView(source, R.id.work_order_action_private_comment_prompt, "field 'privateCommentTextView' and method 'togglePrivateComment'");
    target.privateCommentTextView = finder.castView(view, R.id.work_order_action_private_comment_prompt, "field 'privateCommentTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.togglePrivateComment();
      }
    });
    view = finder.findRequiredView(source, R.id.work_order_action_private_comment, "field 'privateCommentEditText'");
    target.privateCommentEditText = finder.castView(view, R.id.work_order_action_private_comment, "field 'privateCommentEditText'");
    view = finder.findRequiredView(source, R.id.picture_recyclerview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.picture_recyclerview, "field 'recyclerView'");
    // This view only receives a click handler and is stored in no field, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.work_order_action_picture_button, "method 'addPicture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPicture();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.extendedFormPrompt = null;
    target.extendedFormButton = null;
    target.sendButton = null;
    target.closeReportButton = null;
    target.finishWorkOrderButton = null;
    target.publicCommentTextView = null;
    target.publicCommentEditText = null;
    target.privateCommentTextView = null;
    target.privateCommentEditText = null;
    target.recyclerView = null;
  }
}
