/*
 * Implements PushProvider on top of ElvivioCloudConnector. The callback methods wrap the
 * connector's asynchronous requests and turn the reported status into onSuccess or onError. The
 * blocking methods inspect the HttpResult and throw HttpError for any non-OK status, which suits
 * workers. Registration asks Firebase for a token only while no installation UUID is stored, and
 * later token changes arrive through updateDeviceIdentifier.
 */
package de.elvivio.cloud.push;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import de.elvivio.app.BaseApplication;
import de.elvivio.cloud.ElvivioCloud;
import de.elvivio.cloud.ResultConsumer;
import de.elvivio.cloud.connector.ElvivioCloudConnector;
import de.elvivio.cloud.notification.NotificationTracking;
import de.elvivio.http.HttpResult;
import de.elvivio.model.Defaulter;
import de.elvivio.net.HttpError;
import de.elvivio.worker.AsyncWorkerManager;

import java.util.ArrayList;
import java.util.List;

public class ElvivioPushProvider implements PushProvider {

	private final ElvivioCloudConnector connector;
    /**
     * Used here only to parse the channel array returned by the blocking getSubscribedChannels.
     */
    protected Gson mGson = new Gson();

    /**
     * Passes a null base URL, so the URL is derived from the project id.
     */
    ElvivioPushProvider(@NonNull Context context, @NonNull String projectId, @NonNull String clientSecret) {
		this(context, projectId, clientSecret, null);
	}

	/**
	 * Creates the provider with the given parameters and an overwriting base URL.
	 *
	 * @param context      the application or an activity context.
	 * @param projectId    the Google Firebase project id string.
	 * @param clientSecret the api-client secret string obtained in the Cloud-Backend.
	 * @param baseUrl 		the url that is used as default url for the ElvivioCloudConnector.
	 */
	ElvivioPushProvider(@NonNull Context context, @NonNull String projectId, @NonNull String clientSecret, String baseUrl) {
		// A null or empty baseUrl means "not overridden". ElvivioPush stores "" for that case, so
		// the URL is derived from the project id.
		if (baseUrl == null || baseUrl.isEmpty())
			baseUrl = ElvivioCloud.getBaseUrl(projectId);
		connector = new ElvivioCloudConnector(context, baseUrl, clientSecret);
	}

	@Override
	public String getInstallationId(){
		return  connector.getInstallationUUID();
	}

	/**
	 * The callback receives the installation UUID, and a null callback is allowed on every path.
	 */
	public void registerDevice(ResultConsumer<String, HttpError> callback) {
		final String installationId = connector.getInstallationUUID();
		// With no UUID the device was never registered, so a fresh FCM token is fetched and
		// registered. A failed task or a null token is reported as HttpError with status 0 and the
		// task's exception.
		if (TextUtils.isEmpty(installationId)) {
			FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
				if (task.isSuccessful() && task.getResult() != null)
					registerDevice(task.getResult(), callback);
				else if (callback != null)
					callback.onError(new HttpError(0, task.getException()));
			});
		} else {
			// The device is already registered, so a device update is queued as background work
			// and success is reported at once, without waiting for that job.
			final AsyncWorkerManager<String> asyncWorkerManager = new AsyncWorkerManager<>(BaseApplication.getInstance());
			asyncWorkerManager.queueJob("ElvivioPush_updateDevice", null, new ElvivioPushRegisterWorker.Helper());
			connector.notifyInstallationUUID(installationId);
			if (callback != null) callback.onSuccess(installationId);
		}
	}

	public void updateDevice() throws HttpError{
		final HttpResult result = connector.patchInstallation(new ElvivioCloudConnector.DeviceRequest());
		if (!result.isStatusOK()) throw new HttpError(result);
	}

	private void registerDevice(@NonNull String token, final ResultConsumer<String, HttpError> callback) {
		connector.registerDevice(token, (status, registration, exception) -> {
			if (callback != null) {
				// Success needs both an OK status and a registration body. Otherwise onError gets
				// the status and the connector's exception.
				if (HttpResult.isStatusOK(status) && registration != null) {
					callback.onSuccess(registration.getInstallationUUID());
				} else
					callback.onError(new HttpError(status, exception));
			}
		});
	}


	@Override
	public void registerOnInstallationChanged(Consumer<String> callback) {
		connector.registerOnInstallationChanged(callback);
	}

	@Override
	public void updateDeviceIdentifier(String identifier, final ResultConsumer<Void, HttpError> callback) {
		// Sends the new FCM token as a patch of the installation. ElvivioMessagingService calls
		// this with a null callback, so the result is ignored there.
		connector.patchInstallation(new ElvivioCloudConnector.DeviceRequest(identifier), (status, result, exception) -> {
			if (callback != null) {
				if (HttpResult.isStatusOK(status))
					callback.onSuccess(result);
				else
					callback.onError(new HttpError(status, exception));
			}
		});
	}

	@Override
	public void setSubscribedChannels(final List<String> channels, final ResultConsumer<List<String>, HttpError> callback) {
		connector.replaceChannelSubscriptions(channels, (status, content, exception) -> {
			if (callback != null) {
				// Success reports the list that was sent, not the server's reply. Unlike the
				// blocking variant, this method makes no installation id check.
				if (HttpResult.isStatusOK(status))
					callback.onSuccess(channels);
				else
					callback.onError(new HttpError(status, exception));
			}
		});
	}

	@Override
	public List<String> setSubscribedChannels(List<String> channels) throws HttpError, IllegalStateException{
		// Checked before any request is made. ElvivioPushChannelWorker treats this exception as a
		// permanent failure rather than a retry.
		if(TextUtils.isEmpty(connector.getInstallationUUID())) throw new IllegalStateException("InstallationUUID is missing. Make sure that the device installation is registered successfully before setting the channels.");
		final HttpResult result = connector.replaceChannelSubscriptions(channels);
		// Returns a new list, so later changes to the caller's list do not alter the result.
		if (result.isStatusOK())
			return new ArrayList<>(channels);
		else throw new HttpError(result);
	}

	@Override
	public void getSubscribedChannels(final ResultConsumer<List<String>, HttpError> callback) {
		// The callback is invoked without a null check, so callers must pass one.
		connector.getSubscribedChannels((status, channels, exception) -> {
			if (HttpResult.isStatusOK(status) && channels != null) {
				callback.onSuccess(channels);
			} else
				callback.onError(new HttpError(status, exception));
		});
	}

	@Override
	public List<String> getSubscribedChannels() throws HttpError {
		final HttpResult result = connector.getSubscribedChannels();
		if (result.isStatusOK()) {
			// The response body must be a JSON string array, so ["news","sale"] becomes a
			// two-element list.
			return Defaulter.get(mGson.fromJson(result.content, String[].class));
		} else throw new HttpError(result);
	}

	@Override
	public void trackNotification(String notificationId, NotificationTracking.Event event) throws HttpError {
		final HttpResult result = connector.trackNotification(notificationId, event);
		if (!result.isStatusOK()) throw new HttpError(result);
	}

	@Override
	public boolean isAccountBased() {
		// Always false, so ElvivioPush.registerDevice never refreshes the stored channel list with
		// this provider.
		return false;
	}
}
