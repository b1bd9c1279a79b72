package de.elvivio.cloud.push;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;

import com.google.firebase.FirebaseApp;

import de.elvivio.app.ApplicationPreferencesStore;
import de.elvivio.cloud.ResultConsumer;
import de.elvivio.cloud.notification.ElvivioNotificationReceiver;
import de.elvivio.model.Defaulter;
import de.elvivio.net.HttpError;
import de.elvivio.preferences.KeyValueStore;
import de.elvivio.preferences.PreferencesStore;
import de.elvivio.worker.AsyncWorkerDictionary;

import java.util.List;

/**
 * Static entry point for push setup. manager is only assigned in initialize, so the channel
 * methods require initialize to have run first in this process.
 */
public class ElvivioPush {

	private static final String STORE_NAME = "ElvivioPush_ParameterStore";
	private static final String KEY_PROJECTID = "ElvivioPush_projectId";
	private static final String KEY_CLIENTSECRET = "ElvivioPush_clientSecret";
	private static final String KEY_BASE_URL = "ElvivioPush_baseUrl";
	private static final String KEY_CHANNEL_LIST = "ElvivioPush_Channels";
	private static boolean loggingEnabled = false;
	private static volatile PushProvider provider;
	private static AsyncWorkerDictionary<String[]> manager;

	/**
	 * Initializes the Cloud-Messaging with the given parameters and the default base URL of the id-service.
	 * <p>
	 * On success the device will be signed in and be able to receive push notifications.
	 *
	 * @param context      the application or an activity context.
	 * @param clientSecret the api-client secret string obtained in the Cloud-Backend.
	 * @param callback     on success it consumes the installationUUID. The operation was successful when it gets called.
	 */
	public static void initialize(@NonNull Context context, @NonNull String clientSecret, Consumer<String> callback) {
		initialize(context, clientSecret, null, callback);
	}

	/**
	 * Initializes the Cloud-Messaging with the given parameters and an overwriting base URL.
	 * <p>
	 * On success the device will be signed in and be able to receive push notifications.
	 *
	 * @param context      the application or an activity context.
	 * @param clientSecret the api-client secret string obtained in the Cloud-Backend.
	 * @param callback     on success it consumes the installationUUID. The operation was successful when it gets called.
	 */
	public static void initialize(@NonNull Context context, @NonNull String clientSecret, String baseUrl, Consumer<String> callback) {
		// Parameters are persisted so createPushProviderInstance can rebuild the provider from the
		// store, e.g. in a worker that runs without initialize in this process.
		final KeyValueStore store = new PreferencesStore(context, STORE_NAME);
		store.storeValue(KEY_PROJECTID, FirebaseApp.getInstance().getOptions().getProjectId());
		store.storeValue(KEY_CLIENTSECRET, clientSecret);
		// A null baseUrl is later loaded as "", which the provider replaces with the URL derived
		// from the project id.
		store.storeValue(KEY_BASE_URL, baseUrl);
		// If a provider already exists, it is returned unchanged, and the values just stored are
		// not applied to it.
		provider = createPushProviderInstance(context);
		manager = new AsyncWorkerDictionary<>(context, ApplicationPreferencesStore.getInstance());
		// Registered before registerDevice, so the callback is in place before registration
		// starts.
		if (callback != null) registerOnInstallationChanged(callback);
		registerDevice();
	}

	/**
	 * Synchronized together with the volatile field, so concurrent calls from initialize and
	 * workers create at most one instance.
	 */
	static synchronized PushProvider createPushProviderInstance(@NonNull Context context) {
		if (provider == null) {
			final KeyValueStore store = new PreferencesStore(context, STORE_NAME);
			provider = new ElvivioPushProvider(context, store.loadValue(KEY_PROJECTID, ""),
					store.loadValue(KEY_CLIENTSECRET, ""), store.loadValue(KEY_BASE_URL, ""));
		}
		return provider;
	}

	public static void setLoggingEnabled(boolean enabled) {
		loggingEnabled = enabled;
	}

	public static boolean isLoggingEnabled() {
		return loggingEnabled;
	}

	public static String getInstallationId() {
		final PushProvider provider = getProvider();
		if (provider != null) return provider.getInstallationId();
		return null;
	}

