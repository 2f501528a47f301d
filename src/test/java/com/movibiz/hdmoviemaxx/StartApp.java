/*
 * Runs the app's launcher activity under Robolectric as a JUnit test started from main, and can
 * select one options-menu entry named by the first argument. main passes that argument to the test
 * through a system property, because JUnitCore creates the test instance itself. The test drains
 * the main looper until the latest dialog closes or about ten seconds pass. It then prints the
 * menu titles, the fragment in the content area, the dialog state and the visible view tree, and
 * saves a PNG of the decor view.
 */
package com.movibiz.hdmoviemaxx;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command. It does the host's part: Robolectric stands in for the device, starts the
 * launcher activity movugreat with the app's own classes and resources, and, given a number from
 * 1 to 9, opens that entry of the options menu. Once the screen's request has finished it prints
 * each visible view with its id and text, and writes a PNG of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * System property carrying the 1-based menu entry from main to the test; when it is unset, no
     * entry is selected.
     */
    private static final String SCREEN = "start.screen";
    /**
     * Relative path, so the PNG lands under target in the working directory.
     */
    private static final String PNG = "target/screen.png";

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty(SCREEN, args[0]);
        }
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Robolectric leaves a non-daemon thread behind, so the JVM is ended here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume before the menu is built.
        Activity activity = Robolectric.buildActivity(movugreat.class).setup().get();
        // The menu is built here rather than by the window, so the test holds it and can pick its
        // items.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        String screen = System.getProperty(SCREEN);
        if (screen != null) {
            // The argument is 1-based: "3" selects getItem(2). A non-numeric argument makes
            // parseInt throw, which fails the test.
            activity.onOptionsItemSelected(menu.getItem(Integer.parseInt(screen) - 1));
        }
        // idle runs the main-looper work queued so far; work posted later by other threads is
        // picked up by the idles in the loop below.
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Polls at most 500 times with 20 ms sleeps, about ten seconds, and stops as soon as no
        // dialog is showing; a dialog still open after that is reported as showing.
        for (int wait = 0; wait < 500 && dialog != null && dialog.isShowing(); wait++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }

        StringBuilder entries = new StringBuilder("Options menu:");
        for (int i = 0; i < menu.size(); i++) {
            entries.append(i == 0 ? " " : ", ").append(menu.getItem(i).getTitle());
        }
        System.out.println(entries);
        System.out.println("Screen: " + activity.getFragmentManager()
                .findFragmentById(android.R.id.content).getClass().getSimpleName());
        System.out.println("Loading dialog: " + (dialog != null && dialog.isShowing() ? "showing" : "gone"));
        View decor = activity.getWindow().getDecorView();
        print(decor, "");

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(PNG)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + PNG);
    }

    private static void print(View view, String indent) {
        // Returning here also skips every descendant of a hidden view.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Prefers the resource entry name; an id with no resource entry falls back to its
                // number.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level deeper adds two spaces of indent.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
