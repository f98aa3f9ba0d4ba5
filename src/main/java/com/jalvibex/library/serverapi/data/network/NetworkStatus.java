/*
 * Reachability states: not reachable, reachable over Wi-Fi, or reachable over WWAN.
 */
package com.jalvibex.library.serverapi.data.network;

public enum NetworkStatus {
    NotReachable,
    ReachableViaWiFi,
    ReachableViaWWAN
}
