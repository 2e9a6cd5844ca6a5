package app.auth

import android.content.Context
import android.webkit.CookieManager
import cookies.CookieStore
import okhttp3.Cache
import okhttp3.OkHttpClient
import preferences.CountdownCallback

/** The app's OkHttp client for pages and API calls, with its cache and cookies. */
object ClientHolder {
    @JvmField
    var client: OkHttpClient = OkHttpClient()

    @JvmField
    var cache: Cache? = null

    /** The cookie jar of [client]; null until [init] has run. */
    @JvmField
    var cookieStore: CookieStore? = null

    /** The interceptor [init] installed, for whoever fills its listeners after the start. */
    @JvmField
    var interceptor: PageRequestInterceptor? = null

    @JvmStatic
    fun getClient(): OkHttpClient = client

    /**
     * Builds [client]; the app's start calls it once. [interceptor] follows redirects itself, so
     * the client does not; the 16 MiB cache in the cache directory is shared with the image client.
     */
    @JvmStatic
    @JvmOverloads
    fun init(context: Context, interceptor: PageRequestInterceptor, authenticator: HttpAuthenticator = HttpAuthenticator()): OkHttpClient {
        val shared = cache?.takeUnless { it.isClosed } ?: Cache(context.cacheDir, 16777216L)
        cache = shared
        cookieStore = CookieStore.jar
        this.interceptor = interceptor
        client = OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .authenticator(authenticator)
            .cache(shared)
            .cookieJar(CookieStore.jar)
            .followRedirects(false)
            .followSslRedirects(false)
            .build()
        return client
    }

    /** Removes the cookies of [client]'s jar, then reports to [callback]. */
    @JvmStatic
    fun clearStoredCookies(callback: CountdownCallback) {
        cookieStore?.clear()
        callback()
    }

    /** Removes the web views' cookies, then reports to [callback]. */
    @JvmStatic
    fun clearWebCookies(context: Context, callback: CountdownCallback) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookies {
            cookieManager.flush()
            callback()
        }
    }
}
