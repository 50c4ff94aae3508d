/*
 * Runs either as a plain program through `main` or as a JUnit test. The single test lets three
 * seconds pass on the splash screen and follows the intent it starts into MainActivity. It waits a
 * second for the home data, prints the category and activity counts, then measures, lays out and
 * draws the whole window into a PNG.
 */
package com.garvonex.khsxy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AdapterView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app in Robolectric against the shop server stand-in, from the launcher
 * SplashActivity to MainActivity's home screen, and draws that screen to target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen extends AppTestBase {

    public static void main(String[] args) {
        // JUnitCore runs the class without a build tool. Failure traces are printed, and the exit
        // code is 0 only when every test passed.
        Result result = JUnitCore.runClasses(StartScreen.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void fromSplashToHome() throws Exception {
        System.out.println("shop server stand-in at " + server.prefix());
        SplashActivity splash = open(SplashActivity.class);
        pass(Duration.ofSeconds(3));
        Intent next = nextStarted(splash);
        // MainActivity is opened with the splash's own intent, so any extras the splash put on it
        // are kept.
        MainActivity main = open(MainActivity.class, next);
        pass(Duration.ofSeconds(1));
        AdapterView<?> cates = (AdapterView<?>) main.findViewById(R.id.cates);
        AdapterView<?> acts = (AdapterView<?>) main.findViewById(R.id.acts);
        System.out.println("home screen: " + cates.getCount() + " categories, " + acts.getCount() + " activities");
        assertEquals(4, cates.getCount());

        View root = main.getWindow().getDecorView();
        // The qualifiers give 360 by 640 dp at xhdpi, twice the base density, so the window is 720
        // by 1280 pixels.
        int w = root.getResources().getDisplayMetrics().widthPixels;
        int h = root.getResources().getDisplayMetrics().heightPixels;
        // Measuring with EXACTLY specs and laying out at the full display size fixes the decor
        // view's bounds before drawing, so the bitmap is exactly the display's dimensions.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Drawing yields real pixels under the NATIVE graphics mode set on the class. The quality
        // 100 has no effect on PNG, which is lossless.
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist, which fails the test.
        try (OutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("home screen drawn to target/home.png");
    }
}
