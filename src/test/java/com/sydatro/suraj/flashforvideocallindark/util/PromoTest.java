/*
 * Exercises the promotion image under Robolectric: PromoFlashHelper.animatePromo is applied to a
 * bare ImageView, or is reached through the overlays and the welcome screen that host the image,
 * and each test taps it and reads what the shadowed application started or broadcast. Whether the
 * offline app is installed decides the path. When it is missing, the image blinks and a tap opens
 * its store listing. When it is installed, a tap either launches the app or sends the local
 * "custom-event-name" prompt, as the broadcastIfInstalled flag chooses. Tests that pause the
 * choreographer step animations by hand to check the hint's timing and that blink animators end
 * with their host.
 */
package com.sydatro.suraj.flashforvideocallindark.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimationHandler;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sydatro.suraj.flashforvideocallindark.AppTestCase;
import com.sydatro.suraj.flashforvideocallindark.R;
import com.sydatro.suraj.flashforvideocallindark.service.HelpAppService;
import com.sydatro.suraj.flashforvideocallindark.service.OnScreenFloatingFlashServiceNew;
import com.sydatro.suraj.flashforvideocallindark.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PromoTest extends AppTestCase {
    /**
     * A tap is expected to open the market URI first, and the web page only when no activity takes
     * the market one.
     */
    private static final String MARKET = "market://details?id=" + OFFLINE_APP;
    private static final String WEB = "http://play.google.com/store/apps/details?id=" + OFFLINE_APP;
    /**
     * Filled by the receiver that listenForPrompts registers; tests read it only after idle(),
     * because LocalBroadcastManager delivers its broadcasts later, on the main looper.
     */
    private final List<Intent> prompts = new ArrayList<>();
    private ImageView image;

    private void promo(boolean broadcastIfInstalled) {
        // A fresh image on every call, so a second promo in the same test replaces the one the
        // field held.
        image = new ImageView(app);
        PromoFlashHelper.animatePromo(image, broadcastIfInstalled, null);
        idle();
    }

    private void listenForPrompts() {
        // The receiver is never unregistered, so it collects every matching broadcast until the
        // test ends.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                prompts.add(intent);
            }
        }, new IntentFilter("custom-event-name"));
    }

    @Test
    public void missingAppBlinksAndATapOpensItsListingInTheStoreThenOnTheWeb() {
        promo(true);
        // A blinking image is expected to carry a ColorDrawable background; the installed case
        // below expects no background at all.
        assertTrue(image.getBackground() instanceof ColorDrawable);
        image.performClick();
        assertEquals(MARKET, nextActivity().getDataString());

        // From here an intent that nothing resolves fails to start, so the market link fails and
        // the helper is expected to fall back to the web link, which only the browser registered
        // below can take.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), browser);
        image.performClick();
        Intent web = nextActivity();
        assertEquals(WEB, web.getDataString());
        // The new-task flag is required because the image's context is the application, not an
        // activity.
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void installedAppIsOpenedOrPromptedForAndDoesNotBlink() {
        installOfflineApp();
        listenForPrompts();
        promo(false);
        // With broadcastIfInstalled false, the installed app gets no blink, and a tap launches it
        // directly instead of prompting.
        assertNull(image.getBackground());
        image.performClick();
        Intent open = nextActivity();
        assertEquals(OFFLINE_APP, open.getComponent().getPackageName());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Lets any local broadcast arrive before the prompt list is checked, so an empty list
        // proves that no prompt was sent.
        idle();
        assertTrue(prompts.isEmpty());

        // The same installed app with broadcastIfInstalled true: no activity starts, and the
        // prompt carries "offline" as APP_NAME.
        promo(true);
        image.performClick();
        idle();
        assertNull(nextActivity());
        assertEquals("offline", prompts.get(0).getStringExtra("APP_NAME"));
    }

    /** With the choreographer paused, each idle runs one reveal frame. */
    private static void advance(long millis) {
        // Steps 500 ms at a time, so advance(4000) runs eight idles and advance(8000) runs
        // sixteen; a length that is not a multiple of 500 is rounded up to the next one.
        for (long time = 0; time < millis; time += 500) {
            idleFor(500);
        }
    }

    @Test
    public void hintStaysFiveSecondsThenShrinksAwayAndGoesGone() {
        // With the choreographer paused, animations move only when advance or idleFor gives them
        // frames.
        ShadowChoreographer.setPaused(true);
        View welcomeHint = Robolectric.buildActivity(WelcomeActivity.class).setup().get()
                .findViewById(R.id.directChatHintLL);
        Robolectric.buildService(HelpAppService.class).create();
        // The HelpAppService overlay is expected to be the first and only window.
        View helpHint = windows().get(0).findViewById(R.id.directChatHintLL);
        // At 4 s, inside the five seconds the hint stays, both hints must still be visible.
        advance(4000);
        assertEquals(View.VISIBLE, welcomeHint.getVisibility());
        assertEquals(View.VISIBLE, helpHint.getVisibility());
        // Robolectric's render-node animator ends the 5.5 s reveal late, at about 10.5 s.
        advance(8000);
        // Twelve seconds in total is past that late end, so both hints must be gone and no longer
        // merely hidden.
        assertEquals(View.GONE, welcomeHint.getVisibility());
        assertEquals(View.GONE, helpHint.getVisibility());
    }

    @Test
    public void blinkingStopsWhenItsOverlayOrScreenGoes() {
        ShadowChoreographer.setPaused(true);
        for (Class<? extends Service> overlay : Arrays.asList(HelpAppService.class, OnScreenFloatingFlashServiceNew.class)) {
            ServiceController<? extends Service> controller = Robolectric.buildService(overlay).create();
            // Creating each overlay starts exactly one running animator, its blink, and destroy
            // must end it so the next overlay in the loop starts from zero.
            assertEquals(1, AnimationHandler.getAnimationCount());
            controller.destroy();
            assertEquals(0, AnimationHandler.getAnimationCount());
        }
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The welcome screen's blink is counted only after a short idle, unlike the overlays,
        // whose animator is running once create returns.
        idleFor(20);
        assertEquals(1, AnimationHandler.getAnimationCount());
        // The screen is taken through pause and stop before destroy, and afterwards no animator
        // may be left running.
        welcome.pause().stop().destroy();
        assertEquals(0, AnimationHandler.getAnimationCount());
    }

    @Test
    public void overlayPromosPromptWhenInstalledAndOpenTheListingOtherwise() {
        List<Class<? extends Service>> overlays = new ArrayList<>();
        overlays.add(HelpAppService.class);
        overlays.add(OnScreenFloatingFlashServiceNew.class);
        for (Class<? extends Service> overlay : overlays) {
            Service service = Robolectric.buildService(overlay).create().get();
            // Without the offline app, a tap opens the listing, removes the overlay's window and
            // stops the service itself.
            windows().get(0).findViewById(R.id.promotionImageView).performClick();
            assertEquals(MARKET, nextActivity().getDataString());
            assertTrue(windows().isEmpty());
            assertTrue(shadowOf(service).isStoppedBySelf());
        }
        // Once the app is installed, each overlay prompts instead, and the prompts are taken off
        // the list in the order the overlays ran.
        installOfflineApp();
        listenForPrompts();
        for (Class<? extends Service> overlay : overlays) {
            Robolectric.buildService(overlay).create();
            windows().get(0).findViewById(R.id.promotionImageView).performClick();
            idle();
            assertEquals("offline", prompts.remove(0).getStringExtra("APP_NAME"));
            assertTrue(windows().isEmpty());
        }
    }
}
