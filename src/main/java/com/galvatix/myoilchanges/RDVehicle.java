/*
 * Maps one row of the vehicles table to an object that can be read, saved, deleted and passed
 * between Android components as a Parcelable. Rows load either by id through readVehicle or all at
 * once through vehiclesList, and both read cursor columns by position in allColumns order. save()
 * picks insert or update from the id: NOSELECTION means not yet stored, and a successful insert
 * replaces it with the new row id. Static helpers count the vehicles that reference a given oil or
 * filter, so callers can check usage before removing those records.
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

/**
 * One row of the "vehicles" table, passable between components as a Parcelable. NOSELECTION marks an
 * id, year, filter or oil not yet assigned; save() relies on the id value to choose insert or
 * update.
 */
public class RDVehicle implements Parcelable {

	/**
	 * The order here fixes the cursor indexes 0 to 15 used by readVehicle and vehiclesList, so
	 * adding or reordering a column means changing both readers to match.
	 */
	private static String[] allColumns = 
			(new String[]{"_id", "name", "year", "make", "model", "nextChangeDate", "nextChangeDuration", "notes", "defaultFilter", "defaultOil", "oilAmount", "oilAmountUnit", "changeIntervalMonths", "changeIntervalMilesHours", "active", "drainPlugSize"});

	public RDVehicle(){
		// A new vehicle starts unsaved: its id is NOSELECTION, so its first save() inserts a row.
		setDefaults();
	}

	public RDVehicle(MyDB pDB, int pVehicleId){
		// setDefaults is not called here, so if no row has this id the fields keep Java defaults:
		// zero for ids and numbers, null for strings and false for active.
		readVehicle(pDB, pVehicleId);
	}

	private void setDefaults(){
		mId = RDConstants.NOSELECTION;
		mName = "New Vehicle";
		mYear = RDConstants.NOSELECTION;
		mMake = "";
		mModel = "";
		mNotes = "";
		mDefaultFilter = RDConstants.NOSELECTION;
		mDefaultOil = RDConstants.NOSELECTION;
		mOilAmount = 0;
		mOilAmountUnit = "";
		// The first due date defaults to today in year-first form; mNextChangeDuration is not set
		// here and stays 0.
		mNextChangeDate = RDFunctions.currentDateStr(RDConstants.DATE_FORMAT_SHORT_YEARFIRST);
		mChangeIntervalMonths = 0;
		mChangeIntervalMilesHours = 0;
		mActive = true;
		mDrainPlugSize = "not set";
	}

	private int mId;
	private String mName;
	private int mYear;
	private String mMake;
	private String mModel;
	private String mNextChangeDate;
	private double mNextChangeDuration;
	private String mNotes;
	private int mDefaultFilter;
	private int mDefaultOil;
	private double mOilAmount;
	private String mOilAmountUnit;
	private int mChangeIntervalMonths;
	private double mChangeIntervalMilesHours;
	private boolean mActive;
	private String mDrainPlugSize;

	public int getId(){
		return mId;
	}

	public String getName(){
		return mName;
	}

	public int getYear(){
		return mYear;
	}

	public String getMake(){
		return mMake;
	}

	public String getModel(){
		return mModel;
	}

	public String getNextChangeDate(){
		return mNextChangeDate;
	}

	public double getNextChangeDuration(){
		return mNextChangeDuration;
	}

	public String getNotes(){
		return mNotes;
	}

	public int getDefaultFilter(){
		return mDefaultFilter;
	}

	public int getDefaultOil(){
		return mDefaultOil;
	}

	public double getOilAmount(){
		return mOilAmount;
	}

	public String getOilAmountUnit(){
		return mOilAmountUnit;
	}

	public int getChangeIntervalMonths(){
		return mChangeIntervalMonths;
	}

	public double getChangeIntervalMilesHours(){
		return mChangeIntervalMilesHours;
	}

	public boolean getActive(){
		return mActive;
	}

	public String getDrainPlugSize(){
		return mDrainPlugSize;
	}

	public void setId(int pId){
		mId = pId;
	}

	public void setName(String pName){
		mName = pName;
	}

	public void setYear(int pYear){
		mYear = pYear;
	}

	public void setMake(String pMake){
		mMake = pMake;
	}

