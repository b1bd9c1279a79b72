/*
 * Implements KeyValueStore on top of the SharedPreferences that a subclass supplies. There are two
 * separate families. storeData and loadData write any object as a JSON string through JsonUtils,
 * while storeValue and loadValue use native typed entries for Integer, Long, Float, Boolean and
 * String. A null value removes the key, and every write ends with apply(), which commits to memory
 * at once and to disk in the background. A key should stay within one family: loadData reads with
 * getString, which throws ClassCastException on an entry written as an int or boolean.
 */
package de.elvivio.content;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.elvivio.preferences.JsonUtils;

import java.lang.reflect.Type;

public abstract class BasePreferencesStore implements KeyValueStore
{
	private static final String INVALID_CLASS_MESSAGE = "Only Integer, Long, Float, Boolean and String allowed";

	@Override
	public <T> void storeData(@NonNull String key, @Nullable T value)
	{
		SharedPreferences.Editor editor = getSharedPreferences().edit();

		if (null != value)
		{
			editor.putString(key, JsonUtils.createFrom(value));
		}
		else
		{
			editor.remove(key);
		}

		editor.apply();
	}

	@Override
	public <T> void storeData(@NonNull String key, @Nullable T value, @NonNull Type type)
	{
		SharedPreferences.Editor editor = getSharedPreferences().edit();

		if (null != value)
		{
			editor.putString(key, JsonUtils.createFrom(value, type));
		}
		else
		{
			editor.remove(key);
		}

		editor.apply();
	}

	@Nullable
	@Override
	public <T> T loadData(@NonNull String key, @NonNull Class<T> tClass)
	{
		String json = getSharedPreferences().getString(key, null);
		return JsonUtils.readFromContent(json, tClass);
	}

	@Nullable
	@Override
	public <T> T loadData(@NonNull String key, @NonNull Type type)
	{
		String json = getSharedPreferences().getString(key, null);
		return JsonUtils.readFromContent(json, type);
	}

	@Deprecated
	@NonNull
	@Override
	public <T> T loadData(@NonNull String key, @NonNull Class<T> tClass, @NonNull T childDefault)
	{
		T result = loadData(key, tClass);
		// The default is used when the key is absent or the JSON gave null.
		return (null != result) ? result : childDefault;
	}

	@Deprecated
	@NonNull
	@Override
	public <T> T loadData(@NonNull String key, @NonNull Type type, @NonNull T childDefault)
	{
		T result = loadData(key, type);
		return (null != result) ? result : childDefault;
	}

	@NonNull
	@Override
	public <T> T loadData(@NonNull String key, @NonNull T defaultValue)
	{
		// The class comes from the default's runtime class, so generic arguments are lost. For
		// example, an ArrayList default is read back as a raw ArrayList, so generic types need the
		// Type overloads.
		return loadData(key, (Class<T>) defaultValue.getClass(), defaultValue);
	}

	@Override
	public <T> void storeValue(@NonNull String key, @Nullable T value)
	{
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		if (value != null)
		{
			if (value instanceof Integer)
			{
				editor.putInt(key, (Integer) value);
			}
			else if (value instanceof Long)
			{
				editor.putLong(key, (Long) value);
			}
			else if (value instanceof Float)
			{
				editor.putFloat(key, (Float) value);
			}
			else if (value instanceof Boolean)
			{
				editor.putBoolean(key, (Boolean) value);
			}
			else if (value instanceof String)
			{
				editor.putString(key, (String) value);
			}
			else
			{
				// Thrown before apply(), so the editor is discarded and nothing is written.
				throw new IllegalArgumentException(INVALID_CLASS_MESSAGE);
			}
		}
		else
		{
			editor.remove(key);
		}
		editor.apply();
	}

	@SuppressWarnings("unchecked")
	@Nullable
	@Override
	public <T> T loadValue(@NonNull String key, @Nullable T directDefault)
	{
		// The raw map returns the entry with the type it was stored with. The cast is unchecked,
		// so storing Integer 5 and loading with a Long default fails with ClassCastException only
		// where the result is assigned.
		Object obj = getSharedPreferences().getAll().get(key);
		return (null != obj) ? (T) obj : directDefault;
	}

	protected abstract SharedPreferences getSharedPreferences();
}
