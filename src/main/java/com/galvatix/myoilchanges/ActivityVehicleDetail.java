/*
 * Shows one vehicle passed in through the launching Intent, lets the user edit its fields, and
 * writes it back to the database only on Save. A dirty flag (mDataChanged) is set by text,
 * checkbox, spinner and date-picker listeners and drives setEditMode, which shows Save and Cancel
 * only when there are unsaved edits. mLoading suppresses those listeners while screen values are
 * filled in programmatically, so loading never counts as an edit. The oil and filter pickers run
 * as separate activities whose results are received in onActivityResult.
 */
package com.galvatix.myoilchanges;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Acts as the shared TextWatcher for every edit field and as the item listener for the oil amount
 * unit spinner.
 */
public class ActivityVehicleDetail extends Activity implements TextWatcher, AdapterView.OnItemSelectedListener {

	// Local fields
	private Vibrator mVibe;
	private MyDB mDBHelper;
	
	private EditText mEditTextName;
	private EditText mEditTextYear;
	private EditText mEditTextMake;
	private EditText mEditTextModel;
	private EditText mEditTextDefaultOil;
	private EditText mEditTextDefaultFilter;
	private EditText mEditTextNotes;
	private EditText mEditTextOilAmount;
	private EditText mEditTextDrainPlugSize;
	private EditText mEditTextIntervalMonths;
	private EditText mEditTextIntervalMilesHours;
	private CheckBox mCheckboxActive;
	private Button mButtonSave;
	private Button mButtonCancel;
	private TextView mTextViewNextChangeDate;
	private TextView mTextViewTitle;
	private Spinner mSpinnerOilAmountUnit;
	private ArrayList<String> mOAUList;
	
	/**
	 * True while the screen holds edits not yet copied into mVehicle and saved.
	 */
	private boolean mDataChanged;
	/**
	 * While true, the change listeners ignore events, so setText calls made during loading leave
	 * mDataChanged alone.
	 */
	private boolean mLoading;
	
	/**
	 * Changed only in onSaveButtonClicked, so between saves it keeps the last loaded or saved
	 * values that Cancel restores from.
	 */
	private RDVehicle mVehicle;
	