	public void setModel(String pModel){
		mModel = pModel;
	}

	public void setNextChangeDate(String pNextChangeDate){
		mNextChangeDate = pNextChangeDate;
	}

	public void setNextChangeDuration(double pNextChangeDuration){
		mNextChangeDuration = pNextChangeDuration;
	}

	public void setNotes(String pNotes){
		mNotes = pNotes;
	}

	public void setDefaultFilter(int pDefaultFilter){
		mDefaultFilter = pDefaultFilter;
	}

	public void setDefaultOil(int pDefaultOil){
		mDefaultOil = pDefaultOil;
	}

	public void setOilAmount(double pOilAmount){
		mOilAmount = pOilAmount;
	}

	public void setOilAmountUnit(String pOilAmountUnit){
		mOilAmountUnit = pOilAmountUnit;
	}

	public void setChangeIntervalMonths(int pChangeIntervalMonths){
		mChangeIntervalMonths = pChangeIntervalMonths;
	}

	public void setChangeIntervalMilesHours(double pChangeIntervalMilesHours){
		mChangeIntervalMilesHours = pChangeIntervalMilesHours;
	}

	public void setActive(boolean pActive){
		mActive = pActive;
	}

	public void setDrainPlugSize(String pDrainPlugSize){
		mDrainPlugSize = pDrainPlugSize;
	}

	public void readVehicle(MyDB pDB, int pVehicleId){
		String table = "vehicles";
		String[] columns = allColumns;
		String selection = "_id = ?";
		String[] selectionArgs = {String.valueOf(pVehicleId)};
		String groupBy = "";
		String having = "";
		String orderBy = "";

		SQLiteDatabase db = pDB.getWritableDatabase();

		Cursor c = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		// On an empty result moveToFirst leaves the cursor after the last row, so the isAfterLast
		// check skips the reads when the id is not found and the fields keep their earlier values.
		c.moveToFirst();

		if(!c.isAfterLast()){
			mId = c.getInt(0);
			mName = c.getString(1);
			mYear = c.getInt(2);
			mMake = c.getString(3);
			mModel = c.getString(4);
			mNextChangeDate = c.getString(5);
			mNextChangeDuration = c.getDouble(6);
			mNotes = c.getString(7);
			mDefaultFilter = c.getInt(8);
			mDefaultOil = c.getInt(9);
			mOilAmount = c.getDouble(10);
			mOilAmountUnit = c.getString(11);
			mChangeIntervalMonths = c.getInt(12);
			mChangeIntervalMilesHours = c.getDouble(13);
			// The active flag is stored as an integer, and only 1 reads as true.
			mActive = c.getInt(14) == 1;
			mDrainPlugSize = c.getString(15);
		}
		c.close();

	}

	public String getOilFullName(MyDB pDB){
		String retVal = "";
		RDOil oil = new RDOil(pDB, mDefaultOil);

		if(oil != null){
			retVal = oil.getFullName();
		}

		return retVal;
	}

	public String getFilterFullName(MyDB pDB){
		String retVal = "";
		RDFilter filter = new RDFilter(pDB, mDefaultFilter);

		if(filter != null){
			retVal = filter.getFullName();
		}

		return retVal;
	}

	public String getOilAmountString(){
		return RDFunctions.getOilAmountString(mOilAmount, mOilAmountUnit);
	}

	private ContentValues addContentValues(boolean pIncludeKey){
		ContentValues cv = new ContentValues();
		// Both add and update pass false, so _id is never written: inserts let SQLite assign the
		// key and updates select the row through the where clause.
		if(pIncludeKey){cv.put("_id", mId);}
		cv.put("name", mName);
		cv.put("year", mYear);
		cv.put("make", mMake);
		cv.put("model", mModel);
		cv.put("nextChangeDate", mNextChangeDate);
		cv.put("nextChangeDuration", mNextChangeDuration);
		cv.put("notes", mNotes);
		cv.put("defaultFilter", mDefaultFilter);
		cv.put("defaultOil", mDefaultOil);
		cv.put("oilAmount", mOilAmount);
		cv.put("oilAmountUnit", mOilAmountUnit);
		cv.put("changeIntervalMonths", mChangeIntervalMonths);
		cv.put("changeIntervalMilesHours", mChangeIntervalMilesHours);
		cv.put("active", mActive);
		cv.put("drainPlugSize", mDrainPlugSize);

		return cv;
	}

