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
 * Filter list with an edit panel. In select mode, the Select button returns the chosen filter to
 * the caller. Rows are list positions, and NOSELECTION means no row.
 */
public class ActivityFilters extends Activity
{
	private MyDB mDBHelper;
	private RDFilter mSelectedFilter;
	private ArrayList<RDFilter> mDataList;
	private AdapterFilters mAdapter;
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
	private EditText mEditTextNumber;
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
	  this.setContentView(R.layout.activity_filters);
	  // full screen
	  this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
			  WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	  // Stays true until setup ends, so text watchers fired while the boxes are filled do not
	  // switch the screen into edit mode.
	  mLoading = true;
	  mVibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	  // get data from intent
	  mDBHelper = MyDB.getInstance(this, RDConstants.DBNAME);
	  mSelectMode = this.getIntent().getBooleanExtra(RDConstants.EXTRAKEY_SELECTMODE, false);
	  // NOSELECTION marks "no selection"
	  int selectedFilterId = this.getIntent().getIntExtra(RDConstants.EXTRAKEY_SELECTEDFILTERID, RDConstants.NOSELECTION);
	  mDataList = RDFilter.filtersList(mDBHelper);
	  // bind data to list view
	  mAdapter = new AdapterFilters(this, mDataList);
	  // A passed id that is not in the list falls back to row 0, so a row is still highlighted.
	  // selectItem below then replaces mSelectedFilter with the list entry at that row.
	  if(selectedFilterId != RDConstants.NOSELECTION) 
	  {
		  // get current selected filter (from parent)
		  mSelectedFilter = new RDFilter(mDBHelper, selectedFilterId);
		  mSelectedRow = this.findFilterRow(selectedFilterId);
		  if(mSelectedRow == RDConstants.NOSELECTION)
		  {
			  mSelectedRow = 0;
			  mSelectedRowSave = 0;
		  } else
			  mSelectedRowSave = mSelectedRow;
	  } else {
		  mSelectedFilter = null;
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
   * Returns the position of the first filter with this id. Returns NOSELECTION on an empty list or when
   * there is no match. The loop stops at the first hit.
   */
  private int findFilterRow(int pFilterId)
  {
	  int row = RDConstants.NOSELECTION;
	  
	  if(mDataList.size() > 0)
	  {
		 int listCount = mDataList.size();
		 for(int i = 0; i < listCount && row == RDConstants.NOSELECTION; i++)
		 {
			 RDFilter tempFilter = mDataList.get(i);
			 if(tempFilter.getId() == pFilterId)
				 row = i;
		 }
	  }
	  return row;
  }
  
  private void setupScreenControls()
  {
	  // text boxes
	  mEditTextBrand = this.findViewById(R.id.txtFiltersBrand);
	  // Any change marks the data dirty. setEditMode ignores it while mLoading is true, so text
	  // set by code does not count as a user edit.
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
	  mEditTextNumber = this.findViewById(R.id.txtFiltersNumber);
	  mEditTextNumber.addTextChangedListener(new TextWatcher() {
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
	  mEditTextNotes = this.findViewById(R.id.txtFiltersNotes);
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
	  mButtonAdd = this.findViewById(R.id.btnFiltersAdd);
	  mButtonDelete = this.findViewById(R.id.btnFiltersDelete);
	  mButtonSave = this.findViewById(R.id.btnFiltersSave);
	  mButtonCancel = this.findViewById(R.id.btnFiltersCancel);
	  mButtonSelect = this.findViewById(R.id.btnFiltersSelect);
  }
  
  private void setupListView()
  {
	  // populate list box
	  mListView = findViewById(R.id.lsvFilters);
	  mListView.setAdapter(this.mAdapter);
	  mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> pArg0, View v, int position, long pId) {
				// Ignored while there are unsaved edits, as setEditMode makes the list not clickable.
				if(mDataChanged)
					return;
				// A 40 ms buzz is the tap feedback. mSelectedRowSave is the row Cancel goes back
				// to.
				mVibe.vibrate(RDConstants.BUTTON_VIBRATE_DURATION);
				mSelectedRowSave = position;
				selectItem(position);
			}
			
		});
  }

