/*
 * Lists one vehicle's oil changes, newest first, and opens the detail screen for a tapped entry or
 * for a new change. The vehicle arrives as a parcelable extra. Its changes are read from the
 * database when the list is set up and again in onResume, so edits saved in the detail screen
 * appear on return.
 */
package com.galvatix.myoilchanges;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ActivityChanges extends Activity {
    private ListView mListView;
    private ArrayList<RDOilChange> mDataList;
    private MyDB mDBHelper;
    private AdapterChanges mAdapter;
    private Vibrator mVibe;
    
    private RDVehicle mVehicle;
    
	private TextView mTextViewTitle;
	private TextView mDrainPlugSize;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.doSetup();
    }

	private void doSetup() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_changes);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mVibe =(Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		mDBHelper = MyDB.getInstance(this, RDConstants.DBNAME);
        
		mVehicle = getIntent().getParcelableExtra(RDConstants.EXTRAKEY_VEHICLE);
        
        this.setupScreenControls();
    }
    
    private void setupScreenControls() {
		mTextViewTitle = findViewById(R.id.txvChangesTitle);
		mTextViewTitle.setText(mVehicle.getName());

		mDrainPlugSize = findViewById(R.id.txvChangesDrainPlugSize);
		mDrainPlugSize.setText("Drain Plug Size:  " + mVehicle.getDrainPlugSize());

        this.setupListView();
    }
    
    private void setupListView() {
        // Rows are fetched in descending order by the shared RDOilChange query; the list positions
        // used by showDetail index this same list.
        mDataList = RDOilChange.oilChangesList(mDBHelper, mVehicle.getId(), RDEnumSortDirection.Descending);
        
        mAdapter = new AdapterChanges(this, mDBHelper, mDataList);

        mListView = findViewById(R.id.lsvChanges);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	// Each tap gives a short vibration, then opens the tapped change.
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		mVibe.vibrate(RDConstants.BUTTON_VIBRATE_DURATION);
        		showDetail(position);
        	}
        });
    }
    
    
	// NOSELECTION means no existing change, so a new one is created
	private void showDetail(int pPosition) {
		RDOilChange oilChange;
		// Clicks always pass a list position, so only direct callers use NOSELECTION.
		if (pPosition != RDConstants.NOSELECTION) {
			oilChange = mDataList.get(pPosition);
		} else {
			oilChange = new RDOilChange();
		}
		
		this.startDetailActivity(oilChange);
	}

	private void startDetailActivity(RDOilChange pOilChange) {
		// The detail screen reads the change from EXTRAKEY_OILCHANGE; the vehicle name is passed
		// alongside it.
		Intent intent = new Intent(this, ActivityChangeDetail.class);
		intent.putExtra(RDConstants.EXTRAKEY_VEHICLENAME, mVehicle.getName());
		intent.putExtra(RDConstants.EXTRAKEY_OILCHANGE, pOilChange);
		this.startActivity(intent);
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_changes, menu);
        return true;
    }
    
    public void onAddButtonClicked(View pView) {
    	// A new change is built from the database helper and this vehicle's id, then opened in the
    	// same detail screen used for editing.
    	RDOilChange oilChange = new RDOilChange(mDBHelper, mVehicle.getId());
		this.startDetailActivity(oilChange);
    }
    
    public void onDeleteButtonClicked(View pView) {
    	
    }
    
	@Override
	public void onResume() {
        // onResume also runs right after onCreate, so the first start reads the list twice.
        // mAdapter already exists by then because onCreate built it.
        mDataList = RDOilChange.oilChangesList(mDBHelper, mVehicle.getId(), RDEnumSortDirection.Descending);
        mAdapter.refreshList(mDataList);
		super.onResume();
	}
}
