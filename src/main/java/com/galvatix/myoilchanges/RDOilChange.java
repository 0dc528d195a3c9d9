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
// Class to store information and actions for an oil change
//------------------------------------------------------------
public class RDOilChange implements Parcelable {
    private int mId;
    private int mVehicleId;
    private String mDate;
    private double mMilesHours;
    private int mFilterId;
    private int mOilId;
    private double mOilVolume;
    private String mOilVolumeUnit;
    private String mNotes;
    private String mNextChangeDate;
    private double mNextChangeMilesHours;

    private static String[] allColumns = new String[]{"_id", "vehicleId", "date",
            "miles_hours", "filterId", "oilId",
            "oilVolume", "oilVolumeUnit",
            "notes", "nextChangeDate", "nextChangeMilesHours"};

    public RDOilChange() {
        setDefaults();
    }

    /**
     * Builds an unsaved change for a vehicle with its fields pre-filled from that vehicle's
     * defaults. mId stays NOSELECTION, so save() inserts it.
     */
    public RDOilChange(final MyDB pDB, final int pVehicleId) {
        setDefaults(pDB, pVehicleId);
    }

    //--------------------------------------
    // Set the default object values
    //--------------------------------------
    private void setDefaults() {
        // NOSELECTION marks an unset id. save() checks only mId against it. Vehicle, filter and oil ids
        // with this value are written to the table unchanged.
        mId = RDConstants.NOSELECTION;
        mVehicleId = RDConstants.NOSELECTION;
        mDate = "";
        mMilesHours = 0;
        mFilterId = RDConstants.NOSELECTION;
        mOilId = RDConstants.NOSELECTION;
        mOilVolume = 0;
        mOilVolumeUnit = "";
        mNotes = "";
        mNextChangeDate = "";
        mNextChangeMilesHours = 0;
    }

    private void setDefaults(final MyDB pDB, final int pVehicleId) {
        // The vehicle is loaded first because the filter, oil, volume, unit and change interval
        // are all copied from it.
        RDVehicle vehicleObj = new RDVehicle(pDB, pVehicleId);

        mId = RDConstants.NOSELECTION;
        mVehicleId = pVehicleId;
        // Dates are kept as yyyy-MM-dd text. oilChangesList sorts on this column as text, and this
        // format makes text order match date order.
        mDate = RDFunctions.currentDateStr(RDConstants.DATE_FORMAT_SHORT_YEARFIRST);
        mMilesHours = 0;
        mFilterId = vehicleObj.getDefaultFilter();
        mOilId = vehicleObj.getDefaultOil();
        mOilVolume = vehicleObj.getOilAmount();
        mOilVolumeUnit = vehicleObj.getOilAmountUnit();
        mNotes = "";

        //--------------------------------------------------
        // Calculate the next change date based on the
        // vehicles change interval.
        //   Fetch the interval months, then add this many
        //   months to the current date.
        //--------------------------------------------------
        mNextChangeDate = RDFunctions.dateToString(RDFunctions.addMonthsToDate(vehicleObj.getChangeIntervalMonths(),
                RDFunctions.currentDate()), RDConstants.DATE_FORMAT_SHORT_YEARFIRST);

        // Both mileage values start at 0. No odometer value is taken from the vehicle.
        mNextChangeMilesHours = 0;
    }

    //------------------------------------------
    // Get/Set functions - Getters
    //------------------------------------------
    public int getId() { return mId; }
    public int getVehicleId() { return mVehicleId; }
    public String getDate() { return mDate; }
    public double getMilesHours() { return mMilesHours; }
    public int getFilterId() { return mFilterId; }
    public int getOilId() { return mOilId; }
    public double getOilVolume() { return mOilVolume; }
    public String getOilVolumeUnit() { return mOilVolumeUnit; }
    public String getNotes() { return mNotes; }
    public String getNextChangeDate() { return mNextChangeDate; }
    public double getNextChangeMilesHours() { return mNextChangeMilesHours; }

    //------------------------------------------
    // Get/Set functions - Setters
    //------------------------------------------
    public void setId(final int pId) { mId = pId; }
    public void setVehicleId(final int pVehicleId) { mVehicleId = pVehicleId; }
    public void setDate(final String pDate) { mDate = pDate; }
    public void setMilesHours(final double pMilesHours) { mMilesHours = pMilesHours; }
    public void setFilterId(final int pFilterId) { mFilterId = pFilterId; }
    public void setOilId(final int pOilId) { mOilId = pOilId; }
    public void setOilVolume(final double pOilVolume) { mOilVolume = pOilVolume; }
    public void setOilVolumeUnit(final String pOilVolumeUnit) { mOilVolumeUnit = pOilVolumeUnit; }
    public void setNotes(final String pNotes) { mNotes = pNotes; }
    public void setNextChangeDate(final String pNextChangeDate) { mNextChangeDate = pNextChangeDate; }
    public void setNextChangeMilesHours(final double pNextChangeMilesHours) { mNextChangeMilesHours = pNextChangeMilesHours; }

