/*
 * Wraps the platform ConnectivityManager so a screen can check for a connected network before it
 * sends a server request.
 */
package com.pridevio.aakaaraa;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network (needs ACCESS_NETWORK_STATE).
 */
public class ConnectionDetector {

    private Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // When there is no active network, getActiveNetworkInfo returns null and the result is
        // false rather than an exception.
        return info != null && info.isConnected();
    }
}
