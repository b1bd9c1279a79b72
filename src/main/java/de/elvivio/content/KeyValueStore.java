/*
 * Contract for persistent key-value storage with two families. storeData and loadData serialize
 * whole objects, and storeValue and loadValue keep plain values. Type overloads cover generic
 * types that a Class cannot express. The default variants return a fallback when nothing is found.
 */
package de.elvivio.content;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Type;

public interface KeyValueStore
{
	<T> void storeData(@NonNull String key, @Nullable T value);
	<T> void storeData(@NonNull String key, @Nullable T value, @NonNull Type type);
	@Nullable
	<T> T loadData(@NonNull String key, @NonNull Class<T> tClass);
	@Nullable
	<T> T loadData(@NonNull String key, @NonNull Type type);
	@Deprecated
	@NonNull <T> T loadData(@NonNull String key, @NonNull Class<T> tClass, @NonNull T childDefault);
	/**
	 * The one overload with a default that is not deprecated; the class to load is taken from the
	 * default itself.
	 */
	@NonNull <T> T loadData(@NonNull String key, @NonNull T defaultValue);
	@Deprecated
	@NonNull
	<T> T loadData(@NonNull String key, @NonNull Type type, @NonNull T childDefault);
	<T> void storeValue(@NonNull String key, @Nullable T value);
	@Nullable
	<T> T loadValue(@NonNull String key, @Nullable T directDefault);
}
