/*
 * Static helpers that check whether a package is installed, measure whole-day intervals against
 * the wall clock, open store listings, send share text through a chooser, launch the promoted
 * offline app and pulse a view. Every helper takes its Context from the caller and keeps no state.
 * The promoted package id is held in one constant that the share and launch helpers both read.
 */
package com.sydatro.suraj.flashforvideocallindark.util;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import java.util.concurrent.TimeUnit;

public class AppUtils {

    /**
     * Package id of the promoted app; shareOffline and openPromotedApp both read it, and the tests
     * expect the same id.
     */
    private static final String OFFLINE_APP_PACKAGE = "com.sydatro.offlinemessagesaveinstafbwhats_app";

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package details; only the absence of the package,
            // signalled by NameNotFoundException, makes the result false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether interval days have passed since the time since, in milliseconds, by the current
     * clock.
     */
    public static boolean isIntervalElapsed(int interval, long since) {
        // Compares elapsed milliseconds, not calendar days: interval 1 with since 25 hours back
        // gives 90,000,000 ≥ 86,400,000, so true; a since in the future gives a negative
        // difference and false.
        return System.currentTimeMillis() - since >= TimeUnit.DAYS.toMillis(interval);
    }

    /**
     * Opens the package's listing in the store app, or on the web when no app handles market:.
     * Each in a new task, since callers may be services.
     */
    public static void openStoreListing(Context context, String packageName) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Reached only when no installed app resolves the market: scheme.
            Intent goToWebStore = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
            goToWebStore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(goToWebStore);
        }
    }

    public static void shareFlash(Context context) {
        share(context, "Light your face in video calls in the dark: "
                + "http://play.google.com/store/apps/details?id=" + context.getPackageName());
    }

    public static void shareOffline(Context context) {
        share(context, "Read and save your messages offline: "
                + "http://play.google.com/store/apps/details?id=" + OFFLINE_APP_PACKAGE);
    }

    private static void share(Context context, String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Opens the promoted offline app in a new task, since callers may be services.
     */
    public static void openPromotedApp(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(OFFLINE_APP_PACKAGE);
        // The package manager returns null when the package is absent or has no launcher activity,
        // and then nothing is started.
        if (launchIntent != null) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }
    }

    /**
     * Grows the view by a tenth and back, twice, to draw the eye to it.
     */
    public static void pulse(View view) {
        ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f));
        pulse.setDuration(250);
        // Three repeats in REVERSE mode give four 250 ms runs, up, down, up, down, so the view
        // ends at its normal scale after one second.
        pulse.setRepeatCount(3);
        pulse.setRepeatMode(ObjectAnimator.REVERSE);
        pulse.start();
    }
}
