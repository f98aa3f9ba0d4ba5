/*
 * Turns a name-to-value map of app settings into two views: the raw map, kept as given, and a
 * typed TranslatedSettings built from it by a Gson round trip in the constructor. fromPreferences
 * builds that map from feed preferences, keeping only Android or all-platform entries and turning
 * file-like values into Name/Value maps with absolute URLs. The accessors read the typed view,
 * forcing colours opaque and mapping the validation type text onto an enum.
 */
package com.ralvirex.premiumapp3.services.data;

import com.google.gson.Gson;
import com.ralvirex.premiumapp3.feeddata.Preference;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.config.web.ServiceUrls;

public class Settings {
    public final Map<String, Object> mDynamicSettings;
    public final TranslatedSettings translatedSettings;

    public Settings() {
        this(new LinkedHashMap<>());
    }

    public Settings(Map<String, Object> dynamicSettings) {
        mDynamicSettings = dynamicSettings;
        Gson gson = new Gson();
        // Entries whose keys match no TranslatedSettings field are absent from the typed view but
        // can still be read through get.
        translatedSettings = gson.fromJson(gson.toJsonTree(dynamicSettings), TranslatedSettings.class);
    }

    public static Settings fromPreferences(List<Preference> preferences) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Preference preference : preferences) {
            // A null or empty platform counts as every platform; any other value must be Android
            // or All, in any case, or the preference is dropped.
            if (preference.name == null || (preference.platform != null && !preference.platform.isEmpty()
                    && !preference.platform.equalsIgnoreCase("Android") && !preference.platform.equalsIgnoreCase("All"))) {
                continue;
            }
            if ("Blob".equalsIgnoreCase(preference.valueType) || "Image".equalsIgnoreCase(preference.valueType)) {
                Map<String, Object> file = new LinkedHashMap<>();
                file.put("Name", preference.name);
                file.put("Value", absoluteUrl(String.valueOf(preference.value)));
                values.put(preference.name, file);
            } else {
                // As with file values, a repeated name overwrites the earlier entry while the
                // LinkedHashMap keeps its first position.
                values.put(preference.name, preference.value);
            }
        }
        return new Settings(values);
    }

    private static String absoluteUrl(String url) {
        // Only server-relative paths are prefixed, so "/a.png" becomes BASE_URL + "/a.png"; a null
        // value reaches here as the text "null" and is left unchanged.
        return url.startsWith("/") ? ServiceUrls.BASE_URL + url : url;
    }

    private static int opaque(int colour) {
        // Sets the alpha byte to full and keeps the RGB bits, e.g. 0x00336699 and 0x80336699 both
        // become 0xFF336699.
        return colour | 0xFF000000;
    }

    public TranslatedSettings getTranslatedSettings() {
        return translatedSettings;
    }

    public Object get(String name) {
        return mDynamicSettings.get(name);
    }

    public int primaryColor() {
        return opaque(translatedSettings.primaryColour);
    }

    public int cardColor() {
        return opaque(translatedSettings.secondaryBGGradientStartColour);
    }

    public int themeColor() {
        return opaque(translatedSettings.navigationBarBGColour);
    }

    public String currencyCode() {
        return translatedSettings.defaultCurrency;
    }

    public TranslatedSettings.ValidationMethod validationMethod() {
        for (TranslatedSettings.ValidationMethod method : TranslatedSettings.ValidationMethod.values()) {
            if (method.name().equalsIgnoreCase(translatedSettings.telephoneNumberValidationType)) {
                return method;
            }
        }
        // The enum names are compared ignoring case, and no match, including a null type, gives
        // None.
        return TranslatedSettings.ValidationMethod.None;
    }
}
