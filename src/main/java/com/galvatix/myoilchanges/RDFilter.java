/*
 * Holds one filter record (id, brand, number, notes) and moves it between the SQLite filters
 * table, through the MyDB helper, and Parcels. A new filter starts with id NOSELECTION and empty
 * strings; save inserts it and takes the new row id, after which save updates that row. The keyed
 * constructor reads its row at once, filtersList loads every row, and getFilterFullName reads one
 * row only to join brand and number. filterIsInUse counts vehicles and oil changes that use this
 * id, so callers can check it before calling delete.
 */
package com.galvatix.myoilchanges;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

/**************************************************************************************************************************************************************
 * FILTER
 ***************************************************************************************************************************************************************/
public class RDFilter implements Parcelable {
    /**
     * NOSELECTION means the filter has not been stored yet, and save uses it to choose between
     * insert and update.
     */
    private int mId;
    private String mBrand;
    private String mNumber;
    private String mNotes;

    // table column names
    private static String[] allColumns = {"_id", "brand", "number", "notes"};


    //**********************************************
    //* RDFilter - constructor
    //**********************************************
    public RDFilter() {
        setDefaults();
    }


    //**********************************************
    //* RDFilter - constructor with key
    //**********************************************
    public RDFilter(MyDB pDB, int pFilterId) {
        // This constructor does not call setDefaults. If no row matches, brand, number and notes
        // stay null and getFullName returns "null null".
        mId = pFilterId;
        readFilter(pDB);
    }


    //**********************************************
    //* SetDefaults - set initial values
    //**********************************************
    private void setDefaults() {
        mId = RDConstants.NOSELECTION;
        mBrand = "";
        mNumber = "";
        mNotes = "";
    }


    //**********************************************
    //* ACCESSOR METHODS
    //**********************************************
    public int getId() {
        return mId;
    }

    public String getBrand() {
        return mBrand;
    }

    public String getNumber() {
        return mNumber;
    }

    public String getNotes() {
        return mNotes;
    }

    public void setId(int pId) {
        mId = pId;
    }

    public void setBrand(String pBrand) {
        mBrand = pBrand;
    }

    public void setNumber(String pNumber) {
        mNumber = pNumber;
    }

    public void setNotes(String pNotes) {
        mNotes = pNotes;
    }


    //**********************************************
    //* ReadFilter - load this filter's fields by its key
    //**********************************************
    public void readFilter(MyDB pDB) {
        String[] whereArgs;
        Cursor cursor;
        SQLiteDatabase db;

        db = pDB.getWritableDatabase();
        whereArgs = new String[1];
        String where = "_id = ?";

        String tablename =  "filters";
        String[] columns = allColumns; // need a list of items to return
        // The key is passed as a bound argument for the ? in the where clause, not written into
        // the SQL text.
        whereArgs[0] = String.valueOf(mId);
        String groupby = "";
        String having = "";
        String sortby = "";
        cursor = db.query(tablename, columns, where, whereArgs, groupby, having, sortby);

        cursor.moveToFirst();
        // When no row matches, moveToFirst finds nothing and isAfterLast is true, so the fields
        // are left as they were. Only the first row is read.
        if (!cursor.isAfterLast()) {
            // Column positions follow the allColumns order: 0 is _id, 1 brand, 2 number, 3 notes.
            setBrand(cursor.getString(1));
            setNumber(cursor.getString(2));
            setNotes(cursor.getString(3));
        }
        cursor.close();

    }

    public String getFullName(){
        // Java string joining writes null as "null". For example, brand "X" with number "51" gives
        // "X 51", and brand "X" with a null number gives "X null".
        return this.mBrand + " " + this.mNumber;
    }

    //**********************************************
    //* FiltersList - static method to get a list of
    //* all filters.
    //**********************************************
    public static ArrayList<RDFilter> filtersList(MyDB pDB) {
        Cursor cursor;
        SQLiteDatabase db;
        ArrayList <RDFilter> filters = new ArrayList<RDFilter>();

        db = pDB.getWritableDatabase();
        String tablename =  "filters";
        String[] columns = allColumns; // need a list of items to return
        String selection = "";
        String[] whereArgs = new String[0];
        String groupby = "";
        String having = "";
        String sortby = "brand, number";
        // With empty selection, group-by and having strings no such clause is added, so every row
        // is returned, sorted by brand and then by number.
        cursor = db.query(tablename, columns, selection, whereArgs, groupby, having, sortby);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Each row starts from the defaults, then every field, the id included, is overwritten
            // from the cursor.
            RDFilter filter = new RDFilter();
            filter.setId(cursor.getInt(0));
            filter.setBrand(cursor.getString(1));
            filter.setNumber(cursor.getString(2));
            filter.setNotes(cursor.getString(3));
            filters.add(filter);
            cursor.moveToNext();
        }

