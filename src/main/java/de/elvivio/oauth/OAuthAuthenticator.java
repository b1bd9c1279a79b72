/*
 * Obtains, stores and applies OAuth access tokens for HTTP calls. authenticate with a user name
 * and password sends an asynchronous password grant. Its result goes through setTokenInfo, which
 * keeps the token in memory, writes it to SharedPreferences and calls onAuthenticationChanged. As
 * a connection listener it adds the Authorization header to each new connection, first refreshing
 * a token close to expiry. On a 401 reply it refreshes and either asks for a retry or posts the
 * relogin intent. Refresh requests run synchronously and are serialized by authLock, so concurrent
 * callers share one result.
 */
package de.elvivio.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.elvivio.http.AsyncHttpResponseHandler;
import de.elvivio.http.Authenticator;
import de.elvivio.http.HttpClient;
import de.elvivio.http.HttpResult;
import de.elvivio.http.HttpTask;
import de.elvivio.http.HttpWriteRequest;
import de.elvivio.http.entity.HttpEntityBuilder;
import de.elvivio.json.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class OAuthAuthenticator implements HttpClient.URLConnectionListener, Authenticator {

    public enum BodyEncoding { FORM, JSON }

    /**
     * Preference file and key under which the token response is saved as JSON; subclasses can swap
     * them through getOauthPreferencesName and getOauthPreferencesResponseKey.
     */
    protected static String OAUTH_PREFERENCES_NAME = "OAuthAuthenticatorPrefs";
    protected static String OAUTH_PREFERENCES_RESPONSE_KEY = "de.elvivio.oauth.OAuthAuthenticator";
    /**
     * Margin subtracted from the token lifetime, so a token is refreshed 60 seconds before the
     * server would expire it.
     */
    protected static long TOKEN_EXPIRATION_THRESHOLD_MILLIS = 60000;

    public interface OAuthCallback {
        void onAuthenticationReceived(int resultCode, @Nullable Throwable exception, @Nullable OAuthResponse authResponse);
    }

    protected Context context;
    protected String url;
    protected String clientId;
    protected String clientSecret;
    protected String responseType;
    protected String installationId;
    protected String localeString;
    /**
     * Chooses the body format for both token request builders: JSON unless setBodyEncoding selects
     * FORM.
     */
    protected BodyEncoding bodyEncoding = BodyEncoding.JSON;
    @Nullable protected OAuthResponse tokenInfo;
    /**
     * Wall-clock time of the last store() call, which is the base for the expiry check in
     * onConnectionCreated; load() does not set it.
     */
    protected long tokenObtainedTimeMillis;
    /**
     * Lets only one refresh request run at a time; latestAuthResult carries that run's result to
     * callers that waited on the lock.
     */
    private ReentrantLock authLock = new ReentrantLock();
    protected HttpResult latestAuthResult;
    protected Intent reloginIntent;
    /**
     * Created with the constructing thread's Looper, so the object must be built on a thread that
     * has one; relogin activities are started through it.
     */
    protected Handler handler;

    public OAuthAuthenticator(Context context, Class<? extends Activity> reloginActivity, String url,
            String clientId, String clientSecret) {
        // The delegate receives null, and the token saved in SharedPreferences replaces it
        // afterwards.
        this(context, reloginActivity, url, clientId, clientSecret, null);
        tokenInfo = load();
    }

    public OAuthAuthenticator(Context context, Class<? extends Activity> reloginActivity, String url,
            String clientId, String clientSecret, @Nullable OAuthResponse tokenInfo) {
        // Wraps the activity class in a restart-task intent, so the relogin screen opens as the
        // root of a fresh task.
        this(context, createRestartTask(context, reloginActivity), url, clientId, clientSecret, tokenInfo);
    }

    public OAuthAuthenticator(Context context, Intent reloginIntent, String url,
            String clientId, String clientSecret) {
        this(context, reloginIntent, url, clientId, clientSecret, null);
        tokenInfo = load();
    }

    public OAuthAuthenticator(Context context, Intent reloginIntent, String url, String clientId,
            String clientSecret, @Nullable OAuthResponse tokenInfo) {
        this.context = context;
        this.reloginIntent = reloginIntent;
        this.url = url;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.tokenInfo = tokenInfo;
        this.handler = new Handler();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }

    public void setLocaleString(String localeString) {
        this.localeString = localeString;
    }

    public void setBodyEncoding(BodyEncoding bodyEncoding) {
        this.bodyEncoding = bodyEncoding;
    }

    @NonNull
    public HttpTask authenticate(String userName, String password, @Nullable final OAuthCallback callback) {
        OAuthRequest authRequest = new OAuthRequest();
        authRequest.setClientId(this.clientId);
        authRequest.setClientSecret(this.clientSecret);
        authRequest.setGrantType("password");
        authRequest.setPassword(password);
        authRequest.setUserName(userName);
        // responseType and installationId are read from the fields at call time, so their setters
        // must run before this.
        authRequest.setResponseType(responseType);
        authRequest.setInstallationId(installationId);

        return authenticate(url, authRequest, callback);
    }

    @Nullable
    public OAuthResponse getOAuthResponse() {
        return tokenInfo;
    }

    /**
     * Clears the token in memory and in storage, which also fires onAuthenticationChanged with
     * null.
     */
    public void invalidate() {
        setTokenInfo(null);
    }

    /**
     * Every token change passes through here, so the in-memory token, the stored copy and the
     * change hook stay in step.
     */
    private void setTokenInfo(OAuthResponse tokenInfo) {
        this.tokenInfo = tokenInfo;
        store(tokenInfo);
    }

    /**
     * The type that load, the asynchronous success handler and parseAuthenticationResult parse
     * into; a subclass can return its own OAuthResponse subclass to keep extra reply fields.
     */
    protected Class<? extends OAuthResponse> getResponseClass() {
        return OAuthResponse.class;
    }

    protected String getOauthPreferencesResponseKey() {
        return OAUTH_PREFERENCES_RESPONSE_KEY;
    }

    protected String getOauthPreferencesName() {
        return OAUTH_PREFERENCES_NAME;
    }

    protected void store(@Nullable OAuthResponse response) {
        // Stamped even for null, so the expiry clock restarts whenever the token is replaced.
        tokenObtainedTimeMillis = System.currentTimeMillis();
        SharedPreferences prefs = context
                .getSharedPreferences(getOauthPreferencesName(), Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putString(getOauthPreferencesResponseKey(), JsonUtils.createFrom(response)).apply();
        onAuthenticationChanged(response);
    }

    @Nullable
    public OAuthResponse load() {
        SharedPreferences prefs = context
                .getSharedPreferences(getOauthPreferencesName(), Context.MODE_PRIVATE);
        String result = prefs.getString(getOauthPreferencesResponseKey(), "");
        // Any failure to parse the saved text yields null, which reads as not logged in.
        try {
            return JsonUtils.readFromContent(result, getResponseClass());
        } catch (Exception e) {
            return null;
        }
    }

    public static String getBasicAuthToken(String clientSecret, String clientId) {
        // The parameters come secret first, but the token encodes clientId:clientSecret; for
        // example, id "app" and secret "s" encode "app:s". NO_WRAP keeps line breaks out of the
        // header value.
        return Base64.encodeToString((clientId + ":" + clientSecret).getBytes(), Base64.NO_WRAP);
    }

    public static Intent createRestartTask(Context context, Class<? extends Activity> reloginActivity) {
        // makeRestartActivityTask sets the new-task and clear-task flags, so starting this intent
        // replaces the current task's activities.
        return Intent.makeRestartActivityTask(new Intent(context, reloginActivity).getComponent());
    }

    // URL-encodes a form field value; null is sent as "null"
    private static String formValue(Object value) {
        String text = String.valueOf(value);
        try {
            // Form encoding turns a space into + and reserved characters into percent escapes,
            // e.g. "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    @NonNull
    protected HttpTask authenticate(String url, final OAuthRequest oAuthRequest, final @Nullable OAuthCallback callback) {
        HttpWriteRequest httpRequest = new HttpWriteRequest(url);
        httpRequest.headers = new HashMap<>();
        httpRequest.headers.put("Authorization",
                "Basic " + getBasicAuthToken(oAuthRequest.getClientSecret(), oAuthRequest.getClientId()));
        // Falls back to the default locale with underscores replaced, e.g. de_DE becomes de-DE.
        httpRequest.headers.put("Accept-Language", localeString != null ? localeString : Locale.getDefault().toString().replace('_', '-'));
        httpRequest.accept = "application/json";

        String requestBody;
        String contentType;
        // The form body here lists only the password-grant fields; the synchronous builder in
        // doAuthenticationRequest also adds refresh_token.
        if (BodyEncoding.JSON.equals(bodyEncoding)) {
            requestBody = JsonUtils.createFrom(oAuthRequest);
            contentType = "application/json;charset=UTF-8";
        } else {
            requestBody = "grant_type=" + formValue(oAuthRequest.getGrantType());
            requestBody += "&username=" + formValue(oAuthRequest.getUserName());
            requestBody += "&password=" + formValue(oAuthRequest.getPassword());
            requestBody += "&client_id=" + formValue(oAuthRequest.getClientId());
            requestBody += "&client_secret=" + formValue(oAuthRequest.getClientSecret());
            requestBody += "&response_type=" + formValue(oAuthRequest.getResponseType());
            requestBody += "&installationId=" + formValue(oAuthRequest.getInstallationId());
            contentType = "application/x-www-form-urlencoded;charset=UTF-8";
        }
        httpRequest.entity = new HttpEntityBuilder()
                .setContent(requestBody)
                .setContentType(contentType)
                .build();

        HttpClient httpClient = new HttpClient(context);
        return httpClient.asyncPost(httpRequest, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                // A non-OK status or an unparseable body both clear the token, and the callback
                // then receives the field's value, which is null in those cases.
                try {
                    if (HttpResult.isStatusOK(statusCode)) {
                        setTokenInfo(JsonUtils.readFromContent(content, getResponseClass()));
                    } else {
                        setTokenInfo(null);
                    }
                } catch (Exception e) {
                    setTokenInfo(null);
                }
                if (callback != null) {
                    callback.onAuthenticationReceived(statusCode, null, tokenInfo);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e, String content) {
                // A transport failure also clears the token locally before the callback sees the
                // error.
                setTokenInfo(null);
                if (callback != null) {
                    callback.onAuthenticationReceived(statusCode, e, null);
                }
            }
        });
    }

    /**
     * Returns null for a non-OK status, for an unparseable body, or for a null result, since the
     * NullPointerException from result.isStatusOK() also lands in the catch.
     */
    protected OAuthResponse parseAuthenticationResult(HttpResult result) {
        OAuthResponse authResponse = null;
        try {
            if (result.isStatusOK()) {
                authResponse = JsonUtils.readFromContent(result.content, getResponseClass());
            }
        } catch (Exception e) {
            //nothing to do.
        }
        return authResponse;
    }

    /**
     * Sends a refresh_token grant built from the given token, or returns null without any request
     * when tokenInfo is null.
     */
    protected HttpResult reauthenticate(String url, String clientId, String clientSecret,
            OAuthResponse tokenInfo, HttpClient httpClient) {
        HttpResult httpResult = null;
        if (tokenInfo != null) {
            OAuthRequest authRequest = new OAuthRequest();
            authRequest.setClientId(clientId);
            authRequest.setClientSecret(clientSecret);
            authRequest.setGrantType("refresh_token");
            authRequest.setRefreshToken(tokenInfo.getRefreshToken());
            authRequest.setResponseType(responseType);
            authRequest.setInstallationId(installationId);
            httpResult = authenticate(url, authRequest, httpClient, localeString);
        }
        return httpResult;
    }

    protected HttpResult authenticate(String url, OAuthRequest oAuthRequest,
            HttpClient httpClient, String localeString) {
        try {
            // The first caller sends the request. latestAuthResult is cleared first, so if the
            // request throws, waiting callers get null rather than an older result. A caller that
            // finds the lock held blocks until that request ends and returns its result without
            // sending another.
            if (authLock.tryLock()) {
                latestAuthResult = null;
                latestAuthResult = doAuthenticationRequest(url, oAuthRequest, httpClient, localeString);
            } else {
                // acquire lock to wait for the running authentication request to finish
                authLock.lock();
            }
            // Read while still holding the lock, so a waiter sees the value the finished request
            // wrote.
            return latestAuthResult;
        } finally {
            // Runs on return and on exception; each path has acquired the lock exactly once,
            // through tryLock or lock.
            authLock.unlock();
        }
    }

    /**
     * Builds the same headers as the asynchronous path but sends the POST synchronously on the
     * calling thread and returns the raw HttpResult; a null httpClient is replaced with a new one.
     */
    @NonNull
    protected HttpResult doAuthenticationRequest(String url, OAuthRequest oAuthRequest,
            @Nullable HttpClient httpClient, String localeString) {
        HttpWriteRequest httpRequest = new HttpWriteRequest(url);
        httpRequest.headers = new HashMap<>();
        httpRequest.headers.put("Authorization",
                "Basic " + getBasicAuthToken(oAuthRequest.getClientSecret(), oAuthRequest.getClientId()));
        httpRequest.headers.put("Accept-Language",
                localeString != null ? localeString : Locale.getDefault().toString().replace('_', '-'));
        httpRequest.accept = "application/json";

        String requestBody;
        String contentType;
        if (BodyEncoding.JSON.equals(bodyEncoding)) {
            requestBody = JsonUtils.createFrom(oAuthRequest);
            contentType = "application/json;charset=UTF-8";
        } else {
            requestBody = "grant_type=" + formValue(oAuthRequest.getGrantType());
            requestBody += "&username=" + formValue(oAuthRequest.getUserName());
            requestBody += "&password=" + formValue(oAuthRequest.getPassword());
            requestBody += "&refresh_token=" + formValue(oAuthRequest.getRefreshToken());
            requestBody += "&client_id=" + formValue(oAuthRequest.getClientId());
            requestBody += "&client_secret=" + formValue(oAuthRequest.getClientSecret());
            requestBody += "&response_type=" + formValue(oAuthRequest.getResponseType());
            requestBody += "&installationId=" + formValue(oAuthRequest.getInstallationId());
            contentType = "application/x-www-form-urlencoded;charset=UTF-8";
        }
        httpRequest.entity = new HttpEntityBuilder()
                .setContent(requestBody)
                .setContentType(contentType)
                .build();

        httpClient = httpClient != null ? httpClient : new HttpClient(context);
        return httpClient.sendPost(httpRequest);
    }

    @Override
    public void onConnectionCreated(@NonNull URLConnection conn) {
        // Copied to a local so the checks below use one token even if another thread replaces the
        // field in the meantime.
        OAuthResponse currentTokenInfo = tokenInfo;
        if (currentTokenInfo != null) {
            // Example: a token stored at time T with expires_in 3600 expires at T + 3,600,000 −
            // 60,000 ms, so it is refreshed once 59 minutes have passed.
            long expirationTimeStamp = tokenObtainedTimeMillis + currentTokenInfo.getValidityDuration() * 1000 - TOKEN_EXPIRATION_THRESHOLD_MILLIS;
            long now = System.currentTimeMillis();
            if (expirationTimeStamp < now) {
                HttpResult reauthResult = reauthenticate(url, clientId, clientSecret, currentTokenInfo, new HttpClient(context));
                // reauthResult is not null here, because currentTokenInfo was checked above.
                if (reauthResult.isStatusOK()) {
                    OAuthResponse authResponse = parseAuthenticationResult(reauthResult);
                    // An OK reply whose body cannot be parsed leaves the old token in place.
                    if (authResponse != null) {
                        setTokenInfo(authResponse);
                    }
                } else if (HttpResult.STATUS_UNAUTHORIZED == reauthResult.statusCode) {
                    // A 401 on refresh means the refresh token was rejected: the token is cleared
                    // and the connection goes out without an Authorization header.
                    setTokenInfo(null);
                    return;
                }
            }
            // Also reached after refresh failures other than 401, such as a server error, in which
            // case the old token is still sent.
            Map<String, String> headerMap = getAuthorizationHeaders();
            for (Map.Entry<String, String> headerEntry : headerMap.entrySet()) {
                conn.setRequestProperty(headerEntry.getKey(), headerEntry.getValue());
            }
        }
    }

    @NonNull
    @Override
    public Map<String, String> getAuthorizationHeaders() {
        // Empty when there is no token; otherwise the token type and access token joined by a
        // space, e.g. "Bearer abc".
        Map<String, String> headers = new HashMap<>();
        if (tokenInfo != null) {
            headers.put("Authorization", tokenInfo.getTokenType() + " " + tokenInfo.getAccessToken());
        }
        return headers;
    }

    @Override
    public boolean onConnectionResult(@NonNull HttpResult result) {
        boolean retry = false;
        // Only 401 replies are handled; any other status returns false with no action.
        if (HttpResult.STATUS_UNAUTHORIZED == result.statusCode) {
            if (tokenInfo != null) {
                HttpResult reauthResult = reauthenticate(url, clientId, clientSecret, tokenInfo, new HttpClient(context));
                // A failed refresh stores null here, which clears the token.
                setTokenInfo(parseAuthenticationResult(reauthResult));
                // A retry is requested only when the refresh returned OK without an error and its
                // body parsed into a token.
                retry = reauthResult != null && reauthResult.error == null &&
                        reauthResult.isStatusOK() && tokenInfo != null;
            }
            if (!retry) {
                // With no token to refresh, or after a failed refresh, the user is sent to the
                // relogin screen.
                startReloginIntent(reloginIntent);
            }
        }
        return retry;
    }

    private void startReloginIntent(final Intent intent) {
        // Posting runs startActivity on the handler's thread rather than on the thread that
        // handled the 401 reply.
        handler.post(new Runnable() {
            @Override
            public void run() {
                context.startActivity(intent);
            }
        });
    }

    /**
     * Called at the end of every store(), so after each login, refresh, failure and invalidate;
     * null means the token was cleared.
     */
    protected void onAuthenticationChanged(@Nullable OAuthResponse oAuthResponse) {
        // to be able to react on changed authentication
    }

}
