package de.melvafen.pollenflug.classes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import de.melvafen.pollenflug.classes.Constants;
import de.melvafen.pollenflug.classes.MyLog;
import de.melvafen.pollenflug.entity.Ort;

import java.util.ArrayList;

/**
 * Static helpers. Each call opens its own helper and database.
 */
public class LocationDAO {

    /**
     * Delete the favorite location
     * @param context Application context
     * @param location object from a zip table
     * @return true if location has been deleted
     */
    public static boolean deleteFavorite(Context context, Ort location)
    {

        MyDatabaseHelper dbHelper = new MyDatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if(db != null)
        {
            // UPDATE the db
            String where = Constants.ROW_ID + "=" + location.getId();
            ContentValues values = new ContentValues();
            values.put(Constants.ROW_NAME, location.getName());
            values.put(Constants.ROW_STATE, location.getBundesland());
            values.put(Constants.ROW_ZIP, location.getPlz());
            // The row is kept and only its favorite flag is cleared, so it reappears in
            // getLocations with favoriteOnly false. Name, state and zip are also overwritten from
            // the given object.
            values.put(Constants.ROW_FAVORITE, false);
            int rowsUpdated = db.update(Constants.TABLE_LOCATION, values, where, null);
            db.close();

            // Matching is by id, so this returns false when no row has that id.
            if(rowsUpdated > 0)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Store the given location as favorite for the given zip
     *
     * @param context Application context
     * @param favorite Location to save
     * @return true if location has been saved
     */
    public static boolean saveFavorite(Context context, Ort favorite)
    {

        Cursor cursor = null;
        MyDatabaseHelper dbHelper = new MyDatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if(db != null)
        {
            try
            {
                // This upsert is keyed by zip, not id, and the zip goes straight into the SQL
                // text.
                String where = Constants.ROW_ZIP + " = " + favorite.getPlz();
                MyLog.d("Where: " + where);
                cursor = db.query(Constants.TABLE_LOCATION, null, where, null, null, null, null);

                ContentValues values = new ContentValues();
                values.put(Constants.ROW_NAME, favorite.getName());
                values.put(Constants.ROW_STATE, favorite.getBundesland());
                values.put(Constants.ROW_ZIP, favorite.getPlz());
                values.put(Constants.ROW_FAVORITE, favorite.isFavorite());

                // A null cursor falls through to the update branch.
                if (cursor != null && cursor.getCount() == 0) {
                    // insert a new row
                    MyLog.d("insert the new item");
                    // The id column is left out, so SQLite assigns it as the new rowid. insert
                    // returns -1 on failure, which yields false.
                    long itemId = db.insert(Constants.TABLE_LOCATION, null, values);

                    if (itemId > 0) {
                        return true;
                    }
                } else {
                    MyLog.d("Item is already in db");
                    // update the existing row
                    db.update(Constants.TABLE_LOCATION, values, where, null);

                    // Returns true even when the update touched no row. Every row sharing this zip
                    // is updated.
                    return true;
                }

            } finally {

                // The finally block also runs on the early returns above, closing cursor and
                // database on those paths.
                if (cursor != null)
                {
                    cursor.close();
                }

                if (db != null)
                {
                    db.close();
                }
            }
        }

        return false;
    }

    /**
     * Return if the zip code is marked as favorite
     * @param context Application context
     * @param zip Zip code
     * @return true if zip is marked
     */
    public static boolean isZipFavorite(Context context, int zip)
    {

        // Only an exactly equal zip counts as favorite. A zip of 0 or below reports
        // whether any favorite exists at all.
        ArrayList<Ort> items = getLocations(context, zip, true);
        MyLog.d("isZipFavorite size: " + items.size());

        if (zip <= 0)
            return items.size() > 0;
        for (Ort item : items)
        {
            if (item.getPlz() == zip)
                return true;
        }
        return false;
    }

    /**
     * Return zip entries
     *
     * @param context Application context
     * @param zip Only select zips containing this number, ignored if not positive
     * @param favoriteOnly true just picks the favorites, false picks the non-favorites
     * @return ArrayList with the locations
     */
    public static ArrayList<Ort> getLocations(Context context, int zip, boolean favoriteOnly)
    {

        MyDatabaseHelper dbHelper = new MyDatabaseHelper(context);
        // A writable handle is opened even though this method only reads.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Ort item;
        String where;
        int id;
        String name;
        int zipCode;
        String state;
        boolean favorite;

        ArrayList<Ort> locations = new ArrayList<Ort>();

        if(db != null)
        {
            where = Constants.ROW_FAVORITE + " = " + (favoriteOnly ? 1 : 0);
            // The favorite filter compares against 1 or 0, so rows whose favorite is NULL match
            // neither call. LIKE runs on the text form of the integer zip, with the pattern
            // escaped as a string literal.
            if(zip > 0)
                where += " AND " + Constants.ROW_ZIP + " LIKE " + DatabaseUtils.sqlEscapeString("%"+zip+"%");
            Cursor cursor = db.query(Constants.TABLE_LOCATION, null, where, null, null, null, null);

            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        int columnIndexId = cursor.getColumnIndex(Constants.ROW_ID);
                        int columnIndexName = cursor.getColumnIndex(Constants.ROW_NAME);
                        int columnIndexZip = cursor.getColumnIndex(Constants.ROW_ZIP);
                        int columnIndexState = cursor.getColumnIndex(Constants.ROW_STATE);
                        int columnIndexFavorite = cursor.getColumnIndex(Constants.ROW_FAVORITE);

                        id = cursor.getInt(columnIndexId);
                        name = cursor.getString(columnIndexName);
                        zipCode = cursor.getInt(columnIndexZip);
                        state = cursor.getString(columnIndexState);
                        // Any stored value other than 1 reads as not favorite.
                        favorite = cursor.getInt(columnIndexFavorite) == 1 ? true : false ;

                        item = new Ort();
                        item.setId(id);
                        item.setName(name);
                        item.setPlz(zipCode);
                        item.setBundesland(state);
                        item.setFavorite(favorite);

                        locations.add(item);

                    }
                    while (cursor.moveToNext());
                }

                cursor.close();
            }

            db.close();
        }

        // The list is empty when the database could not be opened or no row matched.
        return locations;
    }
}
