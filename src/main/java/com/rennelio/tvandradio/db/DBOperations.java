/*
 * Wraps DBHandler so that each public method opens the writable database, runs one insert, update,
 * delete or query, and closes the helper again before returning. Query methods turn each result
 * row into a Country or Channel by reading its columns by name, and append the objects to a list
 * the caller passes in. They never clear that list first. The channel filter for the current
 * country comes from shared preferences. Those preferences are held in a static field, which every
 * new instance replaces. All methods work through the single database field that open sets.
 */
package com.rennelio.tvandradio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.rennelio.tvandradio.model.Channel;
import com.rennelio.tvandradio.model.Country;
import com.rennelio.tvandradio.util.MySharedPreferences;

import java.util.List;

@SuppressWarnings("ALL")
public class DBOperations {
    /**
     * Log tag written by open and close on every operation.
     */
    public static final String TAG = "RenneLio database";
    //preferences holding the current country code
    private static MySharedPreferences mySharedPreferences;
    /**
     * Helper that creates, upgrades and opens the database file.
     */
    SQLiteOpenHelper dbHandler;
    /**
     * Set by open and used by each operation. After close it refers to a closed database until the
     * next open.
     */
    SQLiteDatabase database;

    /**
     * Columns requested for channel queries. Their order does not matter, because values are read
     * by name through getColumnIndex.
     */
    private static final String[] channelColumns = {
            DBHandler.CHANNEL_COLUMN_STN_ID,
            DBHandler.CHANNEL_COLUMN_NAME,
            DBHandler.CHANNEL_COLUMN_DESC,
            DBHandler.CHANNEL_COLUMN_FAVICON,
            DBHandler.CHANNEL_COLUMN_URL,
            DBHandler.CHANNEL_COLUMN_TAG,
            DBHandler.CHANNEL_COLUMN_MEDIA_HLS,
            DBHandler.CHANNEL_COLUMN_TYPE,
            DBHandler.CHANNEL_COLUMN_COUNTRY_CODE};

    /**
     * Columns requested for country queries; they are also read by name, not by position.
     */
    private static final String[] countryColumns = {
            DBHandler.COUNTRY_COLUMN_FLAG,
            DBHandler.COUNTRY_COLUMN_NAME,
            DBHandler.COUNTRY_COLUMN_CODE,
            DBHandler.COUNTRY_COLUMN_STN_COUNT,
            DBHandler.COUNTRY_COLUMN_ACTIVE};


    /**
     * Does not touch the database. The static preferences field is overwritten, so every instance
     * reads the country code through the preferences object made most recently.
     */
    public DBOperations(Context context) {
        dbHandler = new DBHandler(context);
        mySharedPreferences = new MySharedPreferences(context);
    }

    /**
     * The first call creates the file through DBHandler.onCreate, or upgrades it through
     * onUpgrade.
     */
    public void open(){
        Log.i(TAG," Database Opened");
        database = dbHandler.getWritableDatabase();
    }

    /**
     * Closes the helper's open database. Every method calls this before returning, so a database
     * is never kept open between calls.
     */
    public void close(){
        Log.i(TAG,"Database Closed");
        dbHandler.close();
    }

    /**
     * With CONFLICT_REPLACE, an existing row with the same flag is deleted and the new row is
     * inserted. Adding a country whose flag is already stored therefore overwrites its name, code,
     * station count and active value.
     */
    public void addCountry(Country country){
        open();
        ContentValues values = new ContentValues ();
        values.put(DBHandler.COUNTRY_COLUMN_FLAG,country.getCountryFlag());
        values.put(DBHandler.COUNTRY_COLUMN_NAME,country.getCountryName());
        values.put(DBHandler.COUNTRY_COLUMN_CODE,country.getCountryCode());
        values.put(DBHandler.COUNTRY_COLUMN_STN_COUNT,country.getStationCount());
        values.put(DBHandler.COUNTRY_COLUMN_ACTIVE,country.getActive());
        database.insertWithOnConflict(DBHandler.TABLE_COUNTRY,null,values,SQLiteDatabase.CONFLICT_REPLACE);
        close();
    }

    //gets all the countries from database contents
    public void getCountries(List<Country> listCountries){
        open();
        // Passing no selection, grouping or order returns every country row in whatever order
        // SQLite yields them.
        Cursor cursor = database.query(DBHandler.TABLE_COUNTRY,
                countryColumns,
                null,
                null,
                null,
                null,
                null);

        // An empty cursor would also end the loop at once, because moveToNext returns false; the
        // count check only skips the loop earlier.
        if (cursor.getCount()>0){
            while (cursor.moveToNext()){
                Country country = new Country(
                        cursor.getString(cursor.getColumnIndex(DBHandler.COUNTRY_COLUMN_FLAG)),
                        cursor.getString(cursor.getColumnIndex(DBHandler.COUNTRY_COLUMN_NAME)),
                        cursor.getString(cursor.getColumnIndex(DBHandler.COUNTRY_COLUMN_CODE)),
                        cursor.getInt(cursor.getColumnIndex(DBHandler.COUNTRY_COLUMN_STN_COUNT)),
                        cursor.getInt(cursor.getColumnIndex(DBHandler.COUNTRY_COLUMN_ACTIVE))
                );
                // Rows are appended, so calling this twice with the same list gives every country
                // twice.
                listCountries.add(country);

            }
        }
        cursor.close();
        close();
    }

