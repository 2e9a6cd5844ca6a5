/*
 * Answers OkHttp authentication challenges by taking the first challenge and handing it to a Basic
 * or a Digest authenticator. Before either is called, one shared Credentials object is filled with
 * the chosen name and password. Credentials are looked up first by full request URL, then by URL
 * plus realm, in static maps that loginFromDialog fills. With no usable pair, authenticate returns
 * null, so OkHttp gives the challenge response to its caller, and it posts a login dialog to the
 * main thread carrying that response and route. loginFromDialog stores the entered pair, builds
 * the authenticated request itself and sends it through ClientHolder's client. If the server still
 * rejects it, loginFromDialog removes the stored entries.
 */
package app.auth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blackboard.mosaic.acuau.R;

import com.burgstaller.okhttp.basic.BasicAuthenticator;
import com.burgstaller.okhttp.digest.Credentials;
import com.burgstaller.okhttp.digest.DigestAuthenticator;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import activity.OfflineState;
import app.dependencies.EntryPointDependenciesImpl;
import base.ConnectionState;
import common.AppHelpers;
import dialog.AuthDialogTask;
import links.KgoUrlCreator;
import logging.Logger;

import okhttp3.Authenticator;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Challenge;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import urls.KurogoUrl;
import welbemex.kurogo.application.KurogoApplication;

public final class HttpAuthenticator implements Authenticator {
    public static DigestAuthenticator digestAuthenticator;
    public static final Credentials sharedCredentials = new Credentials("user", "password");
    public static final ConcurrentHashMap authenticators = new ConcurrentHashMap();
    /**
     * Keys are the full request URL string, path and query included, not just the host name.
     */
    public static final HashMap<String, Credentials> credentialsByUrl = new HashMap<>();
    public static final HashMap<String, Credentials> credentialsByRealm = new HashMap<>();

    public static BasicAuthenticator basicAuthenticator;

    /**
     * Each construction replaces the static Basic and Digest delegates. Both are built with
     * sharedCredentials, the object filled before either is called.
     */
    public HttpAuthenticator() {
        basicAuthenticator = new BasicAuthenticator(sharedCredentials);
        authenticators.put("basic", basicAuthenticator);
        digestAuthenticator = new DigestAuthenticator(sharedCredentials);
        authenticators.put("digest", digestAuthenticator);
    }

    /**
     * Only the first challenge is ever used: if a server offers Digest and then Basic, Digest
     * handling is chosen. Returns null when the response has no challenges.
     */
    public static Challenge getFirstChallenge(Response response) {
        List<Challenge> challenges = response.challenges();
        if (challenges.isEmpty()) {
            return null;
        } else {
            return challenges.get(0);
        }
    }

