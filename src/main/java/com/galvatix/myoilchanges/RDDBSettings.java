/*
 * Holds one row of the dbsettings table, a database name and a schema number, and reads every such
 * row. readAllDBSettings opens the database through the MyDB helper, walks a cursor over the table
 * in _id order and copies each row into a new RDDBSettings through its setters. AdapterDBSettings
 * turns these items into list rows.
 */
package com.galvatix.myoilchanges;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**************************************************************************************************************************************************************
 * DATABASE ITEM
 ***************************************************************************************************************************************************************/
public class RDDBSettings {
    /**
     * Holds a database name and schema number. A new item starts with an empty name and schema 0.
     */
    private String mDBName;
    /**
     * A float to match the REAL dbSchema column.
     */
    private float mDBSchema;


    //**********************************************
    //* RDDBSettings - constructor
    //**********************************************
    public RDDBSettings() {
        setDefaults();
    }


    //**********************************************
    //* SetDefaults - set initial values
    //**********************************************
    private void setDefaults() {
        mDBName = "";
        // Schema 0 stands until setDBSchema assigns a real value.
        mDBSchema = 0;
    }


    //**********************************************
    //* ACCESSOR METHODS
    //**********************************************
    public String getDBName() { return mDBName; }
    public float getDBSchema() { return mDBSchema; }
    public void setDBName(String pDBName) { mDBName = pDBName; }
    public void setDBSchema(float pDBSchema) { mDBSchema = pDBSchema; }


    //**********************************************
    //* ReadAllDBSettings - every row of the dbsettings table
    //**********************************************
    public static ArrayList<RDDBSettings> readAllDBSettings(MyDB pDB) {
        ArrayList<RDDBSettings> settings = new ArrayList<RDDBSettings>();
        // Opening the database makes MyDB run onCreate when the file is new, so even the first
        // read finds the row written there.
        SQLiteDatabase db = pDB.getWritableDatabase();
        // Only the two needed columns are fetched, so their cursor indexes below are 0 for the
        // name and 1 for the schema; ordering by _id keeps insert order.
        Cursor cursor = db.query("dbsettings", new String[] {"dbName", "dbSchema"}, null, null, null, null, "_id");

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            RDDBSettings setting = new RDDBSettings();
            setting.setDBName(cursor.getString(0));
            setting.setDBSchema(cursor.getFloat(1));
            settings.add(setting);
            cursor.moveToNext();
        }
        // Closing releases the cursor only; the database stays open for the shared helper.
        cursor.close();

        return settings;
    }
}
