/*
 * Builds the app's OkHttp client with a disk cache, the shared cookie jar, timeouts and redirect
 * following, keeps it in the static httpClient, and returns a Picasso instance whose downloader
 * sends every image request through that client. HeaderInterceptor.load reads httpClient when each
 * image loads, so createClient must run before any Picasso load. Each call to createClient
 * replaces httpClient, and any Picasso built earlier then loads through the newest client. The
 * disk cache is kept in ClientHolder.cache and reused across calls while it stays open.
 */
package app.auth;

import android.content.Context;

import cookies.CookieStore;

import device.DeviceInfo;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import menu.MenuManager;

import welbemex.kurogo.application.KurogoApplication;

public final class HttpClientProvider {

    /**
     * Set only by createClient; stays null until that runs, and load() dereferences it.
     */
    public static OkHttpClient httpClient;

    /**
     * Picasso downloader that copies each request, adds the Kurogo headers and runs the call
     * synchronously on whatever thread Picasso calls load() from.
     */
    public final class HeaderInterceptor implements Downloader {
        @Override
        public final Response load(Request request) 
        throws IOException {
            Request.Builder builder = request.newBuilder();
            // MenuManager's static values are read on every load, so a base URL or device id set
            // after the client was built still reaches later requests; a null value leaves that
            // header out.
            if (MenuManager.baseUrl != null) {
                builder.header("X-Kurogo-BaseURL", MenuManager.baseUrl);
            }
            if (MenuManager.deviceId != null) {
                builder.header("X-Kurogo-Device", MenuManager.deviceId);
            }
            // Builder.header replaces any earlier value with the same name, so each header ends up
            // with one value.
            if (MenuManager.baseUrl != null) {
                builder.header("X-Kurogo-BaseURL", MenuManager.baseUrl);
                if (MenuManager.deviceId != null) {
                    builder.header("X-Kurogo-Device", MenuManager.deviceId);
                }
            }
            builder.header("User-Agent", DeviceInfo.getUserAgent());
            builder.header("X-Kurogo-Navigation-Version", "3");
            builder.header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
            // A blocking call on the client last built by createClient; an IOException from it
            // passes straight to Picasso.
            return httpClient.newCall(builder.build()).execute();
        }

        // The client's cache is shared through ClientHolder, so shutting Picasso down leaves it open.
        @Override
        public final void shutdown() {
        }
    }

    public final Picasso createClient() {
        Context context = KurogoApplication.instance;
        if (context == null) {
            // KurogoApplication.instance must be set before the first call, or no client is built.
            throw new IllegalArgumentException("Context must not be null.");
        }
        Context applicationContext = context.getApplicationContext();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // reuse the shared cache unless it is missing or already closed
        boolean cacheClosed = false;
        if (ClientHolder.cache != null) {
            cacheClosed = ClientHolder.cache.isClosed();
        }
        if (ClientHolder.cache == null || cacheClosed) {
            // Cache of 16777216 bytes (16 MiB) in the app's cache directory.
            ClientHolder.cache = new Cache(context.getCacheDir(), 16777216L);
        }
        builder.cache(ClientHolder.cache);
        builder.cookieJar(CookieStore.jar);
        builder.connectTimeout(45L, TimeUnit.SECONDS);
        builder.writeTimeout(15L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.followRedirects(true);
        // Built after the cache and cookie jar are attached, so image requests share cookies with
        // the rest of the app.
        httpClient = builder.build();
        HeaderInterceptor headerInterceptor = new HeaderInterceptor();
        LruCache lruCache = new LruCache(applicationContext);
        Picasso.RequestTransformer requestTransformer = Picasso.RequestTransformer.IDENTITY;
        // The builder makes the executor service, the stats and the dispatcher (on Picasso's
        // main-thread handler) around this downloader and memory cache.
        return new Picasso.Builder(applicationContext).downloader(headerInterceptor).memoryCache(lruCache)
                .requestTransformer(requestTransformer).build();
    }
}
