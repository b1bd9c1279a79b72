/*
 * Fetches pollen load data off the main thread and hands it to a LoadImpactCallback together with
 * alert text. In MODE_NORMAL it loads the current data for the zip code and keeps each
 * Pollenbelastungen whose pollen list is non-null. In any other mode it loads the history for
 * mDate and keeps only the first element. Back on the main thread, pollen names are made
 * canonical. When nothing came back and allowOfflineData is set, pollen counts from diary entries
 * stored for mDate take the data's place. mAlertText is set in the background and read in
 * onPostExecute.
 */
package de.melvafen.pollenflug.gui.list_activity;

import de.elvivio.model.Defaulter;
import de.elvivio.task.ParallelTask;
import de.melvafen.pollenflug.app.MelvafenApp;
import de.melvafen.pollenflug.classes.Constants;
import de.melvafen.pollenflug.classes.diary.DiaryEntry;
import de.melvafen.pollenflug.classes.util.PollenNameUtil;
import de.melvafen.pollenflug.classes.util.UtilTime;
import de.melvafen.pollenflug.entity.History;
import de.melvafen.pollenflug.entity.Pollen;
import de.melvafen.pollenflug.entity.Pollenbelastungen;
import de.melvafen.pollenflug.webclient.APICalls;
import de.melvafen.pollenflug.webclient.APIException;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public class LoadImpactTask extends ParallelTask<Void, Void, List<Pollenbelastungen>> {

	public interface LoadImpactCallback {
		void buildList(List<Pollenbelastungen> pollenBelastungenList, String alertText);
	}

	private final LoadImpactCallback mCallback;
	private final LocalDate mDate;
	private final String mZipCode;
	private final int mMode;
	private final boolean allowOfflineData;
	private String mAlertText;

	public LoadImpactTask(LoadImpactCallback callback, int mode, LocalDate date, String zipCode) {
		// This constructor turns the diary-entry fallback off.
		this(callback, mode, false, date, zipCode);
	}

	public LoadImpactTask(LoadImpactCallback callback, int mode, boolean allowOfflineData, LocalDate date, String zipCode) {
		mCallback = callback;
		mDate = date;
		mZipCode = zipCode;
		mMode = mode;
		this.allowOfflineData = allowOfflineData;
	}

	@Override
	protected List<Pollenbelastungen> doInBackground(Void... nothing) {
		// A task cancelled before it starts does no network call.
		if(isCancelled()) return null;

		try {
			History history;
			if(mMode == Constants.MODE_NORMAL) {
				history = APICalls.getPollenbelastungen(mZipCode);
				if(history == null) return null;

				// The alert text is kept even when the method then returns null for missing data.
				if(history.getAlert() != null) mAlertText = history.getAlert().getText();

				if(history.getPollenbelastungen() == null) return null;

				//Don't return pollen belastungen with a null list of Pollen
				List<Pollenbelastungen> filtered = new ArrayList<>();
				for(Pollenbelastungen belastung : history.getPollenbelastungen()) {
					if(belastung.getPollen() != null) filtered.add(belastung);
				}
				return filtered;
			} else {
                List<Pollenbelastungen> result = new ArrayList<>();
				history = APICalls.getHistory(mZipCode, UtilTime.formatLocalDateForApi(mDate));
				if(history == null) return null;

				if(history != null) {
					if(history.getAlert() != null) mAlertText = history.getAlert().getText();

					if(history.getPollenbelastungen().isEmpty()) return null;
					// Only the first element of the history is used; an empty history gives null,
					// not an empty list.
					Pollenbelastungen pollenbelastungen = history.getPollenbelastungen().get(0);
					//Don't add pollen belastungen with a null list of Pollen
					if (pollenbelastungen.getPollen() != null) {
						result.add(pollenbelastungen);
					}
				}

				return result;
			}
		} catch (APIException e) {
			// An API failure yields null, which onPostExecute treats the same as missing data.
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(List<Pollenbelastungen> list) {
		super.onPostExecute(list);
		if (isCancelled()) return;

		if(list != null) {
			// Both branches above drop elements whose getPollen() is null, so this loop only sees
			// non-null pollen lists.
			for(Pollenbelastungen pollenBelastung : list) {
				for(Pollen pollen : pollenBelastung.getPollen()) {
					pollen.setName(PollenNameUtil.toCanonicalName(pollen.getName()));
				}
			}
		}

		if(list == null && allowOfflineData) {
			List<Pollenbelastungen> localList = new ArrayList<>();
			// Diary entries are requested for the range mDate to mDate; null values are skipped
			// and each entry's pollen count becomes one list element.
			for(DiaryEntry diaryEntry : MelvafenApp.getInstance().loadDiaryEntries(mDate, mDate).values()) {
				if(diaryEntry == null) continue;
				localList.add(diaryEntry.getPollenCount());
			}

			// With no stored entries the list stays null, so the callback gets null.
			if(!localList.isEmpty()) {
				list = localList;
			}

		}

		// Unless the task was cancelled, the callback always runs, and the list it receives may be
		// null.
		mCallback.buildList(list, Defaulter.get(mAlertText));
	}

}
