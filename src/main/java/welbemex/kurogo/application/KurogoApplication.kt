package welbemex.kurogo.application

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.appcompat.app.AppCompatActivity

/** The app's Application: the start of the program. */
open class KurogoApplication : Application() {

    /** The activity in front, kept by the activity monitor. */
    @JvmField
    var currentActivity: AppCompatActivity? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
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
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
    }
}
