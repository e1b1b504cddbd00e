/*
 * Wraps a list of ExtendedForm objects under the JSON key "form" on top of the ApiResponse base
 * fields.
 */
package info.veltavio.inspector.base.service.rest.response;

import com.google.gson.annotations.SerializedName;
import com.galvira.base.service.api.response.ApiResponse;

import info.veltavio.inspector.base.model.ExtendedForm;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ExtendedFormResponse extends ApiResponse {

    public static final String FORM_FIELD_KEY = "form";

    @SerializedName(FORM_FIELD_KEY)
    private List<ExtendedForm> form;

    /**
     * Starts with an empty list, so getForm returns a list rather than null on a fresh instance
     * unless setForm later replaces it.
     */
    public ExtendedFormResponse() {
        super();
        form = new ArrayList<>();
    }

    public List<ExtendedForm> getForm() {
        return form;
    }

    /**
     * Replaces the list reference and can set it to null.
     */
    public void setForm(List<ExtendedForm> form) {
        this.form = form;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("form", getForm())
                .toString();
    }
}
