package de.elvivio.cloud.push;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.RemoteMessage;

import de.elvivio.model.Defaulter;
import de.elvivio.reflection.ReflectionMapper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The Notification Object represents the notification distributed by ElvivioCloud via FCM.
 * <p>
 * It should consist of the following key-value pair
 * <ul>
 * <li><b>title</b> - {@link String} that summarizes the notification main intend</li>
 * <li><b>body</b> - {@link String} with a more detailed description</li>
 * <li><b>deeplinkDestination</b> - {@link String} Uri-link that links to a destination within the app</li>
 * <li><b>data</b> - {@link Map} with key-value pairs that contain additional, not specified content</li>
 * </ul>
 */
public class ElvivioNotification extends ReflectionMapper implements Serializable {

	private String elvivio_notificationId;
	private String title;
	private String body;
	private String click_action;
	private String deeplinkDestination;
	private Map<String, ?> data;

	ElvivioNotification(@NonNull RemoteMessage.Notification notification) {
		// The mapper gets no map here. data stays null, so getDataMap falls back to its default
		// for notification payloads.
		super(null);
		this.title = notification.getTitle();
		this.body = notification.getBody();
		this.click_action = notification.getClickAction();

		final Uri link = notification.getLink();
		deeplinkDestination = link != null ? link.toString() : null;
	}

	ElvivioNotification(@NonNull Map<String, ?> data) {
		// Only the data map is assigned directly. This constructor sets none of the other fields
		// itself.
		super(data);
		this.data = data;
	}

	public String getTitle() {
		return Defaulter.get(title);
	}

	public String getBody() {
		return Defaulter.get(body);
	}

	public String getClickAction() {
		return Defaulter.get(click_action);
	}

	/**
	 * A null or empty destination yields null rather than an empty Uri.
	 */
	public Uri getLink() {
		return TextUtils.isEmpty(deeplinkDestination) ? null : Uri.parse(deeplinkDestination);
	}

	public Map<String, ?> getDataMap() {
		return Defaulter.get(data, new HashMap<>());
	}

	/**
	 * Not passed through Defaulter, so this can return null. Neither constructor assigns this
	 * field directly.
	 */
	public String getId() {
		return elvivio_notificationId;
	}
}
