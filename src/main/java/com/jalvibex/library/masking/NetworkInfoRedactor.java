package com.jalvibex.library.masking;

import com.jalvibex.library.serverapi.data.network.CellularNetworkInfo;
import com.jalvibex.library.serverapi.data.network.GeneralNetworkInfo;
import com.jalvibex.library.serverapi.data.network.WifiNetworkInfo;
import com.jalvibex.library.util.StringUtils;

public class NetworkInfoRedactor {


    /**
     * Redacts all identifiable information for Cellular networks in place.
     * @param info cellular info.
     */
    public static void redactCellularInfo(CellularNetworkInfo info) {
        if (info == null) {
            return;
        }
        // Only non-empty values are replaced, so null or empty fields still show that the value
        // was absent.
        if (!StringUtils.isNullOrEmpty(info.NetworkOperatorName)) {
            info.NetworkOperatorName = "<redacted>";
        }
        if (!StringUtils.isNullOrEmpty(info.MobileCountryCode)) {
            // The codes get fixed digit strings rather than the text marker used for names.
            info.MobileCountryCode = "001";
        }
        if (!StringUtils.isNullOrEmpty(info.MobileNetworkCode)) {
            info.MobileNetworkCode = "01";
        }
    }

    /**
     * Redacts all identifiable information for WiFi networks in place.
     * @param info wifi info.
     */
    public static void redactWifiInfo(WifiNetworkInfo info) {
        if (info == null) {
            return;
        }
        if (!StringUtils.isNullOrEmpty(info.Ssid)) {
            info.Ssid = "<redacted>";
        }
        if (!StringUtils.isNullOrEmpty(info.Bssid)) {
            info.Bssid = "<redacted>";
        }
    }

    /**
     * Redacts all identifiable information for a specific network in place.
     * @param generalNetworkInfo network info.
     */
    public static void redactNetworkInfo(GeneralNetworkInfo generalNetworkInfo) {
        // Null and other network types are left unchanged.
        if (generalNetworkInfo instanceof WifiNetworkInfo) {
            redactWifiInfo((WifiNetworkInfo) generalNetworkInfo);
        } else if (generalNetworkInfo instanceof CellularNetworkInfo) {
            redactCellularInfo((CellularNetworkInfo) generalNetworkInfo);
        }
    }
}
