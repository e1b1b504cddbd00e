/*
 * Connects SearchReportFragment to its inflated layout. bind looks up each view by resource id,
 * casts it to the type of the matching field and stores it on the target, then attaches click
 * handlers that forward taps to the fragment's action methods. unbind clears those field
 * references again. The fragment calls ButterKnife.bind(this, view) right after inflating, and
 * ButterKnife.bind finds this class by its $$ViewBinder name suffix, so every field is set before
 * onViewCreated runs. Fields and action methods are reached directly rather than by reflection, so
 * they must stay non-private and in this package.
 */
package info.veltavio.inspector.base.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import info.veltavio.inspector.base.R;

/**
 * Typed on T extends SearchReportFragment so the same binder can serve a subclass, which inherits
 * these fields and action methods.
 */
public class SearchReportFragment$$ViewBinder<T extends SearchReportFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view handed to ButterKnife.bind, and finder searches inside it. Each
   * required lookup throws when the id is absent from the inflated layout, and the quoted text
   * names the field in that error. castView likewise fails when the found view's class does not
   * fit the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sent_report_number, "field 'reportNumberTextView'");
    target.reportNumberTextView = finder.castView(view, R.id.sent_report_number, "field 'reportNumberTextView'");
    view = finder.findRequiredView(source, R.id.sent_report_tos, "field 'typeOfServiceTextView'");
    target.typeOfServiceTextView = finder.castView(view, R.id.sent_report_tos, "field 'typeOfServiceTextView'");
    view = finder.findRequiredView(source, R.id.sent_report_claim_issue, "field 'claimIssueTextView'");
    target.claimIssueTextView = finder.castView(view, R.id.sent_report_claim_issue, "field 'claimIssueTextView'");
    view = finder.findRequiredView(source, R.id.sent_report_location, "field 'locationTextView'");
    target.locationTextView = finder.castView(view, R.id.sent_report_location, "field 'locationTextView'");
    view = finder.findRequiredView(source, R.id.sent_report_status_title, "field 'statusTitleTextView'");
    target.statusTitleTextView = finder.castView(view, R.id.sent_report_status_title, "field 'statusTitleTextView'");
    view = finder.findRequiredView(source, R.id.sent_report_status, "field 'statusTextView'");
    target.statusTextView = finder.castView(view, R.id.sent_report_status, "field 'statusTextView'");
    // For views that also carry an action, the description names both the field and the method, so
    // an error for a missing id reports both uses.
    view = finder.findRequiredView(source, R.id.work_order_type_selection_button, "field 'workOrderTypeSelectionButton' and method 'selectWorkOrderType'");
    target.workOrderTypeSelectionButton = finder.castView(view, R.id.work_order_type_selection_button, "field 'workOrderTypeSelectionButton'");
    // DebouncingOnClickListener drops further clicks until it re-enables itself on a later
    // main-thread pass, so a quick double tap reaches selectWorkOrderType once. The same listener
    // type guards every button bound below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.selectWorkOrderType();
      }
    });
    view = finder.findRequiredView(source, R.id.user_selection_button, "field 'userSelectionButton' and method 'selectUser'");
    target.userSelectionButton = finder.castView(view, R.id.user_selection_button, "field 'userSelectionButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.selectUser();
      }
    });
    view = finder.findRequiredView(source, R.id.work_order_assign_button, "field 'workOrderAssignButton' and method 'assignWorkOrder'");
    target.workOrderAssignButton = finder.castView(view, R.id.work_order_assign_button, "field 'workOrderAssignButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.assignWorkOrder();
      }
    });
    view = finder.findRequiredView(source, R.id.report_repeat_prompt, "field 'reportRepeatTextView'");
    target.reportRepeatTextView = finder.castView(view, R.id.report_repeat_prompt, "field 'reportRepeatTextView'");
    view = finder.findRequiredView(source, R.id.report_repeat_button, "field 'reportRepeatButton' and method 'repeatReport'");
    target.reportRepeatButton = finder.castView(view, R.id.report_repeat_button, "field 'reportRepeatButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.repeatReport();
      }
    });
    // Only the view is bound here; its layout manager and adapter are set later by the fragment
    // when attachments arrive.
    view = finder.findRequiredView(source, R.id.picture_recyclerview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.picture_recyclerview, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.static_map_view, "field 'staticMapImageView'");
    target.staticMapImageView = finder.castView(view, R.id.static_map_view, "field 'staticMapImageView'");
    view = finder.findRequiredView(source, R.id.sent_report_interactions_button, "field 'interactionsButton' and method 'showInteractions'");
    target.interactionsButton = finder.castView(view, R.id.sent_report_interactions_button, "field 'interactionsButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.showInteractions();
      }
    });
    view = finder.findRequiredView(source, R.id.work_order_assignation_layout, "field 'workOrderAssignationLayout'");
    target.workOrderAssignationLayout = finder.castView(view, R.id.work_order_assignation_layout, "field 'workOrderAssignationLayout'");
    view = finder.findRequiredView(source, R.id.begin_date_button, "field 'beginDateButton' and method 'selectBeginDate'");
    target.beginDateButton = finder.castView(view, R.id.begin_date_button, "field 'beginDateButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.selectBeginDate();
      }
    });
    view = finder.findRequiredView(source, R.id.due_date_button, "field 'dueDateButton' and method 'selectDueDate'");
    target.dueDateButton = finder.castView(view, R.id.due_date_button, "field 'dueDateButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.selectDueDate();
      }
    });
    // Plain field binding; sendComment reads its text when the send button is tapped.
    view = finder.findRequiredView(source, R.id.report_comment, "field 'commentEditText'");
    target.commentEditText = finder.castView(view, R.id.report_comment, "field 'commentEditText'");
    view = finder.findRequiredView(source, R.id.report_send, "field 'sendButton' and method 'sendComment'");
    target.sendButton = finder.castView(view, R.id.report_send, "field 'sendButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.sendComment();
      }
    });
  }

  /**
   * Reverses bind for fields only: each reference is set to null so the fragment no longer holds
   * the views. The click listeners set in bind remain on the views themselves. The fragment's view
   * methods read these fields without null checks, so none of them may run between unbind and the
   * next bind.
   */
  @Override public void unbind(T target) {
    target.reportNumberTextView = null;
    target.typeOfServiceTextView = null;
    target.claimIssueTextView = null;
    target.locationTextView = null;
    target.statusTitleTextView = null;
    target.statusTextView = null;
    target.workOrderTypeSelectionButton = null;
    target.userSelectionButton = null;
    target.workOrderAssignButton = null;
    target.reportRepeatTextView = null;
    target.reportRepeatButton = null;
    target.recyclerView = null;
    target.staticMapImageView = null;
    target.interactionsButton = null;
    target.workOrderAssignationLayout = null;
    target.beginDateButton = null;
    target.dueDateButton = null;
    target.commentEditText = null;
    target.sendButton = null;
  }
}
