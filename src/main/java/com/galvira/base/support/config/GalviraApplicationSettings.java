package com.galvira.base.support.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import com.galvira.base.Galvira;
import com.galvira.base.R;
import com.galvira.base.support.util.FormatUtils;

import java.text.ParseException;
import java.util.Date;

/**
 * Application settings including in the preferences of the phone.
 */
public class GalviraApplicationSettings {

    public static final String PREFERENCES_CLIENT_LONGITUDE = "com.galvira.base.client.longitude";
    public static final String PREFERENCES_CLIENT_LATITUDE = "com.galvira.base.client.latitude";
    public static final String PREFERENCES_ATTACHMENT_WIDTH = "com.galvira.attachment.width";
    public static final String PREFERENCES_ATTACHMENT_HEIGHT = "com.galvira.attachment.height";
    public static final String PREFERENCES_UPDATE_NOTIFICATIONS = "com.galvira.update.notifications";
    public static final String PREFERENCES_UPDATE_WORK_ORDERS = "com.galvira.update.workOrders";
    public static final String PREFERENCES_UPDATE_STORED_ITEMS = "com.galvira.update.storedItems";
    public static final String PREFERENCES_GCM_NEW_NOTIFICATIONS = "com.galvira.base.gcm.newNotification";
    public static final String PREFERENCES_GCM_NOTIFICATIONS = "com.galvira.base.gcm.notifications";
    public static final String PREFERENCES_DEVICE_UUID_KEY = "com.galvira.base.model.device.uuid";
    public static final String PREFERENCES_ANDROID_PERMISSION_STORAGE = "com.galvira.base.model.perm.storage";
    public static final String PREFERENCES_ANDROID_PERMISSION_LOCATION = "com.galvira.base.model.perm.location";
    public static final String PREFERENCES_ANDROID_PERMISSION_CAMERA = "com.galvira.base.model.perm.camera";
    public static final String PREFERENCES_NOTIFICATION_SUBSCRIBE = "com.galvira.base.gcm.notifications.subscribe";
    public static final String PREFERENCES_FCM_TOKEN = "com.galvira.base.fcm.token";
    public static final String PREFERENCES_APPLICATIONS_ENABLED = "com.galvira.base.apps.enabled";
    public static final String PREFERENCES_NOTICATION_CHANNEL_CREATION_DATE = "com.galvira.notificationChannel.creationDate";

    /**
     * This is a lazy singleton without synchronisation, so the first getInstance calls should come
     * from one thread.
     */
    private static GalviraApplicationSettings mInstance;

    private SharedPreferences mSharedPreferences;

    /**
     * Singleton instance method.
     *
     * @return
     */
    public static GalviraApplicationSettings getInstance() {
        if (mInstance == null) {
            mInstance = new GalviraApplicationSettings();
        }
        return mInstance;
    }

    /**
     * Private default constructor.
     */
    private GalviraApplicationSettings() {
        // The instance is always new here, so this check is always true. The file name comes from
        // the cfg_prefs string resource, and Galvira.getContext() must already be set.
        if (mSharedPreferences == null)
            mSharedPreferences = Galvira.getContext().getSharedPreferences(Galvira.getContext().getString(R.string.cfg_prefs), Context.MODE_PRIVATE);
    }

    /**
     * Clear the information associated to the specified key.
     *
     * @param prefKey
     */
    public void clear(String prefKey) {
        // commit writes synchronously and blocks the calling thread until the write is done.
        Editor editor = mSharedPreferences.edit();
        editor.remove(prefKey);
        editor.commit();
    }

    /**
     * Flag that indicates whether the setting is already set or not.
     *
     * @param key
     * @return
     */
    public boolean contains(String key) {
        return mSharedPreferences.contains(key);
    }

    /**
     * Get the stored string associated to the specified key.
     *
     * @param key
     * @return
     */
    public String getString(String key) {
        // A missing key returns "" and never null, so callers cannot tell missing from empty
        // without contains.
        String ret = "";
        if (mSharedPreferences.contains(key)) {
            ret = mSharedPreferences.getString(key, "");
        }

        return ret;
    }

    /**
     * Get the stored boolean associated to the specified key.
     *
     * @param key
     * @return
     */
    public boolean getBoolean(String key) {
        boolean ret = false;
        if (mSharedPreferences.contains(key)) {
            ret = mSharedPreferences.getBoolean(key, false);
        }
        return ret;
    }

