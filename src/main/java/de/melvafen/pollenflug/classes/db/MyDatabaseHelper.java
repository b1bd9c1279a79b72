/*
 * Opens and creates the SQLite database that holds saved locations, using the name and version
 * from Constants.
 */
package de.melvafen.pollenflug.classes.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.melvafen.pollenflug.classes.Constants;
import de.melvafen.pollenflug.classes.MyLog;

public class MyDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Because id is declared INTEGER and is the primary key, SQLite fills it when an insert leaves
     * it out. The BOOLEAN column is stored as a number, 0 or 1.
     */
    private static final String LOCATION_TABLE_CREATE =
            "CREATE TABLE " + Constants.TABLE_LOCATION + " (" +
                    Constants.ROW_ID + " INTEGER, " +
                    Constants.ROW_NAME + " VARCHAR, " +
                    Constants.ROW_ZIP + " INTEGER, " +
                    Constants.ROW_STATE + " VARCHAR, " +
                    Constants.ROW_FAVORITE + " BOOLEAN, " +
                    "PRIMARY KEY (" + Constants.ROW_ID + ")" +
                    ");";

    public MyDatabaseHelper(Context context){

        super(context, Constants.DB_NAME, null, Constants.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        MyLog.i("Create the database");
        // Runs only when the database file does not exist yet.
        db.execSQL(LOCATION_TABLE_CREATE);
    }

    /**
     * Empty, so raising DB_VERSION leaves the existing schema unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // no upgrade steps
    }
}
