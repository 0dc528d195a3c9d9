/*
 * Shows the database settings rows in a list. They are read once at creation through
 * RDDBSettings.readAllDBSettings and handed to AdapterDBSettings, with no later refresh.
 */
package com.galvatix.myoilchanges;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import java.util.ArrayList;

public class ActivityDBSettings extends Activity {
    private ListView mListView;
    private MyDB mDBHelper;
    private ArrayList<RDDBSettings> mSettingsList;
    private AdapterDBSettings mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doSetup();
    }

	private void doSetup() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dbsettings);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mDBHelper = MyDB.getInstance(this, RDConstants.DBNAME);
		
        setupListView();
	}

    private void setupListView() {
        // The list is read only here, so changes made elsewhere show only after the screen is
        // recreated.
        mSettingsList = RDDBSettings.readAllDBSettings(mDBHelper);

        mAdapter = new AdapterDBSettings(this, mSettingsList);

        mListView = findViewById(R.id.lsvDBSSettings);
        mListView.setAdapter(mAdapter);
    }
}
