/*
 * Concrete store backed by one named private SharedPreferences file, which the base class reads
 * and writes.
 */
package de.elvivio.content;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class PreferencesStore extends BasePreferencesStore
{
	private final Context context;
	private final String name;

	public PreferencesStore(@NonNull Context context, @NonNull String name)
	{
		this.context = context;
		this.name = name;
	}

	@NonNull
	public String getName()
	{
		return this.name;
	}

	@Override
	protected SharedPreferences getSharedPreferences()
	{
		// Looked up by name on every access; Android caches instances per name, so each call
		// returns the same SharedPreferences.
		return this.context.getSharedPreferences(this.name, Context.MODE_PRIVATE);
	}
}
