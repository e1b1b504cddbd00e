/*
 * Reads a user's permission level, an all_tos flag and a per-type map from a JSON object, each
 * only when its key exists. The "tos" object maps numeric type ids to integer values, and each
 * non-zero value adds one TypeOfServicePermision to the list.
 */
package info.veltavio.inspector.base.support.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import info.veltavio.inspector.base.model.TypeOfServicePermision;
import info.veltavio.inspector.base.model.UserPermissions;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

public class UserPermissionsDeserializer implements JsonDeserializer<UserPermissions> {
	
	@Override
	public UserPermissions deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonObject obj = json.getAsJsonObject();
		UserPermissions permissions = new UserPermissions();
		if (obj.has("level")) {
			permissions.setLevel(obj.get("level").getAsInt());
		}
		if (obj.has("all_tos")) {
			// Only the value 1 counts as true; any other integer gives false.
			permissions.setAllTosAvailable(obj.get("all_tos").getAsInt() == 1);
		}
		if (obj.has("tos")) {
			JsonObject permArray = obj.get("tos").getAsJsonObject();
			Set<Map.Entry<String, JsonElement>> entrySet = permArray.entrySet();
			for (Map.Entry<String, JsonElement> entry : entrySet) {
				// The value's JSON text is parsed as an integer and the key as a long, and zero
				// entries are skipped; for example {"12":2,"15":0} yields a single permission with
				// id 12 and value 2.
				if (Integer.valueOf(entry.getValue().toString()) != 0) {
					TypeOfServicePermision permission = new TypeOfServicePermision(Long.valueOf(entry.getKey().toString()), Integer.valueOf(entry.getValue().toString()));
					permissions.getTos().add(permission);
				}
			}
		}
		return permissions;
	}
}
