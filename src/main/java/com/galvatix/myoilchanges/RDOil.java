package com.galvatix.myoilchanges;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

//------------------------------------------------------------
// Class to store information and actions for an oil
//------------------------------------------------------------
public class RDOil implements Parcelable {
    private int mId;
    private String mBrand;
    private String mViscosity;
    private String mNotes;

    private static String[] allColumns = { "_id", "brand", "viscosity", "notes" };

    public RDOil() {
        setDefaults();
    }

    public RDOil(final MyDB pDB, final int pOilId) {
        // The id must be set before readOil, which looks the row up by mId. setDefaults is not
        // called here, so if no row matches, brand, viscosity and notes stay null.
        mId = pOilId;
        readOil(pDB);
    }

    //--------------------------------------
    // Set the default object values
    //--------------------------------------
    private void setDefaults() {
        // NOSELECTION marks an oil that has not been stored yet. save() compares against this exact
        // value, so any other id, even 0 or another negative, is treated as an existing row and
        // updated.
        mId = RDConstants.NOSELECTION;
        mBrand = "";
        mViscosity = "";
        mNotes = "";
    }

    //------------------------------------------
    // Get/Set functions - Getters
    //------------------------------------------
    public int getId() { return mId; }
    public String getBrand() { return mBrand; }
    public String getViscosity() { return mViscosity; }
    public String getNotes() { return mNotes; }

    //------------------------------------------
    // Get/Set functions - Setters
    //------------------------------------------
    public void setId(final int pId) { mId = pId; }
    public void setBrand(final String pBrand) { mBrand = pBrand; }
    public void setViscosity(final String pViscosity) { mViscosity = pViscosity; }
    public void setNotes(final String pNotes) { mNotes = pNotes; }

    //--------------------------------------
    // Return the full oil name
    //--------------------------------------
    public String getFullName() {
        // For a brand of "Generic" and a viscosity of "5W-30" this gives "Generic 5W-30". A null
        // part appears as the text "null".
        return mBrand + " " + mViscosity;
    }

    //--------------------------------------
    // Return an arraylist of oils.
    //--------------------------------------
    public static ArrayList<RDOil> oilList(final MyDB pDB) {
        ArrayList<RDOil> oilList = new ArrayList<RDOil>();

        String tableName = "oil";
        String[] columns = allColumns;
        String whereClause = "";
        String[] whereArgs = {};
        String groupBy = "";
        String having = "";
        // Sorted by brand, then by viscosity within the same brand.
        String orderBy = "brand, viscosity";

        SQLiteDatabase db = pDB.getWritableDatabase();

        Cursor cur = db.query(tableName, columns, whereClause, whereArgs, groupBy, having, orderBy);
        cur.moveToFirst();

        while (!cur.isAfterLast()) {
            RDOil o = new RDOil();

            // Column indexes follow the order of allColumns: _id, brand, viscosity, notes. Change
            // both together.
            o.setId(cur.getInt(0));
            o.setBrand(cur.getString(1));
            o.setViscosity(cur.getString(2));
            o.setNotes(cur.getString(3));

            oilList.add(o);
            cur.moveToNext();
        }

        cur.close();
        return oilList;
    }

    //--------------------------------------
    // Call the database to read an oil.
    //--------------------------------------
    public void readOil(final MyDB pDB) {
        String tableName = "oil";
        String[] columns = allColumns;
        String whereClause = "_id = ?";
        String[] whereArgs = {String.valueOf(mId)};
        String groupBy = "";
        String having = "";
        String orderBy = "";

        SQLiteDatabase db = pDB.getWritableDatabase();

        Cursor cur = db.query(tableName, columns, whereClause, whereArgs, groupBy, having, orderBy);
        cur.moveToFirst();

        // At most one row can match _id. When none does, the fields keep their current values and
        // mId keeps the requested id.
        if (!cur.isAfterLast()) {
            setBrand(cur.getString(1));
            setViscosity(cur.getString(2));
            setNotes(cur.getString(3));
        }
        cur.close();
    }

    //--------------------------------------
    // Fetch an oil's full name.
    //--------------------------------------
    public static String getOilFullName(final MyDB pDB, final int pOilId) {
        String fn = "";
        RDOil oil = new RDOil(pDB, pOilId);

        if (oil != null) {
            fn = oil.getFullName();
        }

        return fn;
    }

