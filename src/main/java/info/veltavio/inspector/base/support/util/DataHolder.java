/*
 * Process-wide holder with two separate stores. One is an in-memory map for any object, which is
 * lost with the process. The other is a private SharedPreferences file named data_holder that
 * keeps strings across restarts. put and get use only the map, while the other methods use only
 * the preferences, so a key stored in one store is never seen by the other.
 */
package info.veltavio.inspector.base.support.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.galvira.base.Galvira;

import java.util.HashMap;
import java.util.Map;

public class DataHolder {
    static DataHolder instance;
    Map<Object, Object> map = new HashMap<>();

    private DataHolder() {
        if (shPrefs == null) {
            shPrefs = Galvira.getContext().getSharedPreferences("data_holder", Context.MODE_PRIVATE);
        }
    }

    /**
     * Lazy singleton without locking; it needs the Galvira context to be set before first use.
     */
    public static DataHolder getInstance() {
        if (instance == null) {
            instance = new DataHolder();
        }

        return instance;
    }

    public void put(Object key, Object value) {
        map.put(key, value);
    }

    public Object get(Object key) {
        if (map.containsKey(key)) {
            return map.get(key);
        }
        return null;
    }

    /**
     * Removes the key from the preferences only, not from the map; commit writes synchronously.
     */
    public void clear(String key) {
        SharedPreferences.Editor editor = shPrefs.edit();
        editor.remove(key);
        editor.commit();
    }

    private SharedPreferences shPrefs;

    public boolean contains(String key) {
        return shPrefs.contains(key);
    }

    public String getString(String key) {
        if (shPrefs.contains(key)) {
            // A missing key and a key stored as an empty string both return an empty string.
            return shPrefs.getString(key, "");
        }
        return "";

    }

    public void set(String key, String value) {
        SharedPreferences.Editor editor = shPrefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void clearPrefs() {
        SharedPreferences.Editor editor = shPrefs.edit();
        editor.clear();
        editor.commit();
    }

    public void listPrefs() {
        Log.i(DataHolder.class.getSimpleName(), shPrefs.getAll().toString());
    }

}
