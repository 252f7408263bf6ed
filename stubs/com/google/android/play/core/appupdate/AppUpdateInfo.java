/*
 * Stand-in for Play Core in-app update (com.google.android.play.core), which no registry here
 * serves. Only the members this app calls; the Play Store is not reached.
 */
package com.google.android.play.core.appupdate;

import java.util.List;

/** What the store said about this app's update when it was asked. */
public class AppUpdateInfo {
    private final int updateAvailability;
    private final int updatePriority;
    private final List<Integer> allowedTypes;

    AppUpdateInfo(int updateAvailability, int updatePriority, List<Integer> allowedTypes) {
        this.updateAvailability = updateAvailability;
        this.updatePriority = updatePriority;
        this.allowedTypes = allowedTypes;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public int updatePriority() {
        return updatePriority;
    }

    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return allowedTypes.contains(appUpdateType);
    }
}
