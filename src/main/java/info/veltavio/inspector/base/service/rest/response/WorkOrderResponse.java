package info.veltavio.inspector.base.service.rest.response;

import com.google.gson.annotations.SerializedName;
import com.galvira.base.service.api.response.ApiResponse;

import info.veltavio.inspector.base.model.WorkOrder;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Work orders of a user, built by WorkOrderDeserializer: the orders sent and the ids of every
 * order the user still has, so the others can be removed.
 */
public class WorkOrderResponse extends ApiResponse {

    public static final String WORK_ORDER_LIST_FIELD_KEY = "wol";
    public static final String WORK_ORDER_ID_LIST_FIELD_KEY = "woil";

    /**
     * Both lists stay null when their key is absent.
     */
    @SerializedName(WORK_ORDER_LIST_FIELD_KEY)
    private List<WorkOrder> workOrders;

    /**
     * The ids cover every order the user still has, not only those in workOrders. A stored order
     * whose id is not in this list can be removed.
     */
    @SerializedName(WORK_ORDER_ID_LIST_FIELD_KEY)
    private List<String> workOrdersIds;

    /**
     * Callers test for null before iterating, unlike the list in ReportSearchResponse.
     */
    public List<WorkOrder> getWorkOrders() {
        return workOrders;
    }

    /**
     * Replaces the list rather than merging into it. The same holds for the id setter.
     */
    public void setWorkOrders(List<WorkOrder> workOrders) {
        this.workOrders = workOrders;
    }

    public List<String> getWorkOrdersIds() {
        return workOrdersIds;
    }

    public void setWorkOrdersIds(List<String> workOrdersIds) {
        this.workOrdersIds = workOrdersIds;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("workOrders", getWorkOrders())
                .append("workOrdersIds", getWorkOrdersIds())
                .toString();
    }
}
