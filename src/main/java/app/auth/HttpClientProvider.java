package app.auth;

import android.content.Context;

import cookies.CookieStore;

import device.DeviceInfo;

import java.io.IOException;

import kb.d0_2;
import kb.y_2;

import menu.MenuManager;

import welbemex.kurogo.application.KurogoApplication;

import z7.a0_2;
import z7.v_2;

/**
 * Holds the client used by HeaderInterceptor; createClient must run before any request passes
 * through it.
 */
public final class HttpClientProvider {

    public static y_2 httpClient;

    public final class HeaderInterceptor implements z7.j_2 {
        @Override
        public final d0_2 a(kb.a0_2 a0_2Var) 
        throws IOException {
            // Every request gets the Kurogo base URL and device headers when known, plus fixed
            // User-Agent, navigation version and Accept headers.
            kb.a0_2.a_2 a_22 = new kb.a0_2.a_2(a0_2Var);
            if (MenuManager.baseUrl != null) {
                a_22.c("X-Kurogo-BaseURL", MenuManager.baseUrl);
            }
            if (MenuManager.deviceId != null) {
                a_22.c("X-Kurogo-Device", MenuManager.deviceId);
            }
            if (MenuManager.baseUrl != null) {
                a_22.c("X-Kurogo-BaseURL", MenuManager.baseUrl);
                if (MenuManager.deviceId != null) {
                    a_22.c("X-Kurogo-Device", MenuManager.deviceId);
                }
            }
            a_22.c("User-Agent", DeviceInfo.getUserAgent());
            a_22.c("X-Kurogo-Navigation-Version", "3");
            a_22.c("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
            return ((ob.e_2) httpClient.a(a_22.a())).f();
        }
    }

    public final z7.t_2 createClient() {
        Context context = KurogoApplication.instance;
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        // A null application instance fails fast rather than surfacing later inside the builder.
        Context context2 = context.getApplicationContext();
        y_2.a_2 builder = new y_2.a_2();
        Context context3 = KurogoApplication.instance;
        // reuse the shared cache unless it is missing or already closed
        boolean cacheClosed = false;
        if (ClientHolder.cache != null) {
            mb.e_2 diskCache = ClientHolder.cache.h;
            // The closed flag is read under the cache's own lock.
            synchronized (diskCache) {
                cacheClosed = diskCache.s;
            }
        }
        if (ClientHolder.cache == null || cacheClosed) {
            // 16777216 bytes is 16 MiB in the app cache directory, shared through ClientHolder.
            ClientHolder.cache = new kb.c_2(context3.getCacheDir(), 16777216L);
        }
        builder.k = ClientHolder.cache;
        builder.j = CookieStore.jar;
        builder.s = lb.c_2.b(45L);
        builder.u = lb.c_2.b(15L);
        builder.t = lb.c_2.b(30L);
        builder.h = true;
        // Assigned before HeaderInterceptor is created, since its requests go through this static
        // client.
        httpClient = new y_2(builder);
        HeaderInterceptor headerInterceptor = new HeaderInterceptor();
        z7.o_2 lruCache = new z7.o_2(context2);
        v_2 executorService = new v_2();
        z7.t_2.e_2 requestTransformer = z7.t_2.e_2.a;
        a0_2 stats = new a0_2(lruCache);
        z7.i_2 dispatcher = new z7.i_2(context2, executorService, z7.t_2.n, headerInterceptor, lruCache, stats);
        return new z7.t_2(context2, dispatcher, lruCache, requestTransformer, stats);
    }
}
