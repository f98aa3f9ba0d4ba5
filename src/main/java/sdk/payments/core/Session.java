/*
 * Process-wide payment session. initialize stores the configuration pack and currency, draws a
 * fresh random session id and sets the global test mode. isInitialized is true only when all three
 * fields are set and the pack is not empty.
 */
package sdk.payments.core;

import java.util.UUID;

public final class Session {

    private static final Session instance = new Session();

    public String currency;
    public String sessionId;
    public String configurationPack;

    private Session() {
    }

    public static Session getInstance() {
        return instance;
    }

    public synchronized void initialize(final String configurationPack, final String currency, final boolean testMode) {
        this.configurationPack = configurationPack;
        this.currency = currency;
        this.sessionId = UUID.randomUUID().toString();
        SdkConfig.isTestMode = testMode;
    }

    public synchronized boolean isInitialized() {
        return sessionId != null && currency != null && configurationPack != null && !configurationPack.isEmpty();
    }
}
