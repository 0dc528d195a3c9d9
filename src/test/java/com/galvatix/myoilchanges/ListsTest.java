/*
 * Drives the oil, filter, oil amount unit and DB settings screens through the AppTest helpers and
 * checks what the rows, edit fields, buttons and returned intents show. Each test saves its own
 * data and starts a screen plain or in select mode with the SELECTMODE and selected-id extras. It
 * then taps, types and clicks as a user would and reads the outcome back from the views and the
 * database. The list tests also pin down the editing rules: unsaved text stops row taps from
 * loading another item, Cancel restores the selected item, and items in use cannot be deleted.
 */
package com.galvatix.myoilchanges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 8 to 11: the oil, filter, oil amount unit and DB settings screens. */
public class ListsTest extends AppTest {

    /**
     * rowText is called first for its looper idle and row lookup; the background is a
     * ColorDrawable because AdapterList sets it with setBackgroundColor.
     */
    private static int rowColor(Activity pActivity, int pListId, int pPosition) {
        rowText(pActivity, pListId, pPosition, R.id.txvListItem);
        ListView list = pActivity.findViewById(pListId);
        return ((ColorDrawable) list.getChildAt(pPosition).getBackground()).getColor();
    }

    @Test
    public void oilsAreAddedEditedCancelledDeletedAndSelected() {
        oil("Zed", "10W-40");
        // This oil becomes the truck's default below, which later blocks deleting it.
        RDOil used = oil("Acme", "5W-30");
        RDVehicle truck = vehicle("Truck", "", true);
        truck.setDefaultOil(used.getId());
        truck.save(db());
        ActivityOil screen = start(ActivityOil.class, new Intent());
        assertFalse(shown(screen, R.id.btnOilSelect));
        // Although saved second, this oil is row 0; the rows run alphabetically, so after the add
        // below the new oil is row 1 and the first saved oil row 2.
        assertEquals("Acme 5W-30", rowText(screen, R.id.lsvOil, 0, R.id.txvListItem));

        tapRow(screen, R.id.lsvOil, 1);
        assertEquals("Zed", text(screen, R.id.txtOilBrand));
        // The tapped row turns lightRed, AdapterList's highlight colour.
        assertEquals(screen.getColor(R.color.lightRed), rowColor(screen, R.id.lsvOil, 1));
        click(screen, R.id.btnOilAdd);
        assertTrue(shown(screen, R.id.btnOilSave));
        type(screen, R.id.txtOilBrand, "Best");
        type(screen, R.id.txtOilViscosity, "0W-20");
        click(screen, R.id.btnOilSave);
        assertFalse(shown(screen, R.id.btnOilSave));
        // The new oil sorts between the other two, so it lands at row 1.
        assertEquals("Best 0W-20", rowText(screen, R.id.lsvOil, 1, R.id.txvListItem));

        tapRow(screen, R.id.lsvOil, 2);
        type(screen, R.id.txtOilViscosity, "15W-50");
        click(screen, R.id.btnOilSave);
        assertEquals("Zed 15W-50", rowText(screen, R.id.lsvOil, 2, R.id.txvListItem));
        // Still three oils, so saving the edited row updated it in place.
        assertEquals(3, RDOil.oilList(db()).size());

        type(screen, R.id.txtOilBrand, "Dropped");
        tapRow(screen, R.id.lsvOil, 0);
        // With unsaved text in the fields, the tap does not load row 0.
        assertEquals("Dropped", text(screen, R.id.txtOilBrand));
        click(screen, R.id.btnOilCancel);
        // Cancel drops the typed text, restores the still-selected oil's saved values and brings
        // the Add button back.
        assertEquals("Zed", text(screen, R.id.txtOilBrand));
        assertTrue(shown(screen, R.id.btnOilAdd));

        // The still-selected oil is used by no vehicle or change, so Delete removes it.
        click(screen, R.id.btnOilDelete);
        assertEquals(2, RDOil.oilList(db()).size());
        // After the delete the first row's oil is loaded, so Cancel restores it.
        type(screen, R.id.txtOilNotes, "x");
        click(screen, R.id.btnOilCancel);
        assertEquals("Acme", text(screen, R.id.txtOilBrand));
        tapRow(screen, R.id.lsvOil, 0);
        click(screen, R.id.btnOilDelete);
        // That oil is the truck's default, so Delete is refused with this dialog and nothing is
        // removed.
        assertEquals("Cannot Delete Oil", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(2, RDOil.oilList(db()).size());

        // Select mode with the truck's oil preselected; the screen reads these extras by these
        // exact key strings.
        ActivityOil select = start(ActivityOil.class, new Intent().putExtra("SELECTMODE", true).putExtra("SELECTEDOILID", used.getId()));
        assertTrue(shown(select, R.id.btnOilSelect));
        tapRow(select, R.id.lsvOil, 1);
        click(select, R.id.btnOilSelect);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The chosen oil comes back whole as a Parcelable extra, not just its id.
        RDOil chosen = shadowOf(select).getResultIntent().getParcelableExtra("SELECTEDOIL");
        assertEquals("Best 0W-20", chosen.getFullName());
    }

    @Test
    public void filtersAreAddedEditedCancelledDeletedAndSelected() {
        RDFilter used = filter("Fram", "PH7317");
        filter("Wix", "51348");
        RDVehicle truck = vehicle("Truck", "", true);
        truck.setDefaultFilter(used.getId());
        truck.save(db());
        ActivityFilters screen = start(ActivityFilters.class, new Intent());
        // Rows run alphabetically, so the second saved filter is row 1.
        assertEquals("Wix 51348", rowText(screen, R.id.lsvFilters, 1, R.id.txvListItem));

        click(screen, R.id.btnFiltersAdd);
        type(screen, R.id.txtFiltersBrand, "Bosch");
        type(screen, R.id.txtFiltersNumber, "3330");
        type(screen, R.id.txtFiltersNotes, "spare");
        click(screen, R.id.btnFiltersSave);
        // The added filter sorts first and takes row 0.
        assertEquals("Bosch 3330", rowText(screen, R.id.lsvFilters, 0, R.id.txvListItem));

        tapRow(screen, R.id.lsvFilters, 2);
        type(screen, R.id.txtFiltersNumber, "57060");
        click(screen, R.id.btnFiltersSave);
        assertEquals("Wix 57060", rowText(screen, R.id.lsvFilters, 2, R.id.txvListItem));
        type(screen, R.id.txtFiltersNotes, "dropped");
        click(screen, R.id.btnFiltersCancel);
        // The edited filter was saved with no notes, so Cancel empties the notes field again.
        assertEquals("", text(screen, R.id.txtFiltersNotes));

        click(screen, R.id.btnFiltersDelete);
        assertEquals(2, RDFilter.filtersList(db()).size());
        type(screen, R.id.txtFiltersNotes, "x");
        tapRow(screen, R.id.lsvFilters, 1);
        // Unsaved text again keeps the tapped row from loading.
        assertEquals("x", text(screen, R.id.txtFiltersNotes));
        // After the delete, the first row's filter is the one Cancel restores.
        click(screen, R.id.btnFiltersCancel);
        assertEquals("Bosch", text(screen, R.id.txtFiltersBrand));
        tapRow(screen, R.id.lsvFilters, 1);
        click(screen, R.id.btnFiltersDelete);
        // Row 1 is now the truck's default filter, so Delete is refused.
        assertEquals("Cannot Delete Filter", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(2, RDFilter.filtersList(db()).size());

        ActivityFilters select = start(ActivityFilters.class, new Intent().putExtra("SELECTMODE", true).putExtra("SELECTEDFILTERID", used.getId()));
        // The preselected id highlights its row without a tap, and Select returns that same
        // filter.
        assertEquals(select.getColor(R.color.lightRed), rowColor(select, R.id.lsvFilters, 1));
        click(select, R.id.btnFiltersSelect);
        RDFilter chosen = shadowOf(select).getResultIntent().getParcelableExtra("SELECTEDFILTER");
        assertEquals(used.getId(), chosen.getId());
    }

    @Test
    public void selectModeFallsBackToTheFirstRowForAnUnknownId() {
        oil("Acme", "5W-30");
        filter("Fram", "PH7317");
        // 4242 matches no saved id, so both screens load and highlight their first row.
        ActivityOil oils = start(ActivityOil.class, new Intent().putExtra("SELECTMODE", true).putExtra("SELECTEDOILID", 4242));
        assertEquals("Acme", text(oils, R.id.txtOilBrand));
        assertEquals(oils.getColor(R.color.lightRed), rowColor(oils, R.id.lsvOil, 0));
        ActivityFilters filters = start(ActivityFilters.class, new Intent().putExtra("SELECTMODE", true).putExtra("SELECTEDFILTERID", 4242));
        assertEquals("Fram", text(filters, R.id.txtFiltersBrand));
    }

    @Test
    public void oilAndFilterSaveInsertOrUpdateAndTellWhenInUse() {
        RDOil o = oil("Acme", "5W-30");
        RDFilter f = filter("Fram", "PH7317");
        int oilId = o.getId();
        int filterId = f.getId();
        o.setNotes("n");
        f.setNotes("n");
        // Saving an item that already has an id updates its row: save returns true, the id stays
        // and the count stays one.
        assertTrue(o.save(db()));
        assertTrue(f.save(db()));
        assertEquals(oilId, o.getId());
        assertEquals(filterId, f.getId());
        assertEquals(1, RDOil.oilList(db()).size());
        assertEquals(1, RDFilter.filtersList(db()).size());
        assertFalse(o.oilIsInUse(db()));
        assertFalse(f.filterIsInUse(db()));

        RDOilChange c = new RDOilChange();
        c.setOilId(oilId);
        c.setFilterId(filterId);
        c.save(db());
        // A change row using both ids puts both in use.
        assertTrue(o.oilIsInUse(db()));
        assertTrue(f.filterIsInUse(db()));
        c.delete(db());
        RDVehicle v = new RDVehicle();
        v.setDefaultOil(oilId);
        v.setDefaultFilter(filterId);
        v.save(db());
        // With the change deleted, the vehicle's default oil and filter keep them in use.
        assertTrue(o.oilIsInUse(db()));
        assertTrue(f.filterIsInUse(db()));

        o.setId(oilId + 100);
        f.setId(filterId + 100);
        // An id with no row makes save return false instead of inserting a new row.
        assertFalse(o.save(db()));
        assertFalse(f.save(db()));
    }

    @Test
    public void unitsScreenHighlightsTheUnitAndHandsBackTheChosenOrTypedOne() {
        ActivityMain main = start(ActivityMain.class, new Intent());
        click(main, R.id.btnMainUnits);
        // The units screen reuses the oil screen's view ids; its rows put Gallon at 3.
        ActivityOilAmountUnits units = follow(main, ActivityOilAmountUnits.class);
        assertEquals("Gallon", rowText(units, R.id.lsvOil, 3, R.id.txvListItem));
        // Pressing Delete here does not stop the tap and Select that follow; the unit comes back
        // as a String under the SELECTEDOIL key.
        click(units, R.id.btnOilDelete);
        tapRow(units, R.id.lsvOil, 1);
        click(units, R.id.btnOilSelect);
        assertEquals("Pint", shadowOf(units).getResultIntent().getStringExtra("SELECTEDOIL"));

        // The current unit goes in as a String under the same id key the oil screen reads as a
        // number.
        Intent quart = new Intent().putExtra("SELECTMODE", true).putExtra("SELECTEDOILID", "Quart");
        units = start(ActivityOilAmountUnits.class, quart);
        assertEquals("Quart", text(units, R.id.txtOilBrand));
        // A known unit is loaded into the field and its row, 2, highlighted.
        assertEquals(units.getColor(R.color.lightRed), rowColor(units, R.id.lsvOil, 2));
        click(units, R.id.btnOilAdd);
        tapRow(units, R.id.lsvOil, 0);
        // After Add, the tap does not load row 0, leaving the new unit's empty field.
        assertEquals("", text(units, R.id.txtOilBrand));
        click(units, R.id.btnOilCancel);
        assertEquals("Quart", text(units, R.id.txtOilBrand));
        click(units, R.id.btnOilAdd);
        // Select stays hidden while a new unit is being added and returns after Save.
        assertFalse(shown(units, R.id.btnOilSelect));
        type(units, R.id.txtOilBrand, "Liter");
        click(units, R.id.btnOilSave);
        assertTrue(shown(units, R.id.btnOilSelect));
        click(units, R.id.btnOilSelect);
        // A typed and saved unit is handed back just like a listed one.
        assertEquals("Liter", shadowOf(units).getResultIntent().getStringExtra("SELECTEDOIL"));

        // putExtra replaces the id in the same intent, so only the unit changes; an unknown unit
        // falls back to Ounce.
        units = start(ActivityOilAmountUnits.class, quart.putExtra("SELECTEDOILID", "Barrel"));
        assertEquals("Ounce", text(units, R.id.txtOilBrand));
    }

    @Test
    public void dbSettingsListsTheDatabaseNameAndSchema() {
        ActivityMain main = start(ActivityMain.class, new Intent());
        click(main, R.id.btnMainDBSettings);
        ActivityDBSettings settings = follow(main, ActivityDBSettings.class);
        // The row comes from the dbsettings row MyDB.onCreate writes, named after the first
        // getInstance call's name.
        assertEquals("oilchanges.db   schema 1.0", rowText(settings, R.id.lsvDBSSettings, 0, R.id.txvListItem));
    }
}
