package com.galvatix.myoilchanges;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * List of oil amount units, held as plain strings from RDVehicle.oilAmountUnitsList. In select
 * mode, the chosen unit is returned to the caller.
 */
public class ActivityOilAmountUnits extends Activity
{
	private MyDB mDBHelper;
	private String mSelectedUnit;
	private ArrayList<String> mDataList;
	private AdapterOilAmountUnits mAdapter;
	private ListView mListView;
	private Vibrator mVibe;
	private int mSelectedRow;
	private int mSelectedRowSave;
	// buttons
	private Button mButtonAdd;
	private Button mButtonDelete;
	private Button mButtonSave;
	private Button mButtonCancel;
	private Button mButtonSelect;
	// text boxes
	private EditText mEditTextOilAmountUnit;
	private boolean mSelectMode;
	private boolean mDataChanged;
	private boolean mLoading;
	
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.doSetup();
    }

  private void doSetup()
  {
	  // remove title bar
	  this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	  this.setContentView(R.layout.activity_oil);
	  // Locks this screen to portrait.
	  this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	  // full screen
	  this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
			  WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	  mVibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	  mLoading = true;
	  // get data from intent
	  mSelectMode = this.getIntent().getBooleanExtra(RDConstants.EXTRAKEY_SELECTMODE, false);
	  // The current unit arrives as a string under "SELECTEDOILID". An empty value means no
	  // selection.
	  String selectedOilAmountUnit = this.getIntent().getStringExtra(RDConstants.EXTRAKEY_SELECTEDOILID);
	  mDBHelper = MyDB.getInstance(this, RDConstants.DBNAME);
	  mDataList = RDVehicle.oilAmountUnitsList(mDBHelper);
	  // bind data to list view
	  mAdapter = new AdapterOilAmountUnits(this, mDataList);
	  // A unit not in the list falls back to row 0. NOSELECTION marks no row.
	  if(!selectedOilAmountUnit.isEmpty()) 
	  {
		  // find row of selected unit (from parent); NOSELECTION marks "no selection"
		  mSelectedRow = this.findUnitRow(selectedOilAmountUnit);
		  if(mSelectedRow == RDConstants.NOSELECTION)
		  {
			  mSelectedRow = 0;
			  mSelectedRowSave = 0;
		  } else
			  mSelectedRowSave = mSelectedRow;
	  } else {
		  mSelectedUnit = "";
		  mSelectedRow = RDConstants.NOSELECTION;
		  mSelectedRowSave = RDConstants.NOSELECTION;
	  }
	  
	  // setup controls on the screen
	  this.setupScreenControls();
	  // populate list view
	  this.setupListView();
	  // select current item
	  this.selectItem(mSelectedRow);
	  mLoading = false;
	  mDataChanged = false;
	  this.hideKeyboard();
  }
  
  /**
   * Index of the first entry equal to pUnit (case-sensitive), or NOSELECTION when the list is empty or
   * there is no match.
   */
  private int findUnitRow(String pUnit)
  {
	  int row = RDConstants.NOSELECTION;
	  
	  if(mDataList.size() > 0)
	  {
		 int listCount = mDataList.size();
		 for(int i = 0; i < listCount && row == RDConstants.NOSELECTION; i++)
		 {
			 String tempUnit = mDataList.get(i);
			 if(tempUnit.equals(pUnit))
				 row = i;
		 }
	  }
	  return row;
  }
  
  private void setupScreenControls()
  {
	  // text box: the oil layout's first box holds the unit
	  mEditTextOilAmountUnit = this.findViewById(R.id.txtOilBrand);
	  // buttons
	  mButtonAdd = this.findViewById(R.id.btnOilAdd);
	  mButtonDelete = this.findViewById(R.id.btnOilDelete);
	  mButtonSave = this.findViewById(R.id.btnOilSave);
	  mButtonCancel = this.findViewById(R.id.btnOilCancel);
	  mButtonSelect = this.findViewById(R.id.btnOilSelect);
  }
  
  private void setupListView()
  {
	  // populate list box
	  mListView = findViewById(R.id.lsvOil);
	  mListView.setAdapter(this.mAdapter);
	  mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> pArg0, View v, int position, long pId) {
				// Ignored while there are unsaved edits, as setEditMode makes the list not clickable.
				if(mDataChanged)
					return;
				mVibe.vibrate(RDConstants.BUTTON_VIBRATE_DURATION);
				mSelectedRowSave = position;
				selectItem(position);
			}
			
		});
  }

  /**
   * Shows the unit at pItemNum. NOSELECTION or an empty list gives "", which Add uses. Other values
   * must be valid positions.
   */
  private void selectItem(int pItemNum)
  {
	  // highlight selected row
	  mAdapter.setSelectedRow(pItemNum);
	  // get current selected unit (from list)
	  if(pItemNum != RDConstants.NOSELECTION)
	  {
		  if(mDataList.size() > 0)
			  mSelectedUnit = mDataList.get( pItemNum  );
		  else
			  mSelectedUnit = "";  
	  } else
		  mSelectedUnit = "";
	  mLoading = true;
	  mEditTextOilAmountUnit.setText(mSelectedUnit);
	  mSelectedRow = pItemNum;
	  mLoading = false;
	  mDataChanged = false;
  }

  /**
   * Same layout rules as the other lists. Unsaved text shows only Save and Cancel. A clean state
   * shows Add, Delete, and Select in select mode.
   */
  private void setEditMode()
  {
	  if(!mLoading)
	  {
		  if(mDataChanged)
		  {
			  // if data has changed
			  mButtonAdd.setVisibility(View.INVISIBLE);
			  mButtonDelete.setVisibility(View.INVISIBLE);
			  mButtonSave.setVisibility(View.VISIBLE);
			  mButtonCancel.setVisibility(View.VISIBLE);
			  mListView.setClickable(false);
			  if(mSelectMode)
				  mButtonSelect.setVisibility(View.INVISIBLE);
		  }
		  else
		  {
			  // if data has not changed
			  mButtonAdd.setVisibility(View.VISIBLE);
			  mButtonDelete.setVisibility(View.VISIBLE);
			  mButtonSave.setVisibility(View.INVISIBLE);
			  mButtonCancel.setVisibility(View.INVISIBLE);
			  mListView.setClickable(true);
			  if(mSelectMode)
				  mButtonSelect.setVisibility(View.VISIBLE);
			  this.getWindow().setSoftInputMode(  
				        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
		  }
	  } else {
		  if(mSelectMode)
			  mButtonSelect.setVisibility(View.VISIBLE);
		  else
			  mButtonSelect.setVisibility(View.INVISIBLE);
	  }
  }
  
  /**
   * Saves the current row, blanks the box, then sets mDataChanged after selectItem has cleared it.
   */
  public void onAddButtonClicked(View pView)
  {
  	mLoading = true;
	mSelectedRowSave = mSelectedRow;
	this.selectItem( RDConstants.NOSELECTION );
	mLoading = false;
	mDataChanged = true;
	this.setEditMode();
  }
  
  /**
   * The shared oil layout's Delete button calls this; the units list is fixed, so it does nothing.
   */
  public void onDeleteButtonClicked(View pView)
  {
  }

  public void onSaveButtonClicked(View pView)
  {
	  // Keeps the typed unit in mSelectedUnit, which Select returns.
	  mSelectedUnit = mEditTextOilAmountUnit.getText().toString();
	  mDataChanged = false;
	  this.setEditMode();
  }

  public void onCancelButtonClicked(View pView)
  {
	  this.selectItem(mSelectedRowSave);
	  this.setEditMode();
  }  

  public void onSelectButtonClicked(View pView)
  {
	  // send selected unit back to caller
	  Intent returnIntent = new Intent();
	  // The unit string goes back under "SELECTEDOIL".
	  returnIntent.putExtra(RDConstants.EXTRAKEY_SELECTEDOIL, mSelectedUnit);
	  setResult(RESULT_OK, returnIntent);        
	  finish();
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.activity_oil, menu);
      return true;
    }

  private void hideKeyboard()
  {
	    this.getWindow().setSoftInputMode(
	            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
  }
  
}