    //--------------------------------------
    // Prepare the Content Values needed to
    // insert or update an oil change in the table.
    //--------------------------------------
    private ContentValues addContentValues(boolean pIncludeKey) {
        ContentValues cv = new ContentValues();

        if (pIncludeKey) {
            cv.put("_id", mId);
        }
        cv.put("vehicleId", mVehicleId);
        cv.put("date", mDate);
        // The keys here must match the names in allColumns. Note the underscore in miles_hours,
        // unlike the other column names.
        cv.put("miles_hours", mMilesHours);
        cv.put("filterId", mFilterId);
        cv.put("oilId", mOilId);
        cv.put("oilVolume", mOilVolume);
        cv.put("oilVolumeUnit", mOilVolumeUnit);
        cv.put("notes", mNotes);
        cv.put("nextChangeDate", mNextChangeDate);
        cv.put("nextChangeMilesHours", mNextChangeMilesHours);

        return cv;
    }

    //--------------------------------------
    // Add a new oil change.
    //--------------------------------------
    private boolean add(final MyDB pDB) {
        boolean retVal = false;

        SQLiteDatabase db = pDB.getWritableDatabase();

        String tableName = "changes";
        String nullColumnHack = null;
        ContentValues cv = addContentValues(false);

        // insertOrThrow throws on a failed insert instead of returning -1, so the exception
        // reaches the caller of save.
        long id = db.insertOrThrow(tableName, nullColumnHack, cv);
        if (id > 0) {
            mId = (int) id;
        }

        // A row id that is not positive leaves mId at NOSELECTION and makes the result false.
        retVal = (mId > 0);

        return retVal;
    }

    //--------------------------------------
    // Update an existing oil change.
    //--------------------------------------
    private boolean update(final MyDB pDB) {
        boolean retVal = false;

        ContentValues cv = addContentValues(false);

        String tableName = "changes";
        String whereClause = "_id = ?";
        String[] whereArgs = {Integer.toString(mId)};

        SQLiteDatabase db = pDB.getWritableDatabase();

        int numChanged = db.update(tableName, cv, whereClause, whereArgs);

        // Zero rows changed means no oil change has this id, and the result is then false.
        retVal = (numChanged == 1);
        return retVal;
    }

