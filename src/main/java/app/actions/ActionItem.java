/*
 * Immutable holder of three public string values, fixed when constructed; none of them is checked
 * for null.
 */
package app.actions;

public final class ActionItem {
    public final String mainValue;
    public final String altValue;
    public final String extraValue;

    public ActionItem(String mainValue, String altValue, String extraValue) {
        this.mainValue = mainValue;
        this.altValue = altValue;
        this.extraValue = extraValue;
    }
}
