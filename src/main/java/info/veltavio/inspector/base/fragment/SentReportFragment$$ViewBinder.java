/*
 * Connects the fragment's layout views to its fields and click handlers, then clears those field
 * references when asked. bind looks up each view by id in source through the Finder, casts it to
 * the field's type and stores it on target. Four of the views also get click listeners that call
 * the fragment's handler methods. The add-picture and save views only receive listeners and are
 * never stored, so unbind has nothing of theirs to clear. unbind sets the eleven stored view
 * fields back to null and leaves the listeners on the views.
 */
package info.veltavio.inspector.base.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import info.veltavio.inspector.base.R;

/**
 * Bound to any SentReportFragment subtype, so it can write the package-private view fields and
 * call the package-private click handlers directly.
 */
public class SentReportFragment$$ViewBinder<T extends SentReportFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, since each view is needed only long enough to
        // store it or attach a listener.
        View view;
        // findRequiredView fails with an error naming the quoted field when the id is missing from
        // the layout, so a layout without any of these views breaks binding immediately.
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
        view = finder.findRequiredView(source, R.id.report_comment, "field 'commentEditText'");
        target.commentEditText = finder.castView(view, R.id.report_comment, "field 'commentEditText'");
        // The send button is both stored and wired: the same looked-up view becomes sendButton and
        // gets the listener that calls sendReport.
        view = finder.findRequiredView(source, R.id.report_send, "field 'sendButton' and method 'sendReport'");
        target.sendButton = finder.castView(view, R.id.report_send, "field 'sendButton'");
        // The debouncing listener drops rapid repeated clicks, so a double tap does not trigger
        // two sends.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendReport();
            }
        });
        view = finder.findRequiredView(source, R.id.sent_report_interactions_button, "field 'interactionsButton' and method 'showInteractions'");
        target.interactionsButton = finder.castView(view, R.id.sent_report_interactions_button, "field 'interactionsButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showInteractions();
            }
        });
        view = finder.findRequiredView(source, R.id.static_map_view, "field 'staticMapImageView'");
        target.staticMapImageView = finder.castView(view, R.id.static_map_view, "field 'staticMapImageView'");
        view = finder.findRequiredView(source, R.id.picture_recyclerview, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.picture_recyclerview, "field 'recyclerView'");
        // The add-picture view is only wired to addPicture and is never kept in a field.
        view = finder.findRequiredView(source, R.id.report_picture, "method 'addPicture'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addPicture();
            }
        });
        view = finder.findRequiredView(source, R.id.report_save, "method 'saveReport'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.saveReport();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the stored fields are cleared; the click listeners stay on the views and still hold
        // target.
        target.reportNumberTextView = null;
        target.typeOfServiceTextView = null;
        target.claimIssueTextView = null;
        target.locationTextView = null;
        target.statusTitleTextView = null;
        target.statusTextView = null;
        target.commentEditText = null;
        target.sendButton = null;
        target.interactionsButton = null;
        target.staticMapImageView = null;
        target.recyclerView = null;
    }
}
