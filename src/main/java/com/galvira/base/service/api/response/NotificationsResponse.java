/*
 * Reply listing a user's notifications, which are added one at a time next to the shared error and
 * message fields.
 */
package com.galvira.base.service.api.response;

import com.galvira.base.support.model.Notification;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Notifications of a user, built by NotificationsDeserializer.
 */
public class NotificationsResponse extends ApiResponse {

    public static final String NOTIFICATIONS_FIELD_KEY = "notifications";

    /**
     * Starts empty, so callers can use it without a null check.
     */
    @SerializedName(NOTIFICATIONS_FIELD_KEY)
    private List<Notification> notifications = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so later addNotification calls show up in a list already
     * handed out.
     */
    public List<Notification> getNotifications() {
        return notifications;
    }

    public void addNotification(Notification notification) {
        notifications.add(notification);
    }

    /**
     * Each notification is printed through its own toString, which leaves out the message text.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("notifications", getNotifications())
                .toString();
    }
}
