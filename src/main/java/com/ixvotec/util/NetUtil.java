/*
 * Reads connectivity and operator data from system services and returns the NETWORK_ codes below.
 * The codes are not ordered by speed (4G is 5, after WIFI and UNKNOWN), so compare them for
 * equality, never with < or >.
 */
package com.ixvotec.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Network state and operator.
 */
public class NetUtil {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_2G = 1;
    public static final int NETWORK_3G = 2;
    public static final int NETWORK_WIFI = 3;
    public static final int NETWORK_UNKNOWN = 4;
    public static final int NETWORK_4G = 5;

    /**
     * The mobile country code of the network operator, or "" when unknown.
     */
    public static String getMCC(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getNetworkOperator();
        // The operator string begins with the three-digit MCC, followed by the MNC. Example: a
        // five-character operator string yields its first three characters. An empty or shorter
        // string gives "".
        return TextUtils.isEmpty(operator) || operator.length() < 3 ? "" : operator.substring(0, 3);
    }

    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no network, and a network that exists but is
        // not connected also counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Ethernet, Bluetooth and other non-mobile types give NETWORK_UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            // Every other mobile subtype, including unknown subtypes and those newer than LTE, is
            // reported as 3G.
            default:
                return NETWORK_3G;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        // Only NETWORK_NONE counts as unavailable, so a connected network of unknown type still
        // counts as available.
        return getNetworkState(context) != NETWORK_NONE;
    }
}
