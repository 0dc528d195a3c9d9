/*
 * Exercises RDTextView's text shrinking and strikethrough with native graphics, so text widths and
 * drawn pixels are real rather than stubbed. One test reads names in the start-screen rows; the
 * others build a bare view, size it to 300 by 60 pixels with measure and layout, then inspect its
 * text size or the pixels it draws.
 */
package com.galvatix.myoilchanges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Job 12: row texts that are too long are drawn smaller; strikethrough draws a line. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RDTextViewTest extends AppTest {

    @Test
    public void longRowTextIsDrawnSmallerWithinTheMinimumSize() {
        vehicle("Car", "", true);
        vehicle("Grandfather's camper van", "2030-01-01", true);
        vehicle("The extraordinarily long named vehicle that never fits in one row cell at all", "2031-01-01", true);
        ActivityMain main = start(ActivityMain.class, new Intent());
        // Called for its effect on the list before rows are read by position; the returned text is
        // not used.
        rowText(main, R.id.lsvMain, 0, R.id.txvMVIVehicleName);
        ListView list = main.findViewById(R.id.lsvMain);
        // 20sp in pixels is the full size; a size within 1 pixel of it counts as not shrunk.
        float full = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, main.getResources().getDisplayMetrics());

        RDTextView shortName = list.getChildAt(0).findViewById(R.id.txvMVIVehicleName);
        RDTextView longName = list.getChildAt(1).findViewById(R.id.txvMVIVehicleName);
        RDTextView tooLong = list.getChildAt(2).findViewById(R.id.txvMVIVehicleName);
        assertEquals(0.95f, longName.getWidthReductionFactor(), 0);
        // The short name keeps full size, the middle name shrinks but stays above the minimum
        // while fitting the view's width, and the longest name stops at the minimum even though it
        // cannot fit.
        assertTrue(shortName.getTextSize() >= full - 1);
        assertTrue(longName.getTextSize() < full - 1);
        assertTrue(longName.getTextSize() > longName.getMinTextSize());
        assertTrue(longName.getPaint().measureText(longName.getText().toString()) <= longName.getWidth());
        assertEquals(tooLong.getMinTextSize(), tooLong.getTextSize(), 0);
    }

    @Test
    public void setTextSizeSetsTheLargestSizeAndNullTextIsEmpty() {
        RDTextView view = new RDTextView(RuntimeEnvironment.getApplication());
        view.setText(null);
        assertEquals("", view.getText().toString());
        view.setText("Short");
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 60);
        // The size set becomes the largest size; the view is expected to report about one pixel
        // below it, so 40px reads as 39 within 1.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        assertEquals(39, view.getTextSize(), 1);
        // With no unit the size is taken as sp, so the expected value is 24sp converted to pixels,
        // less one.
        view.setTextSize(24);
        float sp24 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, view.getResources().getDisplayMetrics());
        assertEquals(sp24 - 1, view.getTextSize(), 1);
    }

    @Test
    public void strikethroughDrawsALineOverTheText() {
        RDTextView view = new RDTextView(RuntimeEnvironment.getApplication());
        view.setText("Crossed out");
        view.setStrikethroughColor(Color.RED);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 60);
        assertEquals(Color.TRANSPARENT, drawnAt(view, 36));
        view.setStrikethrough(true);
        assertEquals(Color.RED, drawnAt(view, 36));
    }

    /**
     * A new ARGB bitmap starts fully transparent, so any pixel the view does not paint reads
     * Color.TRANSPARENT; the sampled point is 2 pixels from the left on the given row.
     */
    private static int drawnAt(View pView, int pY) {
        Bitmap bitmap = Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888);
        pView.draw(new Canvas(bitmap));
        return bitmap.getPixel(2, pY);
    }
}
