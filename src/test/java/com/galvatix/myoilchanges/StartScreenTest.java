/*
 * Checks the launcher list and buttons: which vehicles it lists, their order and due colours, and
 * which screen each row or button opens.
 */
package com.galvatix.myoilchanges;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 1: the start screen lists what is due and opens the other screens. */
public class StartScreenTest extends AppTest {

    @Test
    public void listsActiveVehiclesSoonestFirstAndOpensTheirChanges() {
        // Old car is inactive and due soonest, yet the list must hold only the two active
        // vehicles, Boat (10 days) before Truck (90 days).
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
        // Ten days ahead falls in the due-soon band.
        assertEquals(main.getColor(R.color.due_soon_text_color), boatDate.getCurrentTextColor());

        tapRow(main, R.id.lsvMain, 1);
        ActivityChanges changes = follow(main, ActivityChanges.class);
        assertEquals("Truck", text(changes, R.id.txvChangesTitle));
    }

    @Test
    public void aRowReusedForAVehicleWithoutADateTakesTheNoDateColours() {
        vehicle("Truck", daysFromToday(-5), true);
        ActivityController<ActivityMain> screen = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = screen.get();
        assertEquals("Truck", rowText(main, R.id.lsvMain, 0, R.id.txvMVIVehicleName));
        // Truck is overdue, so row 0 first takes overdue colours; adding Car with no date and
        // resuming puts Car in row 0, and the reused row must be reset to the no-due-date text and
        // background rather than keep Truck's.
        vehicle("Car", null, true);
        screen.pause().resume();
        assertEquals("Car", rowText(main, R.id.lsvMain, 0, R.id.txvMVIVehicleName));
        TextView name = ((ListView) main.findViewById(R.id.lsvMain)).getChildAt(0).findViewById(R.id.txvMVIVehicleName);
        assertEquals(main.getColor(R.color.no_due_date_text_color), name.getCurrentTextColor());
        assertEquals(main.getColor(R.color.no_due_date_background_color), ((ColorDrawable) name.getBackground()).getColor());
    }

    @Test
    public void buttonsOpenTheOtherScreens() {
        ActivityMain main = start(ActivityMain.class, new Intent());
        int[] buttons = {R.id.btnMainVehicles, R.id.btnMainOil, R.id.btnMainFilters, R.id.btnMainUnits, R.id.btnMainDBSettings};
        Class<?>[] screens = {ActivityVehicles.class, ActivityOil.class, ActivityFilters.class, ActivityOilAmountUnits.class, ActivityDBSettings.class};
        for (int i = 0; i < buttons.length; i++) {
            click(main, buttons[i]);
            // getNextStartedActivity removes the intent it returns, so each pass sees the intent
            // of the button just clicked; asSubclass lets the Class<?> entry be passed to start.
            start(screens[i].asSubclass(android.app.Activity.class), shadowOf(main).getNextStartedActivity());
        }
    }
}
