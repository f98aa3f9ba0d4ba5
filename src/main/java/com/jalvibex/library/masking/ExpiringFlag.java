package com.jalvibex.library.masking;

/**
 * Implements a time-limited activation state that can be enabled manually or
 * activated when a triggering external condition changes.
 *
 * Once activated, the flag remains active for the configured duration and can be
 * checked for validity at a given timestamp.
 */
public class ExpiringFlag {

    public enum Trigger { OnTrue, OnFalse, Both }

    /**
     * When null, isActive always returns false. isActiveAt never reads the duration.
     */
    private final Long durationMs;
    private final Trigger trigger;

    private boolean enabled; // manual activation
    private Long activatedAt; // timestamp


    /**
     * Creates a flag without a duration; {@link #isActive()} always returns {@code false} for it.
     */
    public ExpiringFlag(Trigger trigger) {
        this.trigger = trigger;
        this.durationMs = null;
    }

    /**
     * Creates an expiring flag with a specified validity duration.
     *
     * @param durationMs activation duration in milliseconds.
     * @param trigger which condition state should automatically activate the flag.
     */
    public ExpiringFlag(long durationMs, ExpiringFlag.Trigger trigger) {
        this.durationMs = durationMs;
        this.trigger = trigger;
    }

    /**
     * Enables or disables the flag manually.
     *
     * Calling this method with the same state multiple times has no effect.
     *
     * @param enabled {@code true} to enable the flag immediately or {@code false} to disable it.
     *
     */
    public void setEnabled(boolean enabled) {
        // Only an actual change of the manual state counts as a trigger edge.
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        updateActivation(enabled);
    }

    /**
     * Notifies the flag about a change of the triggering condition state.
     *
     * @param state the new state of the trigger.
     *
     * When the {@code trigger} value configured at construction level matches the given state
     * or the {@code Trigger.Both} is set, the flag is automatically activated.
     *
     * Has no effect while {@code state} equals the manually enabled state.
     */
    public void onStateChanged(boolean state) {
        // The comparison is against the manual flag, not the last condition state. While disabled,
        // each onStateChanged(true) re-stamps the activation and extends it.
        if (this.enabled == state) return;
        updateActivation(state);
    }

    private void updateActivation(boolean newValue) {
        if (trigger == Trigger.Both ||
           (newValue && trigger == Trigger.OnTrue) ||
           (!newValue && trigger == Trigger.OnFalse)
        ) {
            // Disabling never clears this. With OnFalse or Both, setEnabled(false) itself stamps
            // it, so the flag stays active for the duration afterwards.
            activatedAt = System.currentTimeMillis();
        }
    }

    /**
     * Checks whether the flag is currently active.
     *
     * @return {@code true} if the flag is enabled manually or its activation is still valid
     *         (within the active duration); {@code false} if it has expired or was never activated.
     *
     * If the flag was constructed with a {@code durationMs} equal to {@code null},
     * the method always returns {@code false}.
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isActive() {
        if (durationMs == null) return false;

        // Example: with durationMs 500 and activation at 1000, the flag is active through 1500
        // inclusive and inactive from 1501.
        return enabled ||
            activatedAt != null && System.currentTimeMillis() - activatedAt <= durationMs;
    }

    /**
     * Checks whether the flag was active at or after the given timestamp.
     *
     * @param timestamp the timestamp to check (in milliseconds since epoch).
     * @return {@code true} if the flag is currently enabled, or was activated at or after
     *         {@code timestamp}; {@code false} otherwise.
     */
    public boolean isActiveAt(long timestamp) {
        // This has no expiry. With activation at 1000, isActiveAt(900) is true and
        // isActiveAt(1100) is false.
        return enabled ||
            activatedAt != null && activatedAt >= timestamp;
    }
}
