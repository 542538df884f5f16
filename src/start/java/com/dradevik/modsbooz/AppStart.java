/*
 * Starts the home screen under Robolectric at a fixed 360 by 720 dp size, with native graphics so
 * drawing gives real pixels. It waits for category rows, prints every visible text on the window
 * and saves a PNG of it.
 */
package com.dradevik.modsbooz;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dradevik.modsbooz.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (README): the stub server, MyApplication and MainActivity under Robolectric.
 * Prints the texts on the home screen and writes target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity activity = start(MainActivity.class, null);
        waitForRows(activity.findViewById(R.id.listCategory));
        // The sleep and the idle pass after it give background work still running after the first
        // rows time to post its results to the main looper before the screen is read.
        Thread.sleep(1000);
        waitFor(() -> true);
        View root = activity.getWindow().getDecorView();
        System.out.println("Home screen:");
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
        // The bitmap takes the decor view's laid-out size; the target directory must already
        // exist, or opening the stream throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }
}
