package app.auth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blackboard.mosaic.acuau.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import activity.OfflineState;
import base.ConnectionState;
import dialog.AuthDialogTask;
import logging.Logger;

import welbemex.kurogo.application.KurogoApplication;

/**
 * Keys credentials by host, then by host and realm. Each construction replaces the static basic
 * and digest delegates and their registry entries.
 */
public final class HttpAuthenticator implements kb.b_2 {
    public static c3.c_2 digestAuthenticator;
    public static final c3.b_2 sharedCredentials = new c3.b_2("user", "password");
    public static final ConcurrentHashMap authenticators = new ConcurrentHashMap();
    public static final HashMap<String, c3.b_2> credentialsByUrl = new HashMap<>();
    public static final HashMap<String, c3.b_2> credentialsByRealm = new HashMap<>();

    public static b3.a_2 basicAuthenticator;

    public HttpAuthenticator() {
        basicAuthenticator = new b3.a_2();
        authenticators.put("basic", basicAuthenticator);
        digestAuthenticator = new c3.c_2();
        authenticators.put("digest", digestAuthenticator);
    }

    public static kb.i_2 getFirstChallenge(kb.d0_2 response) {
        List<kb.i_2> challenges = response.c();
        if (challenges.isEmpty()) {
            return null;
        } else {
            return challenges.get(0);
        }
    }

    @Override
    public final kb.a0_2 c(kb.g0_2 route, kb.d0_2 response) throws IOException {
        Logger.debug("authenticate");
        // Counts this response plus every prior response in the chain. Two earlier responses give
        // 3, so the third challenge in a chain stops with a toast.
        int retries = 1;
        for (kb.d0_2 priorResponse = response.r; priorResponse != null; priorResponse = priorResponse.r) {
            retries++;
        }
        if (retries >= 3) {
            Logger.warn("max retries");
            OfflineState.showToastErrorFromCallback(R.string.generic_error_description);
            return null;
        }

        kb.i_2 firstChallenge = getFirstChallenge(response);
        if (firstChallenge == null) {
            OfflineState.showToastErrorFromCallback(R.string.generic_error_description);
            return null;
        }
        // The request URL must have a non-null b_5, or the attempt fails with an IOException.
        kb.v_2 url = response.i.b_5;
        if (url.b_5 == null) {
            throw new IOException();
        }

        String host = url.j;
        String realm = firstChallenge.a();
        // The host entry is used only if both a and b are non-empty. Otherwise the realm entry is
        // tried, and only when the challenge has a realm.
        c3.b_2 credentials = credentialsByUrl.get(host);
        if (credentials == null || TextUtils.isEmpty(credentials.a) || TextUtils.isEmpty(credentials.b)) {
            // For host h and realm r the key is "h r", matching realmKey.
            credentials = TextUtils.isEmpty(realm) ? null : credentialsByRealm.get(realmKey(host, realm));
        }

        if (credentials != null && !TextUtils.isEmpty(credentials.a) && !TextUtils.isEmpty(credentials.b)) {
            Logger.debug("returning credential " + credentials.a);
        } else {
            credentials = null;
        }
        // Returning null ends this attempt. Any later request with credentials starts from the
        // dialog through loginFromDialog.
        if (credentials == null) {
            Logger.error("no credentials");
            showLoginDialog(response, route);
            return null;
        } else {
            Logger.debug("new authenticate with cred: " + credentials.a);
            // sharedCredentials is overwritten just before the delegate is called.
            sharedCredentials.a = credentials.a;
            sharedCredentials.b = credentials.b;
            kb.a0_2 authenticatedRequest;
            // Locale.ENGLISH keeps the lowercasing independent of the device locale. Any scheme
            // other than "basic" goes to the digest delegate.
            if ("basic".equals(firstChallenge.b.toLowerCase(Locale.ENGLISH))) {
                authenticatedRequest = basicAuthenticator.c(route, response);
            } else {
                authenticatedRequest = digestAuthenticator.c(route, response);
            }

            if (authenticatedRequest != null) {
                kb.a0_2.a_2 removeAuthRequestBuilder = new kb.a0_2.a_2(authenticatedRequest);
                removeAuthRequestBuilder.b(kb.d_2.n);
                return removeAuthRequestBuilder.a();
            } else {
                Logger.error("bad credentials? " + credentials.a);
                showLoginDialog(response, route);
                return null;
            }
        }
    }

    private static String realmKey(String host, String realm) {
        return host + " " + realm;
    }

    public final void showLoginDialog(kb.d0_2 response, kb.g0_2 route) {
        final PendingAuthRequest pending = new PendingAuthRequest();
        pending.response = response;
        pending.request = route;
        final kb.i_2 firstChallenge = getFirstChallenge(response);

        // The dialog task is posted to the main looper because Android UI work must run on the
        // main thread.
        new Handler(Looper.getMainLooper()).post(new AuthDialogTask(response, firstChallenge, pending, 2));
    }

