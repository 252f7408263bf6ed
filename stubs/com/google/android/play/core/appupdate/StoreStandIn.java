/*
 * Stand-in for Play Core in-app update (com.google.android.play.core), which no registry here
 * serves. Only the members this app calls; the Play Store is not reached.
 */
package com.google.android.play.core.appupdate;

import android.app.Activity;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The store as this app sees it: no update is available until a test's own call says otherwise.
 * Update flows that the app starts are recorded, not run.
 */
public class StoreStandIn implements AppUpdateManager {
    private static StoreStandIn instance = new StoreStandIn();

    private int availability = UpdateAvailability.UPDATE_NOT_AVAILABLE;
    private int priority;
    private List<Integer> allowedTypes = new ArrayList<>();
    private Exception lookupFailure;
    private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();
    private final List<Integer> startedFlows = new ArrayList<>();
    private int completedUpdates;

    public static StoreStandIn get() {
        return instance;
    }

    /** Forgets all that was set, registered and recorded: no update is available again. */
    public static void reset() {
        instance = new StoreStandIn();
    }

    /** For a test: the store answers with this availability, priority and allowed flow types. */
    public void setUpdate(int availability, int priority, Integer... allowedTypes) {
        this.availability = availability;
        this.priority = priority;
        this.allowedTypes = Arrays.asList(allowedTypes);
    }

    /** For a test: the next lookups fail with this exception. */
    public void failLookups(Exception failure) {
        this.lookupFailure = failure;
    }

    /** For a test: the install reaches this status, and each registered listener hears it. */
    public void pushInstallStatus(int status) {
        for (InstallStateUpdatedListener listener : new ArrayList<>(listeners)) {
            listener.onStateUpdate(new InstallState(status));
        }
    }

    /** The flow types the app asked to start, in order. */
    public List<Integer> getStartedFlows() {
        return startedFlows;
    }

    public int getCompletedUpdates() {
        return completedUpdates;
    }

    @Override
    public Task<AppUpdateInfo> getAppUpdateInfo() {
        if (lookupFailure != null) {
            return new Task<>(null, lookupFailure);
        }
        return new Task<>(new AppUpdateInfo(availability, priority, allowedTypes),
                null);
    }

    @Override
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType,
                                            Activity activity, int requestCode) {
        // Only records the type and returns true; the library launches the store's update screen
        // for the activity.
        startedFlows.add(appUpdateType);
        return true;
    }

    @Override
    public void registerListener(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    @Override
    public Task<Void> completeUpdate() {
        // Only counts the call; the library's completeUpdate installs a downloaded flexible update
        // and restarts the app.
        completedUpdates++;
        return new Task<>(null, null);
    }
}
