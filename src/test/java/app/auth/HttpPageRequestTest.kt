/*
 * Sends requests through the client to a mock site, one test for each PageRequestInterceptor rule.
 * The rules cover retrying a 504, following external redirects, and turning same-site and login
 * redirects into a 603 for the listeners. They also cover capping redirects, refreshing cached
 * pages in the background and passing on response headers. The redirects, logins, updates and
 * headers collections are where the interceptor's listeners record what they were given.
 */
package app.auth

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import app.dependencies.eventually
import state.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import data.PageDetails
import java.io.IOException
import java.util.concurrent.TimeUnit

/** PageRequestInterceptor's rules, one test a rule. */
@RunWith(RobolectricTestRunner::class)
class HttpPageRequestTest : HttpSiteTest() {

    private fun get(path: String) = client.newCall(Request.Builder().url(site.url(path)).build()).execute()

    private fun redirect(location: String) = MockResponse().setResponseCode(302).setHeader("Location", location)

    @Test
    fun a504IsRetriedOnceWhileOnline() {
        // Gives the active network the internet capability, so the interceptor counts the device
        // as online before the 504.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        site.enqueue(MockResponse().setResponseCode(504).setBody("gateway timeout"))
        site.enqueue(MockResponse().setBody("page"))
        get("/page").use { assertEquals(200, it.code); assertEquals("page", it.body!!.string()) }
        // Exactly two requests reach the site: the 504 and one retry.
        assertEquals(2, site.requestCount)
    }

    @Test
    fun aPostAnsweredBy302Or303IsFollowedToAnExternalUrlAsGet() {
        MockWebServer().use { external ->
            for (code in listOf(302, 303)) {
                external.enqueue(MockResponse().setBody("there"))
                site.enqueue(redirect(external.url("/x").toString()).setResponseCode(code))
                val post = Request.Builder().url(site.url("/form")).post("a=1".toRequestBody()).build()
                client.newCall(post).execute().use {
                    assertEquals("there", it.body!!.string())
                    assertEquals(code, it.priorResponse!!.code)
                }
                assertEquals("GET", external.takeRequest().method)
            }
        }
    }

    @Test
    fun aSiteUrlIsHandedToRedirectListenerWith603() {
        // A redirect to a path on the same site is not followed. The client gets a 603, and the
        // redirect listener gets the target URL.
        site.enqueue(redirect("/news"))
        get("/page").use { assertEquals(603, it.code) }
        assertEquals(site.url("/news").toString(), redirects.single().urlString())
        // One request proves the redirect target was never fetched.
        assertEquals(1, site.requestCount)
    }

    @Test
    fun aLoginUrlIsHandedToLoginListener() {
        // A redirect to /login/index goes to the login listener instead of the redirect listener.
        site.enqueue(redirect("/login/index"))
        get("/page").use { assertEquals(603, it.code) }
        assertEquals(site.url("/login/index").toString(), logins.single().urlString())
        assertTrue(redirects.isEmpty())
    }

    @Test
    fun moreThan11RedirectsFail() {
        MockWebServer().use { external ->
            repeat(12) { external.enqueue(redirect("/again")) }
            site.enqueue(redirect(external.url("/x").toString()))
            val failure = assertThrows(IOException::class.java) { get("/page") }
            assertEquals("Hit max redirects", failure.message)
            // The external server is asked 12 times before the chain fails with the max-redirects
            // message.
            assertEquals(12, external.requestCount)
        }
    }

    @Test
    fun aCachedPageIsRefreshedInTheBackgroundAndPublished() {
        // The first answer is cacheable for 600 seconds and has an ETag, so the second get is
        // served from the cache.
        site.enqueue(MockResponse().setBody("old").setHeader("Cache-Control", "max-age=600").setHeader("ETag", "\"v1\""))
        site.enqueue(MockResponse().setBody("new").setHeader("Content-Type", "text/html"))
        get("/page").use { assertEquals("old", it.body!!.string()) }
        get("/page").use { assertEquals("old", it.body!!.string()); assertTrue(it.networkResponse == null) }
        // The background fetch publishes the new body under the page's URL on the updates queue.
        val update = updates.poll(5, TimeUnit.SECONDS)!!
        assertEquals(site.url("/page").toString(), update.source.url)
        assertEquals("new", update.source.content)
        site.takeRequest()
        // The background request revalidates with the cached ETag.
        assertEquals("\"v1\"", site.takeRequest().getHeader("If-None-Match"))
    }

    @Test
    fun aBackgroundRefreshWhoseBodyFailsToReadPublishesNothing() {
        site.enqueue(MockResponse().setBody("old").setHeader("Cache-Control", "max-age=600"))
        site.enqueue(MockResponse().setBody("new page").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY))
        get("/page").close()
        // pending is set before the cached get. Waiting until it clears means the background
        // refresh has finished.
        RefreshState.pending = true
        get("/page").close()
        eventually { !RefreshState.pending }
        // Because the body broke off while being read, nothing is published.
        assertTrue(updates.isEmpty())
    }

    @Test
    fun headersListenerReceivesTheResponseHeaders() {
        site.enqueue(MockResponse().setBody("page").setHeader("X-Kurogo-Page-StateHash", "s1"))
        get("/page").close()
        // The listener's header map uses lowercased names. PageDetails stores the state hash under
        // "statehash" for the page URL.
        assertEquals(listOf("s1"), headers.single()["x-kurogo-page-statehash"])
        assertEquals("s1", PageDetails.byKey[site.url("/page").toString()]!!.value["statehash"])
    }
}
