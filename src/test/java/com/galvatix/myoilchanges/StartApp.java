/*
 * Builds the launcher activity through its full lifecycle, prints each visible text in its window
 * and saves a PNG of the drawn window, so the screen can be looked at without a device.
 */
package com.galvatix.myoilchanges;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric (its host here): opens the launcher screen, prints its texts
 * and draws it to target/start-screen.png. Run alone: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        View root = activity.getWindow().getDecorView();
        printTexts(root);

        // The bitmap matches the decor view's size, which is only set because setup() has laid the
        // window out. FileOutputStream throws if the target directory is missing.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn to target/start-screen.png");
    }

    /**
     * Walks the view tree depth first; buttons and edit fields are TextViews too, so their labels
     * print, while invisible or gone text views are skipped.
     */
    private static void printTexts(View pView) {
        if (pView instanceof TextView && pView.getVisibility() == View.VISIBLE) {
            System.out.println(((TextView) pView).getText());
        } else if (pView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) pView;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
