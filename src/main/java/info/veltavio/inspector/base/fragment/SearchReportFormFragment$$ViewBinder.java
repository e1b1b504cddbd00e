/*
 * Wires a search form fragment to its inflated layout. bind looks up each required view by
 * resource id and stores it in the fragment's matching field. For selector buttons it also
 * attaches a click listener that calls the fragment's handler, and unbind later clears those
 * fields. The binder keeps no state of its own, so everything it sets lives on the target
 * fragment. bind must run after the layout exists, and unbind clears fields only, leaving the
 * listeners on the views.
 */
package info.veltavio.inspector.base.fragment;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import info.veltavio.inspector.base.R;

/**
 * Typed on the fragment or a subclass, so the same binder fills the package-level fields declared
 * there.
 */
public class SearchReportFormFragment$$ViewBinder<T extends SearchReportFormFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root the caller passes in, and finder resolves ids against it. Views are bound
   * in order, and a missing view stops binding at that point with an error built from the
   * description string.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.report_number, "field 'reportNumberTextView'");
    target.reportNumberTextView = finder.castView(view, R.id.report_number, "field 'reportNumberTextView'");
    // The description names both the field and the click handler, so a missing or wrongly typed
    // view reports every use it had.
    view = finder.findRequiredView(source, R.id.type_of_service, "field 'typeOfServiceButton' and method 'selectTypeOfService'");
    target.typeOfServiceButton = finder.castView(view, R.id.type_of_service, "field 'typeOfServiceButton'");
    // Debouncing drops a second click that arrives before the first has been handled, so a quick
    // double tap opens one selection dialog, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectTypeOfService();
      }
    });
    view = finder.findRequiredView(source, R.id.claim_issue, "field 'claimIssueButton' and method 'selectClaimIssue'");
    target.claimIssueButton = finder.castView(view, R.id.claim_issue, "field 'claimIssueButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectClaimIssue();
      }
    });
    view = finder.findRequiredView(source, R.id.claim_status, "field 'claimStatusButton' and method 'selectClaimStatus'");
    target.claimStatusButton = finder.castView(view, R.id.claim_status, "field 'claimStatusButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectClaimStatus();
      }
    });
    view = finder.findRequiredView(source, R.id.claim_priority, "field 'claimPriorityButton' and method 'selectClaimPriority'");
    target.claimPriorityButton = finder.castView(view, R.id.claim_priority, "field 'claimPriorityButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectClaimPriority();
      }
    });
    view = finder.findRequiredView(source, R.id.date_type, "field 'dateTypeButton' and method 'selectDateType'");
    target.dateTypeButton = finder.castView(view, R.id.date_type, "field 'dateTypeButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectDateType();
      }
    });
    view = finder.findRequiredView(source, R.id.begin_date, "field 'beginDateButton' and method 'selectBeginDate'");
    target.beginDateButton = finder.castView(view, R.id.begin_date, "field 'beginDateButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectBeginDate();
      }
    });
    view = finder.findRequiredView(source, R.id.end_date, "field 'endDateButton' and method 'selectEndDate'");
    target.endDateButton = finder.castView(view, R.id.end_date, "field 'endDateButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectEndDate();
      }
    });
    // The three free-text inputs get no listener; the fragment reads their text only when search
    // runs.
    view = finder.findRequiredView(source, R.id.street_name, "field 'streetNameEditText'");
    target.streetNameEditText = finder.castView(view, R.id.street_name, "field 'streetNameEditText'");
    view = finder.findRequiredView(source, R.id.begin_street_number, "field 'beginStreetNumberEditText'");
    target.beginStreetNumberEditText = finder.castView(view, R.id.begin_street_number, "field 'beginStreetNumberEditText'");
    view = finder.findRequiredView(source, R.id.end_street_number, "field 'endStreetNumberEditText'");
    target.endStreetNumberEditText = finder.castView(view, R.id.end_street_number, "field 'endStreetNumberEditText'");
    view = finder.findRequiredView(source, R.id.user_action, "field 'userActionButton' and method 'selectUserAction'");
    target.userActionButton = finder.castView(view, R.id.user_action, "field 'userActionButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectUserAction();
      }
    });
    view = finder.findRequiredView(source, R.id.user, "field 'userButton' and method 'selectUser'");
    target.userButton = finder.castView(view, R.id.user, "field 'userButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectUser();
      }
    });
    // The search button is wired to a handler but not kept in a field, which is why unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.search, "method 'search'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.search();
      }
    });
  }

  /**
   * Nulls each of the thirteen fields bound above, so the fragment stops referencing views after
   * its layout is torn down; the click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.reportNumberTextView = null;
    target.typeOfServiceButton = null;
    target.claimIssueButton = null;
    target.claimStatusButton = null;
    target.claimPriorityButton = null;
    target.dateTypeButton = null;
    target.beginDateButton = null;
    target.endDateButton = null;
    target.streetNameEditText = null;
    target.beginStreetNumberEditText = null;
    target.endStreetNumberEditText = null;
    target.userActionButton = null;
    target.userButton = null;
  }
}
