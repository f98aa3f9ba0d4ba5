/*
 * Classifies the device's current active network as not reachable, reachable over WiFi, or
 * reachable over WWAN.
 */
package com.jalvibex.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.jalvibex.library.serverapi.data.network.NetworkStatus;

public class NetworkMonitor {
    public NetworkStatus getStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NetworkStatus.NotReachable;
        }
        Network network = manager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        // A missing service, no active network or no capabilities all count as NotReachable.
        if (capabilities == null) {
            return NetworkStatus.NotReachable;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NetworkStatus.ReachableViaWiFi;
        }
        // Any transport other than WiFi, such as cellular or Ethernet, is reported as WWAN.
        return NetworkStatus.ReachableViaWWAN;
    }
}
