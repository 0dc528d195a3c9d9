package com.galvatix.myoilchanges;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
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
 * Oil list with an edit panel. In select mode, Select returns the chosen oil to the caller. Rows
 * are list positions, and NOSELECTION means no row.
 */
public class ActivityOil extends Activity
{
	private MyDB mDBHelper;
	private RDOil mSelectedOil;
	private ArrayList<RDOil> mDataList;
	private AdapterOil mAdapter;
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
	private EditText mEditTextBrand;
	private EditText mEditTextViscosity;
	private EditText mEditTextNotes;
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
	  // full screen
	  this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
			  WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	  mVibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	  
	  // Set before the text watchers exist and cleared only at the end of setup, so filling the
	  // boxes never enters edit mode.
	  mLoading = true;
	  // get data from intent
	  mSelectMode = this.getIntent().getBooleanExtra(RDConstants.EXTRAKEY_SELECTMODE, false);
	  // NOSELECTION marks "no selection"
	  int selectedOilId = this.getIntent().getIntExtra(RDConstants.EXTRAKEY_SELECTEDOILID, RDConstants.NOSELECTION);
	  mDBHelper = MyDB.getInstance(this, RDConstants.DBNAME);
	  mDataList = RDOil.oilList(mDBHelper);
	  // bind data to list view
	  mAdapter = new AdapterOil(this, mDataList);
	  // An id the list lacks falls back to row 0. selectItem then replaces mSelectedOil with the
	  // list entry at mSelectedRow.
	  if(selectedOilId != RDConstants.NOSELECTION) 
	  {
		  // get current selected oil (from parent)
		  mSelectedOil = new RDOil(mDBHelper, selectedOilId);
		  mSelectedRow = this.findOilRow(selectedOilId);
		  if(mSelectedRow == RDConstants.NOSELECTION)
		  {
			  mSelectedRow = 0;
			  mSelectedRowSave = 0;
		  } else
			  mSelectedRowSave = mSelectedRow;
	  } else {
		  mSelectedOil = null;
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
   * Position of the first oil with this id, or NOSELECTION when the list is empty or has no match. The
   * loop ends at the first match.
   */
  private int findOilRow(int pOilId)
  {
	  int row = RDConstants.NOSELECTION;
	  
	  if(mDataList.size() > 0)
	  {
		 int listCount = mDataList.size();
		 for(int i = 0; i < listCount && row == RDConstants.NOSELECTION; i++)
		 {
			 RDOil tempOil = mDataList.get(i);
			 if(tempOil.getId() == pOilId)
				 row = i;
		 }
	  }
	  return row;
  }
  
  private void setupScreenControls()
  {
	  // text boxes
	  mEditTextBrand = this.findViewById(R.id.txtOilBrand);
	  // Each keystroke flags unsaved data. setEditMode skips it while mLoading is set by
	  // selectItem.
	  mEditTextBrand.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
            }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				mDataChanged = true;
				setEditMode();
            }
		});
	  mEditTextViscosity = this.findViewById(R.id.txtOilViscosity);
	  mEditTextViscosity.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable arg0) {
            }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				mDataChanged = true;
				setEditMode();
            }
		});
	  mEditTextNotes = this.findViewById(R.id.txtOilNotes);
	  mEditTextNotes.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable arg0) {
            }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				mDataChanged = true;
				setEditMode();
            }
		});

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
				// 40 ms vibration as tap feedback. The tapped row is remembered as the one to
				// restore.
				mVibe.vibrate(RDConstants.BUTTON_VIBRATE_DURATION);
				mSelectedRowSave = position;
				selectItem(position);
			}
			
		});
  }

  /**
   * NOSELECTION, or an empty list, loads a blank RDOil for adding. Other values must be valid
   * positions. mDataChanged ends false because the boxes match the record.
   */
  private void selectItem(int pItemNum)
  {
	  // highlight selected row
	  mAdapter.setSelectedRow(pItemNum);
	  // get current selected oil (from list)
	  if(pItemNum != RDConstants.NOSELECTION)
	  {
		  if(mDataList.size() > 0)
			  mSelectedOil = mDataList.get( pItemNum  );
		  else
			  mSelectedOil = new RDOil();  
	  } else
		  mSelectedOil = new RDOil();
	  mLoading = true;
	  mEditTextBrand.setText(mSelectedOil.getBrand());
	  mEditTextViscosity.setText(mSelectedOil.getViscosity());
	  mEditTextNotes.setText(mSelectedOil.getNotes());
	  mSelectedRow = pItemNum;
	  mLoading = false;
	  mDataChanged = false;
  }

  /**
   * Dirty data shows only Save and Cancel and makes the list not clickable. Clean data shows Add
   * and Delete, plus Select in select mode, and hides the keyboard.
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
   * Keeps the current row for restoring, blanks the boxes, then marks the data dirty after
   * selectItem has reset it.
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
  
  public void onDeleteButtonClicked(View pView)
  {
	  // Oils in use by vehicles or oil changes cannot be removed. A successful delete reloads the
	  // list and selects row 0.
	  if(mSelectedOil.oilIsInUse(mDBHelper))
	  {
		  AlertDialog.Builder alert = new AlertDialog.Builder(this);
          alert.setTitle("Cannot Delete Oil");
          alert.setMessage("Oil is in use in vehicles and/or oil changes and cannot be deleted");
          // set ok reaction
          alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
          }
          });
          //  display alert
          alert.show();	  
	  }
	  else
	  {
		  // delete oil from database
		  mSelectedOil.delete(mDBHelper);
		  // refresh list
		  mDataList = RDOil.oilList(mDBHelper);
		  // refresh list view
		  mAdapter.refreshList(mDataList);
		  mSelectedRowSave = 0;
		  this.selectItem( 0 );
	  }
  }  
  
  /**
   * Copies the boxes into the selected oil. The list is refreshed and edit mode is left only if
   * save returns true.
   */
  public void onSaveButtonClicked(View pView)
  {
	  mSelectedOil.setBrand(mEditTextBrand.getText().toString());
	  mSelectedOil.setViscosity(mEditTextViscosity.getText().toString());
	  mSelectedOil.setNotes(mEditTextNotes.getText().toString());
	  if(mSelectedOil.save(mDBHelper))
	  {
		  // refresh list
		  mDataList = RDOil.oilList(mDBHelper);
		  // refresh list view
		  mAdapter.refreshList(mDataList);
          mDataChanged = false;       
          this.hideKeyboard();
          this.setEditMode();
          }
  }

  /**
   * Reloads the row saved by the last tap or Add, dropping the edits. selectItem clears
   * mDataChanged, so the buttons return to the clean layout.
   */
  public void onCancelButtonClicked(View pView)
  {
	  this.selectItem(mSelectedRowSave);
	  this.setEditMode();
  }  

  public void onSelectButtonClicked(View pView)
  {
	  // send selected oil back to caller
	  Intent returnIntent = new Intent();
	  // Returned under "SELECTEDOIL", so RDOil must fit one of the Intent.putExtra overloads.
	  returnIntent.putExtra(RDConstants.EXTRAKEY_SELECTEDOIL, mSelectedOil);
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
