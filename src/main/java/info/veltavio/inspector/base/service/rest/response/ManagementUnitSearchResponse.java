/*
 * Extends CoordsSearchResponse with a list of ManagementUnit results under the JSON key "ug_list".
 * The list starts null and is created on the first addManagementUnit call.
 */
package info.veltavio.inspector.base.service.rest.response;

import com.google.gson.annotations.SerializedName;
import com.galvira.base.model.ManagementUnit;
import com.galvira.base.service.api.response.CoordsSearchResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Response for managements unit search request
 */
public class ManagementUnitSearchResponse extends CoordsSearchResponse {

    public static final String MANAGEMENT_UNIT_LIST_FIELD_KEY = "ug_list";

    @SerializedName(MANAGEMENT_UNIT_LIST_FIELD_KEY)
    private List<ManagementUnit> managementUnits;

    public List<ManagementUnit> getManagementUnits() {
        return managementUnits;
    }

    /**
     * Can set the list to null, in which case a later addManagementUnit starts a new list.
     */
    public void setManagementUnits(List<ManagementUnit> managementUnits) {
        this.managementUnits = managementUnits;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("managementUnits", getManagementUnits())
                .toString();
    }

    /**
     * Creates the list lazily. On a fresh instance managementUnits is null, so the first call
     * makes an ArrayList and adds mu, giving size 1. Later calls append in call order, and a null
     * mu is stored as an element.
     */
    public void addManagementUnit(ManagementUnit mu) {
        if (managementUnits == null) {
            managementUnits = new ArrayList<>();
        }

        managementUnits.add(mu);
    }
}
