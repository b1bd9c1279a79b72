/*
 * Finds the zip code for a city name in the background through UtilLocation and reports back on
 * the main thread. It calls onNetworkError when the lookup threw an IOException, and otherwise
 * onLocationLoaded with the zip code, which may be null.
 */
package de.melvafen.pollenflug.gui.list_activity;

import android.content.Context;

import de.elvivio.task.ParallelTask;
import de.melvafen.pollenflug.classes.util.UtilLocation;

import java.io.IOException;

// Asynctask for converting a location to a zip code.
public class LoadLocationToZipTask extends ParallelTask<String, Void, String> {

	public interface LocationToZipInterface {
		Context getContext();
		void onLocationLoaded(String result);
		void onNetworkError();
	}

	private final LocationToZipInterface mCallback;
	private boolean mNetworkError;

	public LoadLocationToZipTask(LocationToZipInterface callback) {
		mCallback = callback;
	}

	@Override
	protected String doInBackground(String... params) {
		if(isCancelled()) return null;

		// The city must be the first argument passed to execute.
		String city = params[0];
		String zipCode = null;
		// The flag is reset here so onPostExecute reports only this run's outcome.
		mNetworkError = false;

		try {
			zipCode = UtilLocation.getCityToZip(mCallback.getContext(), city);
		} catch (IOException e) {
			mNetworkError = true;
		}

		return zipCode;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (isCancelled()) return;

		if(mNetworkError) {
			mCallback.onNetworkError();
			return;
		}

		mCallback.onLocationLoaded(result);
	}
}
