/*
 * Covers where the splash screen sends the user and how it handles a store update check. Each case
 * fills StoreStandIn or the preferences first and starts the splash through splash(). It then
 * advances main-looper time and pops recorded starts to see whether the app went to the welcome
 * screen, to the floating menu service, or stayed for an update flow.
 */
package com.sydatro.suraj.flashforvideocallindark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.play.core.appupdate.StoreStandIn;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.sydatro.suraj.flashforvideocallindark.AppTestCase;
import com.sydatro.suraj.flashforvideocallindark.R;
import com.sydatro.suraj.flashforvideocallindark.service.FloatingMenuService;
import com.sydatro.suraj.flashforvideocallindark.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SplashScreenActivityTest extends AppTestCase {
    private static final String WELCOME = WelcomeActivity.class.getName();
    private static final String MENU = FloatingMenuService.class.getName();

    /**
     * setup runs create, start and resume; the idle then runs work already posted to the main
     * looper, so each case begins after the immediate reactions.
     */
    private ActivityController<SplashScreenActivity> splash() {
        ActivityController<SplashScreenActivity> controller =
                Robolectric.buildActivity(SplashScreenActivity.class).setup();
        idle();
        return controller;
    }

    @Test
    public void firstLaunchShowsSplashThenWelcomeAfterHalfASecond() {
        SplashScreenActivity activity = splash().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.app_name), ((TextView) layout.getChildAt(1)).getText().toString());
        // 400 ms is not enough and the next 100 ms is: the hand-off to welcome fires 500 ms after
        // start.
        idleFor(400);
        assertNull(nextActivity());
        idleFor(100);
        assertEquals(WELCOME, nextActivityClass());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void seenWelcomeGoesStraightToTheMenuOnlyWithOverlayAllowed() {
        // With the welcome marked as seen but overlay denied, no service starts and the splash
        // still moves on to welcome at 500 ms.
        prefs().setWelcomeSeen(true);
        splash();
        assertNull(nextServiceClass());
        idleFor(500);
        assertEquals(WELCOME, nextActivityClass());

        allowOverlay();
        // With overlay allowed, the menu service starts during setup itself and the splash
        // finishes, so no activity follows later.
        SplashScreenActivity withOverlay = splash().get();
        assertEquals(MENU, nextServiceClass());
        assertTrue(withOverlay.isFinishing());
        idleFor(500);
        assertNull(nextActivity());
    }

    @Test
    public void permissionResult100() {
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        prefs().setWelcomeSeen(true);
        SplashScreenActivity activity = splash().get();
        idleFor(500);
        // Discards the welcome start from the first splash, so later checks see only starts caused
        // by the permission results.
        nextActivity();

        // A denial for request code 100 shows the camerarejected toast. Denied or granted, without
        // overlay the result leads to welcome after 500 ms, while code 101 is ignored and a grant
        // with overlay starts the menu.
        activity.onRequestPermissionsResult(100, new String[]{"c"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.camerarejected), ShadowToast.getTextOfLatestToast());
        idleFor(500);
        assertEquals(WELCOME, nextActivityClass());

        ShadowToast.reset();
        activity.onRequestPermissionsResult(100, new String[]{"c"}, granted);
        assertNull(ShadowToast.getLatestToast());
        idleFor(500);
        assertEquals(WELCOME, nextActivityClass());

        activity.onRequestPermissionsResult(101, new String[]{"c"}, granted);
        idleFor(500);
        assertNull(nextActivity());

        allowOverlay();
        activity.onRequestPermissionsResult(100, new String[]{"c"}, granted);
        assertEquals(MENU, nextServiceClass());
    }

    @Test
    public void failedLookupMovesOn() {
        // A failed lookup must not stall the splash: it moves on to welcome as usual.
        StoreStandIn.get().failLookups(new RuntimeException("offline"));
        splash();
        idleFor(500);
        assertEquals(WELCOME, nextActivityClass());
    }

    @Test
    public void oddPriorityStartsTheFlexibleFlowAndCompletesOnceDownloaded() {
        StoreStandIn store = StoreStandIn.get();
        // Priority 3 with both update types allowed: the odd priority picks FLEXIBLE, and the
        // splash waits instead of moving on.
        store.setUpdate(UpdateAvailability.UPDATE_AVAILABLE, 3, AppUpdateType.FLEXIBLE, AppUpdateType.IMMEDIATE);
        splash();
        assertEquals(Collections.singletonList(AppUpdateType.FLEXIBLE), store.getStartedFlows());
        idleFor(500);
        assertNull(nextActivity());

        // Install status 2 completes nothing; only status 11 completes the update, exactly once.
        store.pushInstallStatus(2);
        assertEquals(0, store.getCompletedUpdates());
        store.pushInstallStatus(11);
        assertEquals(1, store.getCompletedUpdates());
    }

    @Test
    public void evenPriorityStartsTheImmediateFlowOnlyWhenAllowedAndMovesOnWhenCancelled() {
        StoreStandIn store = StoreStandIn.get();
        // Priority 4 allows only FLEXIBLE here, so no flow starts and the splash moves on. When
        // IMMEDIATE is allowed it starts instead, install status 11 completes nothing, and only a
        // cancelled result for request code 1121 lets the splash move on.
        store.setUpdate(UpdateAvailability.UPDATE_AVAILABLE, 4, AppUpdateType.FLEXIBLE);
        splash();
        assertTrue(store.getStartedFlows().isEmpty());
        idleFor(500);
        assertEquals(WELCOME, nextActivityClass());

        store.setUpdate(UpdateAvailability.UPDATE_AVAILABLE, 4, AppUpdateType.IMMEDIATE);
        SplashScreenActivity activity = splash().get();
        assertEquals(Collections.singletonList(AppUpdateType.IMMEDIATE), store.getStartedFlows());
        store.pushInstallStatus(11);
        assertEquals(0, store.getCompletedUpdates());
        idleFor(500);
        assertNull(nextActivity());
        activity.onActivityResult(1121, Activity.RESULT_CANCELED, null);
        idleFor(500);
        assertEquals(WELCOME, nextActivityClass());
    }

    @Test
    public void resumeRestartsOnlyAnImmediateUpdateInProgress() {
        StoreStandIn store = StoreStandIn.get();
        // Started flows accumulate across both rounds. Priority 1 leaves [FLEXIBLE], which is
        // subList(0, 1). Priority 2 adds IMMEDIATE at start and IMMEDIATE again on resume, which
        // is subList(0, 3).
        List<Integer> flows = Arrays.asList(AppUpdateType.FLEXIBLE, AppUpdateType.IMMEDIATE, AppUpdateType.IMMEDIATE);
        for (int priority = 1; priority <= 2; priority++) {
            store.setUpdate(UpdateAvailability.UPDATE_AVAILABLE, priority, AppUpdateType.FLEXIBLE, AppUpdateType.IMMEDIATE);
            ActivityController<SplashScreenActivity> controller = splash();
            // Reports an update already in progress with no allowed types, which is what onResume
            // sees after the pause.
            store.setUpdate(UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS, priority);
            controller.pause().resume();
            idle();
            assertEquals(flows.subList(0, 2 * priority - 1), store.getStartedFlows());
            assertFalse(controller.get().isFinishing());
        }
    }
}