    @Override
    public final Request authenticate(Route route, Response response) throws IOException {
        Logger.debug("authenticate");
        // Counts this response plus every earlier one in the chain, redirects included. One prior
        // response gives 2 and proceeds, while two give 3 and stop with a toast.
        int retries = 1;
        for (Response priorResponse = response.priorResponse(); priorResponse != null; priorResponse = priorResponse.priorResponse()) {
            retries++;
        }
        if (retries >= 3) {
            Logger.warn("max retries");
            OfflineState.showToastErrorFromCallback(R.string.generic_error_description);
            return null;
        }

        Challenge firstChallenge = getFirstChallenge(response);
        if (firstChallenge == null) {
            OfflineState.showToastErrorFromCallback(R.string.generic_error_description);
            return null;
        }
        // The request URL must have a non-null scheme, or the attempt fails with an IOException.
        HttpUrl url = response.request().url();
        if (url.scheme() == null) {
            throw new IOException();
        }

        String host = url.toString();
        String realm = firstChallenge.realm();
        // The URL entry is tried first, and an empty name or password counts as missing. In that
        // case the URL-plus-realm entry is used, or null when the challenge has no realm.
        Credentials credentials = credentialsByUrl.get(host);
        if (credentials == null || TextUtils.isEmpty(credentials.getUserName()) || TextUtils.isEmpty(credentials.getPassword())) {
            credentials = TextUtils.isEmpty(realm) ? null : credentialsByRealm.get(realmKey(host, realm));
        }

        // Checked again because the realm entry may also hold an empty name or password.
        if (credentials != null && !TextUtils.isEmpty(credentials.getUserName()) && !TextUtils.isEmpty(credentials.getPassword())) {
            Logger.debug("returning credential " + credentials.getUserName());
        } else {
            credentials = null;
        }
        if (credentials == null) {
            Logger.error("no credentials");
            // Returning null ends this attempt; any retry with entered credentials happens later
            // in loginFromDialog.
            showLoginDialog(response, route);
            return null;
        } else {
            Logger.debug("new authenticate with cred: " + credentials.getUserName());
            sharedCredentials.setUserName(credentials.getUserName());
            sharedCredentials.setPassword(credentials.getPassword());
            Request authenticatedRequest;
            // Lower-casing with Locale.ENGLISH makes "Basic" and "BASIC" match. Every other
            // scheme, Digest or unknown, goes to the Digest delegate.
            if ("basic".equals(firstChallenge.scheme().toLowerCase(Locale.ENGLISH))) {
                authenticatedRequest = basicAuthenticator.authenticate(route, response);
            } else {
                authenticatedRequest = digestAuthenticator.authenticate(route, response);
            }

            if (authenticatedRequest != null) {
                Request.Builder removeAuthRequestBuilder = authenticatedRequest.newBuilder();
                // Forces the retried request to the network rather than letting a cached response
                // answer it.
                removeAuthRequestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
                return removeAuthRequestBuilder.build();
            } else {
                Logger.error("bad credentials? " + credentials.getUserName());
                showLoginDialog(response, route);
                return null;
            }
        }
    }

    private static String realmKey(String host, String realm) {
        return host + " " + realm;
    }

    /**
     * The route goes into the field named request. The dialog task is posted to the main looper,
     * so it runs on the UI thread and not on the OkHttp thread calling authenticate.
     */
    public final void showLoginDialog(Response response, Route route) {
        final PendingAuthRequest pending = new PendingAuthRequest();
        pending.response = response;
        pending.request = route;
        final Challenge firstChallenge = getFirstChallenge(response);

        new Handler(Looper.getMainLooper()).post(new AuthDialogTask(response, firstChallenge, pending, 2));
    }

    /**
     * Carries the challenged response and its route from the dialog to loginFromDialog, which
     * closes the response on each path.
     */
    public final class PendingAuthRequest {
        public Response response;
        public Route request;
    }