    //------------------------------
    // Save (insert or update) the oil change.
    // Determine if insert or update needed based on the Id
    // property. New oil changes still have the default Id value,
    // while existing oil changes already have an Id number.
    //------------------------------
    public boolean save(final MyDB pDB) {
        boolean retVal = false;

        // Any id other than NOSELECTION goes to update, including 0 or another negative value. If no
        // row has that id, update reports false.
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
    // Delete an oil change record.
    //--------------------------------------
    public boolean delete(final MyDB pDB) {
        boolean retVal = false;

        SQLiteDatabase db = pDB.getWritableDatabase();

        String tableName = "changes";
        String whereClause = "_id = ?";
        String[] whereArgs = {Integer.toString(mId)};

        try {
            // The result is true whenever no SQLiteException is thrown, even if no row matched.
            db.delete(tableName, whereClause, whereArgs);
            retVal = true;
        } catch (SQLiteException e) {
            Log.e("RDOilChange.delete", e.getMessage());
        }

        return retVal;
    }

    //--------------------------------------
    // Return an arraylist of oil changes for
    // a selected vehicle with the desired
    // sort order.
    //--------------------------------------
    public static ArrayList<RDOilChange> oilChangesList(final MyDB pDB,
                                                        final int pVehicleId,
                                                        RDEnumSortDirection pSortDirection) {
        ArrayList<RDOilChange> dataList = new ArrayList<RDOilChange>();

        String tableName = "changes";
        String[] columns = allColumns;
        String whereClause = "vehicleId = ?";
        String[] whereArgs = {String.valueOf(pVehicleId)};
        String groupBy = "";
        String having = "";
        // The sort is on date as text. Changes on the same date have no defined order between
        // them.
        String orderBy = "date";

        // Without a matching case, orderBy stays "date", which SQLite sorts ascending.
        switch (pSortDirection) {
            case Ascending: {
                orderBy = orderBy + " asc";
                break;
            }

            case Descending: {
                orderBy = orderBy + " desc";
                break;
            }
        }

        SQLiteDatabase db = pDB.getWritableDatabase();

        Cursor cur = db.query(tableName, columns, whereClause, whereArgs, groupBy, having, orderBy);
        cur.moveToFirst();

        while (!cur.isAfterLast()) {
            RDOilChange oc = new RDOilChange();

            // Column indexes follow the order of allColumns, from _id at 0 to
            // nextChangeMilesHours at 10. Change both together.
            oc.setId(cur.getInt(0));
            oc.setVehicleId(cur.getInt(1));
            oc.setDate(cur.getString(2));
            oc.setMilesHours(cur.getDouble(3));
            oc.setFilterId(cur.getInt(4));
            oc.setOilId(cur.getInt(5));
            oc.setOilVolume(cur.getDouble(6));
            oc.setOilVolumeUnit(cur.getString(7));
            oc.setNotes(cur.getString(8));
            oc.setNextChangeDate(cur.getString(9));
            oc.setNextChangeMilesHours(cur.getDouble(10));

            dataList.add(oc);
            cur.moveToNext();
        }

        cur.close();
        return dataList;
    }

    //--------------------------------------
    // Find the number of oil changes that
    // use a specific oil.
    //--------------------------------------
    public static int numChangesUsingOil(final MyDB pDB, final int pOilId) {
        int numChanges = 0;

        String tableName = "changes";
        // count(_id) without a group always returns exactly one row, holding 0 when no change
        // matches, so an unused oil gives 0.
        String[] columns = { "count(_id)" };
        String whereClause = "oilId = ?";
        String[] whereArgs = {String.valueOf(pOilId)};
        String groupBy = "";
        String having = "";
        String orderBy = "";

        SQLiteDatabase db = pDB.getWritableDatabase();

        Cursor cur = db.query(tableName, columns, whereClause, whereArgs, groupBy, having, orderBy);
        cur.moveToFirst();

        // Store the retrieved count value.
        if (!cur.isAfterLast()) {
            numChanges = cur.getInt(0);
        }

        cur.close();
        return numChanges;
    }

    //--------------------------------------
    // Find the number of oil changes that
    // use a specific oil filter.
    //--------------------------------------
    public static int numChangesUsingFilter(final MyDB pDB, final int pFilterId) {
        // Same single-row count as numChangesUsingOil, but matched on filterId.
        int numChanges = 0;

        String tableName = "changes";
        String[] columns = { "count(_id)" };
        String whereClause = "filterId = ?";
        String[] whereArgs = {String.valueOf(pFilterId)};
        String groupBy = "";
        String having = "";
        String orderBy = "";

        SQLiteDatabase db = pDB.getWritableDatabase();

        Cursor cur = db.query(tableName, columns, whereClause, whereArgs, groupBy, having, orderBy);
        cur.moveToFirst();

        // Store the retrieved count value.
        if (!cur.isAfterLast()) {
            numChanges = cur.getInt(0);
        }

        cur.close();
        return numChanges;
    }

    //--------------------------------------
    // Find the number of oil changes that
    // use a specific vehicle.
    //--------------------------------------
    public static int numChangesUsingVehicle(final MyDB pDB, final int pVehicleId) {
        // Same single-row count, matched on vehicleId.
        int numChanges = 0;

        String tableName = "changes";
        String[] columns = { "count(_id)" };
        String whereClause = "vehicleId = ?";
        String[] whereArgs = {String.valueOf(pVehicleId)};
        String groupBy = "";
        String having = "";
        String orderBy = "";

        SQLiteDatabase db = pDB.getWritableDatabase();

        Cursor cur = db.query(tableName, columns, whereClause, whereArgs, groupBy, having, orderBy);
        cur.moveToFirst();

        // Store the retrieved count value.
        if (!cur.isAfterLast()) {
            numChanges = cur.getInt(0);
        }

        cur.close();
        return numChanges;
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
        // Write order must match the read order in RDOilChange(Parcel). Ints, doubles and strings
        // have to line up field by field.
        out.writeInt(mId);
        out.writeInt(mVehicleId);
        out.writeString(mDate);
        out.writeDouble(mMilesHours);
        out.writeInt(mFilterId);
        out.writeInt(mOilId);
        out.writeDouble(mOilVolume);
        out.writeString(mOilVolumeUnit);
        out.writeString(mNotes);
        out.writeString(mNextChangeDate);
        out.writeDouble(mNextChangeMilesHours);
    }

    public static final Parcelable.Creator<RDOilChange> CREATOR
            = new Parcelable.Creator<RDOilChange>() {
        public RDOilChange createFromParcel(Parcel in) {
            return new RDOilChange(in);
        }

        public RDOilChange[] newArray(int size) {
            return new RDOilChange[size];
        }
    };

    private RDOilChange(Parcel in) {
        mId = in.readInt();
        mVehicleId = in.readInt();
        mDate = in.readString();
        mMilesHours = in.readDouble();
        mFilterId = in.readInt();
        mOilId = in.readInt();
        mOilVolume = in.readDouble();
        mOilVolumeUnit = in.readString();
        mNotes = in.readString();
        mNextChangeDate = in.readString();
        mNextChangeMilesHours = in.readDouble();
    }
}
