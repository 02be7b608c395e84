/*
 * Builds SplashActivity through its whole start-up, then runs three seconds of the main looper's
 * delayed work so the splash can start its next activity. MainActivity is then built from the
 * intent the splash started, and its decor view is drawn into a bitmap and saved as a PNG.
 */
package cah.pht.mobilephonefaceprojector;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does (MyApplication, then the launcher SplashActivity), follows it to
 * the home screen and writes a screenshot of it to target/home.png. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Reached " + splash.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Reached " + home.getClass().getSimpleName());
        View decor = home.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this relies on setup having laid the
        // decor out.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(shot));
        // The relative path resolves against the working directory, which is normally the module
        // root when Maven runs the test.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen written to target/home.png");
    }
}
