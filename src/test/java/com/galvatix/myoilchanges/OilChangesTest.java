/*
 * Drives the oil-change screens under Robolectric and checks RDOilChange storage directly. The
 * screen tests seed a saved vehicle through truck(), open ActivityChanges with it in the "VEHICLE"
 * extra, then move into ActivityChangeDetail and back, checking both on-screen text and what db()
 * then holds. The storage tests call the RDOilChange constructor, save and oilChangesList with no
 * screen, and dueStateColours calls RDFunctions.oilChangeDisplayColors alone. Dates are kept as
 * yyyy-MM-dd and shown as MM/dd/yyyy, so each assertion uses the form that matches where it reads.
 */
package com.galvatix.myoilchanges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.ArrayList;

/** Jobs 2 to 4: a vehicle's oil changes, recording one and editing one. */
public class OilChangesTest extends AppTest {

    /**
     * Saves a vehicle whose default oil, default filter, 5.5 Quart amount and 6-month interval are
     * the values the detail screen is expected to prefill. It is saved first so getId() is set
     * before any change points at it.
     */
    private RDVehicle truck() {
        RDVehicle v = new RDVehicle();
        v.setName("Truck");
        v.setDrainPlugSize("14 mm");
        v.setDefaultOil(oil("Acme", "5W-30").getId());
        v.setDefaultFilter(filter("Fram", "PH7317").getId());
        v.setOilAmount(5.5);
        v.setOilAmountUnit("Quart");
        v.setChangeIntervalMonths(6);
        v.save(db());
        return v;
    }

    /**
     * Opens the changes list for one vehicle, passed whole in the "VEHICLE" extra rather than by
     * id.
     */
    private ActivityChanges openChanges(RDVehicle pVehicle) {
        return start(ActivityChanges.class, new Intent().putExtra("VEHICLE", pVehicle));
    }

    /**
     * Both seeded changes have next dates in the past, yet only the newest row, listed first, is
     * expected in the overdue colour while the older row stays black, so due colouring applies to
     * the latest change alone. Rows are read with getChildAt, which needs the list to have laid
     * them out.
     */
    @Test
    public void changesScreenShowsTheVehicleAndItsChangesNewestFirst() {
        RDVehicle truck = truck();
        change(truck, "2026-01-10", daysFromToday(-3));
        change(truck, "2026-06-01", daysFromToday(-2));
        ActivityChanges changes = openChanges(truck);

        assertEquals("Truck", text(changes, R.id.txvChangesTitle));
        assertEquals("Drain Plug Size:  14 mm", text(changes, R.id.txvChangesDrainPlugSize));
        assertEquals("06/01/2026", rowText(changes, R.id.lsvChanges, 0, R.id.txvCIChangeDate));
        assertEquals("01/10/2026", rowText(changes, R.id.lsvChanges, 1, R.id.txvCIChangeDate));
        assertEquals("Acme 5W-30", rowText(changes, R.id.lsvChanges, 0, R.id.txvCIOil));
        assertEquals("Fram PH7317", rowText(changes, R.id.lsvChanges, 0, R.id.txvCIFilter));
        assertEquals("5.5 Quart", rowText(changes, R.id.lsvChanges, 0, R.id.txvCIOilAmount));
        ListView list = changes.findViewById(R.id.lsvChanges);
        TextView first = list.getChildAt(0).findViewById(R.id.txvCINextChange);
        TextView second = list.getChildAt(1).findViewById(R.id.txvCINextChange);
        assertEquals(changes.getColor(R.color.overdue), first.getCurrentTextColor());
        assertEquals(Color.BLACK, second.getCurrentTextColor());
    }