    /**
     * Returns true when at least one row has this code and an active value of exactly 1. For
     * example, code "DE" stored with active 0 gives false. A null code becomes the text "null"
     * through String.valueOf, so it matches only a row stored with that text.
     */
    public boolean isActiveCountry(String countryCode){
        open();
        Cursor cursor = database.query(DBHandler.TABLE_COUNTRY,
                countryColumns,
                DBHandler.COUNTRY_COLUMN_CODE + "=?" + " AND " +
                        DBHandler.COUNTRY_COLUMN_ACTIVE + " =1",
                new String[]{String.valueOf(countryCode)},
                null,
                null,
                null);

        // The cursor and the helper are closed on both return paths, before the result is
        // returned.
        if (cursor.getCount()>0){
            cursor.close();
            close();
            return true;
        }
        cursor.close();
        close();
        return false;
    }

    /**
     * Sets the active value of every row that has this code, since code is not the key. The int is
     * written straight into the SQL text, while the code is bound as a parameter. A code that
     * matches no row changes nothing and raises no error.
     */
    public void updateActiveStatus(String countryCode,int active){
        open();
        String query = "UPDATE "+DBHandler.TABLE_COUNTRY+
                " SET "+DBHandler.COUNTRY_COLUMN_ACTIVE+"="+
                active+
                " WHERE "+DBHandler.COUNTRY_COLUMN_CODE+"=?";
        database.execSQL(query, new Object[]{String.valueOf(countryCode)});
        close();
    }

    /**
     * The row is replaced when another row has the same station id and hls value. The same station
     * with a different hls value is added as a second row.
     */
    public void addChannel(Channel channel){
        open();
        ContentValues values = new ContentValues ();
        values.put(DBHandler.CHANNEL_COLUMN_STN_ID,channel.getStationuuid());
        values.put(DBHandler.CHANNEL_COLUMN_NAME,channel.getName());
        values.put(DBHandler.CHANNEL_COLUMN_DESC,channel.getDescription());
        values.put(DBHandler.CHANNEL_COLUMN_FAVICON,channel.getFavicon());
        values.put(DBHandler.CHANNEL_COLUMN_URL,channel.getUrl());
        values.put(DBHandler.CHANNEL_COLUMN_TAG,channel.getTag());
        values.put(DBHandler.CHANNEL_COLUMN_MEDIA_HLS,channel.getHls());
        values.put(DBHandler.CHANNEL_COLUMN_TYPE,channel.getChanneltype());
        values.put(DBHandler.CHANNEL_COLUMN_COUNTRY_CODE,channel.getCountrycode());
        database.insertWithOnConflict(DBHandler.TABLE_CHANNEL,null,values,SQLiteDatabase.CONFLICT_REPLACE);
        close();
    }

    /**
     * Deletes by station id alone, so every stored row for that station is removed, whatever its
     * hls value.
     */
    public void removeChannel(Channel channel){
        open();
        String id = String.valueOf(channel.getStationuuid());
        String[] args = {id};
        database.delete(DBHandler.TABLE_CHANNEL,DBHandler.CHANNEL_COLUMN_STN_ID+"=?",args);
        close();
    }
    //gets all the channels of the current country from database contents
    public void getChannels(List<Channel> listChannel){
        open();
        // Matches channels whose country code equals the saved preference, plus any row whose
        // country code is the literal 'No'. Such rows are therefore listed for every country.
        // Results are sorted by station id.
        Cursor cursor = database.query(DBHandler.TABLE_CHANNEL,
                channelColumns,
                DBHandler.CHANNEL_COLUMN_COUNTRY_CODE + "=?" + " OR " +
                        DBHandler.CHANNEL_COLUMN_COUNTRY_CODE+"='No'",
                new String[]{String.valueOf(mySharedPreferences.getCountry())},
                null,
                null,
                DBHandler.CHANNEL_COLUMN_ORDER_BY);

        if (cursor.getCount()>0){
            while (cursor.moveToNext()){
                Channel channel = new Channel(
                        cursor.getString(cursor.getColumnIndex(DBHandler.CHANNEL_COLUMN_STN_ID)),
                        cursor.getString(cursor.getColumnIndex(DBHandler.CHANNEL_COLUMN_NAME)),
                        cursor.getString(cursor.getColumnIndex(DBHandler.CHANNEL_COLUMN_URL)),
                        cursor.getString(cursor.getColumnIndex(DBHandler.CHANNEL_COLUMN_DESC)),
                        cursor.getString(cursor.getColumnIndex(DBHandler.CHANNEL_COLUMN_FAVICON)),
                        cursor.getString(cursor.getColumnIndex(DBHandler.CHANNEL_COLUMN_TAG)),
                        cursor.getInt(cursor.getColumnIndex(DBHandler.CHANNEL_COLUMN_MEDIA_HLS)),
                        cursor.getInt(cursor.getColumnIndex(DBHandler.CHANNEL_COLUMN_TYPE)),
                        cursor.getString(cursor.getColumnIndex(DBHandler.CHANNEL_COLUMN_COUNTRY_CODE))
                );
                // Appended without clearing, like the country query.
                listChannel.add(channel);
            }
        }
        cursor.close();
        close();
    }

