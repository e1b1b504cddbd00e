/*
 * Turns a report search reply into a ReportSearchResponse. err and msg are required, and the
 * optional "claim_list" array yields one Report per element. Each flat element is split into the
 * report's own fields plus a TypeOfService, a ClaimIssue, a ManagementUnit wrapping a Location and
 * a Street, and a list of Attachments.
 */
package info.veltavio.inspector.base.support.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galvira.base.model.Attachment;
import com.galvira.base.model.ClaimIssue;
import com.galvira.base.model.Location;
import com.galvira.base.model.ManagementUnit;
import com.galvira.base.model.Street;

import info.veltavio.inspector.base.model.Report;
import info.veltavio.inspector.base.model.TypeOfService;
import info.veltavio.inspector.base.service.rest.response.ReportSearchResponse;

import java.lang.reflect.Type;
import java.util.Date;

public class ReportSearchDeserializer implements JsonDeserializer<ReportSearchResponse> {

	/**
	 * Factor that turns the epoch seconds in date, status_date and due_date into milliseconds.
	 */
	private static final int SECONDS_TO_MILLISECONDS = 1000;
	
	@Override
	public ReportSearchResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)throws JsonParseException {
		ReportSearchResponse response = new ReportSearchResponse();
		response.setError(json.getAsJsonObject().get("err").getAsBoolean());
		response.setMessage(json.getAsJsonObject().get("msg").getAsString());

		//List of reports
		if (json.getAsJsonObject().has("claim_list")) {
			JsonArray array = json.getAsJsonObject().get("claim_list").getAsJsonArray();
	        for (int i = 0; i < array.size(); i++) {
	            JsonObject obj = array.get(i).getAsJsonObject();
	            
	            Report report = new Report();
	            report.setServerId(obj.has("srvr_id") ? obj.get("srvr_id").getAsLong() : null);
	            // Dates are set only for values above 0, so a 0 or negative value leaves the date
	            // unset instead of producing the 1970 epoch; for example 1700000000 becomes
	            // 1700000000000 ms.
	            if (obj.has("date") && obj.get("date").getAsLong() > 0) {
	            	report.setSentDate(new Date(obj.get("date").getAsLong()*SECONDS_TO_MILLISECONDS));
	            }
	            report.setStatusId(obj.has("status_id") ? obj.get("status_id").getAsLong() : null);
	            if (obj.has("status_date") && obj.get("status_date").getAsLong() > 0) {
	            	report.setStatusDate(new Date(obj.get("status_date").getAsLong()*SECONDS_TO_MILLISECONDS));
				} 
	            
	            TypeOfService tos = new TypeOfService();
	            tos.setId(obj.has("tos_id") ? obj.get("tos_id").getAsLong() : null);
	            tos.setName(obj.has("tos") ? obj.get("tos").getAsString() : null);
	            report.setTypeOfService(tos);
	            
	            ClaimIssue ci = new ClaimIssue();
	            ci.setId(obj.has("ci_id") ? obj.get("ci_id").getAsLong() : null);
	            ci.setDescription(obj.has("ci") ? obj.get("ci").getAsString() : null);
	            // The claim issue takes its tos id from the type of service built above, so both
	            // hold the same value, which is null when tos_id is absent.
	            ci.setTosId(tos.getId());
	            report.setClaimIssue(ci);
	            
	            Street street = new Street();
	            street.setName(obj.has("st_nme") ? obj.get("st_nme").getAsString() : null);
	            
	            Location location = new Location();
	            location.setStreet(street);
	            location.setStreetNumber(obj.has("st_nbr") ? obj.get("st_nbr").getAsString() : null);
	            location.setFunctionalUnit(obj.has("fu") ? obj.get("fu").getAsString() : null);
	            location.setLatitude(obj.has("lat") ? obj.get("lat").getAsFloat() : null);
	            location.setLongitude(obj.has("lng") ? obj.get("lng").getAsFloat() : null);
	            
	            // Only the location is set on the management unit; no unit id is read here.
	            ManagementUnit mu = new ManagementUnit();
	            mu.setLocation(location);
	            report.setManagementUnit(mu); 
	            // interactionEnabled is false when "ie" is missing.
	            report.setInteractionEnabled(obj.has("ie") ? obj.get("ie").getAsBoolean() : false);
	            report.setWorkOrderTypeTitle(obj.has("wo_type_title") ? obj.get("wo_type_title").getAsString() : null);
	            report.setActiveWorkOrderTypeId(obj.has("active_wo_type_id") ? obj.get("active_wo_type_id").getAsLong() : null);
	            if (obj.has("due_date") && obj.get("due_date").getAsLong() > 0) {
					report.setDueDate(new Date(obj.get("due_date").getAsLong()*SECONDS_TO_MILLISECONDS));
				} 
	            
	            // Query if Report has attachments
	            if (obj.has("att")) {
					JsonArray attArray = obj.get("att").getAsJsonArray();
					for (int j = 0; j < attArray.size(); j++) {
						
						Attachment att = new Attachment();
						att.setPath(attArray.get(j).getAsString());
						report.addAttachment(att);
					}
				}
				// Every report built from this reply is marked false for storedInDevice.
				report.setStoredInDevice(false);

	            response.addReport(report);
	        }
		}
		return response;
	}
}
