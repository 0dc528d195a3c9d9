/*
 * Base for the Robolectric tests: builds data straight through the RD classes and drives screens
 * the way a user would. Each factory saves its item through db(), the shared MyDB helper, so ids
 * exist before the screens read them. dropDB closes and clears that singleton after every test so
 * the next test's fresh app opens a new database. start builds and runs an activity, follow and
 * handBack move intents and results between screens, and the view helpers idle the main looper
 * before reading rows so the list's children exist.
 */
package com.galvatix.myoilchanges;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** Shared set-up for the app's tests: a fresh database for each test and the user's gestures. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Pattern of dates as the app stores them, as produced by daysFromToday.
     */
    static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /**
     * Pattern of dates as the screens show them.
     */
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    /** The helper is a singleton; each test's app has a new data folder, so drop the old one. */
    @After
    public void dropDB() {
        if (MyDB.sInstance != null) {
            MyDB.sInstance.close();
            // Clearing it makes the next getInstance build a helper over the new test's
            // application.
            MyDB.sInstance = null;
        }
    }

    static MyDB db() {
        // getInstance keeps the first name it was given, so a test's first call, here or from a
        // screen, decides the database's name.
        return MyDB.getInstance(RuntimeEnvironment.getApplication(), "oilchanges.db");
    }

    static String daysFromToday(int pDays) {
        // Negative days give past dates, for example -1 for yesterday, in the stored yyyy-MM-dd
        // form.
        return LocalDate.now().plusDays(pDays).format(STORED);
    }

    static RDVehicle vehicle(String pName, String pNextChangeDate, boolean pActive) {
        RDVehicle v = new RDVehicle();
        v.setName(pName);
        v.setNextChangeDate(pNextChangeDate);
        v.setActive(pActive);
        // Saving gives the vehicle its database id, which links such as change() below rely on.
        v.save(db());
        return v;
    }

    static RDOil oil(String pBrand, String pViscosity) {
        RDOil o = new RDOil();
        o.setBrand(pBrand);
        o.setViscosity(pViscosity);
        o.save(db());
        return o;
    }

    static RDFilter filter(String pBrand, String pNumber) {
        RDFilter f = new RDFilter();
        f.setBrand(pBrand);
        f.setNumber(pNumber);
        f.save(db());
        return f;
    }

    static RDOilChange change(RDVehicle pVehicle, String pDate, String pNextChangeDate) {
        // The change is built for the vehicle's id, so the vehicle must already be saved.
        RDOilChange c = new RDOilChange(db(), pVehicle.getId());
        c.setDate(pDate);
        c.setNextChangeDate(pNextChangeDate);
        c.save(db());
        return c;
    }

    /** The items' texts, joined with single spaces. */
    static <T> String join(java.util.List<T> pItems, java.util.function.Function<T, String> pText) {
        StringBuilder sb = new StringBuilder();
        for (T item : pItems) {
            // A space goes in only once something has been appended, so one item gives its text
            // alone and an empty list gives ""; a first item with empty text also leaves out the
            // next space.
            sb.append(sb.length() > 0 ? " " : "").append(pText.apply(item));
        }
        return sb.toString();
    }

    static <T extends Activity> T start(Class<T> pClass, Intent pIntent) {
        // setup runs the activity through create, start and resume, so its views and lists exist
        // when it returns.
        return Robolectric.buildActivity(pClass, pIntent).setup().get();
    }

    /** Starts the screen that pFrom asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity pFrom, Class<T> pClass) {
        // peek checks the target class without consuming the intent; getNextStartedActivity then
        // takes it off the queue, so each started screen is followed once.
        Intent intent = shadowOf(pFrom).peekNextStartedActivity();
        org.junit.Assert.assertEquals(pClass.getName(), intent.getComponent().getClassName());
        return start(pClass, shadowOf(pFrom).getNextStartedActivity());
    }

    /** Hands the result of a finished select screen back to the screen that asked for it. */
    static void handBack(Activity pFrom, Activity pSelect) {
        // Passes the original request intent with the select screen's result code and data, which
        // reaches the asking screen's onActivityResult.
        shadowOf(pFrom).receiveResult(shadowOf(pFrom).getNextStartedActivityForResult().intent,
                shadowOf(pSelect).getResultCode(), shadowOf(pSelect).getResultIntent());
    }

    static void tapRow(Activity pActivity, int pListId, int pPosition) {
        // Idling runs pending layout work so the list has made its row views.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = pActivity.findViewById(pListId);
        // getChildAt counts only visible rows, so the adapter position is shifted by the first
        // visible position.
        View row = list.getChildAt(pPosition - list.getFirstVisiblePosition());
        list.performItemClick(row, pPosition, list.getItemIdAtPosition(pPosition));
    }

    static String rowText(Activity pActivity, int pListId, int pPosition, int pTextId) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = pActivity.findViewById(pListId);
        // Unlike tapRow this indexes children directly, so it reads the intended row only while
        // the list is scrolled to the top.
        return ((TextView) list.getChildAt(pPosition).findViewById(pTextId)).getText().toString();
    }

    static void click(Activity pActivity, int pId) {
        // performClick runs the view's click handler, including an onClick method named in the
        // layout.
        pActivity.findViewById(pId).performClick();
    }

    static void type(Activity pActivity, int pId, String pText) {
        ((TextView) pActivity.findViewById(pId)).setText(pText);
    }

    static String text(Activity pActivity, int pId) {
        return ((TextView) pActivity.findViewById(pId)).getText().toString();
    }

    static boolean shown(Activity pActivity, int pId) {
        // INVISIBLE and GONE both count as not shown.
        return pActivity.findViewById(pId).getVisibility() == View.VISIBLE;
    }

    /** Taps the date label, picks the date in the dialog and presses OK. */
    static void pickDate(Activity pActivity, int pLabelId, LocalDate pDate) {
        click(pActivity, pLabelId);
        // The label click is expected to open a DatePickerDialog; the cast fails if it opens
        // anything else.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so LocalDate's 1-based month is reduced by one.
        dialog.updateDate(pDate.getYear(), pDate.getMonthValue() - 1, pDate.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the OK click before the test reads the label.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
