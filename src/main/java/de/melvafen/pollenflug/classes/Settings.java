/*
 * Fixed configuration: remote API hosts and endpoint file names, date patterns, fallback location,
 * GPS timeout, and the remote or bundled asset pages shown in web views.
 */
package de.melvafen.pollenflug.classes;

public class Settings
{
    /**
     * Two base addresses that differ only in the host; endpoint names such as API_3DAY_FORCAST are
     * appended to one of them.
     */
    public final static String API_BASE_URL             = "https://api.pollen.example/pollenflug/xml-interface-neu/";
    public final static String API_BASE_URL_HTTPS       = "https://www.api.pollen.example/pollenflug/xml-interface-neu/";
    public final static String API_3DAY_FORCAST         = "pollen_de.php";
    public final static String API_7DAY_FORECAST        = "pollen_de_7tage.php";
    public final static String API_PRODUCTS_URL         = "https://www.pharma.example/praeparate/xml-app-2013/index.php";
    public final static String TREND_URL                = "https://api.pollen.example/pollenflug/xml-interface/pollen_trend-2013.php"; // forecast trend
    /**
     * Date pattern in the style of SimpleDateFormat, year first, for API values; DATE_FORMAT below
     * is day first, for display.
     */
    public final static String DATE_FORMAT_API          = "yyyy-MM-dd";
    public final static String DATE_FORMAT              = "dd.MM.yyyy";

    /**
     * Fallbacks that PollenValues.loadZIP and loadCity return when no value is stored or the
     * stored value is not a String.
     */
    public final static String DEFAULT_ZIP_CODE         = "10178";
    public final static String DEFAULT_CITY_NAME        = "Berlin";

    /**
     * In milliseconds: 20 * 1000 = 20000, i.e. 20 seconds.
     */
    public final static int GPS_TIMEOUT                 = 20 * 1000;

    public final static String ABOUT_URL                = "https://www.pharma.example/impressum-pollen-app-v3.inc.php";
    /**
     * Ends with a slash so that a page file name can be appended directly.
     */
    public final static String POLLEN_DETAILS_BASE_URL  = "file:///android_asset/html/plants/";     // base url for all details pages
    /**
     * Format pattern with a single %s placeholder that String.format fills.
     */
    public final static String MEDICINE_URL_PATTERN     = "https://www.pharma.example/praeparate/xml-app-2015/%s.php";
    public final static String TIPS_URL                 = "file:///android_asset/html/tipps/tipps.html";
    public final static String SELFTTEST_RESULT_A_URL   = "file:///android_asset/html/selftest/resultA.html";
    public final static String SELFTTEST_RESULT_B_URL   = "file:///android_asset/html/selftest/resultB.html";
    public final static String OFFLINE_HANDLING_URL     = "file:///android_asset/html/offline_handling/offline_handling.html";
    public final static String CONDITIONS_URL           = "https://www.pharma.example/praeparate/xml-app-2015/haftungsausschluss.inc.php";
    public final static String PRIVACY_URL              = "https://www.pharma.example/praeparate/xml-app-2015/datenschutz.php";
}