    //--------------------------------------
    // Prepare the Content Values needed to
    // insert or update an oil in the table.
    //--------------------------------------
    private ContentValues addContentValues(boolean pIncludeKey) {
        ContentValues cv = new ContentValues();

        // add and update both pass false. On insert SQLite assigns _id, and on update the key is
        // never rewritten.
        if (pIncludeKey) {
            cv.put("_id", mId);
        }
        cv.put("brand", mBrand);
        cv.put("viscosity", mViscosity);
        cv.put("notes", mNotes);

        return cv;
    }

    //--------------------------------------
    // Add a new oil.
    //--------------------------------------
    private boolean add(final MyDB pDB) {
        boolean retVal = false;

        SQLiteDatabase db = pDB.getWritableDatabase();

        String tableName = "oil";
        String nullColumnHack = null;
        ContentValues cv = addContentValues(false);

        // insertOrThrow throws on a failed insert instead of returning -1, so the exception
        // reaches the caller of save.
        long id = db.insertOrThrow(tableName, nullColumnHack, cv);
        if (id > 0) {
            mId = (int) id;
        }

        // If no positive row id came back, mId is still NOSELECTION and the result is false.
        retVal = (mId > 0);

        return retVal;
    }

    //--------------------------------------
    // Update an existing oil.
    //--------------------------------------
    private boolean update(final MyDB pDB) {
        boolean retVal = false;

        ContentValues cv = addContentValues(false);

        String tableName = "oil";
        String whereClause = "_id = ?";
        String[] whereArgs = {Integer.toString(mId)};

        SQLiteDatabase db = pDB.getWritableDatabase();

        int numChanged = db.update(tableName, cv, whereClause, whereArgs);

        // Zero rows changed means no oil has this id, and the result is then false.
        retVal = (numChanged == 1);
        return retVal;
    }

    //------------------------------
    // Save (insert or update) the oil.
    // Determine if insert or update needed based on the Id
    // property. New oils still have the default Id value, while
    // existing oils already have an Id number.
    //------------------------------
    public boolean save(final MyDB pDB) {
        boolean retVal = false;

        if (mId != RDConstants.NOSELECTION) {
            retVal = update(pDB);
        } else {
            // At this point we know the Id is still NOSELECTION
            // which means we can look for a changed Id.
            retVal = add(pDB);
        }

        return retVal;
    }

    //--------------------------------------
    // Delete an oil record
    //--------------------------------------
    public boolean delete(final MyDB pDB) {
        boolean retVal = false;

        SQLiteDatabase db = pDB.getWritableDatabase();

        String tableName = "oil";
        String whereClause = "_id = ?";
        String[] whereArgs = {Integer.toString(mId)};

        try {
            // The result is true whenever no SQLiteException is thrown, even if no row matched.
            // Whether the oil is still referenced is not checked here; see oilIsInUse.
            db.delete(tableName, whereClause, whereArgs);
            retVal = true;
        } catch (SQLiteException e) {
            Log.e("RDOil.delete", e.getMessage());
        }

        return retVal;
    }

    //--------------------------------------
    // Determine if the oil is used by any
    // vehicles or oil changes.
    //--------------------------------------
    public boolean oilIsInUse(final MyDB pDB) {
        boolean retVal = false;
        // An oil counts as in use if any vehicle or any oil change refers to its id. Both counts
        // are always queried.
        int numVehicles = RDVehicle.numVehiclesUsingOil(pDB, mId);
        int numChanges = RDOilChange.numChangesUsingOil(pDB, mId);

        retVal = ((numVehicles > 0) || (numChanges > 0));
        return retVal;
    }

    //-------------------------------------------------------------
    // Implement Parcelable
    //-------------------------------------------------------------
    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order must match the read order in RDOil(Parcel): id, brand, viscosity, notes.
        out.writeInt(mId);
        out.writeString(mBrand);
        out.writeString(mViscosity);
        out.writeString(mNotes);
    }

    public static final Parcelable.Creator<RDOil> CREATOR
            = new Parcelable.Creator<RDOil>() {
        public RDOil createFromParcel(Parcel in) {
            return new RDOil(in);
        }

        public RDOil[] newArray(int size) {
            return new RDOil[size];
        }
    };

    private RDOil(Parcel in) {
        mId = in.readInt();
        mBrand = in.readString();
        mViscosity = in.readString();
        mNotes = in.readString();
    }
}
