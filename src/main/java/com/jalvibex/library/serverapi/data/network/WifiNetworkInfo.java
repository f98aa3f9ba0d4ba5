package com.jalvibex.library.serverapi.data.network;

public class WifiNetworkInfo extends GeneralNetworkInfo {
    public String Ssid;
    public String Bssid;
}
