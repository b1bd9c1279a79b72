/*
 * Fetches pollen data and any alert text for one region, or for the whole country when no region
 * is given, then normalizes pollen names and passes both to a callback. doInBackground picks the
 * city list, performs the API call and stores the results in the data and mAlertText fields.
 * onPostExecute reads those fields, rewrites each pollen name to its canonical form and calls
 * updateData. The callback also supplies the Context the request needs.
 */
package de.melvafen.pollenflug.gui.map_activity;

import android.content.Context;

import de.elvivio.task.ParallelTask;
import de.melvafen.pollenflug.classes.Cities;
import de.melvafen.pollenflug.classes.MyLog;
import de.melvafen.pollenflug.classes.util.PollenNameUtil;
import de.melvafen.pollenflug.entity.CityData;
import de.melvafen.pollenflug.entity.Pollen;
import de.melvafen.pollenflug.entity.PollenDaten;
import de.melvafen.pollenflug.entity.Pollenbelastungen;
import de.melvafen.pollenflug.webclient.APICalls;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the pollen values for a whole country, and updates the map.
 */
public class LoadCountryDataTask extends ParallelTask<String, Void, Void> {

    private List<PollenDaten> data;

    private final LoadCountryDataCallback mCallback;

    /**
     * Alarm text for this region
     */
    private String mAlertText;

    interface LoadCountryDataCallback {
        void updateData(List<PollenDaten> data, String emergencyText);

        Context getContext();
    }

    public LoadCountryDataTask(LoadCountryDataCallback callback) {
        this.mCallback = callback;
    }

    @Override
    protected Void doInBackground(String... params) {
        if (isCancelled()) {
            return null;
        }

        // Only a single parameter is taken as the region; zero or several parameters fall back to
        // the empty region and so to the country-wide list.
        String region = "";
        if (params.length == 1) {
            region = params[0];
        }

        MyLog.d("region:" + region);
        ArrayList<String> lst;
        if (region != null && region.length() > 0) {
            lst = Cities.regions.get(region);
        } else {
            lst = Cities.germany;
        }

        CityData cityData = APICalls.getCityData(mCallback.getContext(), lst);
        // Reset before the response is read, so a failed request or a response without an alert
        // gives an empty text instead of null.
        mAlertText = "";
        if (cityData != null) {
            // When cityData is null, data is left untouched, and the callback receives whatever it
            // held, null on a fresh task.
            data = cityData.getPollendaten();

            if (cityData.getAlert() != null)
                mAlertText = cityData.getAlert().getText();
        }


        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if (isCancelled()) {
            return;
        }

        if (this.data != null) {
            for (PollenDaten pd : this.data) {
                List<Pollenbelastungen> pbList = pd.getPollenbelastungen();
                for (Pollenbelastungen pb : pbList) {
                    for (Pollen p : pb.getPollen()) {
                        // Names are rewritten in place on the Pollen objects, so the callback sees
                        // the canonical names.
                        String pollenName = PollenNameUtil.toCanonicalName(p.getName());
                        p.setName(pollenName);
                    }
                }
            }
        }

        mCallback.updateData(data, mAlertText);
    }
}
