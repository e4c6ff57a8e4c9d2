package com.mibevio.hfnu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mibevio.hfnu.base.BaseApplication;

public class NetworkUtil {
    /**
     * Counts a network that is still connecting as connected. Only mobile and Wi-Fi are checked,
     * so any other transport gives false.
     */
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // a device may lack one of the network types, in which case its info is null
        return (mobNetInfo != null && mobNetInfo.isConnectedOrConnecting())
                || (wifiNetInfo != null && wifiNetInfo.isConnectedOrConnecting());
    }
}
