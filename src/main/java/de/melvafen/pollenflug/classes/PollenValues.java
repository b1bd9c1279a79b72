package de.melvafen.pollenflug.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.melvafen.pollenflug.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PollenValues
{

	/**
	 * Process-wide state shared by all callers. loadPollen returns this same map rather than a
	 * copy, and entries put earlier stay until overwritten.
	 */
	public static HashMap<String, Boolean> selectedPollen = new HashMap<String, Boolean>();

	/**
	 * Check if any pollen type is selected
	 * 
	 * @return boolean
	 */
	public static boolean isAnyPollenSelected()
	{

		// test if all are disabled
		for (String key : selectedPollen.keySet())
		{
			// A null value for any key would throw here. An empty map yields false.
			if (selectedPollen.get(key).booleanValue())
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Save selected pollen types to shared preferences
	 * 
	 * @param context
	 *            The application context
	 */
	public static void savePollen(Context context)
	{

		SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
		for (String key : selectedPollen.keySet())
		{
			// Values are written as booleans, which is why loadPollen falls back from getInt to
			// getBoolean.
			ed.putBoolean(key, selectedPollen.get(key).booleanValue());
		}
		// commit writes synchronously on the calling thread.
		ed.commit();
	}

	/**
	 * Load the selected pollen types from shared preferences
	 * 
	 * @param context
	 *            the application context
	 * @return Map with the selected pollen types
	 */
	public static Map<String, Boolean> loadPollen(Context context)
	{

		try
		{

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			String[] pollenList = context.getResources().getStringArray(R.array.pollen);

			// Loop through the array and find checked boxes
			for (String pollen : pollenList)
			{
				// Preference keys are the array entries lowercased with the default locale, so a
				// locale change can produce different keys.
				String key = pollen.toLowerCase(Locale.getDefault());
				Boolean checkState;
				try
				{
					// A missing key defaults to selected, and any positive int counts as selected.
					// A stored boolean makes getInt throw, which is caught below.
					checkState = prefs.getInt(key, 1) > 0 ? true : false;
				}
				catch (ClassCastException ccex)
				{
					try
					{
						checkState = prefs.getBoolean(key, true);
					}
					catch (ClassCastException bcex)
					{
						// A stored value of any other type counts as selected.
						checkState = true;
					}
				}

				selectedPollen.put(key, checkState);
			}
		}
		catch (ClassCastException cce)
		{

		}

		return selectedPollen;
	}

    /**
     * Save the zip code and city name to shared preferences
     * @param context The application context
     * @param zipCode The zip code
     * @param city The city name
     */
    public static void saveZipAndCity(Context context, String zipCode, String city)
    {

        // store the zip code in shared preferences
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        ed.putString(Constants.PREFS_ZIP_CODE, zipCode);
        ed.putString(Constants.PREFS_CITY_NAME, city);
        // Both values go out in one commit.
        ed.commit();
    }

    /**
     * Save the zip code to shared preferences
     * @param context The application context
     * @param zipCode The zip code
     */
    public static void saveZip(Context context, String zipCode)
    {

        // store the zip code in shared preferences
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        ed.putString(Constants.PREFS_ZIP_CODE, zipCode);
        ed.commit();
    }

	/**
	 * Load the zip code from the shared preferences
	 * 
	 * @param context
	 *            The application context
	 * @return The zip code
	 */
	public static String loadZIP(Context context)
	{

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		try
		{
			// A non-string value under this key throws ClassCastException, and the default zip is
			// returned instead.
			return prefs.getString(Constants.PREFS_ZIP_CODE, Settings.DEFAULT_ZIP_CODE);
		}
		catch (ClassCastException cce)
		{

		}

		return Settings.DEFAULT_ZIP_CODE;
	}

    /**
     * Save the city name to shared preferences
     * @param context The application context
     * @param city The city name
     */
    public static void saveCity(Context context, String city)
    {

        // store the city name in shared preferences
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        ed.putString(Constants.PREFS_CITY_NAME, city);
        ed.commit();
    }

	/**
	 * Load the city name from the shared preferences
	 * 
	 * @param context
	 *            The application context
	 * @return The city name
	 */
	public static String loadCity(Context context)
	{

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		try
		{
			// As with the zip, a non-string value falls back to the default city.
			return prefs.getString(Constants.PREFS_CITY_NAME, Settings.DEFAULT_CITY_NAME);
		}
		catch (ClassCastException cce)
		{

		}

		return Settings.DEFAULT_CITY_NAME;
	}
}