    /**
     * Get the stored long associated to the specified key.
     *
     * @param key
     * @return
     */
    public Long getLong(String key) {
        // Missing keys give -1. A key stored under another type makes SharedPreferences throw
        // ClassCastException.
        Long ret = -1l;
        if (mSharedPreferences.contains(key)) {
            ret = mSharedPreferences.getLong(key, -1);
        }
        return ret;
    }

    /**
     * Get the stored float associated to the specified key.
     *
     * @param key
     * @return
     */
    public Float getFloat(String key) {
        Float ret = 0f;
        if (mSharedPreferences.contains(key)) {
            ret = mSharedPreferences.getFloat(key, 0);
        }
        return ret;
    }

    /**
     * Get the stored Integer associated to the specified key.
     *
     * @param key
     * @return
     */
    public Integer getInteger(String key) {
        // Integers are stored as longs, see set(String, Integer). Values outside the int range are
        // truncated by intValue.
        Integer ret = 0;
        if (mSharedPreferences.contains(key)) {
            ret = Long.valueOf(mSharedPreferences.getLong(key, 0)).intValue();
        }
        return ret;
    }

    /**
     * Set a string into the preferences with the specified key.
     *
     * @param key
     * @param value
     */
    public void set(String key, String value) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Set a boolean into the preferences with the specified key.
     *
     * @param key
     * @param value
     */
    public void set(String key, boolean value) {
        Editor editor = mSharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Set a long into the preferences with the specified key.
     *
     * @param key
     * @param value
     */
    public void set(String key, Long value) {
        Editor editor = mSharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Set a float into the preferences with the specified key.
     *
     * @param key
     * @param value
     */
    public void set(String key, Float value) {
        Editor editor = mSharedPreferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * Set a integer into the preferences with the specified key.
     *
     * @param key
     * @param value
     */
    public void set(String key, Integer value) {
        Editor editor = mSharedPreferences.edit();
        // Stored with putLong so that getInteger can read it back. The value must not be null, or
        // unboxing throws.
        editor.putLong(key, value.intValue());
        editor.commit();
    }

    /**
     * Get the stored notifications.
     *
     * @return
     */
    public String getNotifications() {
        // Unlike getString, this returns null when nothing is stored.
        return mSharedPreferences.getString(PREFERENCES_GCM_NOTIFICATIONS, null);
    }

    /**
     * Add one more notification to the current list of stored messages.
     */
    public void addNotification(String message) {
        String messages = getNotifications();
        if (messages != null) {
            // Messages are joined with "|", so adding "b" to "a" gives "a|b". A message that
            // contains "|" becomes ambiguous when the string is split.
            messages += "|" + message;
        } else {
            messages = message;
        }
        Editor editor = mSharedPreferences.edit();
        editor.putString(PREFERENCES_GCM_NOTIFICATIONS, messages);
        editor.commit();
    }

    /**
     * Register the specified changed listener from the preferences.
     *
     * @param listener
     */
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        // SharedPreferences holds listeners only weakly, so the caller must keep a strong
        // reference to the listener.
        mSharedPreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Unregister the specified changed listener from the preferences.
     *
     * @param listener
     */
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Clear all the data in the local preferences.
     */
    public void clearAll() {
        // This removes every key in this preferences file, including the device uuid and tokens.
        Editor editor = mSharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Get the date associated to the preference stored in the current module.
     *
     * @param prefKey
     * @return
     */
    public Date getDate(String prefKey) {
        // Returns null when the key is missing, empty, or not in the full date format.
        Date date = null;
        if (mSharedPreferences.contains(prefKey)) {
            String dateString = getString(prefKey);
            if (dateString != null && !dateString.isEmpty()) {
                try {
                    // This has to be the same format that set(String, Date) writes, or stored
                    // dates will not parse back.
                    date = FormatUtils.getFullDateFormat().parse(dateString);
                } catch (ParseException e) {
                    // Do nothing.
                }
            }
        }
        return date;
    }

    /**
     * Set the date into a preference.
     *
     * @param prefKey
     * @param date
     */
    public void set(String prefKey, Date date) {
        set(prefKey, FormatUtils.getFullDateFormat().format(date));
    }

}