	private boolean add(MyDB pDB){
		boolean retVal = false;

		SQLiteDatabase db = pDB.getWritableDatabase();
		String table = "vehicles";
		ContentValues cv = addContentValues(false);

		// insertOrThrow raises an exception instead of returning a failure value, so a failed
		// insert reaches the caller of save as that exception.
		long newRowId = db.insertOrThrow(table, null, cv);

		if(newRowId > 0){
			// The new row id becomes this vehicle's id, so a second save() updates the same row
			// instead of inserting another one.
			mId = (int) newRowId;
		}

		if(mId > 0){
			retVal = true;
		}

		return retVal;
	}

	private boolean update(MyDB pDB){
		boolean retVal = true;

		ContentValues cv = addContentValues(false);
		String table = "vehicles";
		String whereClause = "_id = ?";
		String[] whereArgs = new String[] {Integer.toString(mId)};

		SQLiteDatabase db = pDB.getWritableDatabase();
		int numUpdated = db.update(table, cv, whereClause, whereArgs);

		// Success means exactly one row changed; an id with no matching row updates 0 rows and
		// returns false.
		if(numUpdated != 1){
			retVal = false;
		}

		return retVal;		
	}

	public boolean save(MyDB pDB){
		boolean retVal;

		// if the vehicle has an unassigned id, it's new
		if(mId != RDConstants.NOSELECTION){
			// Any assigned id takes the update path, even one whose row has since been deleted, in
			// which case update finds no row and save returns false.
			retVal = update(pDB);
		}
		else{
			retVal = add(pDB);
		}

		return retVal;
	}

	public boolean delete(MyDB pDB){
		String table = "vehicles";

		SQLiteDatabase db = pDB.getWritableDatabase();
		String whereClause = "_id = ?";
		String[] whereArgs = new String[] {Integer.toString(mId)};

		boolean retVal = false;

		try{
			// Success only means no SQLiteException was thrown; deleting an id that has no row
			// still returns true.
			db.delete(table, whereClause, whereArgs);
			retVal = true;
		}
		catch(SQLiteException e){
			Log.e("RDVehicle.delete", e.getMessage());
		}

		return retVal;
	}

	// checks if this vehicle is being used by any oil changes
	public boolean vehicleIsInUse(MyDB pDB){
		// Counts the oil changes that carry this vehicle's id; any positive count means in use,
		// which callers can check before delete.
		int numChanges = RDOilChange.numChangesUsingVehicle(pDB, mId);
		return numChanges > 0;
	}

	public static ArrayList<RDVehicle> vehiclesList(MyDB pDB, boolean pSortByDueDate, boolean pActiveOnly){
		ArrayList<RDVehicle> vehicles = new ArrayList<RDVehicle>();


		String table = "vehicles";
		String[] columns = allColumns;
		String selection = "";
		// With an empty selection the query has no where clause and returns every vehicle, active
		// or not.
		if(pActiveOnly){ selection = "active = 1"; }
		String[] selectionArgs = new String[0];
		String groupBy = "";
		String having = "";
		String orderBy;
		if(pSortByDueDate){
			// The dates are stored as strings, so this sorts them as text.
			orderBy = "nextChangeDate asc";
		}
		else{
			orderBy = "name";
		}

		SQLiteDatabase db = pDB.getWritableDatabase();
		Cursor c = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);

		c.moveToFirst();
		while(!c.isAfterLast()){
			// Each row starts from the defaults and then has every field overwritten from the
			// cursor, by the same column indexes as readVehicle.
			RDVehicle vehicle = new RDVehicle();
			vehicle.setId(c.getInt(0));
			vehicle.setName(c.getString(1));
			vehicle.setYear(c.getInt(2));
			vehicle.setMake(c.getString(3));
			vehicle.setModel(c.getString(4));
			vehicle.setNextChangeDate(c.getString(5));
			vehicle.setNextChangeDuration(c.getDouble(6));
			vehicle.setNotes(c.getString(7));
			vehicle.setDefaultFilter(c.getInt(8));
			vehicle.setDefaultOil(c.getInt(9));
			vehicle.setOilAmount(c.getDouble(10));
			vehicle.setOilAmountUnit(c.getString(11));
			vehicle.setChangeIntervalMonths(c.getInt(12));
			vehicle.setChangeIntervalMilesHours(c.getDouble(13));
			vehicle.setActive(c.getInt(14) == 1);
			vehicle.setDrainPlugSize(c.getString(15));
			vehicles.add(vehicle);

			c.moveToNext();
		}