    /**
     * All three filters must match. The two ints are written into the SQL text and the country
     * code is bound. For example, hls 1, contentType 2 and "IN" give WHERE hls=1 AND channeltype=2
     * AND countrycode=?. Unlike getChannels, rows stored with the code 'No' are not included.
     */
    public void getChannelByLocation(int hls, int contentType,String countryCode, List<Channel> listChannels){
        open();
        Cursor cursor = database.query(DBHandler.TABLE_CHANNEL,
                channelColumns,
                DBHandler.CHANNEL_COLUMN_MEDIA_HLS + "=" + hls + " AND " +
                        DBHandler.CHANNEL_COLUMN_TYPE + "=" + contentType + " AND " +
                        DBHandler.CHANNEL_COLUMN_COUNTRY_CODE + "=?",
                        new String[]{String.valueOf(countryCode)},
                        null,
                        null,
                        DBHandler.CHANNEL_COLUMN_ORDER_BY);

        if (cursor.getCount()>0){
            while (cursor.moveToNext()){
                Channel channel = new Channel(
                        cursor.getString(cursor.getColumnIndex(DBHandler.CHANNEL_COLUMN_STN_ID)),
                        cursor.getString(cursor.getColumnIndex(DBHandler.CHANNEL_COLUMN_NAME)),
                        cursor.getString(cursor.getColumnIndex(DBHandler.CHANNEL_COLUMN_URL)),
                        cursor.getString(cursor.getColumnIndex(DBHandler.CHANNEL_COLUMN_DESC)),
                        cursor.getString(cursor.getColumnIndex(DBHandler.CHANNEL_COLUMN_FAVICON)),
                        cursor.getString(cursor.getColumnIndex(DBHandler.CHANNEL_COLUMN_TAG)),
                        cursor.getInt(cursor.getColumnIndex(DBHandler.CHANNEL_COLUMN_MEDIA_HLS)),
                        cursor.getInt(cursor.getColumnIndex(DBHandler.CHANNEL_COLUMN_TYPE)),
                        cursor.getString(cursor.getColumnIndex(DBHandler.CHANNEL_COLUMN_COUNTRY_CODE))
                );
                listChannels.add(channel);
            }
        }
        cursor.close();
       close();
    }

    /**
     * Runs the same query and builds the same Channel objects as getChannelByLocation, but adds
     * them to a list typed for any object, so the results can share a list with elements of other
     * types.
     */
    public void getChannelObjectByLocation(int hls, int contentType,String countryCode, List<Object> listObjects) {
        open();
        Cursor cursor = database.query(DBHandler.TABLE_CHANNEL,
                channelColumns,
                DBHandler.CHANNEL_COLUMN_MEDIA_HLS + "=" + hls + " AND " +
                DBHandler.CHANNEL_COLUMN_TYPE + "=" + contentType + " AND " +
                        DBHandler.CHANNEL_COLUMN_COUNTRY_CODE + "=?",
                        new String[]{String.valueOf(countryCode)},
                        null,
                        null,
                        DBHandler.CHANNEL_COLUMN_ORDER_BY);
        if (cursor.getCount()>0){
            while (cursor.moveToNext()){
                Channel channel = new Channel(
                        cursor.getString(cursor.getColumnIndex(DBHandler.CHANNEL_COLUMN_STN_ID)),
                        cursor.getString(cursor.getColumnIndex(DBHandler.CHANNEL_COLUMN_NAME)),
                        cursor.getString(cursor.getColumnIndex(DBHandler.CHANNEL_COLUMN_URL)),
                        cursor.getString(cursor.getColumnIndex(DBHandler.CHANNEL_COLUMN_DESC)),
                        cursor.getString(cursor.getColumnIndex(DBHandler.CHANNEL_COLUMN_FAVICON)),
                        cursor.getString(cursor.getColumnIndex(DBHandler.CHANNEL_COLUMN_TAG)),
                        cursor.getInt(cursor.getColumnIndex(DBHandler.CHANNEL_COLUMN_MEDIA_HLS)),
                        cursor.getInt(cursor.getColumnIndex(DBHandler.CHANNEL_COLUMN_TYPE)),
                        cursor.getString(cursor.getColumnIndex(DBHandler.CHANNEL_COLUMN_COUNTRY_CODE))
                );
                // Appended after whatever the list already holds.
                listObjects.add(channel);
            }
        }
        cursor.close();
        close();
    }
}
