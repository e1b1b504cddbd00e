/*
 * Connects the report screen's layout to ReportFragment. bind looks up each required view in the
 * inflated layout, stores the ones the fragment keeps as fields, and attaches click listeners that
 * call the fragment's handler methods. unbind clears the stored field references. ButterKnife.bind
 * in the fragment's onCreateView runs bind, so the fields are set before any of the fragment's
 * view code uses them. Views that only trigger an action (save, discard, add picture) get a
 * listener but no field.
 */
package info.veltavio.inspector.base.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import info.veltavio.inspector.base.R;

/** Generated class from Butter Knife. Do not modify! */
@SuppressWarnings("unchecked")
public class ReportFragment$$ViewBinder<T extends info.veltavio.inspector.base.fragment.ReportFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each step reuses the single local view. findRequiredView locates the id in source and throws
   * if it is absent, naming the field or method from the quoted description in the message.
   * castView then assigns the view to the typed field on the target. The listeners capture target,
   * so they call whichever fragment instance was bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.report_location, "field 'locationButton' and method 'setLocation'");
    target.locationButton = finder.castView(view, R.id.report_location, "field 'locationButton'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap runs
    // setLocation once. The same wrapper is used for every click handler below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.setLocation();
      }
    });
    view = finder.findRequiredView(source, R.id.report_claim_issue, "field 'claimIssueButton' and method 'selectClaimIssue'");
    target.claimIssueButton = finder.castView(view, R.id.report_claim_issue, "field 'claimIssueButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.selectClaimIssue();
      }
    });
    view = finder.findRequiredView(source, R.id.report_public_comment_prompt, "field 'publicCommentTextView' and method 'togglePublicComment'");
    target.publicCommentTextView = finder.castView(view, R.id.report_public_comment_prompt, "field 'publicCommentTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.togglePublicComment();
      }
    });
    // The comment edit fields, the picture list, the assignment switch and its layout, and the
    // priority switch are bound as fields only, with no click handler. The fragment drives them
    // itself, for example through its checked-change listener on the two switches.
    view = finder.findRequiredView(source, R.id.report_public_comment, "field 'publicCommentEditText'");
    target.publicCommentEditText = finder.castView(view, R.id.report_public_comment, "field 'publicCommentEditText'");
    view = finder.findRequiredView(source, R.id.report_private_comment_prompt, "field 'privateCommentTextView' and method 'togglePrivateComment'");
    target.privateCommentTextView = finder.castView(view, R.id.report_private_comment_prompt, "field 'privateCommentTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.togglePrivateComment();
      }
    });
    view = finder.findRequiredView(source, R.id.report_private_comment, "field 'privateCommentEditText'");
    target.privateCommentEditText = finder.castView(view, R.id.report_private_comment, "field 'privateCommentEditText'");
    view = finder.findRequiredView(source, R.id.picture_recyclerview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.picture_recyclerview, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.report_assign_button, "field 'assignWorkOrderButton'");
    target.assignWorkOrderButton = finder.castView(view, R.id.report_assign_button, "field 'assignWorkOrderButton'");
    view = finder.findRequiredView(source, R.id.work_order_assignation_layout, "field 'workOrderAssignationLayout'");
    target.workOrderAssignationLayout = finder.castView(view, R.id.work_order_assignation_layout, "field 'workOrderAssignationLayout'");
    view = finder.findRequiredView(source, R.id.work_order_type_selection_button, "field 'workOrderTypeSelectionButton' and method 'selectWorkOrderType'");
    target.workOrderTypeSelectionButton = finder.castView(view, R.id.work_order_type_selection_button, "field 'workOrderTypeSelectionButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.selectWorkOrderType();
      }
    });
    view = finder.findRequiredView(source, R.id.user_selection_button, "field 'userSelectionButton' and method 'selectUser'");
    target.userSelectionButton = finder.castView(view, R.id.user_selection_button, "field 'userSelectionButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.selectUser();
      }
    });
    view = finder.findRequiredView(source, R.id.begin_date_button, "field 'beginDateButton' and method 'selectBeginDate'");
    target.beginDateButton = finder.castView(view, R.id.begin_date_button, "field 'beginDateButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.selectBeginDate();
      }
    });
    view = finder.findRequiredView(source, R.id.due_date_button, "field 'dueDateButton' and method 'selectDueDate'");
    target.dueDateButton = finder.castView(view, R.id.due_date_button, "field 'dueDateButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.selectDueDate();
      }
    });
    view = finder.findRequiredView(source, R.id.report_priority_button, "field 'reportPriorityButton'");
    target.reportPriorityButton = finder.castView(view, R.id.report_priority_button, "field 'reportPriorityButton'");
    // The send button is both stored and clicked, because the fragment disables and re-enables
    // this same field around validation.
    view = finder.findRequiredView(source, R.id.report_send, "field 'sendButton' and method 'sendReport'");
    target.sendButton = finder.castView(view, R.id.report_send, "field 'sendButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.sendReport();
      }
    });
    // The help text under the location button also works as a link: clicking it runs
    // showHelpVideo.
    view = finder.findRequiredView(source, R.id.location_help, "field 'locationHelpTextView' and method 'showHelpVideo'");
    target.locationHelpTextView = finder.castView(view, R.id.location_help, "field 'locationHelpTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.showHelpVideo();
      }
    });
    // Save, discard and add picture are method-only bindings. findRequiredView still fails if the
    // id is missing, but nothing is written to the target, so unbind has nothing to clear for
    // them.
    view = finder.findRequiredView(source, R.id.report_save, "method 'saveReport'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.saveReport();
      }
    });
    view = finder.findRequiredView(source, R.id.report_discard, "method 'discardReport'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.discardReport();
      }
    });
    view = finder.findRequiredView(source, R.id.report_picture, "method 'addPicture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.addPicture();
      }
    });
  }

  /**
   * Nulls every field that bind assigned, so the fragment stops holding its old view tree. The
   * click listeners stay attached to those views and still reference the target.
   */
  @Override public void unbind(T target) {
    target.locationButton = null;
    target.claimIssueButton = null;
    target.publicCommentTextView = null;
    target.publicCommentEditText = null;
    target.privateCommentTextView = null;
    target.privateCommentEditText = null;
    target.recyclerView = null;
    target.assignWorkOrderButton = null;
    target.workOrderAssignationLayout = null;
    target.workOrderTypeSelectionButton = null;
    target.userSelectionButton = null;
    target.beginDateButton = null;
    target.dueDateButton = null;
    target.reportPriorityButton = null;
    target.sendButton = null;
    target.locationHelpTextView = null;
  }
}