        cursor.close();
        // An empty table gives an empty list, not null.
        return filters;
    }


    //**********************************************
    //* GetFilterFullName - returns full name of filter based on name of specified key
    //**********************************************
    public static String getFilterFullName(MyDB pDB, int pFilterId){
        String fullName = "";
        // The database read happens inside the keyed constructor. A key with no row still produces
        // an object, whose full name is "null null".
        RDFilter filter = new RDFilter(pDB, pFilterId);
        if (filter != null){
            fullName = filter.getFullName();
        }
        return fullName;
    }


    //**********************************************
    //* Method to create and map ContentValues
    //* to FilterEntity
    //**********************************************
    private ContentValues addContentValues(boolean pIncludeKey)
    {
        ContentValues values = new ContentValues();
        // add and update both pass false, so _id is never put in the values: an insert leaves the
        // key to the database and an update does not rewrite it.
        if (pIncludeKey) {
            values.put("_id", this.mId);
        }

        values.put("brand", this.mBrand);
        values.put("number", this.mNumber);
        values.put("notes", this.mNotes);

        return values;
    }


    //**********************************************
    //* Add FilterEntity to SQLite Database
    //**********************************************
    private boolean add(MyDB pDB)
    {
        boolean result = false;
        long newRowId;
        SQLiteDatabase db = pDB.getWritableDatabase();
        String table = "filters";
        String nullColumnHack = null;
        ContentValues values = this.addContentValues(false);
        // insertOrThrow throws SQLException on failure instead of returning -1, and the exception
        // passes up through save.
        newRowId = db.insertOrThrow(table,nullColumnHack,values);
        if (newRowId > 0){
            this.mId = (int) newRowId;
        }

        // For example, a new filter has id -99999. If the insert returns 12, mId becomes 12 and
        // the result is true. If the returned id is not above zero, mId stays -99999 and the
        // result is false.
        if (this.mId > 0) {
            result = true;
        }

        return result;
    }


    //**********************************************
    //* Update FilterEntity to SQLite Database
    //**********************************************
    private boolean update(MyDB pDB)
    {
        int numAffected;

        ContentValues values = this.addContentValues(false);

        String table = "filters";
        String where = "_id = ?";
        String[] whereArgs = { Integer.toString(this.mId)};

        SQLiteDatabase db = pDB.getWritableDatabase();

        numAffected = db.update(table,values,where, whereArgs);

        // True only when exactly one row changed. An id that matches no row gives 0 and returns
        // false.
        return numAffected == 1;
    }


    //**********************************************
    //* Save - Determine add/update
    //**********************************************
    public boolean save(MyDB pDB)
    {
        boolean retVal;

        // Any id other than NOSELECTION means update, including ids set by the keyed constructor,
        // by setId or from a Parcel.
        if (this.mId != RDConstants.NOSELECTION)
        {
            retVal = update(pDB);

        } else {
            retVal = add(pDB);
        }

        return retVal;
    }


    //**********************************************
    //* Delete - Determine delete
    //**********************************************
    public boolean delete (MyDB pDB){
        SQLiteDatabase db = pDB.getWritableDatabase();
        String table =  "filters";
        String whereClause =  "_id = ?";
        String[] whereArgs = { Integer.toString(this.mId) };
        boolean retVal = false;

        try {
            // The count of deleted rows is ignored. The result is true whenever no SQLiteException
            // is thrown, even if no row had this id.
            db.delete(table, whereClause, whereArgs);
            retVal = true;

        } catch (SQLiteException e) {
            Log.e("RDFilter.delete", e.getMessage());
        }
        return retVal;
    }


    //**********************************************
    //* FilterIsInUse - Returns true if the filter is in use by any vehicle or oil change record
    //**********************************************
    public boolean filterIsInUse(MyDB pDB) {
        boolean isInUse;
        // Any count above zero from either table marks the filter as in use.
        int numVehicles = RDVehicle.numVehiclesUsingFilter(pDB, this.mId);
        int numChanges = RDOilChange.numChangesUsingFilter(pDB, this.mId);

        isInUse = (numVehicles > 0) || (numChanges > 0);
        return isInUse;
    }


    //*******************************************************************************************************
    //*******************  PARCEL METHODS
    //*******************************************************************************************************
    @Override
    public int describeContents() {
        // Returns 0 because the Parcel carries no file descriptors.
        return 0;
    }


    //**********************************************
    //* WriteToParcel - write this filter to a parcel
    //**********************************************
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order must match the read order in the Parcel constructor (id, brand, number,
        // notes). Changing one side alone shifts every field.
        out.writeInt(mId);
        out.writeString(mBrand);
        out.writeString(mNumber);
        out.writeString(mNotes);
    }


    //**********************************************
    //* CREATOR - creates filters from a parcel
    //**********************************************
    public static final Parcelable.Creator<RDFilter> CREATOR = new Parcelable.Creator<RDFilter>() {
        public RDFilter createFromParcel(Parcel in) {
            // Android calls this to rebuild a filter from a Parcel, through the private
            // constructor.
            return new RDFilter(in);
        }

        public RDFilter[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new RDFilter[size];
        }
    };


    //**********************************************
    //* RDFilter - constructor from a parcel
    //**********************************************
    private RDFilter(Parcel in) {
        // Reads in the same order writeToParcel wrote.
        mId = in.readInt();
        mBrand = in.readString();
        mNumber = in.readString();
        mNotes = in.readString();

    }

}
