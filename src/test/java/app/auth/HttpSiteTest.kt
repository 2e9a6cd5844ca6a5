/*
 * Runs a MockWebServer as the site for subclasses and builds the app's OkHttp client through
 * ClientHolder around a PageRequestInterceptor whose listeners record logins, redirects, response
 * headers and page updates. startSite points KgoUrlCreator at the server and clears the static
 * page and credential maps, so no state carries over from an earlier test.
 */
package app.auth

import data.PageDetails
import links.KgoUrlCreator
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import urls.KgoUrl
import java.util.concurrent.LinkedBlockingQueue

/** A MockWebServer on loopback as the site, reached through the client ClientHolder builds. */
abstract class HttpSiteTest {
    val site = MockWebServer()
    val logins = mutableListOf<KgoUrl>()
    val redirects = mutableListOf<KgoUrl>()
    val headers = mutableListOf<Map<String, List<String>>>()
    /**
     * A blocking queue, so a test can wait for an update that arrives on another thread.
     */
    val updates = LinkedBlockingQueue<PageUpdate>()
    lateinit var client: OkHttpClient

    @Before
    fun startSite() {
        site.start()
        KgoUrlCreator.init(site.url("/").toString(), "test")
        PageDetails.byKey.clear()
        HttpAuthenticator.credentialsByUrl.clear()
        HttpAuthenticator.credentialsByRealm.clear()
        val interceptor = PageRequestInterceptor()
        interceptor.loginListener = { logins.add(it) }
        interceptor.redirectListener = { redirects.add(it) }
        interceptor.headersListener = { headers.add(it) }
        interceptor.pageChannels = PageChannels({}, { updates.add(it) })
        ClientHolder.cache = null
        client = ClientHolder.init(RuntimeEnvironment.getApplication(), interceptor)
    }

    @After
    fun stopSite() {
        site.shutdown()
    }
}
