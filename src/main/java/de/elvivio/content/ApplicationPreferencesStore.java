/*
 * Gives the whole app one PreferencesStore whose file name comes from BaseApplication.
 */
package de.elvivio.content;

import androidx.annotation.NonNull;

import de.elvivio.app.BaseApplication;

public class ApplicationPreferencesStore extends PreferencesStore
{
	/**
	 * Created eagerly when the class loads, so BaseApplication.getInstance() must already return
	 * the application on first access.
	 */
	private static ApplicationPreferencesStore _singleton = new ApplicationPreferencesStore();

	@NonNull
	public static ApplicationPreferencesStore getInstance()
	{
		return _singleton;
	}

	private ApplicationPreferencesStore()
	{
		super(BaseApplication.getInstance(), BaseApplication.getInstance().getPreferencesStoreName());
	}
}
