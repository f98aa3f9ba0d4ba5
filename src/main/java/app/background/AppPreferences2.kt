package app.background

import android.content.Context
import android.content.SharedPreferences
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsResult
import com.ralvirex.premiumapp3.services.data.Settings
import com.jalvibex.library.Jalvibex
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.maps.android.PolyUtil
import java.util.Calendar

object AppPreferences2 {
    private var preferences: SharedPreferences
    private var autoLoginPreferences: SharedPreferences
    private var userPreferences: SharedPreferences

    init {
        val preferencesName = "preferences"

        preferences = ApplicationInstance.context!!.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)

        autoLoginPreferences = ApplicationInstance.context!!.getSharedPreferences("AUTOLOGIN_SHARED_PREFERENCES", Context.MODE_PRIVATE)

        var autologinUserName = autoLoginPreferences.getString("AUTOLOGIN_USERNAME_KEY", "")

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

    val hasAutoLogin: Boolean
        get() =
            (autoLoginPreferences.getString("AUTOLOGIN_USERNAME_KEY", "")?:"").isNotEmpty() &&
                    autoLogInPassword.isNotEmpty()

    var autoLogInPassword: String
        get() {
            return autoLoginPreferences.getString("AUTOLOGIN_PASSWORD_KEY", "") ?: ""
        }
        private set(v) {
            val editor = autoLoginPreferences.edit()
            editor.putString("AUTOLOGIN_PASSWORD_KEY", v)
            editor.apply()
        }


    fun setAutoLoginPassword(password: String) {
        autoLogInPassword = password
    }

    fun setAutoLoginUsername(username: String) {
        val editor = autoLoginPreferences.edit()
        editor.putString("AUTOLOGIN_USERNAME_KEY", username)
        editor.apply()

        userPreferences = ApplicationInstance.context!!.getSharedPreferences("USER-$username", Context.MODE_PRIVATE)
    }

    fun setDeliveryHintDisplayed(displayed: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean("DELIVERY_HINT_DISPLAYED", displayed)
        editor.apply()
    }

    fun <T> getPreference(key: String, valueTypeClass: Class<T>): T? {
        val value = preferences.getString(key, null)
        return when {
            value.isNullOrEmpty() -> null
            else -> Gson().fromJson(value, valueTypeClass)
        }
    }

    val paymentMethods: GetPaymentMethodsResult?
        get() = getUserSetting("PAYMENT_METHODS", GetPaymentMethodsResult::class.java)

    fun setPassengerImageDate(calendar: Calendar) {
        userPreferences.edit().putLong("PASSENGER_IMAGE_DATE", calendar.timeInMillis).apply()
    }

    fun <T> getUserSetting(key: String, valueTypeClass: Class<T>): T? {
        val value = userPreferences.getString(key, null)
        return when {
            value.isNullOrEmpty() -> null
            else -> Gson().fromJson(value, valueTypeClass)
        }

    }

    fun setUserSetting(key: String, value: Any?) {
        userPreferences.edit().putString(key, Gson().toJson(value)).apply()
    }

    fun isRatingPrompted(id: Int): Boolean {
        val `val` = getUserSetting("RATING_PROMPTED_$id", Boolean::class.java)
        return `val` != null && `val`
    }

    fun saveRatingPrompted(id: Int) {
        setUserSetting("RATING_PROMPTED_$id", true)
    }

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
                Jalvibex.setAttribute("Settings_$key", Gson().toJson(value))
            }
        }
    }
}
