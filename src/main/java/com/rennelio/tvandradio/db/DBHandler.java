/*
 * Defines the schema of a local SQLite database with two tables, country and channel, and creates
 * both the first time the database is opened. On a version change it drops and recreates both
 * tables, so any stored rows are lost. The public table and column names are shared constants that
 * other classes use to build inserts, queries and result-column lookups.
 */
package com.rennelio.tvandradio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

@SuppressWarnings("ALL")
public class DBHandler extends SQLiteOpenHelper {
    //VERSION NUMBER
    private static final int DATABASE_VERSION = 1;
    /**
     * Database file name; the helper opens the database by this name, so changing it makes the app
     * start from a new, empty file.
     */
    private static final String DATABASE_NAME = "renneLio.db";
    public static final String TABLE_COUNTRY = "country";

    //country table columns
    public static final String COUNTRY_COLUMN_FLAG = "flag";
    public static final String COUNTRY_COLUMN_NAME = "name";
    /**
     * Country rows are keyed by flag, not by code, so nothing in the schema stops two rows from
     * sharing one code.
     */
    public static final String COUNTRY_COLUMN_CODE = "code";
    public static final String COUNTRY_COLUMN_STN_COUNT = "stationcount";
    public static final String COUNTRY_COLUMN_ACTIVE = "active";

    //CHANNEL TABLE NAME AND COLUMNS
    public static final String TABLE_CHANNEL = "channel";
    /**
     * The station id is not unique on its own: the channel key is (stationuuid, hls), so one
     * station can be stored twice, once for each hls value.
     */
    public static final String CHANNEL_COLUMN_STN_ID = "stationuuid";
    public static final String CHANNEL_COLUMN_NAME = "name";
    public static final String CHANNEL_COLUMN_URL = "url";
    public static final String CHANNEL_COLUMN_DESC = "description";
    public static final String CHANNEL_COLUMN_FAVICON = "favicon";
    public static final String CHANNEL_COLUMN_TAG = "tag";
    public static final String CHANNEL_COLUMN_MEDIA_HLS = "hls";
    public static final String CHANNEL_COLUMN_TYPE = "channeltype";
    public static final String CHANNEL_COLUMN_COUNTRY_CODE = "countrycode";
    /**
     * Ordering by the station id column sorts channel queries by station id in ascending text
     * order.
     */
    public static final String CHANNEL_COLUMN_ORDER_BY = "stationuuid";
    /**
     * When passed as the orderBy argument of a query, this value also appends a LIMIT clause: rows
     * are sorted by station id in descending order and only the first 10 are kept.
     */
    public static final String CHANNEL_COLUMN_ORDER_BY_DESC = "stationuuid DESC LIMIT 10";

    //country table creation
    private static final String COUNTRY_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " +
            TABLE_COUNTRY + " (" +
            COUNTRY_COLUMN_FLAG + " TEXT" + ", " +
            COUNTRY_COLUMN_NAME + " TEXT" + ", " +
            COUNTRY_COLUMN_CODE + " TEXT" + "," +
            COUNTRY_COLUMN_STN_COUNT + " INTEGER" + "," +
            COUNTRY_COLUMN_ACTIVE + " INTEGER"+ " , " +
            "PRIMARY KEY (" + COUNTRY_COLUMN_FLAG +")"+
            ")";


    //channel table creation
    private static final String CHANNEL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " +
            TABLE_CHANNEL + " (" +
            CHANNEL_COLUMN_STN_ID + " TEXT NOT NULL, " +
            CHANNEL_COLUMN_NAME + " TEXT, " +
            CHANNEL_COLUMN_URL + " TEXT"+ "," +
            CHANNEL_COLUMN_DESC + " TEXT" + ", " +
            CHANNEL_COLUMN_FAVICON + " TEXT" + ", " +
            CHANNEL_COLUMN_TAG + " TEXT" + ", " +
            CHANNEL_COLUMN_MEDIA_HLS + " INTEGER NOT NULL" + ", " +
            CHANNEL_COLUMN_TYPE + " INTEGER "  + ", " +
            CHANNEL_COLUMN_COUNTRY_CODE + " TEXT"  + ", " +
            "PRIMARY KEY (" +
                CHANNEL_COLUMN_STN_ID+","+
                CHANNEL_COLUMN_MEDIA_HLS +")"
            +
            ")";


    /**
     * Passes a null cursor factory and version 1; the database file is only created or opened
     * later, when a readable or writable database is first requested.
     */
    public  DBHandler(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist. IF NOT EXISTS in both statements
        // makes running them again harmless.
        db.execSQL(CHANNEL_TABLE_CREATE);
        db.execSQL(COUNTRY_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs when DATABASE_VERSION is raised above the stored version. Each table is dropped
        // before it is recreated, so all saved countries and channels are discarded rather than
        // migrated.
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_CHANNEL);
        db.execSQL(CHANNEL_TABLE_CREATE);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_COUNTRY);
        db.execSQL(COUNTRY_TABLE_CREATE);
    }
}
