/*
 * Maps one form JSON object onto a new ExtendedForm, copying id, tos_id, version, form_type and
 * type_id, each only when present. When "form" exists, the whole incoming object is serialized
 * back to text and kept as the form's JSON, header keys included, not just that key.
 */
package info.veltavio.inspector.base.support.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import info.veltavio.inspector.base.model.ExtendedForm;

import java.lang.reflect.Type;
import java.util.Date;

public class ExtendedFormBasicDeserializer implements JsonDeserializer<ExtendedForm> {

	@Override
	public ExtendedForm deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		ExtendedForm form = new ExtendedForm();
		// Any exception, such as a key holding the wrong JSON type, stops the copying, and the
		// partly filled form is still returned.
		try {
			if (json.getAsJsonObject().has("id")) {
				form.setId(json.getAsJsonObject().get("id").getAsLong());
			}
			if (json.getAsJsonObject().has("form")) {
				form.setJson(new Gson().toJson(json));
			}
			if (json.getAsJsonObject().has("tos_id")) {
				form.setTosId(json.getAsJsonObject().get("tos_id").getAsLong());
			}
			if (json.getAsJsonObject().has("version")) {
				// version is in epoch seconds and is multiplied by 1000 into milliseconds, so
				// 1500000000 becomes 1500000000000.
				form.setVersion(new Date(json.getAsJsonObject().get("version").getAsLong()*1000));
			}
			if (json.getAsJsonObject().has("form_type")) {
				form.setFormType(json.getAsJsonObject().get("form_type").getAsString());
			}
			if (json.getAsJsonObject().has("type_id")) {
				form.setTypeId(json.getAsJsonObject().get("type_id").getAsLong());
			}
		} catch (Exception e) {
		}
		return form;
	}
}
