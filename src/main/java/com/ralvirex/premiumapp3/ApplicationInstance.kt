/*
 * Sets up process-wide services when the app starts and exposes the running application to the
 * rest of the code. onCreate stores the instance first, then configures crash reporting,
 * analytics, icon fonts, a shared image loader whose HTTP client attaches the session token
 * through TokenInterceptor, a notification channel and emoji support, and calls the platform's
 * onCreate last. The helper object and the companion accessors all read that static instance, so
 * every accessor that unwraps it with !! throws if it is used before onCreate has run.
 */
package com.ralvirex.premiumapp3

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.emoji2.text.EmojiCompat
import androidx.multidex.MultiDexApplication
import app.core.EventBuses
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mikepenz.iconics.Iconics
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.Response
import java.io.File
import java.io.IOException


@kotlin.Suppress("PrivatePropertyName", "WeakerAccess")
class ApplicationInstance : MultiDexApplication() {

    /**
     * Set in onCreate and read through ApplicationInstanceHelpers.analytics, which throws while
     * this is still null.
     */
    @JvmField
    var analytics: FirebaseAnalytics? = null
    override fun onCreate() {
        // Assigned before anything else so that code triggered during the rest of startup can
        // already reach the instance.
        instance = this
        EventBuses.register(this)
        // Firebase is initialised before the Crashlytics and Analytics instances below are
        // requested.
        FirebaseApp.initializeApp(this)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        analytics = FirebaseAnalytics.getInstance(this)

        // Iconics needs a context before any font can be registered.
        Iconics.init(applicationContext)
        Iconics.registerFont(RalvirexIcons)
        Iconics.registerFont(FontAwesome)

        FirebaseCrashlytics.getInstance().setCustomKey("AGENT_ID", "YOUR_AGENT_ID")
        FirebaseCrashlytics.getInstance().setCustomKey("FLAVOR", "jenkins")
        // Identity keys are attached only for a positive stored user id. With 0 or less, crash
        // reports carry just the two keys above.
        if (ProfileController.userId2 > 0) {
            FirebaseCrashlytics.getInstance().setUserId("" + ProfileController.userId2)
            FirebaseCrashlytics.getInstance().setCustomKey("EMAIL", ProfileController.userName2)
            FirebaseCrashlytics.getInstance().setCustomKey("FULL_NAME", ProfileController.fullName2)
        }

        // Every image request made through the shared loader passes through TokenInterceptor, so
        // image downloads get the same token header as other calls.
        val clientBuilder = Tasks.createClientBuilder(30000).addInterceptor(TokenInterceptor())
        val cacheFolder = File(cacheDir, "picasso-images")
        if (!cacheFolder.isDirectory) {
            cacheFolder.mkdir()
        }
        // 50 × 1024 × 1024 = 52,428,800 bytes, computed as Int and widened to Long for the Cache
        // constructor.
        val maxSize = (50 * 1024 * 1024).toLong()
        clientBuilder.cache(Cache(cacheFolder, maxSize))
        val client = clientBuilder.build()
        val picasso = Picasso.Builder(applicationContext).downloader(OkHttp3Downloader(client)).build()
        // Picasso accepts a singleton only once and rejects it if one already exists, so this must
        // run before any other code obtains the default Picasso instance.
        Picasso.setSingletonInstance(picasso)
        // NotificationChannel exists only from API 26, so older devices skip channel creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = NotificationManagerCompat.from(this)
            // On API 26 and later, notifications must be posted with this same channel id string.
            val channel = NotificationChannel("EVENT_SERVICE_CHANNEL_ID", getString(R.string.event_channel_name), NotificationManager.IMPORTANCE_HIGH)
            manager.createNotificationChannel(channel)
        }
        EmojiCompat.init(this)
        super.onCreate()
    }

    // Adds the session token header to every request once a token is known.
    class TokenInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            // The token is read on every request, so a token that is set or cleared after startup
            // takes effect on the next call.
            val authToken = Tasks.authToken

            if (authToken != null) {
                val request = chain.request()
                // addHeader appends, so any "token" header already on the request stays alongside
                // this one.
                val authenticatedRequest = request.newBuilder().addHeader("token", authToken).build()

                return chain.proceed(authenticatedRequest)
            }

            // Without a token, the original request goes out unchanged.
            return chain.proceed(chain.request())
        }
    }

    object ApplicationInstanceHelpers {

        val analytics: FirebaseAnalytics
            get() = ApplicationInstance.instance!!.analytics!!

        /**
         * Creates filesDir/BLOB, with any missing parents, on first access and returns the same
         * path afterwards. A failed mkdirs is not reported.
         */
        val blobDirectory: File
            get() {
                val blob = File(ApplicationInstance.instance!!.filesDir, "BLOB")
                if (!blob.isDirectory) {
                    blob.mkdirs()
                }
                return blob
            }

        /**
         * Writes to logcat under the tag "Log" and adds the same text to the Crashlytics log that
         * is sent with the next crash report.
         */
        fun log2(msg: String) {
            Log.d("Log", msg)
            FirebaseCrashlytics.getInstance().log(msg)
        }
    }

    companion object {
        @JvmStatic
        fun logDebug(msg: String) {
            Log.d("Log", msg)
            FirebaseCrashlytics.getInstance().log(msg)
        }

        @JvmStatic
        fun log(msg: String) = logDebug(msg)

        @JvmStatic
        fun log2(msg: String) = ApplicationInstanceHelpers.log2(msg)

        @JvmField
        var instance: ApplicationInstance? = null

        /**
         * Throws NullPointerException before onCreate has run. context and application below
         * return null instead.
         */
        @JvmStatic
        fun getInstance(): ApplicationInstance = instance!!

        @JvmStatic
        val context: Application?
            get() = instance

        @JvmStatic
        val application: Application?
            get() = instance

        val analytics: FirebaseAnalytics
            get() = ApplicationInstanceHelpers.analytics
    }

}
