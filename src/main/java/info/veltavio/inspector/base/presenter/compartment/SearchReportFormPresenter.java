/*
 * Collects report search filters from a form view into one ReportSearchCriteria, sends them in a
 * single REST search and passes the results back to the view. Each setter writes one part of that
 * criteria object. The lists the form offers (types of service, claim issues, streets, users) are
 * read from the local database helper. The claim issue list depends on a type of service having
 * been chosen first. The current user is read once at construction, and its permissions decide
 * which types of service appear; searchReports also sends that user's id.
 */
package info.veltavio.inspector.base.presenter.compartment;

import com.galvira.base.model.ClaimIssue;
import com.galvira.base.model.ExtendedClaimStatus;
import com.galvira.base.model.Street;
import com.galvira.base.support.util.FormatUtils;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.model.ReportSearchCriteria;
import info.veltavio.inspector.base.model.TypeOfService;
import info.veltavio.inspector.base.model.User;
import info.veltavio.inspector.base.model.UserPermissions;
import info.veltavio.inspector.base.service.InspectorDatabaseHelper;
import info.veltavio.inspector.base.service.fcm.FcmHelper;
import info.veltavio.inspector.base.service.rest.InspectorRestClient;
import info.veltavio.inspector.base.service.rest.response.ReportSearchResponse;
import info.veltavio.inspector.base.support.presenter.compartment.InspectorPresenter;
import info.veltavio.inspector.base.view.SearchReportFormView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class SearchReportFormPresenter extends InspectorPresenter<SearchReportFormView> {

    /**
     * Lazily loaded cache. An empty list counts as not loaded, so the next call queries again.
     */
    private List<Street> streets = null;
    /**
     * Shared by every setter and by searchReports, and never reset here, so filters persist from
     * one search to the next.
     */
    private ReportSearchCriteria searchCriteria = new ReportSearchCriteria();
    /**
     * When null, both permission lookups return empty lists, so no types of service are offered.
     */
    private User currentUser;

    public SearchReportFormPresenter(InspectorDatabaseHelper dbHelper, FcmHelper fcmHelper) {
        super(dbHelper, fcmHelper);

        if (currentUser == null) {
            currentUser = getCurrentUser();
        }
    }

    /**
     * The merged list keeps the management entries first, then adds public entries whose id is not
     * yet present. For example, management ids 1, 2 and public ids 2, 3 give 1, 2, 3. Ids are
     * compared as long values, so equal ids held in different Long objects still match.
     */
    public List<TypeOfService> getTypeOfServices() {
        List<TypeOfService> searchCriteriaTos = getTypeOfServicesList("claim_management");
        List<TypeOfService> publicTos = getTypeOfServicesList("claim_public");

        // Merge in the public types of service that are not already present
        for (TypeOfService publictTos : publicTos) {
            boolean found = false;
            for (TypeOfService tos : searchCriteriaTos) {
                if (tos.getId().longValue() == publictTos.getId().longValue()) {
                    found = true;
                }
            }
            if (!found) {
                searchCriteriaTos.add(publictTos);
            }
        }

        return searchCriteriaTos;
    }

    /**
     * Returns an empty list when the user, its permission map or the given key is missing.
     * Otherwise it returns either every type of service or only those listed in the permission,
     * depending on isAllTosAvailable.
     */
    private List<TypeOfService> getTypeOfServicesList(String permissionType) {
        List<TypeOfService> list;
        if (currentUser != null && currentUser.getPermissions() != null && currentUser.getPermissions().containsKey(permissionType)) {

            UserPermissions permissions = currentUser.getPermissions().get(permissionType);

            list = permissions.isAllTosAvailable() ?
                    dbHelper.getTypeOfServices() : dbHelper.getTypeOfServices(permissions.getTosIds());

        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public List<Street> getStreets() {
        if (streets == null || streets.isEmpty()) {
            try {
                // A SQLException leaves an empty list, which is retried on the next call.
                streets = dbHelper.getStreetDao().queryForAll();
            } catch (SQLException e) {
                streets = new ArrayList<>();
            }
        }
        return streets;
    }

    /**
     * The argument must not be null, because its id is read directly.
     */
    public void setTypeOfService(TypeOfService typeOfService) {
        searchCriteria.setTypeOfServiceId(typeOfService.getId());
    }

    /**
     * Returns null rather than an empty list until a type of service has been set, because issues
     * are loaded per type of service id.
     */
    public List<ClaimIssue> getClaimIssues() {
        return (searchCriteria != null && searchCriteria.getTypeOfServiceId() != null) ?
                dbHelper.loadClaimIssues(searchCriteria.getTypeOfServiceId()) : null;
    }

    /**
     * The argument must not be null. clearClaimIssue is the way to remove this filter.
     */
    public void setClaimIssue(ClaimIssue claimIssue) {
        searchCriteria.setClaimIssueId(claimIssue.getId());
    }

    public void setBeginDate(Date date) {
        searchCriteria.setBeginDate(date);
    }

    public void setEndDate(Date date) {
        searchCriteria.setEndDate(date);
    }

    public void setReportNumber(String reportNumber) {
        // An empty field clears any earlier report number. Non-numeric text throws
        // NumberFormatException.
        if (StringUtils.isNotEmpty(reportNumber)) {
            searchCriteria.setId(Long.valueOf(reportNumber));
        } else {
            searchCriteria.setId(null);
        }
    }

    public void setStreetName(String streetName) {
        searchCriteria.setStreetName(streetName);
    }

    public void setStreetId(Long streetId) {
        searchCriteria.setStreetId(streetId);
    }

    public void setBeginStreetNumber(String beginStreetNumber) {
        searchCriteria.setBeginStreetNumber(beginStreetNumber);
    }

    public void setEndStreetNumber(String endStreetNumber) {
        searchCriteria.setEndStreetNumber(endStreetNumber);
    }

    public void searchReports() {
        // The dialog is shown before the asynchronous call, and both the success and failure
        // callbacks dismiss it.
        view.showReportSearchProgressDialog();

        // Empty text filters are sent as null instead of "". The two dates are formatted with
        // FormatUtils only when a date type is set. For example, a begin date with an empty date
        // type sends null for the date type and for both dates.
        InspectorRestClient.get().searchReports(
                Inspector.getInstance().getApplicationVersionName(),
                Inspector.getInstance().getDeviceManufacturer(),
                Inspector.getInstance().getDeviceModel(),
                Inspector.getInstance().getOsVersion(),
                Inspector.getInstance().getDeviceUuid(),
                Inspector.getInstance().getSourcePlatform(),
                currentUser.getId(),
                searchCriteria.getId(),
                !StringUtils.isEmpty(searchCriteria.getStreetName()) ? searchCriteria.getStreetName() : null,
                searchCriteria.getStreetId() != null ? searchCriteria.getStreetId() : null,
                !StringUtils.isEmpty(searchCriteria.getBeginStreetNumber()) ? searchCriteria.getBeginStreetNumber() : null,
                !StringUtils.isEmpty(searchCriteria.getEndStreetNumber()) ? searchCriteria.getEndStreetNumber() : null,
                searchCriteria.getTypeOfServiceId(),
                searchCriteria.getClaimIssueId(),
                searchCriteria.getClaimStatus(),
                !StringUtils.isEmpty(searchCriteria.getDueStatus()) ? searchCriteria.getDueStatus() : null,
                searchCriteria.getClaimPriority(),
                !StringUtils.isEmpty(searchCriteria.getDateType()) ? searchCriteria.getDateType() : null,
                !StringUtils.isEmpty(searchCriteria.getDateType()) && searchCriteria.getBeginDate() != null
                        ? FormatUtils.getSimpleDateFormat().format(searchCriteria.getBeginDate()) : null,
                !StringUtils.isEmpty(searchCriteria.getDateType()) && searchCriteria.getEndDate() != null
                        ? FormatUtils.getSimpleDateFormat().format(searchCriteria.getEndDate()) : null,
                searchCriteria.getUserAction(),
                searchCriteria.getUserId(),
                searchCriteria.getPage(),
                new Callback<ReportSearchResponse>() {
                    @Override
                    public void success(ReportSearchResponse reportSearchResponse, Response response) {
                        view.dismissProgressDialog();
                        // The raw body is cast to TypedByteArray only so its bytes can be logged
                        // as text.
                        if (reportSearchResponse != null && response != null) {
                            log.debug("searchReports: " + new String(((TypedByteArray) response.getBody()).getBytes()));

                            // A null report list gives no feedback at all. An empty list shows a
                            // snackbar. A non-empty list is shown together with the criteria that
                            // produced it.
                            if (reportSearchResponse.getReports() != null) {
                                if (reportSearchResponse.getReports().size() > 0) {
                                    view.showReportList(reportSearchResponse.getReports(), searchCriteria);
                                } else {
                                    view.showNoReportsFoundSnackbar();
                                }
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The error is only logged and the view shows no message.
                        view.dismissProgressDialog();
                        log.error("searchReports: " + error.toString());
                    }
                });
    }

    public void setDateType(String dateType) {
        searchCriteria.setDateType(dateType);
    }

    public void setClaimStatus(ExtendedClaimStatus claimStatus) {
        searchCriteria.setClaimStatus(claimStatus);
    }

    public void clearClaimIssue() {
        searchCriteria.setClaimIssueId(null);
    }

    public void setClaimPriority(String claimPriority) {
        // Long.valueOf runs without an empty check, so null, empty or non-numeric text throws
        // NumberFormatException.
        searchCriteria.setClaimPriority(Long.valueOf(claimPriority));
    }

    public void setUserAction(String userAction) {
        // This has the same parsing rule as setClaimPriority: the text must be a valid long.
        searchCriteria.setUserAction(Long.valueOf(userAction));
    }

    /**
     * On a SQLException the stack trace is printed and an immutable empty list is returned, so
     * callers must not add to it.
     */
    public List<User> getUserSelectionMenu() {
        List<User> userList;
        try {
            userList = dbHelper.getUserDao().queryForAll();
        } catch (SQLException e) {
            userList = Collections.emptyList();
            e.printStackTrace();
        }

        return userList;
    }

    public void selectUser(Long userId) {
        // Passing null removes the user filter from the next search.
        searchCriteria.setUserId(userId);
    }
}
