/*
 * Covers the vehicle screens and RDVehicle storage. The screen tests go from the main screen or
 * ActivityVehicles into ActivityVehicleDetail, type into its fields and save, cancel or delete,
 * then read the result back with RDVehicle.vehiclesList. The remaining tests call save,
 * vehicleIsInUse and vehiclesList directly on db().
 */
package com.galvatix.myoilchanges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.ArrayList;

/** Jobs 5 to 7: list, add, edit and delete vehicles. */
public class VehiclesTest extends AppTest {

    @Test
    public void vehiclesScreenListsEveryVehicleByNameAndOpensOne() {
        // Boat is inactive yet still listed, so this screen keeps inactive vehicles that the start
        // screen drops.
        vehicle("Truck", daysFromToday(9), true);
        vehicle("Boat", daysFromToday(1), false);
        ActivityMain main = start(ActivityMain.class, new Intent());
        click(main, R.id.btnMainVehicles);
        ActivityVehicles vehicles = follow(main, ActivityVehicles.class);

        assertEquals("Boat", rowText(vehicles, R.id.lsvVehicles, 0, R.id.txvMVIVehicleName));
        assertEquals("Truck", rowText(vehicles, R.id.lsvVehicles, 1, R.id.txvMVIVehicleName));
        tapRow(vehicles, R.id.lsvVehicles, 1);
        ActivityVehicleDetail detail = follow(vehicles, ActivityVehicleDetail.class);
        assertEquals("Truck", text(detail, R.id.txtVehiclesName));
    }

    @Test
    public void addThenEditAVehicle() {
        RDOil oil = oil("Acme", "5W-30");
        ActivityVehicles vehicles = start(ActivityVehicles.class, new Intent());
        click(vehicles, R.id.btnVehiclesAdd);
        ActivityVehicleDetail detail = follow(vehicles, ActivityVehicleDetail.class);
        // A new vehicle shows Save and Cancel only once something is typed, and the title follows
        // the name field.
        assertEquals("New Vehicle", text(detail, R.id.txvVDTitle));
        assertFalse(shown(detail, R.id.btnVDSave));
        assertFalse(shown(detail, R.id.btnVDCancel));

        type(detail, R.id.txtVehiclesName, "Van");
        assertEquals("Van", text(detail, R.id.txvVDTitle));
        assertTrue(shown(detail, R.id.btnVDSave));
        assertTrue(shown(detail, R.id.btnVDCancel));
        // A year that is not a number is expected to be stored as 0.
        type(detail, R.id.txtVehiclesYear, "twenty");
        type(detail, R.id.txtVDOilAmount, "6");
        type(detail, R.id.txtVDDrainPlugSize, "17 mm");
        click(detail, R.id.btnVDOil);
        ActivityOil oils = start(ActivityOil.class, shadowOf(detail).peekNextStartedActivityForResult().intent);
        tapRow(oils, R.id.lsvOil, 0);
        click(oils, R.id.btnOilSelect);
        handBack(detail, oils);
        pickDate(detail, R.id.txvVDNextChangeDate, LocalDate.of(2027, 2, 3));
        assertEquals("02/03/2027", text(detail, R.id.txvVDNextChangeDate));
        // The active box starts checked on a new vehicle, so this click is what makes it stored as
        // inactive.
        click(detail, R.id.chkVDActive);
        click(detail, R.id.btnVDSave);
        assertFalse(shown(detail, R.id.btnVDSave));

        ArrayList<RDVehicle> stored = RDVehicle.vehiclesList(db(), false, false);
        assertEquals(1, stored.size());
        RDVehicle van = stored.get(0);
        assertEquals("Van", van.getName());
        assertEquals(0, van.getYear());
        assertEquals(oil.getId(), van.getDefaultOil());
        assertEquals(6.0, van.getOilAmount(), 0);
        // Ounce was never chosen here; it is the unit the new-vehicle form starts with.
        assertEquals("Ounce", van.getOilAmountUnit());
        assertEquals("2027-02-03", van.getNextChangeDate());
        assertEquals("17 mm", van.getDrainPlugSize());
        assertFalse(van.getActive());

        type(detail, R.id.txtVehiclesMake, "Ford");
        // A second save after editing must update the same row, so the count stays 1.
        click(detail, R.id.btnVDSave);
        stored = RDVehicle.vehiclesList(db(), false, false);
        assertEquals(1, stored.size());
        assertEquals("Ford", stored.get(0).getMake());

        type(detail, R.id.txtVehiclesMake, "Fiat");
        ((CheckBox) detail.findViewById(R.id.chkVDActive)).setChecked(true);
        // Cancel puts back the last saved values, make Ford and the box unchecked, and hides
        // itself again.
        click(detail, R.id.btnVDCancel);
        assertEquals("Ford", text(detail, R.id.txtVehiclesMake));
        assertFalse(((CheckBox) detail.findViewById(R.id.chkVDActive)).isChecked());
        assertFalse(shown(detail, R.id.btnVDCancel));
    }

