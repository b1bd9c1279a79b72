/*
 * Shared constants: pollen burden levels, intent extra keys, preference keys, tracking screen
 * names, and the SQLite table and column names that the database helper builds its table from and
 * the location DAO queries. Values are compared by number or string, so two constants with the
 * same value are interchangeable.
 */
package de.melvafen.pollenflug.classes;

public class Constants
{
    /**
     * Sentinel value that lies outside the 0..3 burden scale below.
     */
    public final static int UNKNOWN = -1;

    /**
     * Pollen burden levels in rising order, from 0 (none) to 3 (strongest), so they can be
     * compared numerically.
     */
    public final static int KEINE = 0;
    public final static int LEICHT = 1;
    public final static int MITTEL = 2;
    public final static int SCHWER = 3;

    public final static String EXTRA_POLLEN_NAME = "extra_pollen_name";

    public final static int POSITION_HEUTE = 0;
    /**
     * Derived from KEINE (0), so it evaluates to 1 and the day positions run 0, 1, 2.
     */
    public final static int POSITION_MORGEN = KEINE + 1;
    public final static int POSITION_UEBERMORGEN = POSITION_MORGEN + 1;
    public final static int DIALOG_NO_POSITION = 103;
    public final static int DIALOG_SHOW_MESSAGE = 104;

    /**
     * Holds the same string, "zip_code", as PREFS_ZIP_CODE, but this one is an intent extra key.
     */
    public final static String EXTRA_ZIP_CODE = "zip_code";
    public final static String EXTRA_CITY = "city";

    public final static String PREFS_FIRST_START = "first_start";
    public final static String PREFS_ZIP_CODE = "zip_code";
    public final static String PREFS_CITY_NAME = "city_name";
    public final static String PREFS_GREETINGS_NAME = "greetings_name";
    public final static String PREFS_PUSH_REGISTERED = "push_notifications";

    /**
     * Bit-style mode values; MAP_MODE_FAVORITES below also has the value 0x01.
     */
    public final static int MODE_HISTORY = 0x01;
    public final static int MODE_NORMAL = 0x02;
    public final static String EXTRA_MAP_MODE = "map_mode";
    public static final String EXTRA_LIST_MODE = "extra_list_mode";
    public final static int MAP_MODE_FAVORITES = 0x01;

    // tracking target name
    public final static String TRACKING_TARGET_NAME_POLLEN_DETAIL = "tracking_target_name_pollen";
    public final static String TRACKING_TARGET_NAME_FAVORITE_LOCATIONS = "tracking_target_name_locations";
    public final static String TRACKING_TARGET_NAME_WEBVIEW_POLLEN_DETAIL = "location_pollen_detail_screen";
    public final static String TRACKING_TARGET_NAME_WEBVIEW_TRENDS = "more_trend_screen";
    public final static String TRACKING_TARGET_NAME_WEBVIEW_TIPS = "more_tips_screen";
    public final static String TRACKING_TARGET_NAME_WEBVIEW_CONDITIONS = "more_terms_of_use_screen";
    public final static String TRACKING_TARGET_NAME_WEBVIEW_IMPRINT = "more_imprint_screen";

    // database
    public final static String TABLE_LOCATION = "location";
    /**
     * Column names used by MyDatabaseHelper's CREATE TABLE and by LocationDAO's queries; changing
     * one here changes both.
     */
    public final static String ROW_ID = "id";
    public final static String ROW_NAME = "name";
    public final static String ROW_ZIP = "zip";
    public final static String ROW_STATE = "state";
    public final static String ROW_FAVORITE = "favorite";
    /**
     * Passed to SQLiteOpenHelper; raising DB_VERSION calls onUpgrade, which has no steps.
     */
    public final static String DB_NAME = "pollendb";
    public final static int DB_VERSION = 1;

    // pushs
    public final static String PUSH_CHANNEL_NAME_MARKETING = "marketing";
    public final static String PUSH_CHANNEL_NAME_POLLEN = "pollen";

    // reload time in milliseconds
    public final static long RELOAD_TIME = 15 * 60 * 1000;

    // internal storage folder
    public static final String INTERNAL_XML_FOLDER_NAME = "xml";
}
