/*
 * Shows one oil change passed in through the intent and lets the user edit it: mileage, notes,
 * oil, filter, oil amount and unit, change date and next change date. The edits are written back
 * through the change's own save. While the controls are filled in code, mLoading is true, so the
 * text and spinner callbacks do not count that as an edit. After loading, any edit sets
 * mDataChanged, and setEditMode then shows Save and Cancel. Each date is kept twice: as display
 * text in a TextView and as year, month and day fields that feed DatePickerDialog. mChangeDateType
 * chooses which set the shared date helpers read or write, so it must be set before each call. Oil
 * and filter are picked in other screens started for a result.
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

public class ActivityChangeDetail extends Activity implements TextWatcher, AdapterView.OnItemSelectedListener {
	private TextView mTextViewTitle;
	
	private Button mButtonSave;
	private Button mButtonCancel;

	private EditText mEditTextFilter;
	private EditText mEditTextOil;
	private EditText mEditTextOilAmount;
	private EditText mEditTextNotes;
	
	private EditText mEditTextMilesHours;
	
	private TextView mTextViewNextChangeDate;
	private TextView mTextViewChangeDate;
	
	private TextView mTextViewDrainPlugSize;

	private Spinner mSpinnerOilAmountUnit;

	private MyDB mDBHelper;
	/**
	 * Set by any edit made after loading and cleared by a successful save or by cancel;
	 * setEditMode uses it to show or hide Save and Cancel.
	 */
	private boolean mDataChanged;
	private Vibrator mVibe;
	/**
	 * True while controls are filled in code; onTextChanged and onItemSelected ignore changes
	 * while it is set, and setEditMode does nothing.
	 */
	private boolean mLoading;
	private RDVehicle mVehicle;
	
	private RDOilChange mOilChange;
	
	private ArrayList<String> mOAUList;
	
	/**
	 * Ids that save writes to the record. They start from the loaded change and are replaced by
	 * onActivityResult, since the oil and filter text fields are only for display.
	 */
	private int mSelectedOilId;
	private int mSelectedFilterId;

	/**
	 * Chooses the date set (change or next change) that the date listener, updateDisplayDate,
	 * convertDateToString and convertStringToDateComponents act on.
	 */
	private RDEnumChangeDates mChangeDateType;

	/**
	 * Months are zero-based here, as Calendar.MONTH, GregorianCalendar and DatePickerDialog all
	 * use them, so the values pass between those APIs unchanged.
	 */
	private int mYearChangeDate;
	private int mMonthChangeDate;
	private int mDayChangeDate;

	private int mYearNextChangeDate;
	private int mMonthNextChangeDate;
	private int mDayNextChangeDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.doSetup();
	}
	
	private void doSetup() {
		// requestWindowFeature must come before setContentView, or Android refuses the feature
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_detail);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mLoading = true;
		
		mVibe =(Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		mDBHelper = MyDB.getInstance(this, RDConstants.DBNAME);

		// The record arrives as a parcelable from the caller. The vehicle is loaded by the
		// record's vehicle id to supply its name, drain plug size and change interval.
		mOilChange = getIntent().getParcelableExtra(RDConstants.EXTRAKEY_OILCHANGE);
		mVehicle = new RDVehicle(mDBHelper, mOilChange.getVehicleId());
		
		this.convertStringToDateComponents(mOilChange.getDate(), RDConstants.DATE_FORMAT_SHORT_YEARFIRST);
		
		setupScreenControls();
		
		// The flags are cleared only after loadData has filled every control. The following
		// setEditMode call then hides Save and Cancel, because nothing has changed yet.
		mLoading = false;
		mDataChanged = false;
		setEditMode();
	}
	
	private void setupScreenControls() {
		mTextViewTitle = findViewById(R.id.txvCDTitle);
		mTextViewTitle.setText(mVehicle.getName());
		
		mTextViewChangeDate = findViewById(R.id.txvCDChangeDate);
		mTextViewChangeDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The type is set before the dialog opens, so the shared mDateSetListener writes
				// the picked date into the change-date fields.
				mChangeDateType = RDEnumChangeDates.ChangeDate;
				new DatePickerDialog(ActivityChangeDetail.this, mDateSetListener, mYearChangeDate, mMonthChangeDate, mDayChangeDate).show();
			}
		});
		
		mEditTextMilesHours = findViewById(R.id.txtCDMilesHours);

		mEditTextNotes = findViewById(R.id.txtCDNotes);
		mEditTextOil = findViewById(R.id.txtCDOil);
		mEditTextFilter = findViewById(R.id.txtCDFilter);
		mEditTextOilAmount = findViewById(R.id.txtCDOilAmount);
		
		mEditTextNotes.addTextChangedListener(this);
		mEditTextOil.addTextChangedListener(this);
		mEditTextFilter.addTextChangedListener(this);
		mEditTextOilAmount.addTextChangedListener(this);
		
		mTextViewNextChangeDate = findViewById(R.id.txvCDNextChangeDate);
		mTextViewNextChangeDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mChangeDateType = RDEnumChangeDates.NextChangeDate;
				new DatePickerDialog(ActivityChangeDetail.this, mDateSetListener, mYearNextChangeDate, mMonthNextChangeDate, mDayNextChangeDate).show();
			}
		});
		
		mTextViewDrainPlugSize = findViewById(R.id.txvCDDrainPlugVal);
		
		mButtonSave = findViewById(R.id.btnFiltersSave);
		mButtonCancel = findViewById(R.id.btnFiltersCancel);
		
		// The spinner must be filled before loadData, because loadData selects the unit by its
		// index in mOAUList.
		this.setupSpinner();
		
		this.loadData();
	}
	
	/**
	 * Used by both date views. It stores the picked date in the set chosen by mChangeDateType and
	 * redraws that view. For a change date it then recomputes the next change date.
	 * setNextChangeDate reads the change-date TextView, so it must run after updateDisplayDate.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        	if (mChangeDateType == RDEnumChangeDates.ChangeDate) {
	        	mYearChangeDate = year;
	        	mMonthChangeDate = monthOfYear;
	        	mDayChangeDate = dayOfMonth;
        	} else {
	        	mYearNextChangeDate = year;
	        	mMonthNextChangeDate = monthOfYear;
	        	mDayNextChangeDate = dayOfMonth;
        	}
        	
        	updateDisplayDate();
        	
        	// setNextChangeDate leaves mChangeDateType set to NextChangeDate, so the next tap must
        	// set the type again, which both click handlers do.
        	if (mChangeDateType == RDEnumChangeDates.ChangeDate) {
        		setNextChangeDate();
        	}
        	
        	mDataChanged = true;
        	setEditMode();
        	
        	hideKeyboard();
        }
    };

    private void updateDisplayDate() {
        if (mChangeDateType == RDEnumChangeDates.ChangeDate) {
        	mTextViewChangeDate.setText(this.convertDateToString());
        } else {
        	mTextViewNextChangeDate.setText(this.convertDateToString());
        }
    }

	/**
	 * Parses text in the display format and reformats it year-first for storage. If parsing fails,
	 * the trace is printed and the input comes back unchanged.
	 */
	private String convertDisplayDateToStorageDate(String pDisplayDate) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(RDConstants.DATE_FORMAT_SHORT, Locale.US);
		// This initial value is always replaced by the parse result or never used, because a
		// failed parse skips the format step.
		Date convertedDate = new Date();

		try {
			convertedDate = dateFormat.parse(pDisplayDate);
			
		    dateFormat = new SimpleDateFormat(RDConstants.DATE_FORMAT_SHORT_YEARFIRST, Locale.US);

		    pDisplayDate = dateFormat.format(convertedDate);
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		
		return pDisplayDate;
	}

    private String convertDateToString() {
       	Calendar cal;
	    if (mChangeDateType == RDEnumChangeDates.ChangeDate) {
	    	// GregorianCalendar takes the zero-based month stored in these fields, so no
	    	// adjustment is needed before formatting for display.
	    	cal = new GregorianCalendar(mYearChangeDate, mMonthChangeDate, mDayChangeDate);
    	} else {
        	cal = new GregorianCalendar(mYearNextChangeDate, mMonthNextChangeDate, mDayNextChangeDate);
    	}
    	
	    DateFormat df = new SimpleDateFormat(RDConstants.DATE_FORMAT_SHORT, Locale.US);
        
        return df.format(cal.getTime());
    }

    /**
     * Parses a date string in the given format into the field set chosen by mChangeDateType. A
     * null string gives a fixed default date. A parse failure leaves the fields unchanged.
     */
    private void convertStringToDateComponents(String pDateStr, String pDateFmt) {
		SimpleDateFormat dateFormat;
		if (pDateStr != null) {
			dateFormat = new SimpleDateFormat(pDateFmt, Locale.US);
			Date convertedDate = new Date();

			try {
				convertedDate = dateFormat.parse(pDateStr);
			    Calendar cal = Calendar.getInstance();
			    cal.setTime(convertedDate);
			    if (mChangeDateType == RDEnumChangeDates.ChangeDate) {
			    	mMonthChangeDate = cal.get(Calendar.MONTH);
			    	mDayChangeDate = cal.get(Calendar.DAY_OF_MONTH);
			    	mYearChangeDate = cal.get(Calendar.YEAR);
			    } else {
			      	mMonthNextChangeDate = cal.get(Calendar.MONTH);
			    	mDayNextChangeDate = cal.get(Calendar.DAY_OF_MONTH);
			    	mYearNextChangeDate = cal.get(Calendar.YEAR);
		        }
			} catch (ParseException ex) {
				ex.printStackTrace();
			}
		} else {
		    if (mChangeDateType == RDEnumChangeDates.ChangeDate) {
		    	mMonthChangeDate = 1;
		    	mDayChangeDate = 1;
		    	mYearChangeDate = 2014;
		    } else {
		      	mMonthNextChangeDate = 1;
		    	mDayNextChangeDate = 1;
		    	mYearNextChangeDate = 2014;
		    }
		}
	}

	private void setupSpinner() {
		mSpinnerOilAmountUnit = findViewById(R.id.spnCDOilAmountUnit);

		mOAUList = RDVehicle.oilAmountUnitsList(mDBHelper);
		// spinner_item is used for both the closed view and the drop-down rows; each item is a
		// unit string from mOAUList.
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, mOAUList);
		dataAdapter.setDropDownViewResource(R.layout.spinner_item);
		 
		mSpinnerOilAmountUnit.setAdapter(dataAdapter);
	}
	
	// Returns NOSELECTION when the unit is not in the list
	private int findOAU(String pOilAmountUnit) {
		boolean itemFound = false;
		int oauIndex = RDConstants.NOSELECTION;
		int maxIndex = mOAUList.size();
		// A linear scan that stops at the first match, so a repeated unit resolves to its earliest
		// index; looking up "b" in ["a","b"] gives 1.
		for (int index = 0; (!itemFound) && (index < maxIndex); index += 1) {
			String str = mOAUList.get(index);
			if (str.equals(pOilAmountUnit)) {
				oauIndex = index;
				itemFound = true;
			}
		}

		return oauIndex;
	}
	
	/**
	 * Also called by cancel to restore the record's values, so callers set mLoading first to keep
	 * the restore from counting as an edit.
	 */
	private void loadData() {
		mEditTextMilesHours.setText(String.valueOf(mOilChange.getMilesHours()));
		mEditTextNotes.setText(mOilChange.getNotes());

		// Oil and filter are looked up by id only to build display text. The ids themselves are
		// kept in separate fields for saving.
		RDOil oil = new RDOil(mDBHelper, mOilChange.getOilId());
		mEditTextOil.setText(oil.getBrand() + " " + oil.getViscosity());
		mSelectedOilId = mOilChange.getOilId();
		
		RDFilter filter = new RDFilter(mDBHelper, mOilChange.getFilterId());
		mEditTextFilter.setText(filter.getBrand() + " " + filter.getNumber());
		mSelectedFilterId = mOilChange.getFilterId();

		mEditTextOilAmount.setText(String.valueOf(mOilChange.getOilVolume()));
		
		// The listener is detached while the unit is chosen in code, then reattached so that later
		// user picks mark the record as changed.
		mSpinnerOilAmountUnit.setOnItemSelectedListener(null);
		mSpinnerOilAmountUnit.setSelection(findOAU(mOilChange.getOilVolumeUnit()), true);
		mSpinnerOilAmountUnit.setOnItemSelectedListener(this);
		
		mTextViewChangeDate.setText(RDFunctions.convertDateFormat(mOilChange.getDate(), RDConstants.DATE_FORMAT_SHORT_YEARFIRST, RDConstants.DATE_FORMAT_SHORT));
		mTextViewNextChangeDate.setText(RDFunctions.convertDateFormat(mOilChange.getNextChangeDate(), RDConstants.DATE_FORMAT_SHORT_YEARFIRST, RDConstants.DATE_FORMAT_SHORT));

		// The next change date is parsed first, then the type is switched back. This order fills
		// both date sets and leaves mChangeDateType at ChangeDate once loading finishes.
		mChangeDateType = RDEnumChangeDates.NextChangeDate;
		this.convertStringToDateComponents(mOilChange.getNextChangeDate(), RDConstants.DATE_FORMAT_SHORT_YEARFIRST);
		
		mChangeDateType = RDEnumChangeDates.ChangeDate;
		this.convertStringToDateComponents(mOilChange.getDate(), RDConstants.DATE_FORMAT_SHORT_YEARFIRST);

		mTextViewDrainPlugSize.setText("Drain plug size:  " + mVehicle.getDrainPlugSize());
	}
	
	/**
	 * Computes the next change date from the displayed change date and the vehicle's change
	 * interval in months. It shows the result and reparses it into the next-change fields, which
	 * leaves mChangeDateType at NextChangeDate.
	 */
	private void setNextChangeDate() {
        Date nextChangeDate = RDFunctions.addMonthsToDate(mVehicle.getChangeIntervalMonths(), RDFunctions.dateFromString(mTextViewChangeDate.getText().toString(), RDConstants.DATE_FORMAT_SHORT));
        String nextChangeDateStr = RDFunctions.dateToString(nextChangeDate, RDConstants.DATE_FORMAT_SHORT);
        mTextViewNextChangeDate.setText(nextChangeDateStr);
        
        mChangeDateType = RDEnumChangeDates.NextChangeDate;
        this.convertStringToDateComponents(nextChangeDateStr, RDConstants.DATE_FORMAT_SHORT);
	}
    	
	private void setEditMode() {
		// Does nothing during loading. When there are no pending edits, it also hides the keyboard
		// along with the buttons.
		if (mLoading == false) {
			if (mDataChanged) {
				mButtonSave.setVisibility(View.VISIBLE);
				mButtonCancel.setVisibility(View.VISIBLE);
			} else {
				mButtonSave.setVisibility(View.INVISIBLE);
				mButtonCancel.setVisibility(View.INVISIBLE);
				hideKeyboard();
			}
		}
	}
	
	public void onAddFilterClicked(View pView)  {
		// Select mode and the current filter id are passed to the filter list; the chosen filter
		// comes back in onActivityResult.
		Intent intent = new Intent(this, ActivityFilters.class);
		intent.putExtra(RDConstants.EXTRAKEY_SELECTMODE, true);
		intent.putExtra(RDConstants.EXTRAKEY_SELECTEDFILTERID, mSelectedFilterId);
		// Each request code must match its case in onActivityResult.
		this.startActivityForResult(intent, RDConstants.REQUEST_SELECTFILTER);
	}
	
	public void onAddOilClicked(View pView)  {
		Intent intent = new Intent(this, ActivityOil.class);
		intent.putExtra(RDConstants.EXTRAKEY_SELECTMODE, true);
		intent.putExtra(RDConstants.EXTRAKEY_SELECTEDOILID, mSelectedOilId);
		this.startActivityForResult(intent, RDConstants.REQUEST_SELECTOIL);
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
		// Only RESULT_OK results are handled, so backing out of a picker keeps the current oil or
		// filter. Setting the watched text field fires onTextChanged, which marks the record
		// changed.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case RDConstants.REQUEST_SELECTFILTER:
					RDFilter filter = data.getParcelableExtra(RDConstants.EXTRAKEY_SELECTEDFILTER);
					mEditTextFilter.setText(filter.getFullName());
					mSelectedFilterId = filter.getId();
					break;

				case RDConstants.REQUEST_SELECTOIL:
					RDOil oil = data.getParcelableExtra(RDConstants.EXTRAKEY_SELECTEDOIL);
					mEditTextOil.setText(oil.getFullName());
					mSelectedOilId = oil.getId();
					break;
			}
		}
	}
	
	public void onAddButtonClicked(View pView)  {
	}
	
	public void onSaveButtonClicked(View pView) {
		// An empty or non-numeric miles/hours is saved as 0.0, the same as the oil amount.
		try {
			mOilChange.setMilesHours(Double.valueOf(mEditTextMilesHours.getText().toString()));
		} catch (Exception ex) {
			mOilChange.setMilesHours(0.0);
		}
		mOilChange.setNotes(mEditTextNotes.getText().toString());
		mOilChange.setFilterId(mSelectedFilterId);
		mOilChange.setOilId(mSelectedOilId);
        // Both dates are read back from their TextViews and converted from the display format to
        // the year-first storage format.
        mOilChange.setNextChangeDate(this.convertDisplayDateToStorageDate(mTextViewNextChangeDate.getText().toString()));
        mOilChange.setDate(this.convertDisplayDateToStorageDate(mTextViewChangeDate.getText().toString()));

		try {
			mOilChange.setOilVolume(Double.valueOf(mEditTextOilAmount.getText().toString()));
		} catch (Exception ex) {
			mOilChange.setOilVolume(0.0);
		}

		
		// The selected item is one of the unit strings from mOAUList.
		mOilChange.setOilVolumeUnit((String)mSpinnerOilAmountUnit.getSelectedItem());
		
		// The screen closes only when the save succeeds. Otherwise it stays open with the edits in
		// place, and the vehicle keeps its next change date.
		if (mOilChange.save(mDBHelper)) {
			mDataChanged = false;
			hideKeyboard();
			// finish() does not end this method, so the vehicle's next change date is still copied
			// from the saved record and saved after the screen is asked to close.
			this.finish();
			mVehicle.setNextChangeDate(mOilChange.getNextChangeDate());
			mVehicle.save(mDBHelper);
		}
	}
	
	public void onCancelButtonClicked(View pView) {
		// loadData runs under mLoading so the restore does not mark the record changed; the screen
		// then closes without saving anything.
		mLoading = true;
		this.loadData();
		mDataChanged = false;
		mLoading = false;
		this.finish();
	}
	
	public void onDeleteButtonClicked(View pView) {
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any typing in a watched field after loading marks the record changed and shows Save and
		// Cancel.
		if (mLoading == false) {
			mDataChanged = true;
			setEditMode();
		}
	}

	@Override
	public void afterTextChanged(Editable s) { }

	private void hideKeyboard() {
		// Hides the soft keyboard through each of the four watched fields' window tokens.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditTextNotes.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mEditTextOil.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mEditTextFilter.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mEditTextOilAmount.getWindowToken(), 0);
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// A user pick in the unit spinner marks the record changed and closes the keyboard.
		if (mLoading == false) {
			mDataChanged = true;
			setEditMode();
			hideKeyboard();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
