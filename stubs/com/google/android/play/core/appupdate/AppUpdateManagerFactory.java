/*
 * Stand-in for Play Core in-app update (com.google.android.play.core), which no registry here
 * serves. Only the members this app calls; the Play Store is not reached.
 */
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {

    /** Every caller gets the one stand-in store, so that a test can set what it answers. */
    public static AppUpdateManager create(Context context) {
        // Ignores the context, which the library's factory uses.
        return StoreStandIn.get();
    }
}