    public final class PendingAuthRequest {
        public kb.d0_2 response;
        public kb.g0_2 request;
    }

    /**
     * Every path that does not send a new request closes the pending response. A missing or
     * finishing activity closes it at once.
     */
    public static void loginFromDialog(final ConnectionState activity, String username, String password, final PendingAuthRequest pending) {
        if (activity == null || activity.isFinishing()) {
            if (pending.response != null) {
                pending.response.close();
            }
            return;
        }
        c3.b_2 credentials = new c3.b_2(username, password);
        Logger.debug("Setting credentials");
        sharedCredentials.a = credentials.a;
        sharedCredentials.b = credentials.b;

        String savedRealm = "";
        kb.i_2 firstChallenge = getFirstChallenge(pending.response);
        if (firstChallenge != null && firstChallenge.a() != null) {
            savedRealm = firstChallenge.a();
        }

        String host = pending.response.i.b_5.j;
        String realm = firstChallenge.a();
        Logger.debug("save creds");
        // Credentials are saved under the host and under host plus realm before the request is
        // sent. A failed reply removes both entries again.
        if (!TextUtils.isEmpty(host)) {
            credentialsByUrl.put(host, credentials);
        }
        if (!TextUtils.isEmpty(realm)) {
            credentialsByRealm.put(realmKey(host, realm), credentials);
        }

        Logger.debug("auth request from Dialog");
        kb.a0_2 authRequest = null;
        if (firstChallenge.b == null) {
            Logger.error("no scheme, need to know type");
        } else {
            // The pending response is rebuilt around a copy of its request whose Authorization
            // value is empty. The delegate then receives that copy instead of the header carried
            // by the challenged request.
            if (pending.response.i.b("Authorization") != null) {
                kb.a0_2 originalRequest = pending.response.i;
                kb.a0_2.a_2 builder = new kb.a0_2.a_2(originalRequest);
                builder.c("Authorization", "");
                kb.a0_2 requestWithoutAuthHeader = builder.a();
                kb.d0_2 responseWithoutAuthHeader = pending.response;

                kb.d0_2.a_2 builder2 = new kb.d0_2.a_2(responseWithoutAuthHeader);
                builder2.a = requestWithoutAuthHeader;
                pending.response = builder2.a();
            }
            try {
                if ("basic".equals(firstChallenge.b.toLowerCase(Locale.ENGLISH))) {
                    Logger.debug("Basic request");
                    authRequest = basicAuthenticator.c(pending.request, pending.response);
                } else {
                    authRequest = digestAuthenticator.c(pending.request, pending.response);
                }
            } catch (IOException e) {
                Logger.error(e.getMessage());
                e.printStackTrace();
            }
        }

        if (authRequest != null) {
            final String savedRealm2 = savedRealm;
            kb.f_2 callback = new kb.f_2() {
                @Override
                public final void a(kb.e_2 call, IOException exception) {
                    Logger.error("http authentication failure " + exception.getMessage());
                    OfflineState.showToastErrorFromCallback(R.string.auth_failed);
                    if (pending.response != null) {
                        pending.response.close();
                    }
                }

                @Override
                public final void b(kb.e_2 call, kb.d0_2 response) {
                    // When skipIfEmpty returns true, the callback only closes the pending
                    // response.
                    if (!PageRequestInterceptor.skipIfEmpty(response)) {
                        String realm = savedRealm2;
                        // When j() reports success, the saved credentials stay in place for later
                        // challenges from this host or realm.
                        if (response.j()) {
                            Logger.info("authentication success");
                            String str = KurogoApplication.baseUrl;
                        } else {
                            Logger.error("http auth dialog response failed " + response.l + ": " + response.k);
                            OfflineState.showToastErrorFromCallback(R.string.auth_failed);
                            String aghost = response.i.b_5.j;
                            if (!TextUtils.isEmpty(aghost)) {
                                credentialsByUrl.remove(aghost);
                            }
                            if (!TextUtils.isEmpty(realm)) {
                                credentialsByRealm.remove(realmKey(aghost, realm));
                            }
                        }
                        if (pending.response != null) {
                            pending.response.close();
                        }
                    } else if (pending.response != null) {
                        pending.response.close();
                    }
                }
            };

            kb.y_2 httpExecutor = ClientHolder.client;
            Logger.debug("auth request");
            ((ob.e_2) ClientHolder.getClient().a(authRequest)).e(callback);
        } else {
            // When no request could be built, an error toast appears only if the original request
            // carried no Authorization header.
            if (pending.response.i.b("Authorization") == null) {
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
