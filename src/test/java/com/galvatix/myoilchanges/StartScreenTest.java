package com.galvatix.myoilchanges;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/** Job 1: the start screen lists what is due and opens the other screens. */
public class StartScreenTest extends AppTest {

    @Test
    public void listsActiveVehiclesSoonestFirstAndOpensTheirChanges() {
        vehicle("Truck", daysFromToday(90), true);
        vehicle("Boat", daysFromToday(10), true);
        vehicle("Old car", daysFromToday(5), false);
        ActivityMain main = start(ActivityMain.class, new Intent());

        ListView list = main.findViewById(R.id.lsvMain);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Boat", rowText(main, R.id.lsvMain, 0, R.id.txvMVIVehicleName));
        assertEquals("Truck", rowText(main, R.id.lsvMain, 1, R.id.txvMVIVehicleName));
        TextView boatDate = list.getChildAt(0).findViewById(R.id.txvMVINextChange);
        assertEquals(RDFunctions.convertDateFormat(daysFromToday(10), "yyyy-MM-dd", "MM/dd/yyyy"), boatDate.getText().toString());
        assertEquals(main.getColor(R.color.due_soon_text_color), boatDate.getCurrentTextColor());

        tapRow(main, R.id.lsvMain, 1);
        ActivityChanges changes = follow(main, ActivityChanges.class);
        assertEquals("Truck", text(changes, R.id.txvChangesTitle));
    }

    @Test
    public void buttonsOpenTheOtherScreens() {
        ActivityMain main = start(ActivityMain.class, new Intent());
        int[] buttons = {R.id.btnMainVehicles, R.id.btnMainOil, R.id.btnMainFilters, R.id.btnMainUnits, R.id.btnMainDBSettings};
        Class<?>[] screens = {ActivityVehicles.class, ActivityOil.class, ActivityFilters.class, ActivityOilAmountUnits.class, ActivityDBSettings.class};
        for (int i = 0; i < buttons.length; i++) {
            click(main, buttons[i]);
            start(screens[i].asSubclass(android.app.Activity.class), shadowOf(main).getNextStartedActivity());
        }
    }
}
