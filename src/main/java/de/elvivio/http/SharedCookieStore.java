/*
 * A CookieStore that keeps cookies in the CookieManager's own store and mirrors them into
 * SharedPreferences. Each URI string key maps to a set of cookies serialized as JSON. The
 * constructor loads every entry back into the in-memory store. Each add and each successful remove
 * rewrites the entry for that URI, and removeAll clears the file, while reads go straight to
 * memory.
 */
package de.elvivio.http;

import android.content.Context;
import android.content.SharedPreferences;

import de.elvivio.json.JsonUtils;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@kotlin.Deprecated(message = "The HTTP lib is deprecated entirely and will be deleted with v8. Consider the migration to Retrofit/OkHttp.")
public class SharedCookieStore implements CookieStore {

	/**
	 * Name of the preferences file; a different name starts from an empty persisted set.
	 */
	private final static transient String PREFS_NAME = SharedCookieStore.class.getName() + "V1.1";
	private final SharedPreferences prefs;
	private final CookieStore store;

	public SharedCookieStore(Context context, CookieManager manager) {
		store = manager.getCookieStore();
		// Mode 0 is private mode; loading happens here, so the store is filled before the manager
		// uses it.
		prefs = context.getSharedPreferences(PREFS_NAME, 0);
		readAll();
	}

	private void readAll() {
		Map<String, ?> allPrefs = prefs.getAll();
		try {
			for (Map.Entry<String, ?> entry : allPrefs.entrySet()) {
				// A value that is not a string set throws ClassCastException, which ends the whole
				// loading loop, so entries after it are not read.
				for (String content : (Set<String>) entry.getValue()) {
					// Cookies that read as null and keys that are not valid URIs are skipped.
					HttpCookie cookie = JsonUtils.readFromContent(content, HttpCookie.class);
					URI uri = getUriFromKey(entry.getKey());
					if (uri != null && cookie != null) {
						store.add(uri, cookie);
					}
				}
			}
		} catch (ClassCastException e) {
			// ignore wrong pref values (might come from older version)
		}
	}

	private void writeBack(URI uri) {
		// Persists the full current list for this URI instead of the single changed cookie; an
		// empty or null list removes the key.
		List<HttpCookie> cookies = store.get(uri);
		SharedPreferences.Editor editor = prefs.edit();
		if (cookies == null || cookies.size() == 0) {
			editor.remove(getKeyFromUri(uri));
		} else {
			String[] cookiesJson = new String[cookies.size()];
			int i = 0;
			for (HttpCookie cookie : cookies) {
				cookiesJson[i++] = JsonUtils.createFrom(cookie);
			}
			// Converting to a set drops identical JSON strings.
			editor.putStringSet(getKeyFromUri(uri), new HashSet<>(Arrays.asList(cookiesJson)));
		}
		editor.apply();
	}

	/**
	 * getKeyFromUri and getUriFromKey must round-trip, or loaded cookies are dropped or filed
	 * under other URIs.
	 */
	protected String getKeyFromUri(URI uri) {
		return uri.toString();
	}

	protected URI getUriFromKey(String key) {
		try {
			return new URI(key);
		} catch (URISyntaxException e) {
			return null;
		}
	}

	@Override
	public void add(URI uri, HttpCookie cookie) {
		store.add(uri, cookie);
		writeBack(uri);
	}

    @Override
	public List<HttpCookie> get(URI uri) {
		return store.get(uri);
	}

    @Override
    public List<HttpCookie> getCookies() {
        return store.getCookies();
    }

	@Override
	public List<URI> getURIs() {
		return store.getURIs();
	}

	@Override
	public boolean remove(URI uri, HttpCookie cookie) {
		if (store.remove(uri, cookie)) {
			writeBack(uri);
			return true;
		}
		return false;
	}

	@Override
	public boolean removeAll() {
		// The file is cleared only when the in-memory store reports a change.
		if (store.removeAll()) {
			prefs.edit().clear().apply();
			return true;
		}
		return false;
	}
}
