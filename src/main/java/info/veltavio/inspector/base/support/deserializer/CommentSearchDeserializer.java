/*
 * Builds a CommentSearchResponse from a JSON object that holds an error flag, a message and an
 * optional "il" array of interactions. The err and msg keys are read without a presence check, so
 * both must exist. Each array element becomes one PrivateInteraction, added to the response in
 * array order. Any key missing from an element leaves that property null.
 */
package info.veltavio.inspector.base.support.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import info.veltavio.inspector.base.model.PrivateInteraction;
import info.veltavio.inspector.base.service.rest.response.CommentSearchResponse;

import java.lang.reflect.Type;
import java.util.Date;

public class CommentSearchDeserializer implements JsonDeserializer<CommentSearchResponse> {

	/**
	 * Epoch values in the reply are in seconds, and java.util.Date expects milliseconds; for
	 * example 1600000000 becomes 1600000000000.
	 */
	private static final int SECONDS_TO_MILLISECONDS = 1000;
	
	@Override
	public CommentSearchResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		CommentSearchResponse response = new CommentSearchResponse();
		response.setError(json.getAsJsonObject().get("err").getAsBoolean());
		response.setMessage(json.getAsJsonObject().get("msg").getAsString());

		//List of interactions
		if (json.getAsJsonObject().has("il")) {
			JsonArray array = json.getAsJsonObject().get("il").getAsJsonArray();
	        for (int i = 0; i < array.size(); i++) {
	            JsonObject obj = array.get(i).getAsJsonObject();
	            PrivateInteraction interaction = new PrivateInteraction();
	            interaction.setId(obj.has("id") ? obj.get("id").getAsLong() : null);
	            interaction.setClaimId(obj.has("claim_id") ? obj.get("claim_id").getAsLong() : null);
	            interaction.setStatus(obj.has("status") ? obj.get("status").getAsString() : null);
	            // "date" and "due_date" are both converted from seconds in the same way, and a
	            // missing key gives a null date rather than the 1970 epoch.
	            interaction.setDate(obj.has("date") ? new Date(obj.get("date").getAsLong()*SECONDS_TO_MILLISECONDS) : null);
	            interaction.setDueDate(obj.has("due_date") ? new Date(obj.get("due_date").getAsLong()*SECONDS_TO_MILLISECONDS) : null);
	            interaction.setContact(obj.has("contact") ? obj.get("contact").getAsString() : null);
	            interaction.setUser(obj.has("user") ? obj.get("user").getAsString() : null);
	            interaction.setPrivateComment(obj.has("prv_cmt") ? obj.get("prv_cmt").getAsString() : null);
	            interaction.setPublicComment(obj.has("pub_cmt") ? obj.get("pub_cmt").getAsString() : null);
	            interaction.setSystemComment(obj.has("sys_cmt") ? obj.get("sys_cmt").getAsString() : null);
	            interaction.setWorkOrder(obj.has("wo") ? obj.get("wo").getAsString() : null);
	            interaction.setWorkOrderStatus(obj.has("wo_st") ? obj.get("wo_st").getAsString() : null);
	            interaction.setWorkOrderId(obj.has("wo_id") ? obj.get("wo_id").getAsString() : null);
	            interaction.setAttachment(obj.has("att") ? obj.get("att").getAsString() : null);
	            
	            response.addInteraction(interaction);
	        }
		}
		return response;
	}

}
