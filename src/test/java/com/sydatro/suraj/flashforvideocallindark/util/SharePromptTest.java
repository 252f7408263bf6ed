/*
 * Checks the receiver for the "custom-event-name" local broadcast that the overlay services listen
 * on. While FullScreenFloatingService lives, a prompt starts ShareActivity as a new task; after
 * the service is destroyed, the same prompt must start nothing.
 */
package com.sydatro.suraj.flashforvideocallindark.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sydatro.suraj.flashforvideocallindark.AppTestCase;
import com.sydatro.suraj.flashforvideocallindark.activity.ShareActivity;
import com.sydatro.suraj.flashforvideocallindark.service.FullScreenFloatingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class SharePromptTest extends AppTestCase {

    private void sendPrompt() {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("custom-event-name"));
        // LocalBroadcastManager delivers on the main looper, so idle() must run before
        // nextActivity is read.
        idle();
    }

    @Test
    public void promptOpensTheShareScreenOnlyWhileAnOverlayLives() {
        ServiceController<FullScreenFloatingService> fullScreen =
                Robolectric.buildService(FullScreenFloatingService.class).create();
        sendPrompt();
        Intent share = nextActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue((share.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // After destroy no activity may start, so the prompt's receiver must not outlive the
        // service.
        fullScreen.destroy();
        sendPrompt();
        assertNull(nextActivity());
    }
}
