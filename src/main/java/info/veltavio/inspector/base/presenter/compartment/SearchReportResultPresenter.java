/*
 * Runs a paged report search on the REST service and feeds each page to the view.
 * setSearchCriteria records the starting page and starts the first request unless a list was
 * already given through setReportList, so that call must come first. loadMoreSearchResults
 * advances the page inside the shared criteria and requests again. A non-empty page is appended,
 * an empty page sets the end flag, and a failed later page steps the counter back so the next
 * attempt repeats it.
 */
package info.veltavio.inspector.base.presenter.compartment;

import com.galvira.base.support.util.FormatUtils;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.model.Report;
import info.veltavio.inspector.base.model.ReportSearchCriteria;
import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;
import info.veltavio.inspector.base.service.rest.InspectorRestClient;
import info.veltavio.inspector.base.service.rest.response.ReportSearchResponse;
import info.veltavio.inspector.base.support.presenter.compartment.InspectorPresenter;
import info.veltavio.inspector.base.view.SearchReportResultView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class SearchReportResultPresenter extends InspectorPresenter<SearchReportResultView> {
    /**
     * Only tested for null in setSearchCriteria to decide whether a first search is needed; later
     * pages go straight to the view.
     */
    private List<Report> reports;
    private ReportSearchCriteria searchCriteria;
    /**
     * Set once a page comes back empty.
     */
    private boolean endOfListReached = false;
    /**
     * Taken once at construction and used as the user id of every search.
     */
    private User currentUser;
    /**
     * Page the search began at; the failure rollback never moves the page below it.
     */
    private int firstPage;


    public SearchReportResultPresenter(InspectorDatabaseHelper dbHelper, FcmHelper fcmHelper) {
        super(dbHelper, fcmHelper);
        if(currentUser == null)
            currentUser = getCurrentUser();
    }

    public void setReportList(List<Report> reports) {
        this.reports = reports;
    }

    public void setSearchCriteria(ReportSearchCriteria searchCriteria) {
        this.searchCriteria = searchCriteria;
        firstPage = searchCriteria.getPage();
        if(reports == null) {
            searchReports();
        }
    }

    public boolean isEndOfListReached() {
        return endOfListReached;
    }

    public void loadMoreSearchResults() {
        // The page is advanced in the criteria object itself, e.g. 2 becomes 3, before the request
        // is made.
        searchCriteria.setPage(searchCriteria.getPage() + 1);
        searchReports();
    }

    private void searchReports() {
        view.showReportSearchProgressDialog();
        // Kept so the failure callback can tell whether a later load has already moved the page.
        final int requestedPage = searchCriteria.getPage();

        // Empty text filters are sent as null, and the begin and end dates are sent only when a
        // date type is chosen.
        InspectorRestClient.get().searchReports(
                Inspector.getInstance().getApplicationVersionName(),
                Inspector.getInstance().getDeviceManufacturer(),
                Inspector.getInstance().getDeviceModel(),
                Inspector.getInstance().getOsVersion(),
                Inspector.getInstance().getDeviceUuid(),
                Inspector.getInstance().getSourcePlatform(),
                currentUser.getId(),
                searchCriteria.getId(),
                (!StringUtils.isEmpty(searchCriteria.getStreetName()))
                        ? searchCriteria.getStreetName() : null,
                (searchCriteria.getStreetId() != null)
                        ? searchCriteria.getStreetId() : null,
                (!StringUtils.isEmpty(searchCriteria.getBeginStreetNumber())
                        ? searchCriteria.getBeginStreetNumber() : null),
                (!StringUtils.isEmpty(searchCriteria.getEndStreetNumber())
                        ? searchCriteria.getEndStreetNumber() : null),
                searchCriteria.getTypeOfServiceId(),
                searchCriteria.getClaimIssueId(),
                searchCriteria.getClaimStatus(),
                (!StringUtils.isEmpty(searchCriteria.getDueStatus()) ?
                        searchCriteria.getDueStatus() : null),
                searchCriteria.getClaimPriority(),
                (!StringUtils.isEmpty(searchCriteria.getDateType()) ?
                        searchCriteria.getDateType() : null),
                (!StringUtils.isEmpty(searchCriteria.getDateType()) && searchCriteria.getBeginDate()
                        != null ? FormatUtils.getSimpleDateFormat().format(
                        searchCriteria.getBeginDate()) : null),
                (!StringUtils.isEmpty(searchCriteria.getDateType()) && searchCriteria.getEndDate()
                        != null ? FormatUtils.getSimpleDateFormat().format(
                        searchCriteria.getEndDate()) : null),
                searchCriteria.getUserAction(),
                searchCriteria.getUserId(),
                searchCriteria.getPage(),
                new Callback<ReportSearchResponse>() {

                    @Override
                    public void success(ReportSearchResponse reportSearchResponse, Response response) {
                        view.dismissProgressDialog();
                        if(reportSearchResponse != null && response != null) {
                            log.debug("searchReports: " + new String(((TypedByteArray) response.getBody()).getBytes()));

                            // Non-empty pages are added; an empty one marks the end of the list.
                            if(reportSearchResponse.getReports() != null) {
                                if(reportSearchResponse.getReports().size() > 0) {
                                    view.addSearchResults(reportSearchResponse.getReports());
                                } else {
                                    endOfListReached = true;
                                }
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        view.dismissProgressDialog();
                        log.error("searchReports: " + error.toString());
                        // Example: starting at page 1, a request for page 2 fails while the page
                        // is still 2, so it returns to 1 and the next load asks for 2 again; a
                        // failed first page, or a page already moved by a newer load, is left
                        // alone.
                        if(requestedPage > firstPage && searchCriteria.getPage() == requestedPage) {
                            searchCriteria.setPage(requestedPage - 1);
                        }
                    }
                }
        );
    }
}