	/**
	 * Database ids of the chosen filter and oil, set in loadData or from picker results and
	 * written to the vehicle on save.
	 */
	private int mSelectedFilterId;
	private int mSelectedOilId;
	
	
	// date fields 
	private int mYear;
    /**
     * mYear, mMonth and mDay hold the next change date as separate parts for the DatePickerDialog,
     * with months zero-based as in Calendar.
     */
    private int mMonth;
    private int mDay;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doSetup();
	}

	private void doSetup(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_vehicle_detail);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		                              WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		// Must be set before the fields are populated and cleared only after loadData, because
		// each setText fires onTextChanged.
		mLoading = true; // prevent text changed event from firing
		mVibe = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE); 	
		mDBHelper = MyDB.getInstance(this, RDConstants.DBNAME);	
		mVehicle = getIntent().getParcelableExtra(RDConstants.EXTRAKEY_VEHICLE);
		// The stored date is parsed with the year-first format so the picker can open on it.
		convertStringToDateComponents(mVehicle.getNextChangeDate(), RDConstants.DATE_FORMAT_SHORT_YEARFIRST);
		setupScreenControls();
		mLoading = false;
		mDataChanged = false;
		// Called after mLoading is cleared so that it can act; with mDataChanged false it hides
		// Save and Cancel.
		setEditMode();
	}
	
	private void setupScreenControls(){
		mTextViewTitle = findViewById(R.id.txvVDTitle);
		mTextViewTitle.setText(mVehicle.getName());
		
		mEditTextName = findViewById(R.id.txtVehiclesName);
		// Keeps the title text matching the name field as the user types; this watcher does not
		// check mLoading.
		TextWatcher textWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mTextViewTitle.setText(s);				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// unused			
			}
			@Override
			public void afterTextChanged(Editable s) {
				// unused
			}
		};
		
		mEditTextName.addTextChangedListener(textWatcher);
		mEditTextYear = findViewById(R.id.txtVehiclesYear);
		mEditTextMake = findViewById(R.id.txtVehiclesMake);
		mEditTextModel = findViewById(R.id.txtVehiclesModel);
		mEditTextNotes = findViewById(R.id.txtVehiclesNotes);
		mEditTextDefaultOil = findViewById(R.id.txtVehiclesOil);
		mEditTextDefaultFilter = findViewById(R.id.txtVehiclesFilter);
		mEditTextOilAmount = findViewById(R.id.txtVDOilAmount);
		mEditTextIntervalMonths = findViewById(R.id.txtVDIntervalMonths);
		mEditTextIntervalMilesHours = findViewById(R.id.txtVDIntervalMilesHours);
		mCheckboxActive = findViewById(R.id.chkVDActive);
		mEditTextDrainPlugSize = findViewById(R.id.txtVDDrainPlugSize);
 
		// Registration order does not matter: each of these listeners only marks the data changed
		// and is muted by mLoading.
		mEditTextName.addTextChangedListener(this);
		mEditTextYear.addTextChangedListener(this);
		mEditTextMake.addTextChangedListener(this);
		mEditTextModel.addTextChangedListener(this);
		mEditTextNotes.addTextChangedListener(this);
		mEditTextDefaultOil.addTextChangedListener(this);
		mEditTextDefaultFilter.addTextChangedListener(this);
		mEditTextOilAmount.addTextChangedListener(this);
		mEditTextIntervalMonths.addTextChangedListener(this);
		mEditTextIntervalMilesHours.addTextChangedListener(this);
		mCheckboxActive.addTextChangedListener(this);
		mEditTextDrainPlugSize.addTextChangedListener(this);

		mTextViewNextChangeDate = findViewById(R.id.txvVDNextChangeDate);
		mTextViewNextChangeDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  new DatePickerDialog(ActivityVehicleDetail.this,
		                    mDateSetListener,
		                    mYear, mMonth, mDay).show();				
			}
		});
		
		mButtonSave = findViewById(R.id.btnVDSave);
		mButtonCancel = findViewById(R.id.btnVDCancel);
		
		// Must run before loadData, which selects the stored unit in this spinner's list.
		setupSpinner();
	
		mEditTextName.setHint(mVehicle.getName());
		loadData();
	}
	
	// Date stuff
	
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    updateDisplayDate();
                    // Choosing a date is counted as an edit even if the same date is picked again.
                    mDataChanged = true;
                    hideKeyboard();
                    setEditMode();
                }

            };
	
    private void updateDisplayDate() {
    	mTextViewNextChangeDate.setText(convertDateToString());
    }
    
    /**
     * Converts the displayed short-format date to the year-first storage format; if parsing fails,
     * the text is returned unchanged.
     */
    private String convertDisplayDateToStorageDate(String pDisplayDate) {
    	SimpleDateFormat dateFormat = new SimpleDateFormat(RDConstants.DATE_FORMAT_SHORT, Locale.US);
	    Date convertedDate = new Date();
	    try { 
	    	convertedDate = dateFormat.parse(pDisplayDate);
	    	dateFormat = new SimpleDateFormat(RDConstants.DATE_FORMAT_SHORT_YEARFIRST, Locale.US);
	    	pDisplayDate = dateFormat.format(convertedDate);
	    } 
	    catch (ParseException e) {
	    	e.printStackTrace(); 
	    }
	    // After a successful parse this holds the reformatted text; otherwise it is still the
	    // original input.
	    return pDisplayDate;
    }
    
    private String convertDateToString() {
    	// Uses the same zero-based month that the picker reports, so no adjustment is needed.
    	Calendar cal = new GregorianCalendar(mYear, mMonth, mDay);
    	DateFormat df = new SimpleDateFormat(RDConstants.DATE_FORMAT_SHORT, Locale.US); 
    	return df.format(cal.getTime());
    }

    /**
     * Splits a formatted date string into mYear, mMonth and mDay; on a parse error the fields keep
     * their previous values.
     */
    private void convertStringToDateComponents(String pDateStr, String pDateFmt) {
    	if (pDateStr != null) {
		    SimpleDateFormat dateFormat = new SimpleDateFormat(pDateFmt, Locale.US);
	    	Date convertedDate = new Date();
	    	try {
	    		convertedDate = dateFormat.parse(pDateStr);
	    		Calendar cal =Calendar.getInstance();
	    		cal.setTime(convertedDate);
	    		mMonth = cal.get(Calendar.MONTH);
	    		mDay = cal.get(Calendar.DAY_OF_MONTH);
	    		mYear = cal.get(Calendar.YEAR);
	    	}
	    	catch (ParseException e) {
	    		e.printStackTrace();
	    	}
    	} else {
    		// A null stored date falls back to fixed default components so the picker always has a
    		// date to open on.
    		mMonth = 1;
    		mDay = 1;
    		mYear = 2014;
    	}
    }

	private void setupSpinner(){
		mSpinnerOilAmountUnit = findViewById(R.id.spnVDOilAmountUnit);
		// The unit list comes from the database; findOAU searches this same list by position.
		mOAUList = RDVehicle.oilAmountUnitsList(mDBHelper);
	    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, mOAUList);
	    dataAdapter.setDropDownViewResource(R.layout.spinner_item);
	    mSpinnerOilAmountUnit.setAdapter(dataAdapter);	
	}
	
	/**
	 * Does a linear search for the first exact, case-sensitive match; for example, with three
	 * units and a match at index 1 it returns 1 and stops there.
	 */
	private int findOAU(String pOilAmountUnit) {
		// returns NOSELECTION when the unit is not in the list
		int oauIndex = RDConstants.NOSELECTION;
		String str;
		int index = 0;
		int maxIndex = mOAUList.size();
		// The loop ends at the first match, so with duplicate entries the earliest index wins.
		while ((oauIndex == RDConstants.NOSELECTION) && (index < maxIndex)) {
			str = mOAUList.get(index);
			if (str.equals(pOilAmountUnit)){
				oauIndex = index;
			}
			index++;
		}
		return oauIndex;
	}

	/**
	 * Copies every vehicle value into the controls; callers must set mLoading around it so the
	 * resulting change events are ignored.
	 */
	private void loadData(){
		mEditTextName.setText(mVehicle.getName());	
		mEditTextYear.setText(String.valueOf(mVehicle.getYear()));
		mEditTextMake.setText(mVehicle.getMake());
		mEditTextModel.setText(mVehicle.getModel());
		mEditTextIntervalMonths.setText(String.valueOf(mVehicle.getChangeIntervalMonths()));
		mEditTextIntervalMilesHours.setText(String.valueOf(mVehicle.getChangeIntervalMilesHours()));
		mEditTextNotes.setText(mVehicle.getNotes());
		// The oil and filter are looked up by their stored ids so the fields show readable names
		// rather than numbers.
		RDOil oil = new RDOil(mDBHelper, mVehicle.getDefaultOil());
		mEditTextDefaultOil.setText(oil.getBrand() + " " + oil.getViscosity());
		mSelectedOilId = mVehicle.getDefaultOil();
		RDFilter filter = new RDFilter(mDBHelper, mVehicle.getDefaultFilter());
		mEditTextDefaultFilter.setText(filter.getBrand() + " " + filter.getNumber());
		mSelectedFilterId = mVehicle.getDefaultFilter();
		mEditTextOilAmount.setText(String.valueOf(mVehicle.getOilAmount()));		

		// detach the listener so setting the selection does not mark the data as changed
		mSpinnerOilAmountUnit.setOnItemSelectedListener(null);
		// A unit missing from the list passes NOSELECTION as the position.
		mSpinnerOilAmountUnit.setSelection(findOAU(mVehicle.getOilAmountUnit()), true);
	    mSpinnerOilAmountUnit.setOnItemSelectedListener(this);

		// The stored year-first date is reformatted into the short display format that
		// convertDisplayDateToStorageDate later parses back.
		String nextChgDate = RDFunctions.convertDateFormat(mVehicle.getNextChangeDate(),RDConstants.DATE_FORMAT_SHORT_YEARFIRST,RDConstants.DATE_FORMAT_SHORT);
		mTextViewNextChangeDate.setText(nextChgDate);  
		mCheckboxActive.setChecked(mVehicle.getActive());
		mEditTextDrainPlugSize.setText(mVehicle.getDrainPlugSize());
	}
	
	/**
	 * Save and Cancel are shown only when not loading and there are unsaved edits; hiding them
	 * also hides the keyboard.
	 */
	private void setEditMode(){
		if (!mLoading)
			if (mDataChanged) {
				mButtonSave.setVisibility(View.VISIBLE);
				mButtonCancel.setVisibility(View.VISIBLE);
			} else {
				mButtonSave.setVisibility(View.INVISIBLE);
				mButtonCancel.setVisibility(View.INVISIBLE);
				hideKeyboard();
			}
	}
	
	/**
	 * REQUEST_SELECTFILTER is matched in onActivityResult as the filter result.
	 */
	public void onAddFilterClicked(View pView){
		// Opens the filter list in select mode with the current filter id so it can mark the
		// current choice.
		Intent intent = new Intent(this, ActivityFilters.class);
		intent.putExtra(RDConstants.EXTRAKEY_SELECTMODE, true);
		intent.putExtra(RDConstants.EXTRAKEY_SELECTEDFILTERID, mSelectedFilterId);
		startActivityForResult(intent, RDConstants.REQUEST_SELECTFILTER);
	
	}
	
	/**
	 * REQUEST_SELECTOIL is matched in onActivityResult as the oil result.
	 */
	public void onAddOilClicked(View pView){
		Intent intent = new Intent(this, ActivityOil.class);
		intent.putExtra(RDConstants.EXTRAKEY_SELECTMODE, true);
		intent.putExtra(RDConstants.EXTRAKEY_SELECTEDOILID, mSelectedOilId);
		startActivityForResult(intent, RDConstants.REQUEST_SELECTOIL);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_vehicle_detail, menu);
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers leave everything unchanged. The setText calls below fire
		// onTextChanged, which marks the data changed and shows Save.
		if (resultCode == RESULT_OK){
			RDFilter filter;
			RDOil oil;
			switch (requestCode) {
			case RDConstants.REQUEST_SELECTFILTER:
				filter = data.getParcelableExtra(RDConstants.EXTRAKEY_SELECTEDFILTER);
				mEditTextDefaultFilter.setText(filter.getFullName());
				mSelectedFilterId = filter.getId();
				break;
			case RDConstants.REQUEST_SELECTOIL:
				oil = data.getParcelableExtra(RDConstants.EXTRAKEY_SELECTEDOIL);
				mEditTextDefaultOil.setText(oil.getFullName());
				mSelectedOilId = oil.getId();
				break;
			}
		}
	}

	/**
	 * Copies every control into mVehicle and saves it; numeric fields that fail to parse,
	 * including empty ones, are stored as zero.
	 */
	public void onSaveButtonClicked(View pView) {
		//BEGIN - Save to database
		mVehicle.setName(mEditTextName.getText().toString());
		try {
			// For example, an empty year field makes parseInt throw, so the year is saved as 0.
			mVehicle.setYear(Integer.parseInt(mEditTextYear.getText().toString()));
		} catch (Exception e) {
			mVehicle.setYear(0);
		}
		mVehicle.setMake(mEditTextMake.getText().toString());
		mVehicle.setModel(mEditTextModel.getText().toString());
		try {
			mVehicle.setChangeIntervalMonths(Integer.valueOf(mEditTextIntervalMonths.getText().toString()));
		} catch (Exception e) {
			mVehicle.setChangeIntervalMonths(0);
		}
		try {
			mVehicle.setChangeIntervalMilesHours(Double.valueOf(mEditTextIntervalMilesHours.getText().toString()));
		} catch (Exception e) {
			mVehicle.setChangeIntervalMilesHours(0.0);
		}				
		mVehicle.setNotes(mEditTextNotes.getText().toString());
		mVehicle.setDefaultFilter(mSelectedFilterId);
		mVehicle.setDefaultOil(mSelectedOilId);
		// The displayed date text, not mYear/mMonth/mDay, is the source of the saved date.
		mVehicle.setNextChangeDate(convertDisplayDateToStorageDate(mTextViewNextChangeDate.getText().toString()));
		try {
			mVehicle.setOilAmount(Double.valueOf(mEditTextOilAmount.getText().toString()));
		} catch (Exception e) {
			mVehicle.setOilAmount(0.0);
		}
		mVehicle.setOilAmountUnit((String)mSpinnerOilAmountUnit.getSelectedItem());
		mVehicle.setActive(mCheckboxActive.isChecked());
		mVehicle.setDrainPlugSize(mEditTextDrainPlugSize.getText().toString());
		// If saving fails, mDataChanged stays true and Save and Cancel remain visible, so the user
		// can try again.
		if (mVehicle.save(mDBHelper)){
			mDataChanged = false;
			hideKeyboard();
			setEditMode();  // remove the "Save" and "Cancel" buttons on the UI
		}

		//END - Save to database

	}
	
	/**
	 * Discards edits by reloading the controls from mVehicle, which holds the last loaded or saved
	 * values, with the listeners muted.
	 */
	public void onCancelButtonClicked(View pView){
		mLoading = true;
		loadData();
		mDataChanged = false;
		mLoading = false;
		setEditMode();
	}

	public void onAddButtonClicked(View pView){
	}

	public void onDeleteButtonClicked(View pView){
	}
		
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// unused		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any keystroke in a watched field counts as an edit, even one that restores the original
		// text.
		if (!mLoading) {
			mDataChanged = true;
			setEditMode();
		}		
	}

	/**
	 * The layout calls this on checkbox clicks, since checking the box changes no text.
	 */
	public void chkActiveClicked(View pCheckbox) {
		if (!mLoading) {
			mDataChanged = true;
			setEditMode();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// unused		
	}
	
	/**
	 * Asks the input method to hide the soft keyboard for the window token of each edit field.
	 */
	private void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditTextName.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mEditTextMake.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mEditTextModel.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mEditTextYear.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mEditTextNotes.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mEditTextDefaultOil.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mEditTextDefaultFilter.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mEditTextOilAmount.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mEditTextDrainPlugSize.getWindowToken(), 0);
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Guarded like the text listener so that spinner selections made during loading are not
		// counted as edits.
		if (!mLoading) {
			mDataChanged = true;
			hideKeyboard();
			setEditMode();
		}		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// unused		
	}
}