    @Test
    public void deleteModeDeletesAVehicleOrRefusesOneInUse() {
        RDVehicle used = vehicle("Boat", "", true);
        vehicle("Truck", "", true);
        change(used, "2026-01-01", "2026-07-01");
        ActivityVehicles vehicles = start(ActivityVehicles.class, new Intent());
        assertFalse(shown(vehicles, R.id.txvVehiclesDeleteMode));

        // In delete mode a tap deletes instead of opening. Row 0 is Boat, which has a change, so a
        // dialog refuses and both vehicles stay; row 1, Truck, is deleted, the mode ends and the
        // list drops to one row.
        click(vehicles, R.id.btnVehiclesDelete);
        assertTrue(shown(vehicles, R.id.txvVehiclesDeleteMode));
        tapRow(vehicles, R.id.lsvVehicles, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cannot Delete Vehicle", shadowOf(dialog).getTitle());
        assertEquals(2, RDVehicle.vehiclesList(db(), false, false).size());

        tapRow(vehicles, R.id.lsvVehicles, 1);
        assertFalse(shown(vehicles, R.id.txvVehiclesDeleteMode));
        ArrayList<RDVehicle> left = RDVehicle.vehiclesList(db(), false, false);
        assertEquals(1, left.size());
        assertEquals("Boat", left.get(0).getName());
        assertEquals(1, ((ListView) vehicles.findViewById(R.id.lsvVehicles)).getAdapter().getCount());
    }

    @Test
    public void saveInsertsOnceThenUpdatesTheSameRow() {
        // A new vehicle's first save inserts, later saves update by id, and a save for an id with
        // no row returns false.
        RDVehicle v = new RDVehicle();
        assertTrue(v.save(db()));
        int id = v.getId();
        assertTrue(id > 0);
        v.setName("Renamed");
        assertTrue(v.save(db()));
        assertEquals(id, v.getId());
        assertEquals("Renamed", new RDVehicle(db(), id).getName());
        assertEquals(1, RDVehicle.vehiclesList(db(), false, false).size());
        v.setId(id + 100);
        assertFalse(v.save(db()));
    }

    @Test
    public void vehicleInUseOnlyWhileAChangeNamesIt() {
        // In use exactly while some change names the vehicle; deleting that change clears it.
        RDVehicle v = vehicle("Truck", "", true);
        assertFalse(v.vehicleIsInUse(db()));
        RDOilChange c = change(v, "2026-01-01", "");
        assertTrue(v.vehicleIsInUse(db()));
        c.delete(db());
        assertFalse(v.vehicleIsInUse(db()));
    }

    @Test
    public void vehiclesListFiltersActiveAndSortsByDueDateOrName() {
        // From these results, the first flag picks due-date order over name order and the second
        // drops inactive vehicles: C-parked, due earliest, leads the date order only when inactive
        // vehicles are kept.
        vehicle("A-later", "2027-05-01", true);
        vehicle("B-sooner", "2027-01-01", true);
        vehicle("C-parked", "2026-01-01", false);
        assertEquals("B-sooner A-later", join(RDVehicle.vehiclesList(db(), true, true), RDVehicle::getName));
        assertEquals("C-parked B-sooner A-later", join(RDVehicle.vehiclesList(db(), true, false), RDVehicle::getName));
        assertEquals("A-later B-sooner C-parked", join(RDVehicle.vehiclesList(db(), false, false), RDVehicle::getName));
    }
}
