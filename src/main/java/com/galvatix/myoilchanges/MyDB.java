/*
 * Creates and opens the app's single SQLite database through SQLiteOpenHelper. getInstance builds
 * one helper on its first call and returns that same helper afterwards. The first opening of a new
 * database file runs onCreate, which makes the vehicles, oil, filters, changes and dbsettings
 * tables and writes one dbsettings row with the database name and schema number. The RD classes
 * take this helper and open the database from it for their own reads and writes.
 */
package com.galvatix.myoilchanges;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**************************************************************************************************************************************************************
 * DATABASE HELPER - one open helper for the whole app, holding the tables that the RD classes read and write
 ***************************************************************************************************************************************************************/
public class MyDB extends SQLiteOpenHelper {
    /**
     * Schema number, stored in the dbsettings table beside the database's name.
     */
    private static final int DB_SCHEMA = 1;

    /**
     * Package-visible and non-final so the tests can close the helper and set this back to null
     * between runs.
     */
    static MyDB sInstance;

    private final String mDBName;


    //**********************************************
    //* GetInstance - the shared helper, made on the first call
    //**********************************************
    public static synchronized MyDB getInstance(Context pContext, String pDBName) {
        // synchronized so two threads calling at once cannot build two helpers; only the first
        // call's name is used, and later calls with another name still get that first database.
        if (sInstance == null) {
            // The application context lives as long as the process, so the long-lived helper holds
            // on to no activity.
            sInstance = new MyDB(pContext.getApplicationContext(), pDBName);
        }
        return sInstance;
    }

    private MyDB(Context pContext, String pDBName) {
        // DB_SCHEMA is passed as the database version; SQLiteOpenHelper compares it with the
        // version stored in the file to decide between onCreate and onUpgrade.
        super(pContext, pDBName, null, DB_SCHEMA);
        mDBName = pDBName;
    }


    //**********************************************
    //* OnCreate - build the tables of a new database
    //**********************************************
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE vehicles (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, year INTEGER, make TEXT, model TEXT, "
                + "nextChangeDate TEXT, nextChangeDuration REAL, notes TEXT, defaultFilter INTEGER, defaultOil INTEGER, oilAmount REAL, "
                + "oilAmountUnit TEXT, changeIntervalMonths INTEGER, changeIntervalMilesHours REAL, active INTEGER, drainPlugSize TEXT)");
        db.execSQL("CREATE TABLE oil (_id INTEGER PRIMARY KEY AUTOINCREMENT, brand TEXT, viscosity TEXT, notes TEXT)");
        db.execSQL("CREATE TABLE filters (_id INTEGER PRIMARY KEY AUTOINCREMENT, brand TEXT, number TEXT, notes TEXT)");
        // A change links to its vehicle, filter and oil only through these integer id columns; no
        // foreign-key constraints are declared.
        db.execSQL("CREATE TABLE changes (_id INTEGER PRIMARY KEY AUTOINCREMENT, vehicleId INTEGER, date TEXT, miles_hours REAL, "
                + "filterId INTEGER, oilId INTEGER, oilVolume REAL, oilVolumeUnit TEXT, notes TEXT, nextChangeDate TEXT, nextChangeMilesHours REAL)");
        // dbSchema is REAL, so schema 1 reads back as 1.0.
        db.execSQL("CREATE TABLE dbsettings (_id INTEGER PRIMARY KEY AUTOINCREMENT, dbName TEXT, dbSchema REAL)");

        ContentValues cv = new ContentValues();
        cv.put("dbName", mDBName);
        cv.put("dbSchema", DB_SCHEMA);
        // insertOrThrow raises an exception instead of returning -1, and SQLiteOpenHelper runs
        // onCreate inside a transaction, so a failure here also rolls back the new tables.
        db.insertOrThrow("dbsettings", null, cv);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
