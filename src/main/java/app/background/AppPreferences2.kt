package app.background

import android.content.Context
import android.content.SharedPreferences
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsResult
import com.ralvirex.premiumapp3.feeddata.Preference
import com.ralvirex.premiumapp3.services.data.Settings
import com.jalvibex.library.Jalvibex
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.maps.android.PolyUtil
import java.util.Calendar

/**
 * Three stores: app-wide preferences, auto-login credentials, and a per-user file named from the
 * auto-login username.
 */
object AppPreferences2 {
    var preferences: SharedPreferences
    private var autoLoginPreferences: SharedPreferences
    var userPreferences: SharedPreferences

    init {
        val preferencesName = "preferences"

        preferences = ApplicationInstance.context!!.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)

        autoLoginPreferences = ApplicationInstance.context!!.getSharedPreferences("AUTOLOGIN_SHARED_PREFERENCES", Context.MODE_PRIVATE)

        var autologinUserName = autoLoginPreferences.getString("AUTOLOGIN_USERNAME_KEY", "")

        // The per-user file is picked from the saved username at first access. The username setter
        // re-picks it.
        userPreferences = ApplicationInstance.context!!.getSharedPreferences("USER-$autologinUserName", Context.MODE_PRIVATE)
    }

    val lastModified: String
        get() =
            preferences.getString("LAST_MODIFIED", "") ?: ""

    val deliveryHintDisplayed: Boolean
        get() {
            val value = preferences.getBoolean("DELIVERY_HINT_DISPLAYED", false)
            return value
        }

    /**
     * True only when both username and password are non-empty.
     */
    val hasAutoLogin: Boolean
        get() =
            (autoLoginPreferences.getString("AUTOLOGIN_USERNAME_KEY", "")?:"").isNotEmpty() &&
                    autoLoginPassword.isNotEmpty()

    var autoLoginPassword: String
        get() {
            return autoLoginPreferences.getString("AUTOLOGIN_PASSWORD_KEY", "") ?: ""
        }
        set(v) {
            val editor = autoLoginPreferences.edit()
            editor.putString("AUTOLOGIN_PASSWORD_KEY", v)
            editor.apply()
        }

    var autoLoginUsername: String
        get() = autoLoginPreferences.getString("AUTOLOGIN_USERNAME_KEY", "") ?: ""
        set(username) {
            val editor = autoLoginPreferences.edit()
            editor.putString("AUTOLOGIN_USERNAME_KEY", username)
            editor.apply()

            // After a username change, user settings are read from and written to the new user's
            // file. The previous file is left as is.
            userPreferences = ApplicationInstance.context!!.getSharedPreferences("USER-$username", Context.MODE_PRIVATE)
        }

    fun setDeliveryHintDisplayed(displayed: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean("DELIVERY_HINT_DISPLAYED", displayed)
        editor.apply()
    }

    /**
     * With no stored expiry the default is 0, so a refresh is required.
     */
    fun isRefreshRequired(): Boolean = System.currentTimeMillis() >= preferences.getLong("PREFERENCES_EXPIRY", 0L)

    fun storedPreferences(): List<Preference>? =
        getPreference("APP_PREFERENCES", Array<Preference>::class.java)?.toList()

    fun savePreferences(values: List<Preference>, lastModified: String) {
        preferences.edit()
            .putString("APP_PREFERENCES", Gson().toJson(values))
            .putString("LAST_MODIFIED", lastModified)
            .apply()
    }

    fun setPreferencesExpiry(seconds: Int) {
        // seconds * 1000L is a Long multiply, avoiding Int overflow. For example, 86400 adds
        // 86,400,000 ms.
        preferences.edit().putLong("PREFERENCES_EXPIRY", System.currentTimeMillis() + seconds * 1000L).apply()
    }

    /**
     * Missing or empty values give null. Malformed JSON throws from Gson.
     */
    fun <T> getPreference(key: String, valueTypeClass: Class<T>): T? {
        val value = preferences.getString(key, null)
        return when {
            value.isNullOrEmpty() -> null
            else -> Gson().fromJson(value, valueTypeClass)
        }
    }

    val paymentMethods: GetPaymentMethodsResult?
        get() = getUserSetting("PAYMENT_METHODS", GetPaymentMethodsResult::class.java)

    /**
     * A missing date gives a Calendar at epoch 0.
     */
    var passengerImageDate: Calendar
        get() = Calendar.getInstance().apply { timeInMillis = userPreferences.getLong("PASSENGER_IMAGE_DATE", 0L) }
        set(calendar) {
            userPreferences.edit().putLong("PASSENGER_IMAGE_DATE", calendar.timeInMillis).apply()
        }

    fun <T> getUserSetting(key: String, valueTypeClass: Class<T>): T? {
        val value = userPreferences.getString(key, null)
        return when {
            value.isNullOrEmpty() -> null
            else -> Gson().fromJson(value, valueTypeClass)
        }

    }

    /**
     * Values are stored as JSON, so strings are stored quoted and must be read back through
     * getUserSetting.
     */
    fun setUserSetting(key: String, value: Any?) {
        userPreferences.edit().putString(key, Gson().toJson(value)).apply()
    }

    fun isRatingPrompted(id: Int): Boolean {
        // Keyed per booking id in the current user's file. An absent key counts as not prompted.
        val `val` = getUserSetting("RATING_PROMPTED_$id", Boolean::class.java)
        return `val` != null && `val`
    }

    fun saveRatingPrompted(id: Int) {
        setUserSetting("RATING_PROMPTED_$id", true)
    }

    /**
     * Any read or decode failure gives null, the same as no saved route.
     */
    fun getBookingRoute(id: Int): List<LatLng>? {
        try {
            val value = userPreferences.getString("BOOKING_ROUTE_$id", "")
            if (!value.isNullOrEmpty()) {
                // saveBookingRoute stores the encoded route as a JSON string
                return PolyUtil.decode(Gson().fromJson(value, String::class.java))
            }
        } catch (ex: Exception) {
        }

        return null
    }

    fun saveBookingRoute(id: Int, route: String) {
        userPreferences.edit().putString("BOOKING_ROUTE_$id", Gson().toJson(route)).apply()
    }

    fun sendSettingsToJalvibex(settings: Settings?) {
        // Send dynamic settings to Jalvibex as attributes
        if (settings != null) {
            for ((key, value) in settings.mDynamicSettings) {
                // Each value is JSON-encoded and its key prefixed with "Settings_".
                Jalvibex.setAttribute("Settings_$key", Gson().toJson(value))
            }
        }
    }
}
