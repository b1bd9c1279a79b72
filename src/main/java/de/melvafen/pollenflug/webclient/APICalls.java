/*
 * Static helpers that fetch pollen XML by zip code from the data service and parse it into History
 * or CityData with XMLProcessor, and that send push subscription data as JSON. All requests share
 * one lazily created HttpClient. getCityData also caches each response in an internal file keyed
 * by the comma-joined zip list. The time of the last fetch is kept in the default
 * SharedPreferences under that same key, and decides whether the file or the network is used.
 */
package de.melvafen.pollenflug.webclient;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import de.elvivio.cloud.ElvivioCloud;
import de.elvivio.http.HttpClient;
import de.elvivio.http.HttpRequest;
import de.elvivio.http.HttpResult;
import de.elvivio.http.HttpWriteRequest;
import de.elvivio.http.entity.HttpEntityBuilder;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.classes.Constants;
import de.melvafen.pollenflug.classes.MyLog;
import de.melvafen.pollenflug.classes.MyUtil;
import de.melvafen.pollenflug.classes.push.PushHelper;
import de.melvafen.pollenflug.classes.util.UtilFile;
import de.melvafen.pollenflug.entity.CityData;
import de.melvafen.pollenflug.entity.History;
import de.melvafen.pollenflug.util.StringInputStream;
import de.melvafen.pollenflug.webclient.xmlprocessor.XMLProcessor;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class APICalls {

    private static final String API_CONTENT_TYPE = "application/json";
    /**
     * Created on first use by getApiClient and then reused by every request in this class.
     */
    private static HttpClient client = null;

    /**
     * Synchronized, so concurrent first calls still build only one client. The timeouts are 30
     * seconds for reads and 10 seconds for connecting.
     */
    public static synchronized HttpClient getApiClient() {
        if(client == null) {
            client = new HttpClient(null);
            client.setDefaultContentType(API_CONTENT_TYPE + ";charset=UTF-8");
            client.setReadTimeout(30 * 1000);
            client.setConnectTimeout(10 * 1000);
        }
        return client;
    }

    /**
     * Base address of the pollen data service. The system property
     * de.melvafen.pollenflug.dataUrl, read at each call, points runs and tests at a stand-in.
     */
    public static String getDataUrl() {
        return System.getProperty("de.melvafen.pollenflug.dataUrl", "https://allergie.melvafen.de/pollenflug/xml-interface-neu");
    }

    /**
     * Historie
     * @return the history, or null when the request fails
     */
    public static History getHistory(String plz, String datum) {
        // Both the zip and the date go into the query string. A status is treated as success when
        // statusCode / 100 is 2: 204 gives 2 and is parsed, while 304 gives 3 and yields null.
        HashMap<String, String> params = new HashMap<>();
        params.put("plz", MyUtil.correctZip(plz));
        params.put("datum", datum);
        String url = prepareUrl(getDataUrl() + "/pollen_historie.php", params);
        HttpResult result = getApiClient().sendGet(new HttpRequest(url));
        if(result.statusCode/ 100 == 2) {
            XMLProcessor<History> processor = new XMLProcessor<History>(History.class, "datasets");
            // The response text is re-encoded as ISO-8859-1 bytes by StringInputStream and parsed
            // with that same charset.
            return processor.startProcessing(new StringInputStream(result.content), "ISO-8859-1");
        }
        return null;
    }

    /**
     * The first parameter is prefixed with ? and the rest with &. Keys and values are appended
     * exactly as given. For example, {plz=12345} turns base into base?plz=12345, and an empty map
     * leaves base unchanged. HashMap iteration order decides the order of the parameters.
     */
    private static String prepareUrl(String baseUrl, HashMap<String, String> params) {
        StringBuilder builder = new StringBuilder(baseUrl);
        int counter = 0;

        for(Map.Entry<String,String> e : params.entrySet()) {
            if(counter == 0) {
                builder.append("?");
            } else {
                builder.append("&");
            }
            builder.append(e.getKey()).append("=").append(e.getValue());
            counter++;
        }
        return builder.toString();
    }

    /**
     * @return the pollen data, or null when the request fails
     */
    public static History getPollenbelastungen(String plz) throws APIException {
        // Same request shape as getHistory, but it goes to the 7-day endpoint with only the
        // corrected zip.
        plz = MyUtil.correctZip(plz);

        HashMap<String, String> params = new HashMap<>();
        params.put("plz", plz);
        String url = prepareUrl(getDataUrl() + "/pollen_de_7tage.php", params);
        HttpResult result = getApiClient().sendGet(new HttpRequest(url));
        if(result.statusCode / 100 == 2) {
            XMLProcessor<History> processor = new XMLProcessor<History>(History.class, "datasets");
            return processor.startProcessing(new StringInputStream(result.content), "ISO-8859-1");
        }
        return null;
    }

    //----------------
    // PUSH
    //----------------
    public static void sendPollenPushData(Context context, String pollenSubscriptionUrl, PushHelper.BackendPushData data) {
        // The target is the cloud base URL, a slash, the subscription path from resources and then
        // the caller's suffix, concatenated in that order.
        HttpWriteRequest request = new HttpWriteRequest(ElvivioCloud.getBaseUrl() + "/" + context.getString(R.string.push_pollensubscription ) + pollenSubscriptionUrl);
        String json = new Gson().toJson(data);
        request.entity = new HttpEntityBuilder().setContent(json).setContentType("application/json").build();
        request.headers = new HashMap<>();
        // Authenticates with the APLCloudPSK scheme and a client key taken from string resources.
        request.headers.put("Authorization","APLCloudPSK " + context.getString(R.string.push_server_client_key));
        // The PUT is sent asynchronously and this method returns no result to the caller.
        getApiClient().asyncPut(request, null);
    }


    //----------------
    //CITYDATA
    //----------------
    public static CityData getCityData(Context context, ArrayList<String> plz) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        CityData data = null;
        StringBuilder zips = new StringBuilder();
        if(plz != null) {
            // Each zip is corrected and followed by a comma. The trailing comma is cut below, so
            // two zips become "12345,67890". This string serves as the query value, the preference
            // key and the cache file name.
            for(int i = 0; i < plz.size(); i++) {
                zips.append(MyUtil.correctZip(plz.get(i))).append(",");
            }
        }
        if(zips.length() > 0) {
            zips = new StringBuilder(zips.substring(0, zips.length() - 1));
        }
        long lastUpdate = prefs.getLong(zips.toString(),0);
        InputStream is = null;
        try {
            long timeDiff = System.currentTimeMillis() - lastUpdate ;
            // The cached file is used only when a fetch time was recorded (non-zero) and is
            // younger than Constants.RELOAD_TIME. If the file cannot be opened, the stream stays
            // null and the network is used.
            if(timeDiff < Constants.RELOAD_TIME && lastUpdate != 0) {
                MyLog.d("load from file");
                is = UtilFile.readFromInternalFilePath(context,"xml", zips.toString());
            }

            if(is == null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("plz", zips.toString());
                String url = prepareUrl(getDataUrl() + "/pollen_de_7tage.php", params);
                HttpResult result = getApiClient().sendGet(new HttpRequest(url));
                // Only a 2xx response produces a stream. Otherwise the stream stays null and no
                // file is written.
                if((2 == result.statusCode / 100)) {
                    is = new StringInputStream(result.content);
                }

                if (is != null) {
                    MyLog.d("load from web");
                    // The response is written to the cache file and then reopened from it, so the
                    // parser always reads from the file.
                    UtilFile.writeToInternalFilePath(context, "xml", zips.toString(), is);
                    is = UtilFile.readFromInternalFilePath(context, "xml", zips.toString());
                }
                // Records the time of this fetch attempt under the zip key. commit writes
                // synchronously before parsing starts.
                prefs.edit().putLong(zips.toString(), System.currentTimeMillis()).commit();
            }
            XMLProcessor<CityData> processor = new XMLProcessor<CityData>(CityData.class, "datasets");
            data = processor.startProcessing(is, "ISO-8859-1");
        } finally {
            // Closes whichever stream was parsed and ignores errors from close.
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) { }
            }
        }
        return data;
    }

}
