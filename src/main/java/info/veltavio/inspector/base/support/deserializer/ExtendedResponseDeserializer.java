/*
 * Turns a forms reply into an ExtendedFormResponse. err and msg are required, and the optional
 * "form" key holds a string that itself contains a JSON array of forms. That string is parsed a
 * second time, and each element is mapped onto a new ExtendedForm with header values only and no
 * fieldsets.
 */
package info.veltavio.inspector.base.support.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import info.veltavio.inspector.base.model.ExtendedForm;
import info.veltavio.inspector.base.service.rest.response.ExtendedFormResponse;

import java.lang.reflect.Type;
import java.util.Date;

public class ExtendedResponseDeserializer implements JsonDeserializer<ExtendedFormResponse> {

	@Override
	public ExtendedFormResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		ExtendedFormResponse response = new ExtendedFormResponse();
		response.setError(json.getAsJsonObject().get("err").getAsBoolean());
		response.setMessage(json.getAsJsonObject().get("msg").getAsString());

		//List of forms
		if (json.getAsJsonObject().has("form")) {
			
			// The value is read as text and parsed again, so getAsJsonPrimitive throws if the
			// reply carries a real array here instead of a string.
			String stringArray = json.getAsJsonObject().get("form").getAsJsonPrimitive().getAsString();
			JsonParser parser = new JsonParser();
			JsonElement tradeElement = parser.parse(stringArray);
			JsonArray array = tradeElement.getAsJsonArray();
			
			for (int i = 0; i < array.size(); i++) {
				JsonObject obj = array.get(i).getAsJsonObject();
				ExtendedForm form = new ExtendedForm();
				// The add comes last inside the try, so an element that throws is printed and left
				// out of the list, and later elements are still read.
				try {
					if (obj.getAsJsonObject().has("id")) {
						form.setId(obj.getAsJsonObject().get("id").getAsLong());
					}
					if (obj.getAsJsonObject().has("form")) {
						// Keeps the whole element as text, not only its "form" part.
						form.setJson(new Gson().toJson(obj));
					}
					if (obj.getAsJsonObject().has("tos_id")) {
						form.setTosId(obj.getAsJsonObject().get("tos_id").getAsLong());
					}
					if (obj.getAsJsonObject().has("version")) {
						form.setVersion(new Date(obj.getAsJsonObject().get("version").getAsLong()*1000));
					}
					if (obj.getAsJsonObject().has("form_type")) {
						form.setFormType(obj.getAsJsonObject().get("form_type").getAsString());
					}
					if (obj.getAsJsonObject().has("type_id")) {
						form.setTypeId(obj.getAsJsonObject().get("type_id").getAsLong());
					}
					response.getForm().add(form);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		return response;
	}
}
