/*
 * Integer codes for connection state: 0 offline, 1 mobile data, 2 Wi-Fi.
 */
package com.galvira.base.support.network;

public class InternetConnectionType {
    public final static int OFFLINE = 0;
    public final static int MOBILE = 1;
    public final static int WIFI = 2;
}