    /**
     * When the activity is gone or finishing, the pending response is closed and nothing is saved.
     */
    public static void loginFromDialog(final ConnectionState activity, String username, String password, final PendingAuthRequest pending) {
        if (activity == null || activity.isFinishing()) {
            if (pending.response != null) {
                pending.response.close();
            }
            return;
        }
        Credentials credentials = new Credentials(username, password);
        Logger.debug("Setting credentials");
        sharedCredentials.setUserName(credentials.getUserName());
        sharedCredentials.setPassword(credentials.getPassword());

        // Defaults to an empty string so the callback below has a realm value even when the
        // challenge has none.
        String savedRealm = "";
        Challenge firstChallenge = getFirstChallenge(pending.response);
        if (firstChallenge != null && firstChallenge.realm() != null) {
            savedRealm = firstChallenge.realm();
        }

        String host = pending.response.request().url().toString();
        String realm = firstChallenge.realm();
        Logger.debug("save creds");
        // The entered pair is saved under the full URL and, when there is a realm, under URL plus
        // realm, so authenticate can reuse it for later challenges.
        if (!TextUtils.isEmpty(host)) {
            credentialsByUrl.put(host, credentials);
        }
        if (!TextUtils.isEmpty(realm)) {
            credentialsByRealm.put(realmKey(host, realm), credentials);
        }

        Logger.debug("auth request from Dialog");
        Request authRequest = null;
        if (firstChallenge.scheme() == null) {
            Logger.error("no scheme, need to know type");
        } else {
            // When the challenged request already carried Authorization, the pending response is
            // rebuilt around a copy of that request with the header set to an empty string before
            // it goes to a delegate.
            if (pending.response.request().header("Authorization") != null) {
                Request originalRequest = pending.response.request();
                Request.Builder builder = originalRequest.newBuilder();
                builder.header("Authorization", "");
                Request requestWithoutAuthHeader = builder.build();
                Response responseWithoutAuthHeader = pending.response;

                Response.Builder responseBuilder = responseWithoutAuthHeader.newBuilder();
                responseBuilder.request(requestWithoutAuthHeader);
                pending.response = responseBuilder.build();
            }
            try {
                if ("basic".equals(firstChallenge.scheme().toLowerCase(Locale.ENGLISH))) {
                    Logger.debug("Basic request");
                    authRequest = basicAuthenticator.authenticate(pending.request, pending.response);
                } else {
                    authRequest = digestAuthenticator.authenticate(pending.request, pending.response);
                }
            } catch (IOException e) {
                Logger.error(e.getMessage());
                e.printStackTrace();
            }
        }

        if (authRequest != null) {
            final String savedRealm2 = savedRealm;
            Callback callback = new Callback() {
                @Override
                public final void onFailure(Call call, IOException exception) {
                    Logger.error("http authentication failure " + exception.getMessage());
                    OfflineState.showToastErrorFromCallback(R.string.auth_failed);
                    if (pending.response != null) {
                        pending.response.close();
                    }
                }

                @Override
                public final void onResponse(Call call, Response response) {
                    // When PageRequestInterceptor.skipIfEmpty returns true, the callback only
                    // closes the pending response.
                    if (!PageRequestInterceptor.skipIfEmpty(response)) {
                        String realm = savedRealm2;
                        // When isSuccessful() reports success, the saved credentials stay in place for later
                        // challenges from this host or realm.
                        if (response.isSuccessful()) {
                            Logger.info("authentication success");
                            // The page that asked for the sign-in shows in the app.
                            KurogoUrl page = KgoUrlCreator.create(response.request().url().toString());
                            if (page != null) {
                                ((EntryPointDependenciesImpl) AppHelpers.entryPoints.fromApplication(KurogoApplication.instance)).showContent(page);
                            }
                        } else {
                            Logger.error("http auth dialog response failed " + response.code() + ": " + response.message());
                            OfflineState.showToastErrorFromCallback(R.string.auth_failed);
                            // Both entries are removed using the URL of the request that drew the
                            // failed response and the realm saved before the call, so the next
                            // challenge opens the dialog again.
                            String responseHost = response.request().url().toString();
                            if (!TextUtils.isEmpty(responseHost)) {
                                credentialsByUrl.remove(responseHost);
                            }
                            if (!TextUtils.isEmpty(realm)) {
                                credentialsByRealm.remove(realmKey(responseHost, realm));
                            }
                        }
                        // The pending response is closed on every callback path once the
                        // authenticated call finishes.
                        if (pending.response != null) {
                            pending.response.close();
                        }
                    } else if (pending.response != null) {
                        pending.response.close();
                    }
                }
            };

            Logger.debug("auth request");
            // Sent asynchronously, so onFailure or onResponse runs later on an OkHttp thread,
            // after this method has returned.
            ClientHolder.getClient().newCall(authRequest).enqueue(callback);
        } else {
            // Without an earlier Authorization header the failure is reported with a toast;
            // otherwise only a warning is logged.
            if (pending.response.request().header("Authorization") == null) {
                OfflineState.showToastErrorFromCallback(R.string.generic_error_description);
                Logger.error("loginFromDialog failed");
            } else {
                Logger.warn("loginFromDialog will retry with a call to the original request");
            }
            if (pending.response != null) {
                pending.response.close();
            }
        }
    }
}
