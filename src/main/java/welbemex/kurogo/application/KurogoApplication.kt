package welbemex.kurogo.application

import activity.ActivityLifecycleMonitor
import activity.ActivityOrientationLocker
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import app.auth.ClientHolder
import app.auth.HttpClientProvider
import app.auth.LaunchUrlSource
import app.auth.PageRequestInterceptor
import app.navbar.NavbarBackground
import com.blackboard.mosaic.acuau.BR
import com.squareup.picasso.Picasso
import extensions.PropertyChangedCallback
import links.KgoUrlCreator
import logging.Logger
import menu.MenuManager

/** The app's Application: the start of the program. */
open class KurogoApplication : Application() {

    /** The activity in front, kept by the activity monitor. */
    @JvmField
    var currentActivity: AppCompatActivity? = null

    /** Keeps the current activity; registered at start. */
    val activityMonitor = ActivityLifecycleMonitor()

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(activityMonitor)
        ActivityOrientationLocker(activityMonitor)
        activityMonitor.addOnPropertyChangedCallback(PropertyChangedCallback { _, propertyId ->
            if (propertyId == BR.currentActivity) currentActivity = activityMonitor.currentActivity
        })

        // The launch URL: the manifest's KurogoURL or the site chosen since.
        val metaData = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData ?: Bundle()
        val (launchUrl) = LaunchUrlSource(metaData, PreferenceManager.getDefaultSharedPreferences(this)).contentSource
        KgoUrlCreator.init(launchUrl, packageName)
        baseUrl = KgoUrlCreator.getBaseUrl!!()

        MenuManager.baseUrl = baseUrl
        MenuManager.deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        // The dependencies fill the interceptor's listeners when they are created.
        ClientHolder.init(this, PageRequestInterceptor())
        // Picasso keeps one singleton a process; a later Application in the same process (tests)
        // keeps the first.
        try {
            Picasso.setSingletonInstance(HttpClientProvider().createClient())
        } catch (e: IllegalStateException) {
            Logger.warn("Picasso singleton already set")
        }
        // The navbar background: the manifest's NavbarBackground, an image URL relative to the site.
        NavbarBackground.backgroundConfig.value = metaData.getString("NavbarBackground")?.let(KgoUrlCreator::create)
    }

    companion object {
        const val TAG = "KurogoApplication"

        lateinit var instance: KurogoApplication

        /** The site's base URL, set from the launch URL at start. */
        @JvmField
        var baseUrl: String = ""

        @JvmStatic
        fun isNetworkAvailable(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return manager.activeNetworkInfo?.isConnected == true
        }
    }
}