    @Test
    public void recordingAChangePrefillsFromTheVehicleAndMovesItsNextDate() {
        RDVehicle truck = truck();
        RDOil synthetic = oil("Best", "0W-20");
        // The controller is kept, not just the activity, so the test can pause and resume this
        // same list screen after the detail screen saves.
        ActivityController<ActivityChanges> screen = Robolectric.buildActivity(ActivityChanges.class,
                new Intent().putExtra("VEHICLE", truck)).setup();
        ActivityChanges changes = screen.get();
        click(changes, R.id.btnChangesAdd);
        ActivityChangeDetail detail = follow(changes, ActivityChangeDetail.class);

        assertEquals("Truck", text(detail, R.id.txvCDTitle));
        assertEquals("Acme 5W-30", text(detail, R.id.txtCDOil));
        assertEquals("Fram PH7317", text(detail, R.id.txtCDFilter));
        assertEquals("5.5", text(detail, R.id.txtCDOilAmount));
        assertEquals("Quart", ((Spinner) detail.findViewById(R.id.spnCDOilAmountUnit)).getSelectedItem());
        // The next date is expected at today plus the vehicle's 6-month interval, in the shown
        // format.
        assertEquals(LocalDate.now().plusMonths(6).format(SHOWN), text(detail, R.id.txvCDNextChangeDate));

        click(detail, R.id.btnCDOil);
        // The oil picker is started for a result, so the test starts it from the peeked intent,
        // picks row 1 (expected to be Best 0W-20, not the default Acme) and hands its result back
        // to the detail screen.
        ActivityOil oils = start(ActivityOil.class, shadowOf(detail).peekNextStartedActivityForResult().intent);
        tapRow(oils, R.id.lsvOil, 1);
        click(oils, R.id.btnOilSelect);
        handBack(detail, oils);
        assertEquals("Best 0W-20", text(detail, R.id.txtCDOil));

        type(detail, R.id.txtCDMilesHours, "120500");
        type(detail, R.id.txtCDNotes, "full synthetic");
        // Picking 31 March moves the next date by six months; September has no 31st, so the
        // expected date is the 30th, as LocalDate.plusMonths would also give for this case.
        pickDate(detail, R.id.txvCDChangeDate, LocalDate.of(2026, 3, 31));
        assertEquals("09/30/2026", text(detail, R.id.txvCDNextChangeDate));
        click(detail, R.id.btnFiltersSave);

        assertTrue(detail.isFinishing());
        ArrayList<RDOilChange> saved = RDOilChange.oilChangesList(db(), truck.getId(), RDEnumSortDirection.None);
        assertEquals(1, saved.size());
        RDOilChange c = saved.get(0);
        assertEquals("2026-03-31", c.getDate());
        assertEquals("2026-09-30", c.getNextChangeDate());
        assertEquals(120500, c.getMilesHours(), 0);
        assertEquals("full synthetic", c.getNotes());
        assertEquals(synthetic.getId(), c.getOilId());
        assertEquals("Quart", c.getOilVolumeUnit());
        // Saving the change is expected to copy its next date onto the stored vehicle, read back
        // fresh by id rather than from the truck object.
        assertEquals("2026-09-30", new RDVehicle(db(), truck.getId()).getNextChangeDate());
        // The list is only expected to show the new change after a pause and resume of its screen.
        screen.pause().resume();
        assertEquals("03/31/2026", rowText(changes, R.id.lsvChanges, 0, R.id.txvCIChangeDate));
    }

    @Test
    public void editingAChangeUpdatesItsRowAndCancelSavesNothing() {
        RDVehicle truck = truck();
        RDOilChange stored = change(truck, "2026-05-05", "2026-11-05");
        ActivityChanges changes = openChanges(truck);
        tapRow(changes, R.id.lsvChanges, 0);
        ActivityChangeDetail detail = follow(changes, ActivityChangeDetail.class);
        assertEquals("05/05/2026", text(detail, R.id.txvCDChangeDate));
        assertEquals("11/05/2026", text(detail, R.id.txvCDNextChangeDate));
        // Runs tasks queued on the main looper, so the hidden-Save check is made after any work
        // the screen posted while loading has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(detail, R.id.btnFiltersSave));

        type(detail, R.id.txtCDNotes, "changed");
        assertTrue(shown(detail, R.id.btnFiltersSave));
        // Clearing the mileage is expected to store 0 rather than make the save fail.
        type(detail, R.id.txtCDMilesHours, "");
        click(detail, R.id.btnFiltersSave);
        ArrayList<RDOilChange> saved = RDOilChange.oilChangesList(db(), truck.getId(), RDEnumSortDirection.None);
        assertEquals(1, saved.size());
        // Same id and still one row: saving an opened change updates it in place rather than
        // inserting a copy.
        assertEquals(stored.getId(), saved.get(0).getId());
        assertEquals("changed", saved.get(0).getNotes());
        assertEquals(0, saved.get(0).getMilesHours(), 0);

        // Reopens the saved change directly through the "OILCHANGE" extra, skipping the list;
        // Cancel must finish the screen and leave the earlier notes in the database.
        ActivityChangeDetail again = start(ActivityChangeDetail.class, new Intent().putExtra("OILCHANGE", saved.get(0)));
        type(again, R.id.txtCDNotes, "dropped");
        click(again, R.id.btnFiltersCancel);
        assertTrue(again.isFinishing());
        assertEquals("changed", RDOilChange.oilChangesList(db(), truck.getId(), RDEnumSortDirection.None).get(0).getNotes());
    }

