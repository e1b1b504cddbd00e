/*
 * Builds a ManagementUnitSearchResponse from a reply that carries err, msg, an optional position
 * and an optional "ug_list" array. Each array element is expanded into a Street inside a Location
 * inside a ManagementUnit. All three are filled from the same flat object using the key constants
 * below, and the units are added in array order.
 */
package info.veltavio.inspector.base.support.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galvira.base.model.Location;
import com.galvira.base.model.ManagementUnit;
import com.galvira.base.model.Street;

import info.veltavio.inspector.base.service.rest.response.ManagementUnitSearchResponse;

import java.lang.reflect.Type;

public class ManagementUnitDeserializer implements JsonDeserializer<ManagementUnitSearchResponse> {

	/**
	 * Key names read from each ug_list element.
	 */
	private static final String LATITUDE_FIELD_KEY = "latitude";
	private static final String LONGITUDE_FIELD_KEY = "longitude";
	private static final String ALTERNATIVE_ADDRESS_FIELD_KEY = "address_text";
	private static final String STREET_NUMBER_FIELD_KEY = "address_number";
	private static final String STREET_NAME_FIELD_KEY = "street";
	private static final String UG_ID_FIELD_KEY = "ug_id";
	private static final String LOCATION_ID_FIELD_KEY = "location_id";
	private static final String STREET_ID_FIELD_KEY = "street_id";
	private static final String STREET_2_FIELD_KEY = "street2";

	@Override
	public ManagementUnitSearchResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		ManagementUnitSearchResponse response = new ManagementUnitSearchResponse();
		response.setError(json.getAsJsonObject().get("err").getAsBoolean());
		response.setMessage(json.getAsJsonObject().get("msg").getAsString());

		// The response position is set only when both lat and lng exist, so one without the other
		// leaves both unset.
		if (json.getAsJsonObject().has("lat") && json.getAsJsonObject().has("lng")){
			response.setLatitude(json.getAsJsonObject().get("lat").getAsFloat());
			response.setLongitude(json.getAsJsonObject().get("lng").getAsFloat());
		}
		
		//List of ugs
		if (json.getAsJsonObject().has("ug_list")) {
			JsonArray array = json.getAsJsonObject().get("ug_list").getAsJsonArray();
	        for (int i = 0; i < array.size(); i++) {
	            JsonObject obj = array.get(i).getAsJsonObject();
	            
	            Street street = new Street();
	            street.setId(obj.has(STREET_ID_FIELD_KEY) ? obj.get(STREET_ID_FIELD_KEY).getAsLong() : null);
	            street.setName(obj.has(STREET_NAME_FIELD_KEY) ? obj.get(STREET_NAME_FIELD_KEY).getAsString() : null);
	            
	            Location location = new Location();
	            location.setStreet(street);
	            location.setId(obj.has(LOCATION_ID_FIELD_KEY) ? obj.get(LOCATION_ID_FIELD_KEY).getAsLong() : null);
	            // These three keys may be present with a JSON null. getAsString would throw on
	            // JsonNull, so that case is treated like a missing key and gives null.
	            location.setStreetNumber(obj.has(STREET_NUMBER_FIELD_KEY) && !obj.get(STREET_NUMBER_FIELD_KEY).isJsonNull() ? obj.get(STREET_NUMBER_FIELD_KEY).getAsString() : null);
	            location.setStreet2(obj.has(STREET_2_FIELD_KEY) && !obj.get(STREET_2_FIELD_KEY).isJsonNull() ? obj.get(STREET_2_FIELD_KEY).getAsString() : null);
	            location.setAlternativeAddress(obj.has(ALTERNATIVE_ADDRESS_FIELD_KEY) && !obj.get(ALTERNATIVE_ADDRESS_FIELD_KEY).isJsonNull() ? obj.get(ALTERNATIVE_ADDRESS_FIELD_KEY).getAsString() : null);
	            location.setLatitude(obj.has(LATITUDE_FIELD_KEY) ? obj.get(LATITUDE_FIELD_KEY).getAsFloat() : null);
	            location.setLongitude(obj.has(LONGITUDE_FIELD_KEY) ? obj.get(LONGITUDE_FIELD_KEY).getAsFloat() : null);
	            
	            ManagementUnit mu = new ManagementUnit();
	            mu.setLocation(location);
	            // The unit id comes from "ug_id" when present and otherwise from "id", which must
	            // then exist or the call throws; for example {"id":5} gives id 5.
	            mu.setId(obj.has(UG_ID_FIELD_KEY) ? obj.get(UG_ID_FIELD_KEY).getAsLong() : obj.get("id").getAsLong());

	            response.addManagementUnit(mu);
	        }
		}
		return response;
	}

}
