package com.galvira.base.support.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galvira.base.Galvira;

/**
 * Tells the kind of the active network connection, as an {@link InternetConnectionType} value.
 */
public class ConnectionDetector {

    /**
     * WIFI for a wifi connection, MOBILE for any other connected network, OFFLINE with none.
     */
    public static int getCurrentInternetConnectionType() {
        // The active network is read on every call; nothing is cached.
        NetworkInfo info = ((ConnectivityManager) Galvira.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return InternetConnectionType.OFFLINE;
        }
        // Any connected type other than TYPE_WIFI, such as Ethernet, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? InternetConnectionType.WIFI : InternetConnectionType.MOBILE;
    }

    public static boolean isInternetConnectionAvailable() {
        return getCurrentInternetConnectionType() != InternetConnectionType.OFFLINE;
    }
}
