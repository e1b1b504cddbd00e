/*
 * Two int codes for stored items, saved (0) and sent (1), with a localized label for each.
 */
package com.galvira.base.support.model;

import android.content.Context;

import com.galvira.base.R;

import java.util.ArrayList;
import java.util.List;

public class StoredItemType {

    public static final int SAVED = 0;
    public static final int SENT = 1;

    /**
     * Returns a fresh mutable list with SAVED first and SENT second.
     */
    public static List<Integer> getAll(){
        List<Integer> items = new ArrayList<>();
        items.add(SAVED);
        items.add(SENT);
        return items;
    }

    /**
     * Any code other than 0 or 1 gets the generic not-available string; the context must be
     * non-null.
     */
    public static String getDescription(Context context, int storedItemType){
        String description;
        switch (storedItemType){
            case SAVED:
                description = context.getString(R.string.general_saved);
                break;
            case SENT:
                description = context.getString(R.string.general_sent);
                break;
            default:
                description = context.getString(R.string.general_description_not_available);
        }
        return description;
    }

}
