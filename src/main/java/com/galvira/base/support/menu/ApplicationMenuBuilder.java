/*
 * Loads menu definitions from a properties asset once and turns a named entry into a list. Menu
 * entries are JSON arrays of ApplicationMenuItem parsed with Gson, while other lists are decoded
 * by a delegate the caller supplies. Keys are lowercased before lookup, and read failures yield
 * empty lists.
 */
package com.galvira.base.support.menu;

import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvira.base.Galvira;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ApplicationMenuBuilder {

    private static final String DEFAULT_MENU_FILE = "menu.properties";
    private static final String LOG_TAG = ApplicationMenuBuilder.class.getSimpleName();

    /**
     * Shared cache of the asset's entries, filled lazily and reused by both lookups.
     */
    private static Properties properties;

    private static void readPropertiesFile() throws IOException {
        // An empty cache counts as unloaded, so a failed read is retried on the next call. The
        // field is replaced before the asset is opened, so it stays empty if open or load throws.
        if (properties == null || properties.isEmpty()) {
            properties = new Properties();
            final AssetManager assetManager = Galvira.getInstance()
                    .getApplicationContext().getAssets();
            final InputStream inputStream = assetManager.open(DEFAULT_MENU_FILE);

            properties.load(inputStream);
        }
    }

    public static List<ApplicationMenuItem> getMenu(final String menuName) {
        final List<ApplicationMenuItem> menuItemList;

        try {
            readPropertiesFile();

            // For example, MAIN_MENU is looked up as main_menu. A missing key gives null, and Gson
            // returns null for null input, so the result can be null rather than an empty list.
            final String menuString = (String) properties.get(menuName.toLowerCase());
            final Gson gson = new Gson();
            List<ApplicationMenuItem> listMenu = new ArrayList<>();
            Type type = new TypeToken<List<ApplicationMenuItem>>() {}.getType();

            menuItemList = gson.fromJson(menuString, type);
        } catch (final IOException e) {
            return new ArrayList<>();
        }

        return menuItemList;
    }

    @SuppressWarnings("rawtypes")
    public static List getList(final String listName, final PropertiesFileListDelegate delegate) {
        final List list;

        try {
            readPropertiesFile();

            final String resolvedListName = listName.toLowerCase();
            final String stringList = (String) properties.get(resolvedListName);

            // The delegate receives the raw property text, which is null when the key is absent,
            // and decides what list it becomes.
            list = delegate.getList(stringList);

        } catch (final IOException e) {
            return delegate.createEmptyList();
        }

        return list;
    }
}
