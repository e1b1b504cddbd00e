/*
 * Turns a JSON reply holding an error flag, a message, an optional list of work order ids and an
 * optional list of work order objects into a WorkOrderResponse. Gson calls deserialize once per
 * reply. The method reads the top-level keys, then walks the wol array and builds one WorkOrder
 * per element. Some values come from the element itself and others from its nested claim_details
 * object. Nothing is kept between calls.
 */
package info.veltavio.inspector.base.support.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import info.veltavio.inspector.base.model.WorkOrder;
import info.veltavio.inspector.base.service.rest.response.WorkOrderResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorkOrderDeserializer implements JsonDeserializer<WorkOrderResponse> {
    /**
     * Key of the nested object inside each wol element that holds the claim-level values, such as
     * coordinates, sector and files.
     */
    private static final String CLAIM_DETAILS_FIELD_KEY = "claim_details";

    @Override
    public WorkOrderResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        WorkOrderResponse response = new WorkOrderResponse();

        // Both err and msg are read with no has check, so every reply must carry them; a missing
        // key makes get return null and the chained call throw.
        response.setError(json.getAsJsonObject().get("err").getAsBoolean());
        response.setMessage(json.getAsJsonObject().get("msg").getAsString());

        if(json.getAsJsonObject().has("woil")){
            // The TypeToken keeps the List<String> element type at runtime, so the fresh Gson
            // instance fills the id list with strings; when woil is absent the setter is not
            // called.
            Type listType = new TypeToken<List<String>>(){}.getType();
            List<String> idList = new Gson().fromJson(json.getAsJsonObject().get("woil"), listType);
            response.setWorkOrdersIds(idList);
        }

        if(json.getAsJsonObject().has("wol")){
            List<WorkOrder> wol = new ArrayList<>();

            // An empty wol array sets an empty list, while a missing wol key leaves setWorkOrders
            // uncalled.
            JsonArray workOrderArray = json.getAsJsonObject().get("wol").getAsJsonArray();
            for(int i = 0; i < workOrderArray.size(); i++){
                JsonObject workOrderObj = workOrderArray.get(i).getAsJsonObject();
                WorkOrder wo = new WorkOrder();
                // Every element must contain a claim_details object, because it is fetched before
                // any has check and every claim-level read below goes through it.
                JsonObject claimDetailsJsonObj = workOrderObj.get(CLAIM_DETAILS_FIELD_KEY).getAsJsonObject();

                // The id and numeric keys in this and the following blocks are read whenever
                // present, so the payload must give them non-null values; the string keys further
                // down also skip a JSON null.
                if(workOrderObj.has("workorder_id")){
                    wo.setId(workOrderObj.get("workorder_id").getAsString());
                }

                if(workOrderObj.has("workorder_type_id")){
                    wo.setWoTypeId(workOrderObj.get("workorder_type_id").getAsLong());
                }

                if(workOrderObj.has("id")){
                    wo.setClaimId(workOrderObj.get("id").getAsLong());
                }

                if(claimDetailsJsonObj.has("claimissue_id")){
                    wo.setClaimIssueId(claimDetailsJsonObj.get("claimissue_id").getAsLong());
                }

                if(claimDetailsJsonObj.has("tos_id")){
                    wo.setTypeOfServiceId(claimDetailsJsonObj.get("tos_id").getAsLong());
                }

                if(claimDetailsJsonObj.has("ugtype") && !claimDetailsJsonObj.get("ugtype").isJsonNull()){
                    wo.setManagementUnitType(claimDetailsJsonObj.get("ugtype").getAsString());
                }

                if(workOrderObj.has("work_order_type") && !workOrderObj.get("work_order_type").isJsonNull()){
                    wo.setWorkOrderType(workOrderObj.get("work_order_type").getAsString());
                }

                if(claimDetailsJsonObj.has("latitude")){
                    wo.setLatitude(claimDetailsJsonObj.get("latitude").getAsFloat());
                }

                if(claimDetailsJsonObj.has("longitude")){
                    wo.setLongitude(claimDetailsJsonObj.get("longitude").getAsFloat());
                }

                if(workOrderObj.has("street") && !workOrderObj.get("street").isJsonNull()){
                    wo.setStreetName(workOrderObj.get("street").getAsString());
                }

                if(workOrderObj.has("address_number") && !workOrderObj.get("address_number").isJsonNull()){
                    wo.setStreetNumber(workOrderObj.get("address_number").getAsString());
                }

                if(workOrderObj.has("address_text") && !workOrderObj.get("address_text").isJsonNull()){
                    wo.setAlternativeAddress(workOrderObj.get("address_text").getAsString());
                }

                if(workOrderObj.has("street2") && !workOrderObj.get("street2").isJsonNull()){
                    wo.setIntersectionStreetName(workOrderObj.get("street2").getAsString());
                }

                if(workOrderObj.has("functional_unit") && !workOrderObj.get("functional_unit").isJsonNull()){
                    wo.setFunctionalUnit(workOrderObj.get("functional_unit").getAsString());
                }

                // Due and assignation times arrive in seconds and are multiplied by 1000 for the
                // millisecond Date constructor, so 86400 becomes 86,400,000 ms.
                if(workOrderObj.has("workorder_due_date") && !workOrderObj.get("workorder_due_date").isJsonNull()){
                    wo.setDueDate(new Date(workOrderObj.get("workorder_due_date").getAsLong() * 1000));
                }

                // The same workorder_due_date key is read twice: from the order element into
                // dueDate, and from claim_details into claimDueDate.
                if(claimDetailsJsonObj.has("workorder_due_date") && !claimDetailsJsonObj.get("workorder_due_date").isJsonNull()){
                    wo.setClaimDueDate(new Date(claimDetailsJsonObj.get("workorder_due_date").getAsLong() * 1000));
                }

                if(workOrderObj.has("date") && !workOrderObj.get("date").isJsonNull()){
                    wo.setAssignationDate(new Date(workOrderObj.get("date").getAsLong() * 1000));
                }

                if(workOrderObj.has("status_id")){
                    wo.setStatusId(workOrderObj.get("status_id").getAsLong());
                }

                if(workOrderObj.has("assigned_by") && !workOrderObj.get("assigned_by").isJsonNull()){
                    wo.setAssignedBy(workOrderObj.get("assigned_by").getAsString());
                }

                if(claimDetailsJsonObj.has("sector") && !claimDetailsJsonObj.get("sector").isJsonNull()){
                    wo.setSector(claimDetailsJsonObj.get("sector").getAsString());
                }

                if(claimDetailsJsonObj.has("sector3") && !claimDetailsJsonObj.get("sector3").isJsonNull()){
                    wo.setAssignationSector(claimDetailsJsonObj.get("sector3").getAsString());
                }

                if(claimDetailsJsonObj.has("files") && !claimDetailsJsonObj.get("files").isJsonNull()){
                    // files is kept as its raw JSON text through toString rather than parsed into
                    // objects.
                    wo.setFilesString(claimDetailsJsonObj.get("files").toString());
                }

                wol.add(wo);
            }

            response.setWorkOrders(wol);
        }

        return response;
    }
}
