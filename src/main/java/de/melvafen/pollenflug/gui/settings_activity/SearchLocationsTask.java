/*
 * Turns a free-text place query into a list of German locations, each with a zip code and a name.
 * In the background it asks the Geocoder for up to MAX_LOCATION matches inside a fixed
 * latitude/longitude box. Where a postal code is missing it does a nearby reverse lookup to fill
 * it in. It keeps only German results that have a numeric zip and a name, and flags those already
 * stored as favorites. Any exception is kept in mError. onPostExecute then picks one of three
 * callback outcomes: error, blank, or the list.
 */
package de.melvafen.pollenflug.gui.settings_activity;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.widget.Toast;

import de.elvivio.task.ParallelTask;
import de.melvafen.pollenflug.classes.db.LocationDAO;
import de.melvafen.pollenflug.entity.Ort;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedList;
import java.util.List;

public class SearchLocationsTask extends ParallelTask<String, Void, List<Ort>> {

    /** Bounding box of Germany used to restrict the geocoder search. */
    private static final double NORTHERN_MOST = 55.050000;
    private static final double SOUTHERN_MOST = 47.270108;
    private static final double EASTERN_MOST  = 15.033333;
    private static final double WESTERN_MOST  = 5.866667;

    private static final int MAX_LOCATION = 20;

    private final Activity                          mActivity;
    private final FavoriteLocationsCallback         mCallback;
    private final Geocoder                          mGeocoder;

    /**
     * Only the catch block of doInBackground sets this. When it is non-null, onPostExecute reports
     * it instead of any partial list.
     */
    private Exception mError = null;

    public SearchLocationsTask(Activity activity, FavoriteLocationsCallback callback, Geocoder geocoder) {
        this.mActivity = activity;
        this.mCallback = callback;
        this.mGeocoder = geocoder;
    }

    @Override
    protected List<Ort> doInBackground(String... params) {
        // A cancelled task returns null. onPostExecute also returns early when cancelled, so
        // nothing is shown.
        if(isCancelled()) return null;

        List<Ort> locations = new LinkedList<>();

        try {
            List<Address> addresses = null;

            // params[0] is read inside the try. A call with no argument therefore ends as an
            // exception in mError instead of escaping the method.
            String loc = params[0];

            // boundaries for Germany: southern, western, northern, eastern
            addresses = mGeocoder.getFromLocationName(loc + " Germany", MAX_LOCATION,
                    SOUTHERN_MOST, WESTERN_MOST, NORTHERN_MOST, EASTERN_MOST);
            // No match gives an empty list, which onPostExecute shows as blank.
            if (addresses == null || addresses.isEmpty())
                return locations;

            for (Address tempLoc : addresses) {

                Address tempLocForAddr;
                // Some Places will be found but misses the Plz. So we search again with an minimal divergence of Lat+Lon
                if (tempLoc.getPostalCode() == null) {
                    // The reverse lookup asks for one address at a point shifted by 0.001 degrees
                    // in both latitude and longitude. If it returns nothing, the original address
                    // is used even though it has no postal code.
                    List<Address> nearby = mGeocoder
                            .getFromLocation(tempLoc.getLatitude() + 0.001, tempLoc.getLongitude() + 0.001, 1);
                    if (nearby != null && !nearby.isEmpty()) {
                        tempLocForAddr = nearby.get(0);
                    } else {
                        tempLocForAddr = tempLoc;
                    }
                } else {
                    tempLocForAddr = tempLoc;
                }

                // Results whose country code is not de (in any case) are dropped, including
                // results of the shifted reverse lookup.
                if ("de".equalsIgnoreCase(tempLocForAddr.getCountryCode())) {
                    String  city = null, zip = tempLocForAddr.getPostalCode();

                    int j;
                    // search all available address lines for the address related to the search request
                    for (j = 2; j > 0; j--) {
                        if (tempLocForAddr.getMaxAddressLineIndex() < j) {
                            continue;
                        }

                        String[] address = tempLocForAddr.getAddressLine(j).split(" ");
                        if (zip == null && address[0] != null) {
                            zip = address[0];
                        }
                        if (address.length > 1 && address[1] != null) {
                            city = address[1];
                        }
                        break;
                    }
                    // Without a zip from either source, the address is skipped.
                    if (zip == null) continue;

                    // remove the minus-Sign out of the zip
                    zip = zip.replace("-", "");

                    // remove spaces out of zip, e.g. enables the possibility to search for 79 541
                    zip = zip.replace(" ", "");

                    // Hyphens and spaces were stripped first, so "79-541" or "79 541" parses as
                    // 79541. Anything still non-numeric skips the address. Stored as an int, a
                    // leading zero is lost, so 01067 becomes 1067.
                    int intZip;
                    try { intZip = Integer.parseInt(zip); } catch (NumberFormatException e) { continue; }
                    Ort tempOrt = new Ort();
                    tempOrt.setPlz(intZip);
                    tempOrt.setFavorite(false);
                    // The geocoder's locality wins over the city token. An address with neither is
                    // skipped by the check that follows.
                    if (tempLocForAddr.getLocality() != null) {
                        tempOrt.setName(tempLocForAddr.getLocality());
                    } else if (city != null) {
                        tempOrt.setName(city);
                    }
                    if (tempOrt.getName() == null) continue;
                    // Flags the result as a favorite when LocationDAO already holds its zip.
                    if (LocationDAO.isZipFavorite(mActivity, tempOrt.getPlz()))
                        tempOrt.setFavorite(true);
                    locations.add(tempOrt);
                }
            }
        } catch (Exception e) {
            // Any exception, including an IOException from the geocoder, is logged and stored. The
            // locations added before it are still returned, but onPostExecute shows the error
            // instead.
            Log.e(FavoriteLocationsActivity.class.getName(), "Exception on search location", e);
            mError = e;
        }

        return locations;
    }

    @SuppressWarnings("UnusedDeclaration")
    private void showStackTrace(Exception exception) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        exception.printStackTrace(pw);
        String stackTrace = sw.toString();

        Toast.makeText(mActivity, "Error: " + stackTrace, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onPostExecute(List<Ort> result) {
        if (this.isCancelled()) return;
        // The order of precedence is a stored error first, then null or empty results shown as
        // blank, otherwise the list.
        if (mError != null) {
            mCallback.showError(mError);
        } else if (result == null || result.isEmpty()){
            mCallback.showBlank();

        } else {
            mCallback.showQueriedLocations(result);
        }
    }
}
