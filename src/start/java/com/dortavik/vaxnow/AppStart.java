/*
 * Runs the app from its launcher under Robolectric and captures its last screen. It starts
 * StandInServer and sets the vaxnow.server property, which CommonNetworkService uses in place of
 * the scheme and host of every URL. It then builds each activity that the previous one started,
 * beginning with the manifest's launch intent. Once no progress bar is showing, it walks the view
 * tree twice: once to print the visible texts and once, through a bitmap, to save a PNG. The
 * server is stopped in a finally block, so a failed step does not leave it running.
 */
package com.dortavik.vaxnow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.StandInServer;

/**
 * The start: runs the app as its host would, under Robolectric, against the stand-in server. It
 * launches the manifest's launcher activity, follows the activities it opens, lets the replies
 * arrive, prints the texts on the screen and saves a PNG of it.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and port() reads the real one back for the
        // property below.
        StandInServer standIn = StandInServer.start(0, Path.of("stubs/standin-data.txt"));
        // The property must be set before the first activity is built, because setup() runs
        // onCreate, where a screen may already send its first request.
        System.setProperty("vaxnow.server", "http://127.0.0.1:" + standIn.port());
        try {
            Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity screen = null;
            // Each built activity is asked for an intent it started, and the loop ends at the
            // first one that started none. screen is therefore the last activity of the chain, for
            // example SplashScreen and then MainActivity.
            while (next != null) {
                @SuppressWarnings("unchecked")
                Class<Activity> type = (Class<Activity>) Class.forName(next.getComponent().getClassName());
                // setup() takes the activity through create, start, resume and visible, so its
                // views are laid out before the next step.
                screen = Robolectric.buildActivity(type, next).setup().get();
                next = shadowOf(screen).getNextStartedActivity();
            }
            View root = screen.getWindow().getDecorView();
            // A request shows a progress bar until its reply has been handed to the screen.
            for (int i = 0; i < 1000 && (i < 10 || busy(root)); i++) {
                // At least ten rounds run even when no bar has appeared yet, and at most 1000
                // rounds, about ten seconds of sleep. Each round idles the main looper so that
                // replies posted from the request thread reach the screen.
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("Screen: " + screen.getClass().getName());
            printTexts(root);
            // The decor view already has the size given by the w360dp-h640dp qualifier. A width or
            // height of zero would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // FileOutputStream does not create directories, so target must already exist under the
            // working directory.
            File png = new File("target/vaxnow-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved the screen as " + png.getAbsolutePath());
        } finally {
            standIn.stop();
        }
    }

    /**
     * Searches depth first and returns at the first ProgressBar whose isShown is true, which
     * requires that it and all its ancestors are visible.
     */
    private static boolean busy(View view) {
        if (view instanceof ProgressBar && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (busy(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A hidden view is skipped together with its whole subtree. Children are visited in order, so
     * the printed lines follow the layout's child order.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, so an unfilled EditText prints its hint. When
            // both are empty, nothing is printed.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
