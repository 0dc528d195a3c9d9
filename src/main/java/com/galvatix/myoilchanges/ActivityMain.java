/*
 * Lists the active vehicles from the shared MyDB database and sends the user to the other screens.
 * onCreate runs doSetup once, which sets up the full-screen window, loads the vehicle list and
 * gives that same list to AdapterMain and to the row-click listener. onResume reloads it and hands
 * the new list to the adapter so rows and taps keep matching. A row tap vibrates and starts
 * ActivityChanges with the tapped RDVehicle as an extra, and each button handler starts one other
 * screen without waiting for a result.
 */
package com.galvatix.myoilchanges;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Start screen: the active vehicles, soonest next change first. A tap opens that vehicle's oil
 * changes, and the buttons open the other screens.
 */
public class ActivityMain extends Activity {
    private ListView mListView;
    private ArrayList<RDVehicle> mDataList;
    private MyDB mDBHelper;
    private AdapterMain mAdapter;
    private Vibrator mVibe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.doSetup();
    }

    private void doSetup() {
        // The no-title feature must be requested before setContentView; Android refuses window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mVibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // getInstance returns the app-wide helper, so every screen works on the same open
        // database.
        mDBHelper = MyDB.getInstance(this, RDConstants.DBNAME);

        mDataList = RDVehicle.vehiclesList(mDBHelper, true, true);
        mAdapter = new AdapterMain(this, mDBHelper, mDataList);

        mListView = findViewById(R.id.lsvMain);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mVibe.vibrate(RDConstants.BUTTON_VIBRATE_DURATION);
                Intent intent = new Intent(ActivityMain.this, ActivityChanges.class);
                // mDataList is the list the adapter draws, so position picks the vehicle on the
                // tapped row; putExtra accepts it only because RDVehicle is parcelable or
                // serializable.
                intent.putExtra(RDConstants.EXTRAKEY_VEHICLE, mDataList.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * Handlers of this form take the clicked View, as Android's layout onClick attribute requires;
     * the view itself is not used.
     */
    public void onVehiclesClicked(View pView) {
        startActivity(new Intent(this, ActivityVehicles.class));
    }

    public void onOilClicked(View pView) {
        startActivity(new Intent(this, ActivityOil.class));
    }

    public void onFiltersClicked(View pView) {
        startActivity(new Intent(this, ActivityFilters.class));
    }

    public void onUnitsClicked(View pView) {
        Intent intent = new Intent(this, ActivityOilAmountUnits.class);
        // The units screen reads the current unit as a String; "" means none.
        intent.putExtra(RDConstants.EXTRAKEY_SELECTEDOILID, "");
        startActivity(intent);
    }

    public void onDBSettingsClicked(View pView) {
        startActivity(new Intent(this, ActivityDBSettings.class));
    }

    /**
     * Reloads the list so vehicles and changes saved on other screens show on return.
     */
    @Override
    public void onResume() {
        // The field is replaced, not refilled, so the click listener, which reads mDataList on
        // each tap, sees the same new list as the adapter. onResume also runs right after
        // onCreate, so the first showing reads the list twice.
        mDataList = RDVehicle.vehiclesList(mDBHelper, true, true);
        mAdapter.refreshList(mDataList);
        super.onResume();
    }
}
