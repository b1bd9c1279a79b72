package de.elvivio.cloud.push;

import androidx.core.util.Consumer;

import de.elvivio.cloud.ResultConsumer;
import de.elvivio.cloud.notification.NotificationTracking;
import de.elvivio.net.HttpError;

import java.util.List;

/**
 * Backend used by ElvivioPush. The callback variants report through ResultConsumer, while the
 * blocking variants throw HttpError and suit workers.
 */
public interface PushProvider {
    String getInstallationId();

    void registerDevice(ResultConsumer<String, HttpError> callback);

    void updateDevice() throws HttpError;

    void registerOnInstallationChanged(Consumer<String> callback);

    void updateDeviceIdentifier(String newToken, final ResultConsumer<Void, HttpError> callback);

    void setSubscribedChannels(final List<String> channels, final ResultConsumer<List<String>, HttpError> callback);

    /**
     * Returns the list that was set. ElvivioPushProvider throws IllegalStateException before the
     * device has an installation id.
     */
    List<String> setSubscribedChannels(List<String> channels) throws HttpError, IllegalStateException;

    void getSubscribedChannels(final ResultConsumer<List<String>, HttpError> callback);

    List<String> getSubscribedChannels() throws HttpError;

    void trackNotification(String notificationId, NotificationTracking.Event event) throws HttpError;

    boolean isAccountBased();
}
