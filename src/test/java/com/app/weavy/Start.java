/*
 * Runs SplashActivity twice through StartTest.launch, since the screen it opens can differ from
 * one start to the next. Each run builds the screen named by the returned intent, waits until it
 * has filled in, and prints its visible texts. When the screen is HomeActivity, its window is
 * drawn into a bitmap and written to a PNG.
 */
package com.app.weavy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, not a test: `mvn -q test -Dtest=Start` launches SplashActivity as Android would,
 * against the backend replacement, follows the screens it opens, prints each screen's visible
 * texts and saves the home screen as target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("Backend replacement at " + server.url());
        for (int run = 1; run <= 2; run++) {
            Intent next = StartTest.launch();
            System.out.println("SplashActivity (start " + run + ") opened " + next.getComponent().getShortClassName());
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, next).setup().get();
            final View root = screen.getWindow().getDecorView();
            // Only the home screen is waited on, until it shows more than three texts, because it
            // fills in after setup; for any other screen the condition holds at once.
            waitFor(() -> !(screen instanceof HomeActivity) || StartTest.texts(root).size() > 3);
            System.out.println(screen.getClass().getSimpleName() + ": " + StartTest.texts(root));
            if (screen instanceof HomeActivity) {
                // The bitmap takes the laid-out size of the window's decor view. The NATIVE
                // graphics mode on the class makes this drawing produce real pixels.
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File png = new File("target/home.png");
                // Creates target/ if it is missing, so that the output stream can open the file.
                png.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Home screen saved to " + png.getAbsolutePath());
            }
        }
    }
}
