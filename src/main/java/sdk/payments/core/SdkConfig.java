/*
 * Holds the test-mode flag and returns the gateway URL from the system property app.gatewayUrl,
 * always ending in a slash.
 */
package sdk.payments.core;

public final class SdkConfig {

    public static boolean isTestMode;

    private SdkConfig() {
    }

    public static String gatewayUrl() {
        final String url = System.getProperty("app.gatewayUrl");
        if (url == null || url.isEmpty()) {
            throw new IllegalStateException("app.gatewayUrl is not set");
        }
        return url.endsWith("/") ? url : url + "/";
    }
}
