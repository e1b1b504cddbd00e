/*
 * Turns a notifications JSON reply into a NotificationsResponse for Gson. It copies the top-level
 * err and msg values, then builds one Notification per element of the optional notifications array
 * and appends each in array order. Absent optional fields become null, second-based timestamps
 * become Dates, and the resource field, a string holding more JSON, is parsed again to fill type,
 * data and files.
 */
package com.galvira.base.support.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.galvira.base.service.api.response.NotificationsResponse;
import com.galvira.base.support.model.Notification;

import java.lang.reflect.Type;
import java.util.Date;

public class NotificationsDeserializer implements JsonDeserializer<NotificationsResponse> {

    /**
     * Timestamps arrive in seconds and Date takes milliseconds. The multiply runs on a long, so
     * 86400 becomes 86,400,000 ms (one day after the epoch) without int overflow.
     */
    private static final int SECONDS_TO_MILLISECONDS = 1000;

    @Override
    public NotificationsResponse deserialize(final JsonElement json, final Type typeOfT,
                                             final JsonDeserializationContext context)
            throws JsonParseException {

        NotificationsResponse notificationsResponse = new NotificationsResponse();

        // Neither err nor msg is checked with has(). Gson's get() returns null for a missing key,
        // so the getAs call that follows throws and deserialization stops.
        notificationsResponse.setError(json.getAsJsonObject().get("err").getAsBoolean());
        notificationsResponse.setMessage(json.getAsJsonObject().get("msg").getAsString());

        // Without a notifications key, the response is returned with only its error flag and
        // message set.
        if (json.getAsJsonObject().has("notifications")) {
            JsonArray notificationsJsonArray = json.getAsJsonObject().get("notifications").getAsJsonArray();

            for (int i = 0; i < notificationsJsonArray.size(); i++) {
                // An element that is not a JSON object makes getAsJsonObject throw. Nothing
                // catches that here, so the whole response fails.
                JsonObject notificationJsonObject = notificationsJsonArray.get(i).getAsJsonObject();

                Notification notification = new Notification();
                notification.setId(notificationJsonObject.has("id") ?
                        notificationJsonObject.get("id").getAsLong() : null);
                notification.setTitle(notificationJsonObject.has("title") ?
                        notificationJsonObject.get("title").getAsString() : null);
                notification.setMessage(notificationJsonObject.has("message") ?
                        notificationJsonObject.get("message").getAsString() : null);
                notification.setDate(notificationJsonObject.has("date") ?
                        new Date(notificationJsonObject.get("date").getAsLong() * SECONDS_TO_MILLISECONDS) : null);
                notification.setDueDate(notificationJsonObject.has("due_date") ?
                        new Date(notificationJsonObject.get("due_date").getAsLong() * SECONDS_TO_MILLISECONDS) : null);
                notification.setStatus(notificationJsonObject.has("status_id") ?
                        notificationJsonObject.get("status_id").getAsInt() : null);
                notification.setUserId(notificationJsonObject.has("user_id") ?
                        notificationJsonObject.get("user_id").getAsLong() : null);
                notification.setUserFrom(notificationJsonObject.has("from") ?
                        notificationJsonObject.get("from").getAsString() : null);

                // resource carries JSON encoded as a string, so it is parsed a second time. If it
                // is not a string, or does not hold an object, the exception is swallowed and
                // type, data or files stay unset from that point on. The notification is still
                // added.
                if (notificationJsonObject.has("resource")) { // Может не прийти json объект в поле "resource".
                    try {
                        JsonParser parser = new JsonParser();
                        JsonObject resourceJsonObject = parser.parse(notificationJsonObject.get("resource").getAsString()).getAsJsonObject();

                        notification.setType(resourceJsonObject.has("type") ?
                                resourceJsonObject.get("type").getAsString() : null);
                        // data and files are stored as raw JSON text through toString rather than
                        // as values. For example, {"a":1} is kept as that text, and a string value
                        // keeps its quotes.
                        notification.setData(resourceJsonObject.has("data") ?
                                resourceJsonObject.get("data").toString() : null);
                        notification.setFiles(resourceJsonObject.has("files") ?
                                resourceJsonObject.get("files").toString() : null);
                    } catch (Exception ignored) {
                        // Если пришел тип объекта String, вместо JsonObject,
                        // то передаем в тип уведомления null значение.
                    }
                }

                notificationsResponse.addNotification(notification);
            }
        }

        return notificationsResponse;
    }
}
