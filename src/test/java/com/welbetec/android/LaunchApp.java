/*
 * Pumps the program screen by screen. It installs the URL content handler, then builds each
 * started activity from its intent and lets the main looper run for about a second. It dumps the
 * visible text of the window and of each showing dialog, then takes the next started activity. The
 * loop ends when nothing more was started or after ten screens.
 */
package com.welbetec.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: the host's part of starting the program (run by Main). Robolectric creates the manifest's
 * Application; this launches the manifest's launcher activity from the launcher intent, prints what each
 * screen shows and follows every activity the program starts by itself. Its name matches no surefire pattern.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {JobSchedulerHost.class, PlayServicesHost.class})
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // Installed before any screen is built, so picture downloads begun during creation already
        // get a stream.
        UrlContentHost.install();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The ten-screen cap stops two activities that keep starting each other from looping
        // forever.
        for (int screens = 0; next != null && screens < 10; screens++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Twenty rounds of a 50 ms sleep and a main-looper idle, about one second, let
            // background tasks post their results before the screen is printed.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            System.out.println("== " + type.getName());
            print(activity.getWindow().getDecorView(), "  ");
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("  == dialog");
                    print(dialog.getWindow().getDecorView(), "    ");
                }
            }
            // Removes and returns the oldest started-activity intent, so other activities started
            // by the same screen are taken on later rounds.
            next = shadowOf(app).getNextStartedActivity();
            System.out.println(next == null ? "(no activity started next)" : "started next: " + next.getComponent().getClassName());
        }
    }

    private static void print(View view, String indent) {
        // A hidden view hides its whole subtree, so the recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text that is only whitespace is skipped. Children keep the parent's indent, so each
        // window's output is flat.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            System.out.println(indent + ((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
