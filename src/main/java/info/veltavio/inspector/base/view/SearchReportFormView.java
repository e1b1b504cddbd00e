/*
 * Declares the callbacks for a report search form: a progress dialog, an empty-result snackbar, a
 * single report by number, or a list of matching reports.
 */
package info.veltavio.inspector.base.view;

import com.galvira.base.view.View;

import info.veltavio.inspector.base.model.Report;
import info.veltavio.inspector.base.model.ReportSearchCriteria;

import java.util.List;

public interface SearchReportFormView extends View {

    void showNoReportsFoundSnackbar();

    void showReportData(Long reportNumber);

    /**
     * Also receives the criteria that produced the list, alongside the reports.
     */
    void showReportList(List<Report> reports, ReportSearchCriteria criteria);

    void showReportSearchProgressDialog();
}
