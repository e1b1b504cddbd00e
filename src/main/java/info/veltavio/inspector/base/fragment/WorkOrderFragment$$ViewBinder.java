/*
 * Connects each view in the work order layout to the matching field of a WorkOrderFragment, wires
 * five of its buttons to handler methods, and clears those fields again on unbind. bind looks up
 * each view by resource id through the Finder, casts it to the field's type and stores it on the
 * target. For each clickable button it also attaches a debouncing click listener that calls the
 * target's handler. unbind nulls the same seventeen fields that bind filled, so it is meant to
 * follow a bind on the same target.
 */
package info.veltavio.inspector.base.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import info.veltavio.inspector.base.R;

public class WorkOrderFragment$$ViewBinder<T extends WorkOrderFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each button's listener must be attached before the
    // next findRequiredView call replaces it.
    View view;
    // findRequiredView throws when source has no view with this id, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.work_order_id, "field 'workOrderIdTextView'");
    // castView converts the found view to the field's declared type; a view of another type makes
    // it fail with the same description.
    target.workOrderIdTextView = finder.castView(view, R.id.work_order_id, "field 'workOrderIdTextView'");
    view = finder.findRequiredView(source, R.id.work_order_location, "field 'locationTextView'");
    target.locationTextView = finder.castView(view, R.id.work_order_location, "field 'locationTextView'");
    view = finder.findRequiredView(source, R.id.work_order_management_unit_type, "field 'managementUnitTypeTextView'");
    target.managementUnitTypeTextView = finder.castView(view, R.id.work_order_management_unit_type, "field 'managementUnitTypeTextView'");
    view = finder.findRequiredView(source, R.id.work_order_sector, "field 'sectorTextView'");
    target.sectorTextView = finder.castView(view, R.id.work_order_sector, "field 'sectorTextView'");
    // The description names both the field and the handler method because this one view backs
    // both.
    view = finder.findRequiredView(source, R.id.work_order_actions_button, "field 'actionsButton' and method 'showActions'");
    target.actionsButton = finder.castView(view, R.id.work_order_actions_button, "field 'actionsButton'");
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a quick double tap calls showActions once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is captured as final, so the listener always calls the fragment instance that was
        // bound.
        target.showActions();
      }
    });
    view = finder.findRequiredView(source, R.id.work_order_details_button, "field 'detailsButton' and method 'showDetails'");
    target.detailsButton = finder.castView(view, R.id.work_order_details_button, "field 'detailsButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDetails();
      }
    });
    view = finder.findRequiredView(source, R.id.work_order_interactions_button, "field 'interactionsButton' and method 'showInteractions'");
    target.interactionsButton = finder.castView(view, R.id.work_order_interactions_button, "field 'interactionsButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showInteractions();
      }
    });
    view = finder.findRequiredView(source, R.id.work_order_directions_button, "field 'directionsButton' and method 'showDirections'");
    target.directionsButton = finder.castView(view, R.id.work_order_directions_button, "field 'directionsButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDirections();
      }
    });
    view = finder.findRequiredView(source, R.id.picture_recyclerview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.picture_recyclerview, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.work_order_claim_id, "field 'claimIdTextView'");
    target.claimIdTextView = finder.castView(view, R.id.work_order_claim_id, "field 'claimIdTextView'");
    view = finder.findRequiredView(source, R.id.work_order_claim_tos, "field 'typeOfServiceTextView'");
    target.typeOfServiceTextView = finder.castView(view, R.id.work_order_claim_tos, "field 'typeOfServiceTextView'");
    view = finder.findRequiredView(source, R.id.work_order_claim_issue, "field 'claimIssueTextView'");
    target.claimIssueTextView = finder.castView(view, R.id.work_order_claim_issue, "field 'claimIssueTextView'");
    view = finder.findRequiredView(source, R.id.work_order_claim_status, "field 'statusTextView'");
    target.statusTextView = finder.castView(view, R.id.work_order_claim_status, "field 'statusTextView'");
    view = finder.findRequiredView(source, R.id.work_order_due_date, "field 'dueDateTextView'");
    target.dueDateTextView = finder.castView(view, R.id.work_order_due_date, "field 'dueDateTextView'");
    view = finder.findRequiredView(source, R.id.work_order_assigned_by, "field 'assignedByTextView'");
    target.assignedByTextView = finder.castView(view, R.id.work_order_assigned_by, "field 'assignedByTextView'");
    view = finder.findRequiredView(source, R.id.work_order_reject_button, "field 'rejectWorkOrderButton' and method 'rejectButton'");
    target.rejectWorkOrderButton = finder.castView(view, R.id.work_order_reject_button, "field 'rejectWorkOrderButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rejectButton();
      }
    });
    // The static map image gets no listener; the fragment loads a picture into it later and hands
    // it out through getStaticMapView.
    view = finder.findRequiredView(source, R.id.static_map_view, "field 'staticMapImageView'");
    target.staticMapImageView = finder.castView(view, R.id.static_map_view, "field 'staticMapImageView'");
  }

  @Override
  public void unbind(T target) {
    // Only the fragment's references are cleared; the click listeners set in bind stay attached to
    // the views themselves.
    target.workOrderIdTextView = null;
    target.locationTextView = null;
    target.managementUnitTypeTextView = null;
    target.sectorTextView = null;
    target.actionsButton = null;
    target.detailsButton = null;
    target.interactionsButton = null;
    target.directionsButton = null;
    target.recyclerView = null;
    target.claimIdTextView = null;
    target.typeOfServiceTextView = null;
    target.claimIssueTextView = null;
    target.statusTextView = null;
    target.dueDateTextView = null;
    target.assignedByTextView = null;
    target.rejectWorkOrderButton = null;
    target.staticMapImageView = null;
  }
}
