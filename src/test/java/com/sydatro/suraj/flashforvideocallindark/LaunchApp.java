/*
 * Drives one cold start the way a launcher tap would. It resolves this package's MAIN/LAUNCHER
 * activity, builds it through create, start and resume, prints its visible texts, then lets one
 * second of main-looper time pass. The first activity and the first service that start recorded
 * are each built in turn. The texts of the activity's window, or of every window the service
 * added, are printed the same way.
 */
package com.sydatro.suraj.flashforvideocallindark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/**
 * The start: does the host's part, as Android would on a tap of the app's icon, and prints where
 * the app went and what its screen says. Not in the default test run:
 * mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Limiting the query to the app's own package makes the manifest's launcher entry the one
        // resolved.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Launcher: " + launcher.activityInfo.name);
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        printTexts(splash.getWindow().getDecorView());
        // One second covers delayed hand-offs the splash posts; without it, no next activity or
        // service would be recorded yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            System.out.println("Went on to activity: " + next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            printTexts(activity.getWindow().getDecorView());
        }
        // Checked independently of the activity branch, since a start may lead to a service
        // instead, or as well.
        next = shadowOf(app).getNextStartedService();
        if (next != null) {
            System.out.println("Went on to service: " + next.getComponent().getClassName());
            Service service = Robolectric.buildService(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Service.class), next)
                    .create().get();
            ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(WindowManager.class));
            for (View view : windows.getViews()) {
                printTexts(view);
            }
        }
    }

    private static void printTexts(View view) {
        // Invisible or gone views are skipped along with their whole subtree, and empty texts are
        // not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