	private static void registerDevice() {
		final PushProvider provider = getProvider();
		if (provider != null) provider.registerDevice(new ResultConsumer<String, HttpError>() {
			@Override
			public void onSuccess(String id) {
				// Channels are only fetched for account-based providers. ElvivioPushProvider
				// always returns false, so with it nothing is refreshed here.
				if (isAccountBased())
					ElvivioPush.getSubscribedChannels(new ResultConsumer<List<String>, HttpError>() {
						@Override
						public void onSuccess(List<String> channels) {
							// Stored under the same key that getSubscribedChannels and
							// setSubscribedChannels use through the worker dictionary.
							ApplicationPreferencesStore.getInstance().storeData(KEY_CHANNEL_LIST, Defaulter.get(channels, new String[0]));
						}
					});
			}
		});
	}

	/**
	 * Returns false and drops the callback when no provider exists yet.
	 */
	public static boolean registerOnInstallationChanged(Consumer<String> callback) {
		final PushProvider provider = getProvider();
		if (provider != null) {
			provider.registerOnInstallationChanged(callback);
			return true;
		}
		return false;
	}

	/**
	 * Registers a {@link ElvivioNotificationReceiver} to intercept incoming push messages.
	 *
	 * @param context  the application or an activity context to execute the registry at.
	 * @param receiver an {@link ElvivioNotificationReceiver} derived object that will be caught.
	 */
	public static void registerNotificationReceiver(@NonNull Context context, @NonNull ElvivioNotificationReceiver receiver) {
		registerNotificationReceiver(context, receiver, false);
	}

	/**
	 * Registers a {@link ElvivioNotificationReceiver} to intercept incoming push messages.
	 *
	 * @param context  the application or an activity context to execute the registry at.
	 * @param exported    defines whether the receiver is exported, i.e. reachable by other apps.
	 * @param receiver an {@link ElvivioNotificationReceiver} derived object that will be caught.
	 */
	public static void registerNotificationReceiver(@NonNull Context context, @NonNull ElvivioNotificationReceiver receiver, Boolean exported) {
		// exported is unboxed in both branches, so it must not be null. Both branches must use the
		// same action string.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, new IntentFilter("de.elvivio.cloud.push.intent.RECEIVE"), exported? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
		} else {
			ContextCompat.registerReceiver(context, receiver, new IntentFilter("de.elvivio.cloud.push.intent.RECEIVE"), exported ? ContextCompat.RECEIVER_EXPORTED : ContextCompat.RECEIVER_NOT_EXPORTED);
		}
	}

	/**
	 * Unregisters a {@link ElvivioNotificationReceiver} from intercepting incoming push messages.
	 *
	 * @param context  the application or an activity context to execute the un-registry at.
	 * @param receiver an {@link ElvivioNotificationReceiver} derived object that will be un-caught.
	 */
	public static void unregisterNotificationReceiver(@NonNull Context context, @NonNull ElvivioNotificationReceiver receiver) {
		context.unregisterReceiver(receiver);
	}

	/**
	 * Allows to override all subscribes channels with a new list.
	 * The call may be processed asynchronous.
	 *
	 * @param channels an array of channel names.
	 */
	public static void setSubscribedChannels(@NonNull Context context, List<String> channels) {
		// The list is persisted in the dictionary and sent by ElvivioPushChannelWorker, so the
		// request outlives this call and can be retried.
		manager.put(KEY_CHANNEL_LIST, Defaulter.get(channels, new String[0]), new ElvivioPushChannelWorker.Helper());
	}

	/**
	 * Returns the channel list stored for {@link #setSubscribedChannels(Context, List)}.
	 */
	public static List<String> getSubscribedChannels() {
		// Reads the locally stored list. The server is not queried.
		return Defaulter.get(manager.get(KEY_CHANNEL_LIST, String[].class));
	}

	static PushProvider getProvider() {
		return provider;
	}

	private static boolean isAccountBased() {
		if (ElvivioPush.getProvider() != null)
			return ElvivioPush.getProvider().isAccountBased();
		else
			return false;
	}

	private static void getSubscribedChannels(ResultConsumer<List<String>, HttpError> callback) {
		if (ElvivioPush.getProvider() != null)
			ElvivioPush.getProvider().getSubscribedChannels(callback);
	}

}
