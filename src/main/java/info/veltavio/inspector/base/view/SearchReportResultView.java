/*
 * Declares the callbacks for a report search result list.
 */
package info.veltavio.inspector.base.view;

import com.galvira.base.view.View;

import java.util.List;

public interface SearchReportResultView extends View {

    /**
     * The list is raw, so implementations cast its elements themselves.
     */
    void addSearchResults(List reports);

    void showNoReportsFoundSnackbar();

    void showReportData(Long reportNumber);

    void showReportSearchProgressDialog();
}
