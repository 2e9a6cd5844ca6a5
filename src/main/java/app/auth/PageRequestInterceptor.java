package app.auth;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import activity.OfflineState;

import data.PageDetails;

import errors.KurogoError;
import errors.KurogoErrorData;

import java.io.IOException;
import java.net.UnknownServiceException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kb.a0_2;
import kb.c0_2;
import kb.d0_2;
import kb.f0_2;
import kb.u;
import kb.v_2;
import kb.w;
import kb.x_2;

import logging.Logger;

import login.LoginHelper;

import welbemex.kurogo.application.KurogoApplication;

import state.RefreshState;

import urls.KgoUrl;
import urls.KurogoUrl;

/**
 * Interceptor that copies each request, retries a 504 once while the device is online, follows or
 * hands off redirects, and triggers background refreshes of successful responses; responseCallback
 * then publishes those refreshed pages.
 */
public final class PageRequestInterceptor
implements w {
    /**
     * The three listeners are called in a() without null checks, so they must be assigned before
     * requests run; pageChannels alone may stay null.
     */
    public k8.l_2<? super KgoUrl, b8.i_2> loginListener;
    public k8.l_2<? super Map<String, List<String>>, b8.i_2> headersListener;
    public PageChannels pageChannels;
    public k8.l_2<? super KgoUrl, b8.i_2> redirectListener;
    /**
     * Callback for the background refresh calls made in a(); only requests tagged with the
     * backgroundRequest flag are published.
     */
    public final kb.f_2 responseCallback = new kb.f_2() {

        @Override
        public final void a(kb.e_2 call, IOException exception) {
            if (!KurogoApplication.isNetworkAvailable(KurogoApplication.instance)) {
                c.e_2 currentActivity = KurogoApplication.instance.currentActivity;
                if (currentActivity instanceof OfflineState) {
                    u0.a_2.a(currentActivity).b(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
                    Logger.debug("No network, broadcast sent");
                }
            }
        }

        @Override
        public final void b(kb.e_2 call, d0_2 response) {
            if (PageRequestInterceptor.skipIfEmpty(response)) {
                return;
            }
            // Unsuccessful responses are closed and dropped, and RefreshState.pending is left
            // untouched on this path.
            if (!response.j()) {
                Logger.info("Force network response: " + response.i.b_5 + " | " + response.k + " code: " + response.l);
                response.close();
                return;
            }
            if (hasFlag(response.i, "backgroundRequest")) {
                Logger.debug("onResponse | Background request: true");
                // Responses to followed redirects carry the redirectRequest flag and are never
                // published as page updates.
                if (!hasFlag(response.i, "redirectRequest")) {
                    d0_2 networkResponse = response.p;
                    String encoded = null;
                    RefreshHeaderOptions refreshHeaderOptions;
                    // Publishing needs response.p set and response.q unset; any other combination
                    // leaves refreshHeaderOptions null and publishes nothing.
                    if (networkResponse != null && response.q == null) {
                        PageDetails pageDetails = PageDetails.fromHeaders(response.n.d());
                        String autoRefreshStale = d0_2.d(response, "X-Kurogo-Page-AutoRefreshStale");
                        f0_2 body = response.o;
                        // url, content, content type, charset
                        String[] pageFields;
                        if (body != null) {
                            x_2 mediaType = body.d();
                            // Slots: 0 URL, 1 content, 2 content type, 3 charset; a missing or
                            // empty media type means text/html in utf-8.
                            pageFields = new String[4];
                            String defaultCharset = "utf-8";
                            if (mediaType != null && !TextUtils.isEmpty(mediaType.a)) {
                                // At most one split, so "text/html; charset=UTF-8" gives type
                                // "text/html" and everything after the first semicolon as the
                                // second part.
                                String[] parts = mediaType.a.split(";", 2);
                                if (parts.length == 0) {
                                    pageFields[2] = "text/html";
                                    pageFields[3] = "utf-8";
                                } else {
                                    if (TextUtils.isEmpty(parts[0])) {
                                        pageFields[2] = "text/html";
                                    } else {
                                        pageFields[2] = parts[0].trim();
                                    }
                                    if (parts.length > 1) {
                                        // The charset slot takes the whole trimmed remainder,
                                        // parameter name included, e.g. "charset=UTF-8", not just
                                        // "UTF-8".
                                        pageFields[3] = !TextUtils.isEmpty(parts[1]) ? parts[1].trim() : defaultCharset;
                                    } else {
                                        String contentType = pageFields[2];
                                        // Without parameters, image types get ISO-8859-1, which
                                        // maps each byte 0–255 to one char, so the bytes survive
                                        // the String round trip below.
                                        if (contentType != null && contentType.startsWith("image")) {
                                            pageFields[3] = StandardCharsets.ISO_8859_1.name();
                                        } else {
                                            pageFields[3] = "utf-8";
                                        }
                                    }
                                }
                            } else {
                                pageFields[2] = "text/html";
                                pageFields[3] = "utf-8";
                            }
                            pageFields[0] = response.i.b_5.j;
                            try {
                                String contentType = pageFields[2];
                                if (contentType != null && contentType.startsWith("image")) {
                                    byte[] bytes = body.b();
                                    Charset charset = StandardCharsets.ISO_8859_1;
                                    pageFields[1] = new String(bytes, charset);
                                } else {
                                    String type = pageFields[2];
                                    // PDF and audio bodies are never read; slot 1 stays null and
                                    // is published as empty content.
                                    if (!type.equals("application/pdf") && !type.equals("image/*")
                                            && !type.contains("audio/")) {
                                        pageFields[1] = body.m();
                                    }
                                }
                            } catch (IOException ioException) {
                                ioException.printStackTrace();
                                Logger.error("i/o exception in fragment: " + ioException.getMessage());
                                Parcelable.Creator<KurogoError> creator = KurogoErrorData.CREATOR;
                                Logger.warn("have a Kurogo Error");
                                pageFields = null;
                            }
                        } else {
                            pageFields = null;
                        }
                        // The array is cloned, so later writes to pageFields do not reach the
                        // published list.
                        List list = pageFields == null ? Collections.emptyList() : Arrays.asList((String[]) pageFields.clone());
                        refreshHeaderOptions = new RefreshHeaderOptions(pageDetails, autoRefreshStale, list);
                    } else {
                        refreshHeaderOptions = null;
                    }
                    if (refreshHeaderOptions != null) {
                        PageChannels channels = PageRequestInterceptor.this.pageChannels;
                        if (channels != null) {
                            String autoRefreshStale = refreshHeaderOptions.autoRefreshStale;
                            List<String> pageData = refreshHeaderOptions.pageData;
                            PageDetails details = refreshHeaderOptions.pageDetails;
                            // The URL slot is read directly, while the other slots go through
                            // c8.l_2.X and fall back to empty strings when null.
                            String pageUrl = pageData.get(0);
                            String contentType = c8.l_2.X(pageData, 2);
                            String content = "";
                            if (contentType == null) {
                                contentType = "";
                            }
                            boolean isImage = s8.k_2.b0(contentType, "image", false);
                            String encoding = c8.l_2.X(pageData, 3);
                            if (encoding == null) {
                                encoding = "";
                            }
                            if (isImage) {
                                Charset charset = null;
                                // An unknown or malformed charset name is swallowed; content then
                                // stays empty and the img tag has no data.
                                try {
                                    charset = Charset.forName(encoding);
                                } catch (Exception ignored) {}
                                if (charset != null) {
                                    byte[] bytes = pageData.get(1).getBytes(charset);
                                    encoded = Base64.encodeToString(bytes, 0);
                                }
                                if (encoded != null) {
                                    content = encoded;
                                }
                                // The data URI always says image/jpeg, whatever the actual image
                                // subtype.
                                content = "<img src=\"data:image/jpeg;base64," + content + "\" />";
                            } else {
                                String text = c8.l_2.X(pageData, 1);
                                if (text != null) {
                                    content = text;
                                }
                            }
                            if (isImage) {
                                encoding = s8.a_2.b.name();
                            }
                            PageContent pageContent = new PageContent(pageUrl, content, contentType, encoding);
                            // An auto-refresh page with a stale value of exactly "0" sends only
                            // its URL to contentUpdates; all other pages send the full content
                            // keyed by details.key.
                            if (details.autoRefresh && autoRefreshStale != null && autoRefreshStale.equals("0")) {
                                UpdatedContentMessageRequest updatedContentMessageRequest = new UpdatedContentMessageRequest(pageContent.url);
                                channels.contentUpdates.o(updatedContentMessageRequest);
                            } else {
                                PageKey pageKey = new PageKey(details.key);
                                PageUpdate pageUpdate = new PageUpdate(pageKey, pageContent);
                                channels.pageUpdates.o(pageUpdate);
                            }
                        }
                    }
                }
            } else {
                Logger.debug("Not a background request: " + response.i.b_5);
            }
            // Cleared after every response that got past the early returns, background or not.
            if (RefreshState.pending) {
                RefreshState.pending = false;
            }
            response.close();
        }
    };

    /**
     * A 504 counts as empty: the response is closed here, so a caller seeing true must not touch
     * it again.
     */
    public static boolean skipIfEmpty(d0_2 response) {
        if (response.l == 504) {
            Logger.debug("skip empty response");
            response.close();
            return true;
        }
        return false;
    }

    @Override
    public final d0_2 a(w.a_2 chain) throws IOException {
        try {
            HashMap flags = new HashMap<>();
            pb.f_2 realChain = (pb.f_2) chain;
            a0_2 request = realChain.f;
            new LinkedHashMap<>();
            v_2 url = request.b_5;
            String method = request.c_4;
            c0_2 body = request.e;
            Map tags;
            if (request.f.isEmpty()) {
                tags = new LinkedHashMap<>();
            } else {
                tags = c8.t_2.k0(request.f);
            }
            u.a_2 headersBuilder = request.d.c();
            // Checked before the copy is built, so a request without a URL never reaches the
            // chain.
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            u headers = headersBuilder.d();
            byte[] emptyBytes = lb.c_2.a;
            Map immutableTags;
            if (tags.isEmpty()) {
                immutableTags = c8.o_2.h;
            } else {
                // The tags are copied into an unmodifiable map so the copy shares no mutable tag
                // map with the incoming request.
                immutableTags = Collections.unmodifiableMap(new LinkedHashMap<>(tags));
            }
            a0_2 copiedRequest = new a0_2(url, method, headers, body, immutableTags);
            String requestUrl = copiedRequest.b_5.j;
            d0_2 response = realChain.b(copiedRequest);
            int code = response.l;
            int redirectCount = 0;
            if (code == 504) {
                String tag = KurogoApplication.TAG;
                // Offline, a 504 becomes an IOException after the same connectivity broadcast as
                // responseCallback; online, it is retried once.
                if (!KurogoApplication.isNetworkAvailable(KurogoApplication.instance)) {
                    Logger.error("network problem, show error loading page");
                    c.e_2 currentActivity = KurogoApplication.instance.currentActivity;
                    if (currentActivity instanceof OfflineState) {
                        u0.a_2.a(currentActivity).b(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
                    }
                    response.close();
                    throw new IOException("Network problem, show error loading page");
                }
                // The retry is built from the original request rather than the copy.
                response = realChain.b(new a0_2.a_2(request).b(kb.d_2.n).a());
            }
            if (isRedirect(response)) {
                while (isRedirect(response)) {
                    String location = d0_2.d(response, "Location");
                    // Location is resolved against the responding request's URL; if that yields
                    // null the raw header value is kept.
                    if (location != null && !location.isEmpty()) {
                        v_2 resolved = response.i.b_5.h(location);
                        if (resolved != null) {
                            location = resolved.j;
                        }
                        Logger.debug("Location: " + location);
                    } else {
                        location = null;
                    }
                    if (location != null && !location.isEmpty()) {
                        k8.a_2 appUrl = kb.o_2.a;
                        // kb.o_2.a and kb.o_2.b_5 must be set before any redirect can be
                        // classified; otherwise the whole call fails.
                        if (!(appUrl != null && kb.o_2.b_5 != null)) {
                            throw new Exception("KgoUrlCreator.init() must be called before calling create()");
                        }
                        k8.a_2 baseUrl = kb.o_2.b_5;
                        k8.a_2 applicationId = kb.o_2.c;
                        KurogoUrl kurogoUrl = new KurogoUrl(location, appUrl, baseUrl, applicationId);
                        if (kurogoUrl.isInternal()) {
                            k8.a_2 loginAppUrl = kb.o_2.a;
                            if (!(loginAppUrl != null && kb.o_2.b_5 != null)) {
                                throw new Exception("KgoUrlCreator.init() must be called before calling create()");
                            }
                            k8.a_2 loginBaseUrl = kb.o_2.b_5;
                            k8.a_2 loginApplicationId = kb.o_2.c;
                            // Login redirects are handed to loginListener and never followed here.
                            if (LoginHelper.isLoginUrl(new KurogoUrl(location, loginAppUrl, loginBaseUrl, loginApplicationId))) {
                                loginListener.o(kurogoUrl);
                                Logger.debug("Login api, interceptor redirect to login " + location);
                                // Some login URLs return the redirect response unchanged; all
                                // others are rewritten to the 603 handoff code.
                                if (LoginHelper.keepsOriginalResponse(kurogoUrl)) {
                                    return response;
                                }
                                // 603 tells the caller the redirect was handed to the app
                                d0_2.a_2 builder = new d0_2.a_2(response);
                                builder.c_4 = 603;
                                return builder.a();
                            }
                        }
                        String urlType = kurogoUrl.getUrlType();
                        // Only URL types other than "site" and "app" are followed inside the
                        // interceptor.
                        if (!"site".equals(urlType) && !"app".equals(urlType)) {
                            try {
                                // flags is the same map later attached as a tag to any background
                                // refresh from this call, so this entry reaches that request too.
                                flags.put("redirectRequest", "true");
                                try {
                                    // The previous response is closed before the next call; a
                                    // failure to close is only logged.
                                    response.close();
                                } catch (IllegalStateException closeException) {
                                    Logger.warnWithCause(closeException, "Error closing previous Response before following redirect");
                                }
                                a0_2.a_2 redirectBuilder = new a0_2.a_2(request);
                                redirectBuilder.g(location);
                                a0_2.a_2 forceNetworkBuilder = redirectBuilder.b(kb.d_2.n);
                                // A POST answered by 301 or 302 is re-sent as a bodiless GET; 303,
                                // 307 and 308 keep the original method and body.
                                if ("POST".equals(response.i.c_4)) {
                                    int status = response.l;
                                    if (status == 301 || status == 302) {
                                        forceNetworkBuilder.e("GET", null);
                                    }
                                }
                                d0_2 redirectedResponse = realChain.b(forceNetworkBuilder.a());
                                d0_2.a_2 redirectedBuilder = new d0_2.a_2(redirectedResponse);
                                d0_2.a_2 priorBuilder = new d0_2.a_2(response);
                                priorBuilder.g = null;
                                redirectedBuilder.f(priorBuilder.a());
                                response = redirectedBuilder.a();
                            } catch (UnknownServiceException redirectException) {
                                Logger.errorWithCause(redirectException, "Error trying to redirect to " + location);
                                throw redirectException;
                            } catch (IllegalArgumentException redirectException) {
                                Logger.errorWithCause(redirectException, "Error trying to redirect to " + location);
                                d0_2.a_2 builder = new d0_2.a_2(response);
                                // 600 and 601 lie outside the HTTP range and signal a bad redirect
                                // target or an I/O failure while following.
                                builder.c_4 = 600;
                                return builder.a();
                            } catch (IOException redirectException) {
                                Logger.errorWithCause(redirectException, "Error trying to redirect to " + location);
                                d0_2.a_2 builder = new d0_2.a_2(response);
                                builder.c_4 = 601;
                                return builder.a();
                            } catch (Exception redirectException) {
                                Logger.debug("Unable to follow HTTP Location redirect: " + location + " | Error: " + redirectException.toString());
                                break;
                            }
                            Logger.debug(redirectCount + " response code after redirect " + response.l + " | URL: " + response.i.b_5);
                            // The check runs before the increment, so 11 followed redirects pass
                            // and the 12th throws.
                            if (redirectCount > 10) {
                                response.close();
                                throw new IOException("Hit max redirects");
                            }
                            redirectCount++;
                            continue;
                        }
                        // Site and app URLs go to redirectListener and return with the 603 handoff
                        // code.
                        redirectListener.o(kurogoUrl);
                        d0_2.a_2 builder = new d0_2.a_2(response);
                        builder.c_4 = 603;
                        return builder.a();
                    }
                    // A 201 counts as a redirect even without Location and ends up here.
                    Logger.debug("Empty location or invalid url");
                    break;
                }
            }
            // Background refreshes return early: 2xx stores page details, 304 and 401 become
            // exceptions, and other codes are returned without storing.
            if (response.p != null && hasFlag(request, "backgroundRequest")) {
                if (response.j()) {
                    Logger.debug("Performing background request: " + requestUrl);
                    PageDetails.store(response, requestUrl);
                    headersListener.o(response.n.d());
                    return response;
                }
                if (response.l == 304) {
                    response.close();
                    throw new IOException("Cache is up to date");
                }
                Logger.warn("Force network call is not successful for URL: " + response.i.b_5 + " | Code: "
                        + response.l + ": " + response.k);
                if (response.l == 401) {
                    response.close();
                    throw new UnauthorizedException(requestUrl + " responded with a 401 status code");
                }
                return response;
            }
            if (response.j()) {
                if (response.q != null && response.p == null) {
                    // served from cache: refresh it in the background
                    kb.y_2 client = ClientHolder.client;
                    String eTag = d0_2.d(response, "ETag");
                    // Tagged under the key Object.class, the same key hasFlag reads, so
                    // responseCallback recognises this call.
                    flags.put("backgroundRequest", "true");
                    a0_2.a_2 backgroundBuilder = new a0_2.a_2(request).b(kb.d_2.n);
                    if (backgroundBuilder.e.isEmpty()) {
                        backgroundBuilder.e = new LinkedHashMap<>();
                    }
                    Map builderTags = backgroundBuilder.e;
                    Object flagsTag = Object.class.cast(flags);
                    builderTags.put(Object.class, flagsTag);
                    // The ETag becomes If-None-Match, letting the server answer 304, which the
                    // background path turns into "Cache is up to date".
                    if (!TextUtils.isEmpty(eTag)) {
                        String ifNoneMatch = d0_2.d(response, "ETag");
                        if (ifNoneMatch != null) {
                            backgroundBuilder.c("If-None-Match", ifNoneMatch);
                        }
                    }
                    k8.a_2 appUrl = kb.o_2.a;
                    if (!(appUrl != null && kb.o_2.b_5 != null)) {
                        throw new Exception("KgoUrlCreator.init() must be called before calling create()");
                    }
                    KurogoUrl kurogoUrl;
                    if (requestUrl == null) {
                        kurogoUrl = null;
                    } else {
                        k8.a_2 baseUrl = kb.o_2.b_5;
                        k8.a_2 applicationId = kb.o_2.c;
                        kurogoUrl = new KurogoUrl(requestUrl, appUrl, baseUrl, applicationId);
                    }
                    // The callback is attached only for non-api URLs, and for external ones only
                    // when an ETag exists.
                    if (kurogoUrl != null && !kurogoUrl.isType("api") && (!TextUtils.isEmpty(eTag) || !kurogoUrl.isType("external"))) {
                        kb.e_2 backgroundCall = client.a(backgroundBuilder.a());
                        kb.f_2 callback = this.responseCallback;
                        ((ob.e_2) backgroundCall).e(callback);
                    } else {
                        client.a(backgroundBuilder.a());
                    }
                } else {
                    Logger.debug("Successful network response from URL: " + response.i.b_5);
                    k8.a_2 appUrl = kb.o_2.a;
                    if (!(appUrl != null && kb.o_2.b_5 != null)) {
                        throw new Exception("KgoUrlCreator.init() must be called before calling create()");
                    }
                    KurogoUrl kurogoUrl;
                    if (requestUrl == null) {
                        kurogoUrl = null;
                    } else {
                        k8.a_2 baseUrl = kb.o_2.b_5;
                        k8.a_2 applicationId = kb.o_2.c;
                        kurogoUrl = new KurogoUrl(requestUrl, appUrl, baseUrl, applicationId);
                    }
                    if (kurogoUrl != null) {
                        // Page details are stored under the normalised KurogoUrl, while the
                        // background path stores them under the raw request URL.
                        PageDetails.store(response, kurogoUrl.getUrl());
                        headersListener.o(response.n.d());
                    }
                }
            } else {
                Logger.warn("Unsuccessful response from URL: " + response.i.b_5 + " | Code: " + response.l
                        + ": " + response.k);
            }
            return response;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * True only when the Object.class tag is a HashMap whose value for key reads as "true", case
     * ignored; missing tags or other values give false.
     */
    public final boolean hasFlag(a0_2 request, String key) {
        if (Object.class.cast(request.f.get(Object.class)) instanceof HashMap) {
            HashMap flags = (HashMap) Object.class.cast(request.f.get(Object.class));
            if (flags != null) {
                Object value = flags.get(key);
                if (value != null) {
                    return Boolean.parseBoolean(value.toString());
                }
            }
        }
        return false;
    }

    /**
     * Operator precedence makes any 201 a redirect, while 3xx codes count only with a non-empty
     * Location.
     */
    public final boolean isRedirect(d0_2 response) {
        String location = d0_2.d(response, "Location");
        int code = response.l;
        return code == 201 || code >= 300 && code < 400 && location != null && !location.isEmpty();
    }

    // rethrows checked exceptions from intercept without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Extends IOException so it can leave a() through its declared throws clause.
     */
    public static final class UnauthorizedException
    extends IOException {
        public UnauthorizedException(String string) {
            super(string);
        }
    }

}
