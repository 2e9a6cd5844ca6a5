package app.auth

import okhttp3.Cache
import okhttp3.OkHttpClient

/** The app's OkHttp client for pages and API calls, with its cache and cookies. */
object ClientHolder {
    @JvmField
    var client: OkHttpClient = OkHttpClient()

    @JvmField
    var cache: Cache? = null

    @JvmStatic
    fun getClient(): OkHttpClient = client
}
