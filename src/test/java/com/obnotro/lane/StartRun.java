/*
 * Runs the app from its launch intent against a freshly started ApiServer, building each activity
 * the previous one starts until nothing new starts within 3 s. The visible texts of the last
 * screen are printed, and its decor view is drawn into target/start.png. Native graphics mode and
 * the fixed 360x640 dp xhdpi qualifiers make the picture real pixels of a known size. The server
 * is stopped in finally, so a failing step still releases it.
 */
package com.obnotro.lane;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import standin.server.ApiServer;

/**
 * Starts the program: the API stand-in with its seed data, then the manifest's launcher as a user opens the app;
 * follows the screens it starts and prints the one it reaches, with a picture in target/start.png.
 * Run: mvn -B test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRun {

    /**
     * The application Robolectric creates for the test: its package manager gives the launch
     * intent, and its shadow collects the screens started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            JobSupport.grantStartPermissions(); // the user allows what the launcher asks for
            // The manifest's launcher activity. If this is null the loop never runs and screen
            // stays null.
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = null;
            // The loop ends when nextStarted finds no start within 3 s, so screen holds the last
            // activity built.
            for (; next != null; next = nextStarted()) {
                System.out.println("started " + next.getComponent().getClassName());
                // The component's class is loaded by name and must be an Activity. setup resumes
                // it, which may post the start of the following screen.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
            System.out.println("reached " + screen.getClass().getName());
            View root = screen.getWindow().getDecorView();
            printTexts(root);
            // The size comes from layout under the qualifiers: 360 dp at xhdpi (density 2.0) is
            // 720 px wide and 640 dp is 1280 px high.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            File file = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** The screen the app starts next, waiting up to 3 s (answers come from the server), or null. */
    private Intent nextStarted() throws InterruptedException {
        // Polls every 20 ms for up to 3000 ms. Each pass advances the main looper's clock by 100
        // ms, so delayed posts such as a timed screen change get to fire.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Peeking first means an intent is consumed only when one is present.
            if (shadowOf(app).peekNextStartedActivity() != null) {
                return shadowOf(app).getNextStartedActivity();
            }
        }
        // null tells the loop in start that the app has settled on its screen.
        return null;
    }

    private static void printTexts(View view) {
        // Only shown, non-empty TextViews are printed, so hidden or blank labels are skipped.
        // Buttons and EditTexts are TextView subclasses and are printed too.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        // Children are visited depth-first in index order, so texts print in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