		c.close();
		return vehicles;
	}

	public static ArrayList<String> oilAmountUnitsList(MyDB pDB){
		// pDB is not used; a new list of the four fixed unit names is built on each call, smallest
		// unit first, so callers may change it freely.
		ArrayList<String> units = new ArrayList<String>();

		units.add("Ounce");
		units.add("Pint");
		units.add("Quart");
		units.add("Gallon");

		return units;
	}

	// check to see if any vehicles are using the oil in question
	public static int numVehiclesUsingOil(MyDB pDB, int pOilId) {
		int retVal = 0;

		String table = "vehicles";
		String[] columns = new String[] {"count(_id)"};
		String selection = "defaultOil = ?";
		String[] selectionArgs = new String[] {String.valueOf(pOilId)};
		String groupBy = "";
		String having = "";
		String orderBy = "";

		SQLiteDatabase db = pDB.getWritableDatabase();
		// A count with no grouping yields exactly one row, holding 0 when no vehicle uses this
		// oil.
		Cursor c = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);

		c.moveToFirst();
		if(!c.isAfterLast()){
			retVal = c.getInt(0);
		}

		c.close();
		return retVal;
	}

	// check to see if any vehicles are using the filter in question
	public static int numVehiclesUsingFilter(MyDB pDB, int pFilterId) {
		int retVal = 0;

		String table = "vehicles";
		String[] columns = new String[] {"count(_id)"};
		String selection = "defaultFilter = ?";
		String[] selectionArgs = new String[] {String.valueOf(pFilterId)};
		String groupBy = "";
		String having = "";
		String orderBy = "";

		SQLiteDatabase db = pDB.getWritableDatabase();
		// As for oils, the single count row holds 0 when no vehicle has this default filter.
		Cursor c = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);

		c.moveToFirst();
		if(!c.isAfterLast()){
			retVal = c.getInt(0);
		}

		c.close();
		return retVal;
	}

	//Parcel stuff
	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<RDVehicle> CREATOR = new Parcelable.Creator<RDVehicle>() {
		@Override
		public RDVehicle createFromParcel(Parcel in) {
			return new RDVehicle(in);
		}

		@Override
		public RDVehicle[] newArray(int size) {
			return new RDVehicle[size];
		}
	};

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// A parcel is a flat sequence without field names, so the private Parcel constructor must
		// read the fields back in this exact order with matching types.
		out.writeInt(mId);
		out.writeString(mName);
		out.writeInt(mYear);
		out.writeString(mMake);
		out.writeString(mModel);
		out.writeString(mNextChangeDate);
		out.writeDouble(mNextChangeDuration);
		out.writeString(mNotes);
		out.writeInt(mDefaultFilter);
		out.writeInt(mDefaultOil);
		out.writeDouble(mOilAmount);
		out.writeString(mOilAmountUnit);
		out.writeInt(mChangeIntervalMonths);
		out.writeDouble(mChangeIntervalMilesHours);
		out.writeByte((byte) (mActive ? 1 : 0));
		out.writeString(mDrainPlugSize);
	}

	private RDVehicle(Parcel in) {
		mId = in.readInt();
		mName = in.readString();
		mYear = in.readInt();
		mMake = in.readString();
		mModel = in.readString();
		mNextChangeDate = in.readString();
		mNextChangeDuration = in.readDouble();
		mNotes = in.readString();
		mDefaultFilter = in.readInt();
		mDefaultOil = in.readInt();
		mOilAmount = in.readDouble();
		mOilAmountUnit = in.readString();
		mChangeIntervalMonths = in.readInt();
		mChangeIntervalMilesHours = in.readDouble();
		mActive = (in.readInt() == 1);
		mDrainPlugSize = in.readString();
	}

}