  /**
   * Loads row pItemNum into the boxes. NOSELECTION or an empty list gives a blank new RDFilter, which
   * is what Add and Save work on. Any other value must be a valid position, or get throws.
   */
  private void selectItem(int pItemNum)
  {
	  // highlight selected row
	  mAdapter.setSelectedRow(pItemNum);
	  // get current selected filter (from list)
	  if(pItemNum != RDConstants.NOSELECTION)
	  {
		  if(mDataList.size() > 0)
			  mSelectedFilter = mDataList.get( pItemNum  );
		  else
			  mSelectedFilter = new RDFilter();  
	  } else
		  mSelectedFilter = new RDFilter();
	  // Filling the boxes fires the watchers, so mLoading guards them. mDataChanged is cleared
	  // afterwards because the boxes now match the record.
	  mLoading = true;
	  mEditTextBrand.setText(mSelectedFilter.getBrand());
	  mEditTextNumber.setText(mSelectedFilter.getNumber());
	  mEditTextNotes.setText(mSelectedFilter.getNotes());
	  mSelectedRow = pItemNum;
	  mLoading = false;
	  mDataChanged = false;
  }

  /**
   * With unsaved changes, only Save and Cancel show and the list is not clickable. Otherwise Add
   * and Delete show (and Select in select mode) and the keyboard is hidden. While loading, only
   * Select's visibility is set.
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

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.activity_filters, menu);
      return true;
    }

  /**
   * Remembers the current row for Cancel, then loads a blank filter. mDataChanged is set after
   * selectItem because selectItem clears it.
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
	  // A filter still used by vehicles or oil changes is kept. The dialog only informs. After a
	  // delete, the list is reloaded and row 0 is selected.
	  if(mSelectedFilter.filterIsInUse(mDBHelper))
	  {
		  AlertDialog.Builder alert = new AlertDialog.Builder(this);
          alert.setTitle("Cannot Delete Filter");
          alert.setMessage("Filter is in use in vehicles and/or oil changes and cannot be deleted");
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
		  // delete filter from database
		  mSelectedFilter.delete(mDBHelper);
		  // refresh list
		  mDataList = RDFilter.filtersList(mDBHelper);
		  // refresh list view
		  mAdapter.refreshList(mDataList);
		  mSelectedRowSave = 0;
			this.selectItem( 0 );
	  }
  }  
  
  /**
   * Writes the box text into the selected filter (a blank one after Add) and saves it. Only on
   * success is the list reloaded and edit mode left. On failure, Save and Cancel stay visible.
   */
  public void onSaveButtonClicked(View pView)
  {
	  mSelectedFilter.setBrand(mEditTextBrand.getText().toString());
	  mSelectedFilter.setNumber(mEditTextNumber.getText().toString());
	  mSelectedFilter.setNotes(mEditTextNotes.getText().toString());
	  if(mSelectedFilter.save(mDBHelper))
	  {
		  // refresh list
		  mDataList = RDFilter.filtersList(mDBHelper);
		  // refresh list view
		  mAdapter.refreshList(mDataList);
          mDataChanged = false;       
          this.hideKeyboard();
          this.setEditMode();
          }
  }  

  /**
   * Reloads the row saved by the last tap or Add, dropping the edits. selectItem clears
   * mDataChanged, so setEditMode shows Add and Delete again.
   */
  public void onCancelButtonClicked(View pView)
  {
		mLoading = true;
		// select current item
		this.selectItem( mSelectedRowSave );
		mLoading = false;
        this.setEditMode();  
  }
  
  public void onSelectButtonClicked(View pView)
  {
	  // send selected filter back to caller
	  Intent returnIntent = new Intent();
	  // Goes back under "SELECTEDFILTER", so RDFilter must fit one of the Intent.putExtra
	  // overloads.
	  returnIntent.putExtra(RDConstants.EXTRAKEY_SELECTEDFILTER, mSelectedFilter);
	  setResult(RESULT_OK, returnIntent);        
	  finish();
  }
  
  /**
   * Asks for the soft keyboard to be hidden when the window takes focus.
   */
  private void hideKeyboard()
  {
	    this.getWindow().setSoftInputMode(
	            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
  }
}
