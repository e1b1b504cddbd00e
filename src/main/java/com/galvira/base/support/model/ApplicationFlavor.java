/*
 * Holds the flavor codes and settings read from string resources: the default client, the store
 * link and whether a flavor serves several clients.
 */
package com.galvira.base.support.model;

import android.content.Context;

import com.galvira.base.R;
import com.galvira.base.model.Client;

public class ApplicationFlavor {

    public static final int DEMO = 0;
    public static final int SAN_ISIDRO = 1;
    public static final int VICENTE_LOPEZ = 2;
    public static final int PARTNER = 3;
    public static final int PUEBLA = 4;
    public static final int BAHIA_BLANCA = 5;
    public static final int SAN_ANTONIO = 6;
    public static final int ZARATE = 7;

    public ApplicationFlavor() {
    }

    /**
     * The id is parsed as a Long and the coordinates as Floats, so a non-numeric resource string
     * throws NumberFormatException.
     */
    public Client getDefaultLocation(Context context) {
        // Default client taken from the string resources
        return new Client(Long.valueOf(context.getString(R.string.client_id)), context.getString(R.string.client_name),
                Float.valueOf(context.getString(R.string.client_latitude)),
                Float.valueOf(context.getString(R.string.client_longitude)), context.getString(R.string.client_path));
    }

    /**
     * Only DEMO (0) and PARTNER (3) return true; every other code, including unknown ones, returns
     * false.
     */
    public boolean isMultiClientVersion(int flavor) {
        boolean multiClient;

        switch (flavor) {
            case DEMO:
            case PARTNER:
                multiClient = true;
                break;
            default:
                multiClient = false;
                break;
        }

        return multiClient;

    }

    public String getPlayStoreLink(Context context) {
        return context.getString(R.string.play_store_link);
    }
}
