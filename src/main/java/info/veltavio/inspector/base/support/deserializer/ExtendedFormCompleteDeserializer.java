/*
 * Fills an ExtendedForm supplied at construction with a form's header values and then its
 * fieldsets of typed fields. deserialize copies the top-level keys and then walks the "form"
 * object: each key becomes a fieldset, and each entry of that fieldset's "fields" object is turned
 * into a field by deserializeField. deserializeField picks the field class from the "type" string
 * and stores the value in the Java type that class takes. The same instance is written into and
 * returned on every call, so fieldsets pile up if the deserializer is reused.
 */
package info.veltavio.inspector.base.support.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import info.veltavio.inspector.base.model.ExtendedForm;
import info.veltavio.inspector.base.support.model.ExtendedFormCheckField;
import info.veltavio.inspector.base.support.model.ExtendedFormCoordField;
import info.veltavio.inspector.base.support.model.ExtendedFormDateField;
import info.veltavio.inspector.base.support.model.ExtendedFormDateTimeField;
import info.veltavio.inspector.base.support.model.ExtendedFormField;
import info.veltavio.inspector.base.support.model.ExtendedFormFieldset;
import info.veltavio.inspector.base.support.model.ExtendedFormFloatField;
import info.veltavio.inspector.base.support.model.ExtendedFormImgField;
import info.veltavio.inspector.base.support.model.ExtendedFormIntegerField;
import info.veltavio.inspector.base.support.model.ExtendedFormOption;
import info.veltavio.inspector.base.support.model.ExtendedFormRadioField;
import info.veltavio.inspector.base.support.model.ExtendedFormReadOnlyField;
import info.veltavio.inspector.base.support.model.ExtendedFormSelectField;
import info.veltavio.inspector.base.support.model.ExtendedFormTextField;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ExtendedFormCompleteDeserializer implements JsonDeserializer<ExtendedForm> {

	/**
	 * Caller-owned target that deserialize writes into instead of creating a new form.
	 */
	private final ExtendedForm extendedForm;
	
	public ExtendedFormCompleteDeserializer(ExtendedForm extendedForm){
		this.extendedForm = extendedForm;
	}
	
	@Override
	public ExtendedForm deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// Any exception is printed, and the form is returned with whatever was set before the
		// failure, including fieldsets already added.
		try {
			if (json.getAsJsonObject().has("id")) {
				extendedForm.setId(json.getAsJsonObject().get("id").getAsLong());
			}
			if (json.getAsJsonObject().has("form")) {
				// Stores the entire incoming object as text, header keys included.
				extendedForm.setJson(new Gson().toJson(json));
			}
			if (json.getAsJsonObject().has("tos_id")) {
				extendedForm.setTosId(json.getAsJsonObject().get("tos_id").getAsLong());
			}
			if (json.getAsJsonObject().has("version")) {
				extendedForm.setVersion(new Date(json.getAsJsonObject().get("version").getAsLong()*1000));
			}
			if (json.getAsJsonObject().has("form_type")) {
				extendedForm.setFormType(json.getAsJsonObject().get("form_type").getAsString());
			}
			
			// "form" must be an object whose keys are fieldset names. If it is absent, get returns
			// null, the call throws, and the catch returns only the header values.
			for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().get("form").getAsJsonObject().entrySet()) {
				ExtendedFormFieldset fieldset = new ExtendedFormFieldset();
				fieldset.setName(entry.getKey());
				JsonObject obj = entry.getValue().getAsJsonObject();
				fieldset.setName(entry.getKey());
				if (obj.has("title")) {
					fieldset.setTitle(obj.get("title").getAsString());
				} else if (entry.getKey().equalsIgnoreCase("log")) {
					fieldset.setTitle(entry.getKey());
				}
				// A missing "repeat" means 0 repetitions.
				fieldset.setRepetitions(obj.has("repeat") ? obj.get("repeat").getAsInt() : 0);
				// Each fieldset needs a "fields" object, and the fields are added in that object's
				// key order.
				JsonObject fieldsObj = obj.get("fields").getAsJsonObject();
				for (Map.Entry<String, JsonElement> fieldsEntry : fieldsObj.entrySet()) {
					fieldset.addField(deserializeField(fieldsEntry.getKey(), fieldsEntry.getValue().getAsJsonObject()));
				}
				extendedForm.addFieldset(fieldset);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this.extendedForm;
	}

	/**
	 * Returns the field subclass that matches the "type" string. For any type not listed, the
	 * result is null, none of the common attributes below are set, and that null goes back to the
	 * caller, which adds it to the fieldset.
	 */
	private ExtendedFormField deserializeField(String name, JsonObject fieldJsonObj) {
		String fieldType = fieldJsonObj.get("type").getAsString();
		ExtendedFormField field = null;
		switch (fieldType) {
		case "float":
			field = new ExtendedFormFloatField();
			if (field != null && fieldJsonObj.has("value")) {
				// Float values are kept as their string form, not parsed into a number.
				field.setValue(fieldJsonObj.get("value").getAsString());
			}
			break;
		case "img":
			field = new ExtendedFormImgField();
			if (field != null && fieldJsonObj.has("value")) {
				field.setValue(fieldJsonObj.get("value").getAsString());
			}
			break;
		case "int":
			field = new ExtendedFormIntegerField();
			if (field != null && fieldJsonObj.has("value")) {
				field.setValue(fieldJsonObj.get("value").getAsString());
			}
			break;
		case "read_only":
			field = new ExtendedFormReadOnlyField();
			if (field != null && fieldJsonObj.has("value")) {
				field.setValue(fieldJsonObj.get("value").getAsString());
			}
			break;
		case "radio":
			field = new ExtendedFormRadioField();
			if (field != null && fieldJsonObj.has("value")) {
				// radio and select values are read as long option ids.
				field.setValue(fieldJsonObj.get("value").getAsLong());
			}
			break;
		case "select":
			field = new ExtendedFormSelectField();
			if (field != null && fieldJsonObj.has("value")) {
				field.setValue(fieldJsonObj.get("value").getAsLong());
			}
			break;
		case "check":
			field = new ExtendedFormCheckField();
			if (field != null && fieldJsonObj.has("value")) {
				// check values are a JSON array of ids read into an ArrayList<Long>; for example
				// [3,7] gives a list of two Longs.
				Type listType = new TypeToken<ArrayList<Long>>(){}.getType();
				field.setValue(new Gson().fromJson(fieldJsonObj.get("value"), listType));
			}
			break;
		case "text":
			field = new ExtendedFormTextField();
			if (field != null && fieldJsonObj.has("value")) {
				field.setValue(fieldJsonObj.get("value").getAsString());
			}
			break;
		case "date_time":
			field = new ExtendedFormDateTimeField();
			if (field != null && fieldJsonObj.has("value")) {
				field.setValue(fieldJsonObj.get("value").getAsString());
			}
			break;
		case "coord":
			field = new ExtendedFormCoordField();
			if (field != null && fieldJsonObj.has("value")) {
				field.setValue(fieldJsonObj.get("value").getAsString());
			}
			break;
		case "date":
			field = new ExtendedFormDateField();
			if (field != null && fieldJsonObj.has("value")) {
				// Date values are epoch seconds turned into milliseconds; for example 86400
				// becomes 86400000, one day after the epoch.
				field.setValue(new Date(fieldJsonObj.get("value").getAsLong()*1000));
			}
			break;
		}
		if (field != null && fieldJsonObj.has("conditions")) {
			// "conditions" is stored as a raw string and not parsed here.
			field.setCondition(fieldJsonObj.get("conditions").getAsString());
		}
		if (field != null && fieldJsonObj.has("label")) {
			field.setLabel(fieldJsonObj.get("label").getAsString());
		}
		if (field != null && fieldJsonObj.has("required")) {
			// required is kept as the integer sent and is not converted to a boolean.
			field.setRequired(fieldJsonObj.get("required").getAsInt());
		}
		if (field != null && fieldJsonObj.has("order")) {
			field.setOrder(fieldJsonObj.get("order").getAsInt());
		}
		if (field != null && fieldJsonObj.has("options")) {
			Type listType = new TypeToken<ArrayList<ExtendedFormOption>>(){}.getType();
			// A fresh Gson parses the options into ExtendedFormOption objects, and the raw List
			// cast lets them be passed to setOptions whatever element type it declares.
			field.setOptions((List) new Gson().fromJson(fieldJsonObj.get("options").getAsJsonArray(), listType));
		}
		if (field != null) {
			// The name comes from the key in the "fields" object, not from the field's own JSON.
			field.setName(name);
		}
		return field;
	}

}