    /**
     * Boundaries traced from the assertions: one day past due gives overdue text on the
     * no-due-date background, today and 30 days ahead count as due soon, 31 days ahead as due in
     * future, and both null and an empty string fall to the no-due-date pair.
     */
    @Test
    public void dueStateColours() {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        RDDisplayColor overdue = RDFunctions.oilChangeDisplayColors(ctx, daysFromToday(-1));
        assertEquals(ctx.getColor(R.color.overdue), overdue.getTextColor());
        assertEquals(ctx.getColor(R.color.no_due_date_background_color), overdue.getBackgroundColor());
        for (int days : new int[] {0, 30}) {
            RDDisplayColor soon = RDFunctions.oilChangeDisplayColors(ctx, daysFromToday(days));
            assertEquals(ctx.getColor(R.color.due_soon_text_color), soon.getTextColor());
            assertEquals(ctx.getColor(R.color.due_soon_background_color), soon.getBackgroundColor());
        }
        RDDisplayColor later = RDFunctions.oilChangeDisplayColors(ctx, daysFromToday(31));
        assertEquals(ctx.getColor(R.color.due_in_future_text_color), later.getTextColor());
        assertEquals(ctx.getColor(R.color.due_in_future_background_color), later.getBackgroundColor());
        for (String none : new String[] {null, ""}) {
            RDDisplayColor noDate = RDFunctions.oilChangeDisplayColors(ctx, none);
            assertEquals(ctx.getColor(R.color.no_due_date_text_color), noDate.getTextColor());
            assertEquals(ctx.getColor(R.color.no_due_date_background_color), noDate.getBackgroundColor());
        }
    }

    @Test
    public void newChangeTakesTheVehicleDefaultsAndSaveInsertsThenUpdates() {
        RDVehicle truck = truck();
        RDOilChange c = new RDOilChange(db(), truck.getId());
        assertEquals(truck.getId(), c.getVehicleId());
        assertEquals(truck.getDefaultOil(), c.getOilId());
        assertEquals(truck.getDefaultFilter(), c.getFilterId());
        assertEquals(LocalDate.now().format(STORED), c.getDate());
        assertEquals(LocalDate.now().plusMonths(6).format(STORED), c.getNextChangeDate());

        // The first save of a new change inserts and assigns a positive id; the second, after
        // setNotes, updates that same row, which numChangesUsingVehicle confirms by still counting
        // 1.
        assertTrue(c.save(db()));
        int id = c.getId();
        assertTrue(id > 0);
        c.setNotes("second");
        assertTrue(c.save(db()));
        assertEquals(id, c.getId());
        assertEquals(1, RDOilChange.numChangesUsingVehicle(db(), truck.getId()));
        // Pointing the id at a row that does not exist makes save return false.
        c.setId(id + 100);
        assertFalse(c.save(db()));
    }

    /**
     * The Other vehicle's change must not appear. Insertion order was February, December, April,
     * so the None case is expected to return date order, not insertion order.
     */
    @Test
    public void changesListSortsByDateInEachDirection() {
        RDVehicle truck = truck();
        change(truck, "2026-02-01", "");
        change(truck, "2025-12-01", "");
        change(truck, "2026-04-01", "");
        change(vehicle("Other", "", true), "2026-03-01", "");
        assertEquals("2025-12-01 2026-02-01 2026-04-01", dates(RDEnumSortDirection.Ascending, truck));
        assertEquals("2026-04-01 2026-02-01 2025-12-01", dates(RDEnumSortDirection.Descending, truck));
        assertEquals("2025-12-01 2026-02-01 2026-04-01", dates(RDEnumSortDirection.None, truck));
    }

    /**
     * Joins the dates of one vehicle's changes in the order the given direction returns them.
     */
    private static String dates(RDEnumSortDirection pDirection, RDVehicle pVehicle) {
        return join(RDOilChange.oilChangesList(db(), pVehicle.getId(), pDirection), RDOilChange::getDate);
    }
}
