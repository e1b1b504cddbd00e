package info.veltavio.inspector.base.service.rest.response;

import com.google.gson.annotations.SerializedName;
import com.galvira.base.service.api.response.ApiResponse;

import info.veltavio.inspector.base.model.Report;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Reports found by a search, built by ReportSearchDeserializer.
 */
public class ReportSearchResponse extends ApiResponse {

    public static final String REPORT_LIST_FIELD_KEY = "claim_list";

    /**
     * An ArrayList, because the results are passed on as a Parcelable array list extra; it starts
     * empty so that a search without results reads as an empty list.
     */
    @SerializedName(REPORT_LIST_FIELD_KEY)
    private List<Report> reports = new ArrayList<>();

    /**
     * Returns the list itself, so changes made by a caller show in this response.
     */
    public List<Report> getReports() {
        return reports;
    }

    /**
     * Appends as given, with no null or duplicate check.
     */
    public void addReport(Report report) {
        reports.add(report);
    }

    @Override
    public String toString() {
        // Prints every report, so the output grows with the result count.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("reports", getReports())
                .toString();
    }
}
