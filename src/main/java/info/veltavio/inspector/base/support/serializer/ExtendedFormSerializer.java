/*
 * Gson serializer that turns an ExtendedForm into nested JSON. The top level holds version, id,
 * form_type and tos_id, plus a form object keyed by fieldset name. Each fieldset holds title,
 * repeat and a fields object keyed by field name. Each field carries label, conditions, optional
 * options, required, type, and a value whose JSON shape is chosen by the field's type string. The
 * finished tree is printed to standard output and then returned.
 */
package info.veltavio.inspector.base.support.serializer;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import info.veltavio.inspector.base.model.ExtendedForm;
import info.veltavio.inspector.base.support.model.ExtendedFormCheckField;
import info.veltavio.inspector.base.support.model.ExtendedFormDateField;
import info.veltavio.inspector.base.support.model.ExtendedFormField;
import info.veltavio.inspector.base.support.model.ExtendedFormFieldset;
import info.veltavio.inspector.base.support.model.ExtendedFormFloatField;
import info.veltavio.inspector.base.support.model.ExtendedFormIntegerField;
import info.veltavio.inspector.base.support.model.ExtendedFormRadioField;
import info.veltavio.inspector.base.support.model.ExtendedFormTextField;

import java.lang.reflect.Type;

public class ExtendedFormSerializer implements JsonSerializer<ExtendedForm> {
    @Override
    public JsonElement serialize(final ExtendedForm src, final Type typeOfSrc, final JsonSerializationContext context) {
        JsonObject formContainerObject = new JsonObject();
        // The version Date is sent as whole seconds, with the milliseconds cut off. For example,
        // 12345 ms becomes 12.
        formContainerObject.addProperty("version", src.getVersion().getTime() / 1000);
        formContainerObject.addProperty("id", src.getId());
        formContainerObject.addProperty("form_type", src.getFormType());
        formContainerObject.addProperty("tos_id", src.getTosId());
        JsonObject formObject = new JsonObject();
        for (ExtendedFormFieldset fs : src.getFieldset()) {
            JsonObject fieldSetObject = new JsonObject();
            fieldSetObject.addProperty("title", fs.getTitle());
            fieldSetObject.addProperty("repeat", fs.getRepetitions());
            JsonObject fieldObject = new JsonObject();
            for (ExtendedFormField f : fs.getFields()) {
                JsonObject fObject = new JsonObject();
                fObject.addProperty("label", f.getLabel());
                fObject.addProperty("conditions", f.getCondition());
                // A null or empty options list leaves the options key out entirely.
                if (f.getOptions() != null && !f.getOptions().isEmpty()) {
                    fObject.add("options", f.getOptionsAsJsonArray());
                }
                fObject.addProperty("required", f.getRequired());
                fObject.addProperty("type", f.getType());
                // A null value leaves the value key out rather than writing JSON null.
                if (f.getValue() != null) {
                    // Type matching ignores case. Each branch casts to the subclass for that type,
                    // so a field whose class does not fit its type string throws
                    // ClassCastException.
                    if (f.getType().equalsIgnoreCase("date")) {
                        // Dates use whole seconds, the same as the version above.
                        fObject.addProperty("value", ((ExtendedFormDateField)f).getValue().getTime() / 1000);
                    } else if (f.getType().equalsIgnoreCase("float")) {
                        fObject.addProperty("value", ((ExtendedFormFloatField)f).getValue());
                    } else if (f.getType().equalsIgnoreCase("int")) {
                        fObject.addProperty("value", ((ExtendedFormIntegerField)f).getValue());
                    } else if (f.getType().equalsIgnoreCase("check")) {
                        // The checked value is a list of option ids, so a fresh Gson turns it into
                        // a JSON array.
                        fObject.add("value", new Gson().toJsonTree(((ExtendedFormCheckField)f).getValue()));
                    } else if (f.getType().equalsIgnoreCase("radio")) {
                        fObject.addProperty("value", ((ExtendedFormRadioField)f).getValue());
                    } else if (f.getType().equalsIgnoreCase("text")) {
                        fObject.addProperty("value", ((ExtendedFormTextField)f).getValue());
                    } else if (f.getType().equalsIgnoreCase("img")) {
                        fObject.addProperty("value", ((ExtendedFormTextField)f).getValue());
                    } else {
                        // Other types (read_only, select, date_time, coord) send their value as
                        // a JSON element of its own type.
                        fObject.add("value", new Gson().toJsonTree(f.getValue()));
                    }
                }
                // JsonObject.add replaces an existing key, so two fields or fieldsets with the
                // same name keep only the last one.
                fieldObject.add(f.getName(), fObject);
            }
            fieldSetObject.add("fields", fieldObject);
            formObject.add(fs.getName(), fieldSetObject);
        }
        formContainerObject.add("form", formObject);
        // Runs on every serialization and prints the full payload.
        System.out.println(new Gson().toJson(formContainerObject));

        return formContainerObject;
    }
}
