/*
 * OkHttp interceptor that sends a copy of each request, retries a 504 over the network when the
 * device is online, follows some redirects itself and hands login, site and app redirects to
 * listeners with made-up status codes. For successful responses it stores the page details and
 * passes the headers to headersListener. When a page comes only from the cache, it may queue a
 * forced network refresh tagged backgroundRequest; that refresh goes through intercept again, and
 * responseCallback turns the fresh body into a page update or a content-update message on
 * pageChannels. Flags travel as a HashMap tag on the request and are read by hasFlag.
 */
package app.auth;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import activity.OfflineState;

import data.PageDetails;

import java.io.IOException;
import java.net.UnknownServiceException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import links.KgoUrlCreator;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import logging.Logger;

import login.LoginHelper;

import welbemex.kurogo.application.KurogoApplication;

import state.RefreshState;

import urls.KgoUrl;
import urls.KurogoUrl;

public final class PageRequestInterceptor
implements Interceptor {
    /**
     * The three listeners are called in intercept() without null checks, so they must be assigned before
     * requests run; pageChannels alone may stay null.
     */
    public Function1<? super KgoUrl, Unit> loginListener;
    /**
     * Receives the response headers as a multimap each time a page's details are stored.
     */
    public Function1<? super Map<String, List<String>>, Unit> headersListener;
    public PageChannels pageChannels;
    /**
     * Receives site or app redirect targets; intercept then answers with status 603.
     */
    public Function1<? super KgoUrl, Unit> redirectListener;
    /**
     * Callback for the background refresh calls made in intercept(); only requests tagged with the
     * backgroundRequest flag are published.
     */
    public final Callback responseCallback = new Callback() {

        // Also reached by IOExceptions thrown from intercept for the background call, such as
        // "Cache is up to date" on a 304; only the offline case does anything.
        @Override
        public final void onFailure(Call call, IOException exception) {
            if (!KurogoApplication.isNetworkAvailable(KurogoApplication.instance)) {
                AppCompatActivity currentActivity = KurogoApplication.instance.currentActivity;
                if (currentActivity instanceof OfflineState) {
                    // The broadcast goes only to an activity that implements OfflineState, through
                    // the local broadcast manager.
                    LocalBroadcastManager.getInstance(currentActivity).sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
                    Logger.debug("No network, broadcast sent");
                }
            }
        }

        @Override
        public final void onResponse(Call call, Response response) {
            // A 504 is closed inside skipIfEmpty, so the response must not be touched after it
            // returns true.
            if (PageRequestInterceptor.skipIfEmpty(response)) {
                return;
            }
            if (!response.isSuccessful()) {
                Logger.info("Force network response: " + response.request().url() + " | " + response.message() + " code: " + response.code());
                response.close();
                return;
            }
            // A refresh that followed a redirect carries redirectRequest too, because intercept
            // puts it in the same flags map later attached as the tag; such responses are not
            // published.
            if (hasFlag(response.request(), "backgroundRequest")) {
                Logger.debug("onResponse | Background request: true");
                if (!hasFlag(response.request(), "redirectRequest")) {
                    Response networkResponse = response.networkResponse();
                    String encoded = null;
                    RefreshHeaderOptions refreshHeaderOptions;
                    // Publishing needs a network response and no cache response; any other combination
                    // leaves refreshHeaderOptions null and publishes nothing.
                    if (networkResponse != null && response.cacheResponse() == null) {
                        PageDetails pageDetails = PageDetails.fromHeaders(response.headers().toMultimap());
                        String autoRefreshStale = response.header("X-Kurogo-Page-AutoRefreshStale");
                        ResponseBody body = response.body();
                        // url, content, content type, charset
                        String[] pageFields;
                        if (body != null) {
                            MediaType mediaType = body.contentType();
                            pageFields = new String[4];
                            String defaultCharset = "utf-8";
                            if (mediaType != null && !TextUtils.isEmpty(mediaType.toString())) {
                                // With limit 2, "text/html; charset=UTF-8" becomes ["text/html", "
                                // charset=UTF-8"], so slot 2 gets "text/html" and slot 3 the
                                // trimmed "charset=UTF-8".
                                String[] parts = mediaType.toString().split(";", 2);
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
                                        pageFields[3] = !TextUtils.isEmpty(parts[1]) ? parts[1].trim() : defaultCharset;
                                    } else {
                                        // With no parameters, an image type gets ISO-8859-1 so its
                                        // bytes can later be turned back into the same bytes; any
                                        // other type gets utf-8.
                                        String contentType = pageFields[2];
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
                            pageFields[0] = response.request().url().toString();
                            try {
                                String contentType = pageFields[2];
                                if (contentType != null && contentType.startsWith("image")) {
                                    // ISO-8859-1 maps each byte to one char and back, so the
                                    // binary body survives as a String; for example byte 0xFF
                                    // becomes U+00FF and returns as 0xFF.
                                    byte[] bytes = body.bytes();
                                    Charset charset = StandardCharsets.ISO_8859_1;
                                    pageFields[1] = new String(bytes, charset);
                                } else {
                                    String type = pageFields[2];
                                    // PDF and audio bodies are not read, so slot 1 stays null and
                                    // the published content ends up empty.
                                    if (!type.equals("application/pdf") && !type.equals("image/*")
                                            && !type.contains("audio/")) {
                                        pageFields[1] = body.string();
                                    }
                                }
                            } catch (IOException ioException) {
                                ioException.printStackTrace();
                                Logger.error("i/o exception in fragment: " + ioException.getMessage());
                                Logger.warn("have a Kurogo Error");
                                pageFields = null;
                            }
                        } else {
                            pageFields = null;
                        }
                        // The array is cloned, so later writes to pageFields do not reach the
                        // published list.
                        // A body that could not be read leaves no fields, and nothing is published.
                        List list = pageFields == null ? Collections.emptyList() : Arrays.asList(pageFields.clone());
                        // A non-null pageFields always gives a four-element list, so
                        // refreshHeaderOptions is null exactly when the body was missing or
                        // unreadable.
                        refreshHeaderOptions = list.isEmpty() ? null : new RefreshHeaderOptions(pageDetails, autoRefreshStale, list);
                    } else {
                        refreshHeaderOptions = null;
                    }
                    if (refreshHeaderOptions != null) {
                        // With no channels set, the parsed response is dropped but RefreshState
                        // and closing below still run.
                        PageChannels channels = PageRequestInterceptor.this.pageChannels;
                        if (channels != null) {
                            String autoRefreshStale = refreshHeaderOptions.autoRefreshStale;
                            List<String> pageData = refreshHeaderOptions.pageData;
                            PageDetails details = refreshHeaderOptions.pageDetails;
                            // The URL slot is read directly, while the other slots go through
                            // getOrNull and fall back to empty strings when null.
                            String pageUrl = pageData.get(0);
                            String contentType = CollectionsKt.getOrNull(pageData, 2);
                            String content = "";
                            if (contentType == null) {
                                contentType = "";
                            }
                            boolean isImage = StringsKt.startsWith(contentType, "image", false);
                            String encoding = CollectionsKt.getOrNull(pageData, 3);
                            if (encoding == null) {
                                encoding = "";
                            }
                            if (isImage) {
                                Charset charset = null;
                                try {
                                    // An unknown name, such as the "charset=..." text from a
                                    // content type with parameters, makes forName fail; content
                                    // then stays empty and the img tag carries no data.
                                    charset = Charset.forName(encoding);
                                } catch (Exception ignored) {}
                                if (charset != null) {
                                    byte[] bytes = pageData.get(1).getBytes(charset);
                                    encoded = Base64.encodeToString(bytes, Base64.DEFAULT);
                                }
                                if (encoded != null) {
                                    content = encoded;
                                }
                                // The image is wrapped as an HTML img tag with a base64 data URI,
                                // which always declares image/jpeg.
                                content = "<img src=\"data:image/jpeg;base64," + content + "\" />";
                            } else {
                                String text = CollectionsKt.getOrNull(pageData, 1);
                                if (text != null) {
                                    content = text;
                                }
                            }
                            if (isImage) {
                                // The image is now HTML text, so its encoding is reported as
                                // UTF-8.
                                encoding = Charsets.UTF_8.name();
                            }
                            PageContent pageContent = new PageContent(pageUrl, content, contentType, encoding);
                            // When the page auto-refreshes and the server reports AutoRefreshStale
                            // as "0", only the URL is sent on contentUpdates; otherwise the full
                            // content is sent as a PageUpdate under the page key.
                            if (details.autoRefresh && autoRefreshStale != null && autoRefreshStale.equals("0")) {
                                UpdatedContentMessageRequest updatedContentMessageRequest = new UpdatedContentMessageRequest(pageContent.url);
                                channels.contentUpdates.invoke(updatedContentMessageRequest);
                            } else {
                                PageKey pageKey = new PageKey(details.key);
                                PageUpdate pageUpdate = new PageUpdate(pageKey, pageContent);
                                channels.pageUpdates.invoke(pageUpdate);
                            }
                        }
                    }
                }
            } else {
                Logger.debug("Not a background request: " + response.request().url());
            }
            // Cleared after every response that gets past the 504 and failure checks, background
            // or not; onFailure leaves it set.
            if (RefreshState.pending) {
                RefreshState.pending = false;
            }
            // Closes the response, which also releases a body that was not read.
            response.close();
        }
    };

    /**
     * OkHttp answers 504 when a request limited to the cache finds nothing, so such a response has
     * no page to use.
     */
    public static boolean skipIfEmpty(Response response) {
        if (response.code() == 504) {
            Logger.debug("skip empty response");
            response.close();
            return true;
        }
        return false;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        try {
            // One map per call; set to redirectRequest when a redirect is followed and later
            // attached as the tag of any background refresh.
            HashMap flags = new HashMap<>();
            Interceptor.Chain realChain = chain;
            Request request = realChain.request();
            HttpUrl url = request.url();
            String method = request.method();
            RequestBody body = request.body();
            // The builder takes the tags: a new LinkedHashMap when there are none, else a mutable copy.
            Request.Builder copyBuilder = request.newBuilder();
            Headers.Builder headersBuilder = request.headers().newBuilder();
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            Headers headers = headersBuilder.build();
            // build() copies the tags into an unmodifiable map so the copy shares no mutable tag
            // map with the incoming request.
            Request copiedRequest = copyBuilder.url(url).method(method, body).headers(headers).build();
            String requestUrl = copiedRequest.url().toString();
            // The copy, not the original, goes down the chain first; later retries and redirects
            // are built from the original request.
            Response response = realChain.proceed(copiedRequest);
            int code = response.code();
            int redirectCount = 0;
            // Offline, a 504 ends the call with an IOException and, for an OfflineState activity,
            // a connectivity broadcast; online, it is retried once with the cache bypassed.
            if (code == 504) {
                if (!KurogoApplication.isNetworkAvailable(KurogoApplication.instance)) {
                    Logger.error("network problem, show error loading page");
                    AppCompatActivity currentActivity = KurogoApplication.instance.currentActivity;
                    if (currentActivity instanceof OfflineState) {
                        LocalBroadcastManager.getInstance(currentActivity).sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
                    }
                    response.close();
                    throw new IOException("Network problem, show error loading page");
                }
                // The retry is built from the original request rather than the copy; the 504 is
                // closed first, as the chain takes no new request while a response is open.
                response.close();
                response = realChain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build());
            }
            // isRedirect also counts 201, so a 201 with no Location enters the loop and leaves it
            // at once through the "Empty location" break.
            if (isRedirect(response)) {
                while (isRedirect(response)) {
                    String location = response.header("Location");
                    if (location != null && !location.isEmpty()) {
                        // A relative Location is resolved against the URL of the request that
                        // produced this response; if it cannot be resolved the raw text is kept.
                        HttpUrl resolved = response.request().url().resolve(location);
                        if (resolved != null) {
                            location = resolved.toString();
                        }
                        Logger.debug("Location: " + location);
                    } else {
                        location = null;
                    }
                    if (location != null && !location.isEmpty()) {
                        Function0<String> appUrl = KgoUrlCreator.getAppUrl;
                        // KgoUrlCreator's getAppUrl and getBaseUrl must be set before any redirect can be
                        // classified; otherwise the whole call fails.
                        if (!(appUrl != null && KgoUrlCreator.getBaseUrl != null)) {
                            // This plain Exception is outside the inner try, so it is caught by
                            // the outer catch and rethrown through sneakyThrow.
                            throw new Exception("KgoUrlCreator.init() must be called before calling create()");
                        }
                        Function0<String> baseUrl = KgoUrlCreator.getBaseUrl;
                        Function0<String> applicationId = KgoUrlCreator.getApplicationId;
                        KurogoUrl kurogoUrl = new KurogoUrl(location, appUrl, baseUrl, applicationId);
                        if (kurogoUrl.isInternal()) {
                            Function0<String> loginAppUrl = KgoUrlCreator.getAppUrl;
                            if (!(loginAppUrl != null && KgoUrlCreator.getBaseUrl != null)) {
                                throw new Exception("KgoUrlCreator.init() must be called before calling create()");
                            }
                            Function0<String> loginBaseUrl = KgoUrlCreator.getBaseUrl;
                            Function0<String> loginApplicationId = KgoUrlCreator.getApplicationId;
                            // A login URL goes to loginListener; the caller then gets the response
                            // unchanged or as status 603, depending on
                            // LoginHelper.keepsOriginalResponse.
                            if (LoginHelper.isLoginUrl(new KurogoUrl(location, loginAppUrl, loginBaseUrl, loginApplicationId))) {
                                loginListener.invoke(kurogoUrl);
                                Logger.debug("Login api, interceptor redirect to login " + location);
                                if (LoginHelper.keepsOriginalResponse(kurogoUrl)) {
                                    return response;
                                }
                                // 603 tells the caller the redirect was handed to the app
                                Response.Builder builder = response.newBuilder();
                                builder.code(603);
                                return builder.build();
                            }
                        }
                        String urlType = kurogoUrl.getUrlType();
                        // Only URL types other than site and app are followed here; site and app
                        // targets skip this block and go to redirectListener below.
                        if (!"site".equals(urlType) && !"app".equals(urlType)) {
                            try {
                                flags.put("redirectRequest", "true");
                                try {
                                    // The response is closed before the next proceed, as the chain
                                    // takes no new request while one is open; a close error is
                                    // logged and the redirect still goes ahead.
                                    response.close();
                                } catch (IllegalStateException closeException) {
                                    Logger.warnWithCause(closeException, "Error closing previous Response before following redirect");
                                }
                                Request.Builder redirectBuilder = request.newBuilder();
                                redirectBuilder.url(location);
                                // Each hop bypasses the cache, and headers and tags come from the
                                // original request.
                                Request.Builder forceNetworkBuilder = redirectBuilder.cacheControl(CacheControl.FORCE_NETWORK);
                                // A POST answered by 301, 302 or 303 is re-sent as a bodiless GET;
                                // 307 and 308 keep the original method and body.
                                if ("POST".equals(response.request().method())) {
                                    int status = response.code();
                                    if (status == 301 || status == 302 || status == 303) {
                                        forceNetworkBuilder.method("GET", null);
                                    }
                                }
                                Response redirectedResponse = realChain.proceed(forceNetworkBuilder.build());
                                Response.Builder redirectedBuilder = redirectedResponse.newBuilder();
                                Response.Builder priorBuilder = response.newBuilder();
                                // OkHttp accepts only a prior response without a body, so the body
                                // is dropped before linking the chain of responses.
                                priorBuilder.body(null);
                                redirectedBuilder.priorResponse(priorBuilder.build());
                                response = redirectedBuilder.build();
                            } catch (UnknownServiceException redirectException) {
                                Logger.errorWithCause(redirectException, "Error trying to redirect to " + location);
                                throw redirectException;
                            } catch (IllegalArgumentException redirectException) {
                                Logger.errorWithCause(redirectException, "Error trying to redirect to " + location);
                                Response.Builder builder = response.newBuilder();
                                builder.code(600);
                                return builder.build();
                            } catch (IOException redirectException) {
                                Logger.errorWithCause(redirectException, "Error trying to redirect to " + location);
                                Response.Builder builder = response.newBuilder();
                                builder.code(601);
                                return builder.build();
                            } catch (Exception redirectException) {
                                Logger.debug("Unable to follow HTTP Location redirect: " + location + " | Error: " + redirectException.toString());
                                break;
                            }
                            Logger.debug(redirectCount + " response code after redirect " + response.code() + " | URL: " + response.request().url());
                            // The count is checked before it grows: after the first hop it is 0,
                            // after the twelfth 11, which is over 10, so the twelfth redirected
                            // response is closed and the call fails.
                            if (redirectCount > 10) {
                                response.close();
                                throw new IOException("Hit max redirects");
                            }
                            redirectCount++;
                            continue;
                        }
                        redirectListener.invoke(kurogoUrl);
                        Response.Builder builder = response.newBuilder();
                        builder.code(603);
                        return builder.build();
                    }
                    Logger.debug("Empty location or invalid url");
                    break;
                }
            }
            // The background refresh made below comes back through here; only a response that
            // reached the network is handled as one.
            if (response.networkResponse() != null && hasFlag(request, "backgroundRequest")) {
                if (response.isSuccessful()) {
                    Logger.debug("Performing background request: " + requestUrl);
                    PageDetails.store(response, requestUrl);
                    headersListener.invoke(response.headers().toMultimap());
                    // The page details are stored and returned; responseCallback then publishes
                    // the body.
                    return response;
                }
                if (response.code() == 304) {
                    response.close();
                    // Thrown to the enqueue callback, whose onFailure does nothing while online.
                    throw new IOException("Cache is up to date");
                }
                Logger.warn("Force network call is not successful for URL: " + response.request().url() + " | Code: "
                        + response.code() + ": " + response.message());
                if (response.code() == 401) {
                    response.close();
                    // UnauthorizedException is an IOException, so it reaches the background call's
                    // onFailure like the 304 case.
                    throw new UnauthorizedException(requestUrl + " responded with a 401 status code");
                }
                return response;
            }
            if (response.isSuccessful()) {
                // Served from the cache alone: the page is returned at once and a forced network
                // refresh is queued, sending the cached ETag as If-None-Match so the server can
                // answer 304.
                if (response.cacheResponse() != null && response.networkResponse() == null) {
                    // served from cache: refresh it in the background
                    OkHttpClient client = ClientHolder.client;
                    String eTag = response.header("ETag");
                    flags.put("backgroundRequest", "true");
                    Request.Builder backgroundBuilder = request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK);
                    // Tags are keyed by class; hasFlag reads the same Object.class key and expects
                    // a HashMap.
                    backgroundBuilder.tag(Object.class, flags);
                    if (!TextUtils.isEmpty(eTag)) {
                        String ifNoneMatch = response.header("ETag");
                        if (ifNoneMatch != null) {
                            backgroundBuilder.header("If-None-Match", ifNoneMatch);
                        }
                    }
                    Function0<String> appUrl = KgoUrlCreator.getAppUrl;
                    if (!(appUrl != null && KgoUrlCreator.getBaseUrl != null)) {
                        throw new Exception("KgoUrlCreator.init() must be called before calling create()");
                    }
                    KurogoUrl kurogoUrl;
                    if (requestUrl == null) {
                        kurogoUrl = null;
                    } else {
                        Function0<String> baseUrl = KgoUrlCreator.getBaseUrl;
                        Function0<String> applicationId = KgoUrlCreator.getApplicationId;
                        kurogoUrl = new KurogoUrl(requestUrl, appUrl, baseUrl, applicationId);
                    }
                    // The refresh is queued only for URLs that are not of type api, and for
                    // external URLs only when an ETag exists; for example an external page with no
                    // ETag is not refreshed.
                    if (kurogoUrl != null && !kurogoUrl.isType("api") && (!TextUtils.isEmpty(eTag) || !kurogoUrl.isType("external"))) {
                        // The call is made on ClientHolder.client, so the refresh passes through
                        // that client's interceptors, with responseCallback handling the result.
                        Call backgroundCall = client.newCall(backgroundBuilder.build());
                        backgroundCall.enqueue(this.responseCallback);
                    } else {
                        client.newCall(backgroundBuilder.build());
                    }
                } else {
                    Logger.debug("Successful network response from URL: " + response.request().url());
                    Function0<String> appUrl = KgoUrlCreator.getAppUrl;
                    if (!(appUrl != null && KgoUrlCreator.getBaseUrl != null)) {
                        throw new Exception("KgoUrlCreator.init() must be called before calling create()");
                    }
                    KurogoUrl kurogoUrl;
                    if (requestUrl == null) {
                        kurogoUrl = null;
                    } else {
                        Function0<String> baseUrl = KgoUrlCreator.getBaseUrl;
                        Function0<String> applicationId = KgoUrlCreator.getApplicationId;
                        kurogoUrl = new KurogoUrl(requestUrl, appUrl, baseUrl, applicationId);
                    }
                    if (kurogoUrl != null) {
                        // Details are stored under the URL as normalised by KurogoUrl, while the
                        // background path stores them under the raw request URL.
                        PageDetails.store(response, kurogoUrl.getUrl());
                        headersListener.invoke(response.headers().toMultimap());
                    }
                }
            } else {
                // Unsuccessful responses that are not redirects reach the caller unchanged, apart
                // from this log line.
                Logger.warn("Unsuccessful response from URL: " + response.request().url() + " | Code: " + response.code()
                        + ": " + response.message());
            }
            return response;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final boolean hasFlag(Request request, String key) {
        // Returns false for a request without a HashMap tag, for a missing key, or for any value
        // whose text is not "true" in any letter case.
        if (request.tag(Object.class) instanceof HashMap) {
            HashMap flags = (HashMap) request.tag(Object.class);
            if (flags != null) {
                Object value = flags.get(key);
                if (value != null) {
                    return Boolean.parseBoolean(value.toString());
                }
            }
        }
        return false;
    }

    public final boolean isRedirect(Response response) {
        String location = response.header("Location");
        int code = response.code();
        // 201 always counts; a 3xx counts only with a non-empty Location, so a 304 without
        // Location is not a redirect.
        return code == 201 || code >= 300 && code < 400 && location != null && !location.isEmpty();
    }

    // rethrows checked exceptions from intercept without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler needs no throws
        // clause; the return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }

    /**
     * Extends IOException so it can leave intercept() through its declared throws clause.
     */
    public static final class UnauthorizedException
    extends IOException {
        public UnauthorizedException(String string) {
            super(string);
        }
    }

}
