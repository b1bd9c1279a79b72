/*
 * Talks to a push-notification backend over HTTP: it registers the device, updates the
 * installation, reads and replaces channel subscriptions, and reports notification events. Each
 * API call has a builder that assembles the URL and a JSON body with Gson and then adds the
 * authorization header in prepareRequest, plus public async and blocking wrappers that hand the
 * request to the shared client. registerDevice saves the installation id the server returns in the
 * application preferences and tells registered consumers. The installation, subscription and
 * tracking requests read that saved id back, so they address the installation from the last
 * successful registration.
 */
package de.elvivio.cloud.connector;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.util.Consumer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.elvivio.app.ApplicationPreferencesStore;
import de.elvivio.app.BaseApplication;
import de.elvivio.cloud.notification.NotificationTracking;
import de.elvivio.cloud.push.ElvivioPush;
import de.elvivio.http.APIResultHandler;
import de.elvivio.http.HttpClient;
import de.elvivio.http.HttpRequest;
import de.elvivio.http.HttpResult;
import de.elvivio.http.HttpTask;
import de.elvivio.http.HttpWriteRequest;
import de.elvivio.http.JsonAPIResponseHandler;
import de.elvivio.http.LoggingHttpClient;
import de.elvivio.http.entity.HttpEntityBuilder;
import de.elvivio.model.Defaulter;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class ElvivioCloudConnector {

    //---------------------------------------------------------------------------------------------------------------------------
    // CONSTANTS
    //---------------------------------------------------------------------------------------------------------------------------

    private static final String TAG = "ElvivioCloudConnector";
    /**
     * Prefixed with the class name so the id's preference key does not clash with other keys in
     * the shared store.
     */
    private static final String KEY_INSTALLATION_UUID = ElvivioCloudConnector.class.getName() + "/installationUUID";

    //---------------------------------------------------------------------------------------------------------------------------
    // VARIABLES
    //---------------------------------------------------------------------------------------------------------------------------

    private final String baseUrl;
    private final String clientKey;
    private final HttpClient client;
    private final Gson gson;
    private final HashSet<Consumer<String>> installationChangedConsumers;

    //---------------------------------------------------------------------------------------------------------------------------
    // CONSTRUCTOR
    //---------------------------------------------------------------------------------------------------------------------------

    public ElvivioCloudConnector(final Context applicationContext, final String baseUrl, final String clientKey) {
        gson = new GsonBuilder().create();
        installationChangedConsumers = new HashSet<>();
        this.baseUrl = baseUrl;
        this.clientKey = clientKey;

        // The logging check runs per result, so turning ElvivioPush logging on or off affects
        // later responses without rebuilding the client.
        client = new LoggingHttpClient(applicationContext, TAG) {
            @Override
            protected void logResult(final HttpResult result) {
                if (ElvivioPush.isLoggingEnabled()) {
                    super.logResult(result);
                }
            }
        };
        // Every request body built below is JSON, so this default fits all of them.
        client.setDefaultContentType("application/json;charset=UTF-8");
    }

    //---------------------------------------------------------------------------------------------------------------------------
    // UTILITY
    //---------------------------------------------------------------------------------------------------------------------------

    protected void prepareRequest(final HttpRequest request) {
        // Assigns a fresh map, dropping any headers set earlier, so a builder needing more headers
        // would have to add them after this call.
        request.headers = new HashMap<>();
        // Each request carries the client key in the Authorization header under the APLCloudPSK
        // scheme.
        request.headers.put("Authorization", "APLCloudPSK " + clientKey);
    }

    //---------------------------------------------------------------------------------------------------------------------------
    // PROPERTIES
    //---------------------------------------------------------------------------------------------------------------------------

    public final String getInstallationUUID() {
        // Reads the id saved by setInstallationUUID, with an empty string as the fallback given to
        // both the store and Defaulter.get.
        return Defaulter.get(ApplicationPreferencesStore.getInstance().loadValue(KEY_INSTALLATION_UUID, ""), "");
    }

    /**
     * Stores before notifying, so consumers that call getInstallationUUID inside accept already
     * see the new id.
     */
    private void setInstallationUUID(String newInstallationUUID) {
        ApplicationPreferencesStore.getInstance().storeValue(KEY_INSTALLATION_UUID, newInstallationUUID);
        notifyInstallationUUID(newInstallationUUID);
    }

    /**
     * Consumers run synchronously on the calling thread while the set's lock is held.
     */
    public void notifyInstallationUUID(final String installationUUID) {
        synchronized (installationChangedConsumers) {
            for (final Consumer<String> installationChangedConsumer : installationChangedConsumers) {
                installationChangedConsumer.accept(installationUUID);
            }
        }
    }

    public void registerOnInstallationChanged(final Consumer<String> installationChangedConsumer) {
        synchronized (installationChangedConsumers) {
            // The set ignores a consumer that is already registered.
            installationChangedConsumers.add(installationChangedConsumer);
        }
    }

    //---------------------------------------------------------------------------------------------------------------------------
    // API
    //---------------------------------------------------------------------------------------------------------------------------

    protected HttpWriteRequest registerDeviceRequest(String firebaseToken) {
        // Registration posts to the bare installations path, without an installation id in the
        // URL.
        final HttpWriteRequest request = new HttpWriteRequest(baseUrl + PATH_ENDPOINT_PUSH);
        request.entity = new HttpEntityBuilder().setContent(gson.toJson(new DeviceRequest(firebaseToken))).build();
        prepareRequest(request);
        return request;
    }

    public HttpTask registerDevice(String firebaseToken, final APIResultHandler<PushRegistration> resultHandler) {
        // On an OK status with a parsed body, the returned objectId is saved as the installation
        // id before resultHandler runs, so the handler already sees it; a failed call keeps the
        // old id. The handler may be null.
        return client.asyncPost(registerDeviceRequest(firebaseToken), new JsonAPIResponseHandler<>(null, PushRegistration.class, (statusCode, result, error) -> {
            if (HttpResult.isStatusOK(statusCode) && result != null) {
                setInstallationUUID(result.getInstallationUUID());
            }

            if (resultHandler != null) {
                resultHandler.done(statusCode, result, error);
            }
        }));
    }

    protected HttpWriteRequest patchInstallationRequest(DeviceRequest deviceRequest) {
        // Example: base URL "B" and saved id "abc" give "B/push/installations/abc".
        final HttpWriteRequest request = new HttpWriteRequest(baseUrl + PATH_ENDPOINT_PUSH + getInstallationUUID());
        request.entity = new HttpEntityBuilder().setContent(gson.toJson(deviceRequest)).build();
        prepareRequest(request);
        return request;
    }

    public HttpTask patchInstallation(DeviceRequest deviceRequest, final APIResultHandler<Void> resultHandler) {
        return client.asyncPatch(patchInstallationRequest(deviceRequest), new JsonAPIResponseHandler<>(null, Void.class, resultHandler));
    }

    /**
     * Blocking variant: sends the same request through sendPatch and returns the raw HttpResult
     * without parsing it.
     */
    public HttpResult patchInstallation(DeviceRequest deviceRequest) {
        return client.sendPatch(patchInstallationRequest(deviceRequest));
    }

    protected HttpRequest getSubscribedChannelsRequest() {
        final HttpRequest request = new HttpRequest(baseUrl + PATH_ENDPOINT_PUSH + getInstallationUUID() + "/subscribedChannels");
        prepareRequest(request);
        return request;
    }

    public HttpTask getSubscribedChannels(final APIResultHandler<List<String>> resultHandler) {
        // The body is parsed as a String[] and turned into a List by Defaulter.get; resultHandler
        // is called without a null check, so it must not be null.
        return client.asyncGet(getSubscribedChannelsRequest(), new JsonAPIResponseHandler<>(null, String[].class, (statusCode, result, error) -> {
            resultHandler.done(statusCode, Defaulter.get(result), error);
        }));
    }

    public HttpResult getSubscribedChannels() {
        return client.sendGet(getSubscribedChannelsRequest());
    }

    protected HttpWriteRequest replaceChannelSubscriptionRequest(List<String> channels) {
        final HttpWriteRequest request = new HttpWriteRequest(baseUrl + PATH_ENDPOINT_PUSH + getInstallationUUID() + "/subscribedChannels");
        // A null channel list is given an empty String[] fallback before Gson serializes it; the
        // body is the full list of channels for the PUT.
        request.entity = new HttpEntityBuilder().setContent(gson.toJson(Defaulter.get(channels, new String[0]))).build();
        prepareRequest(request);
        return request;
    }

    public HttpTask replaceChannelSubscriptions(List<String> channels, final APIResultHandler<Void> resultHandler) {
        return client.asyncPut(replaceChannelSubscriptionRequest(channels), new JsonAPIResponseHandler<>(null, Void.class, resultHandler));
    }

    public HttpResult replaceChannelSubscriptions(List<String> channels) {
        return client.sendPut(replaceChannelSubscriptionRequest(channels));
    }

    protected HttpWriteRequest trackNotificationRequest(final String notificationId, final NotificationTracking.Event event) {
        // Tracking URLs are keyed by notification id rather than installation id; the installation
        // id travels in the body instead.
        final HttpWriteRequest request = new HttpWriteRequest(baseUrl + PATH_ENDPOINT_TRACKING + notificationId);
        request.entity = new HttpEntityBuilder()
                .setContent(gson.toJson(new TrackNotificationPayload(getInstallationUUID(), event))).build();
        prepareRequest(request);
        return request;
    }

    public HttpResult trackNotification(final String notificationId, final NotificationTracking.Event event) {
        // Sends synchronously and returns the raw result to the caller.
        return client.sendPost(trackNotificationRequest(notificationId, event));
    }

    //---------------------------------------------------------------------------------------------------------------------------
    // API MODELS
    //---------------------------------------------------------------------------------------------------------------------------

    public static class PushRegistration implements Serializable {

        /**
         * Filled by Gson from the registration response by field name; objectId is the server's
         * installation id, exposed through getInstallationUUID.
         */
        private String apnsDeviceToken;
        private String objectId;
        private Date created;
        private Date updated;
        private String[] subscribedChannels;

        /**
         * Protected so DeviceRequest can set them; Gson serializes inherited fields too, so they
         * appear in request bodies.
         */
        protected String platform;
        protected String firebaseToken;

        public List<String> getSubscribedChannels() {
            return Defaulter.get(subscribedChannels);
        }

        public String getFirebaseToken() {
            return Defaulter.get(firebaseToken);
        }

        public String getInstallationUUID() {
            return Defaulter.get(objectId);
        }

    }

    public static class DeviceRequest extends PushRegistration implements Serializable {

        private final String bundleIdentifier;
        private final String bundleVersionName;
        private final String bundleVersionCode;
        private final String platformVersionCode;
        private final String deviceLocale;
        private final String deviceUTCOffset;

        /**
         * Passes a null token; Gson's default settings skip null fields, so a patch built this way
         * carries no firebaseToken key.
         */
        public DeviceRequest() {
            this(null);
        }

        public DeviceRequest(final String firebaseToken) {
            // Reads package data from the running application, so BaseApplication.getInstance()
            // must be set before any DeviceRequest is built.
            final Context context = BaseApplication.getInstance().getApplicationContext();
            final String bundleIdentifier = context.getPackageName();
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(bundleIdentifier, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // If the lookup fails the package name still comes from the context, while both
            // version fields stay null and Gson leaves them out.
            this.bundleIdentifier = packageInfo != null ? packageInfo.packageName : bundleIdentifier;
            this.bundleVersionName = packageInfo != null ? packageInfo.versionName : null;
            this.bundleVersionCode = packageInfo != null ? versionCodeToElvivioVersionCode(packageInfo.versionCode) : null;

            platform = "Android";
            this.platformVersionCode = String.valueOf(Build.VERSION.SDK_INT);

            this.firebaseToken = firebaseToken;

            deviceLocale = Locale.getDefault().toString();
            // The offset comes from the device's time zone at construction, so a request built
            // before a daylight-saving change carries the old offset.
            final SimpleDateFormat sdf = new SimpleDateFormat("ZZZZZ", Locale.getDefault());
            deviceUTCOffset = sdf.format(new Date());
        }

        private static String versionCodeToElvivioVersionCode(final long version) {
            // Splits the last decimal digit off as a minor part: 123 gives "12.3" and 7 gives
            // "0.7".
            return String.format(Locale.US, "%1$d.%2$d", version / 10, version % 10);
        }

    }

    /**
     * Gson turns it into an object with installationId and event keys, taken from the field names.
     */
    private static class TrackNotificationPayload {

        final String installationId;
        final NotificationTracking.Event event;

        TrackNotificationPayload(final String installationId, final NotificationTracking.Event event) {
            this.installationId = installationId;
            this.event = event;
        }

    }

    //---------------------------------------------------------------------------------------------------------------------------
    // API ENDPOINTS
    //---------------------------------------------------------------------------------------------------------------------------

    private static final String PATH_ENDPOINT_PUSH = "/push/installations/";
    /**
     * Both paths end in a slash so an id can be appended directly.
     */
    private static final String PATH_ENDPOINT_TRACKING = "/push/tracking/";

}
