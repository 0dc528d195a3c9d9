/*
 * Lists the vehicles from the database and opens ActivityVehicleDetail for a tapped row, or for a
 * new vehicle from the Add button. A toggled delete mode reroutes the next row tap to deletion,
 * which is refused with an alert while oil changes use the vehicle. The list is reloaded in
 * onResume so edits made in the detail screen appear on return.
 */
package com.galvatix.myoilchanges;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ActivityVehicles extends Activity {

	// Local fields
	private Vibrator mVibe;
	private MyDB mDBHelper;
	private ArrayList<RDVehicle> mVehiclesList;
	private AdapterMain mAdapter;
	
	private ListView mListView;
	private EditText mTxtName;
	private EditText mTxtYear;	
	private EditText mTxtMake;	
	private EditText mTxtModel;
	private EditText mTxtNotes;
	private TextView mTxvDeleteMode;
	
	/**
	 * When true, tapping a row deletes that vehicle instead of opening it; the label
	 * mTxvDeleteMode shows this state.
	 */
	private boolean mDeleteMode;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doSetup();
	}

	private void doSetup(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_vehicles);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		                              WindowManager.LayoutParams.FLAG_FULLSCREEN);		

		mVibe = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE); 	
		
		mDBHelper = MyDB.getInstance(this, RDConstants.DBNAME);
		
		mDeleteMode = false;
		
		setupScreenControls();
		setEditMode(false);
	}
	
	private void setupScreenControls(){
		mTxvDeleteMode = findViewById(R.id.txvVehiclesDeleteMode);
		mTxvDeleteMode.setVisibility(View.INVISIBLE);
		setupListView();
	}
	
	private void setupListView(){
		mVehiclesList = RDVehicle.vehiclesList(mDBHelper, false, false);
		mAdapter = new AdapterMain(this, mDBHelper, mVehiclesList);
		mListView = findViewById(R.id.lsvVehicles);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				mVibe.vibrate(RDConstants.BUTTON_VIBRATE_DURATION);				
				// The row position indexes mVehiclesList, which is the list the adapter was last
				// given.
				if (mDeleteMode) {
					deleteVehicle(position);
				} else {
					showDetail(position);
				}
			}		
		});	
		
	}
	
	/**
	 * With a position of NOSELECTION, a new empty RDVehicle is sent, so the detail screen opens
	 * blank.
	 */
	private void showDetail(int pPosition) {
		RDVehicle vehicle;
		// NOSELECTION means a new vehicle
		if (pPosition != RDConstants.NOSELECTION) {
			vehicle = mVehiclesList.get(pPosition);
		} else {
			vehicle = new RDVehicle();			
		}
		Intent intent = new Intent(this, ActivityVehicleDetail.class);
		intent.putExtra(RDConstants.EXTRAKEY_VEHICLE, vehicle);
		startActivity(intent);
	}
	
	private void setEditMode(boolean pEditing){
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_vehicles, menu);
		return true;
	}

	public void onAddButtonClicked(View pView){
		clearFields();
		setEditMode(true);
	}
	
	private void clearFields(){
		mTxtName.setText("");
		mTxtYear.setText("");
		mTxtMake.setText("");
		mTxtModel.setText("");
		mTxtNotes.setText("");
	}
	
	public void onAddClicked(View pView){
		showDetail(RDConstants.NOSELECTION);
	}

	public void onDeleteClicked(View pView){
		toggleDeleteMode(); 
	}
	
	/**
	 * Flips the mode and keeps the visible label in step with it.
	 */
	private void toggleDeleteMode() {
		mDeleteMode = !mDeleteMode;
		if (mDeleteMode) {
			mTxvDeleteMode.setVisibility(View.VISIBLE);
		} else {
			mTxvDeleteMode.setVisibility(View.INVISIBLE);
		}
	}
	
	private void deleteVehicle(int pRowNum) {
		RDVehicle vehicle = mVehiclesList.get(pRowNum);
		// A vehicle still used in oil changes is left in place and delete mode stays on.
		if (vehicle.vehicleIsInUse(mDBHelper)) {
			AlertDialog.Builder alert = new AlertDialog.Builder(
					this);

			alert.setTitle("Cannot Delete Vehicle");
			alert.setMessage("Vehicle is in use in oil changes and cannot be deleted");

			alert.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});

			alert.show();		
		} else if (vehicle.delete(mDBHelper)){
			mVehiclesList = RDVehicle.vehiclesList(mDBHelper, false, false);
			mAdapter.refreshList(mVehiclesList);
			toggleDeleteMode();
		}
	}

	
	@Override public void onResume() {
		// Runs after onCreate and on each return from the detail screen, so saved edits and new
		// vehicles appear in the list.
		mVehiclesList = RDVehicle.vehiclesList(mDBHelper, false, false);
		mAdapter.refreshList(mVehiclesList);
		super.onResume();
	}

}
