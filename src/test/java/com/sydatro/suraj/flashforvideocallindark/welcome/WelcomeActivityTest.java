/*
 * Checks WelcomeActivity's three-page introduction: the ViewPager holding FeaturesFragment,
 * InstructionFragment and PermissionFragment, with its dot indicators, previous and next buttons,
 * start button and per-page background colour. It also covers the start button and the
 * overlay-permission result with code 121, which start FloatingMenuService and finish the activity
 * only once the overlay is allowed. A last test checks that showing the screen stops the three
 * overlay services. welcome() builds and idles the activity and stores it in the field that view
 * and assertPage read.
 */
package com.sydatro.suraj.flashforvideocallindark.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.sydatro.suraj.flashforvideocallindark.AppTestCase;
import com.sydatro.suraj.flashforvideocallindark.R;
import com.sydatro.suraj.flashforvideocallindark.service.FloatingMenuService;
import com.sydatro.suraj.flashforvideocallindark.service.FullScreenFloatingService;
import com.sydatro.suraj.flashforvideocallindark.service.OnScreenFloatingFlashServiceNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

public class WelcomeActivityTest extends AppTestCase {
    private WelcomeActivity activity;

    private WelcomeActivity welcome() {
        activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle();
        return activity;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private int indicator(int id) {
        // Identifies a dot by the drawable resource its background was created from, read through
        // Robolectric's drawable shadow.
        return shadowOf(view(id).getBackground()).getCreatedFromResId();
    }

    /** The page's dot is the selected one, the others not, and the background is the page's. */
    private void assertPage(int page, int colour) {
        int[] dots = {R.id.indicatorImagePageOne, R.id.indicatorImagePageTwo, R.id.indicatorImagePageThree};
        assertEquals(page, ((ViewPager) view(R.id.viewPagerWelcomeActivity)).getCurrentItem());
        for (int i = 0; i < 3; i++) {
            assertEquals(i == page ? R.drawable.oval_indicator_selected_background
                    : R.drawable.oval_indicator_deselected_background, indicator(dots[i]));
        }
        // Previous is hidden on the first page and Next on the last, where the start button shows
        // instead; for example, page 2 expects Next GONE and start VISIBLE.
        assertEquals(page == 0 ? View.GONE : View.VISIBLE, view(R.id.buttonWelcomeScreenPrevious).getVisibility());
        assertEquals(page == 2 ? View.GONE : View.VISIBLE, view(R.id.buttonWelcomeScreenNext).getVisibility());
        assertEquals(page == 2 ? View.VISIBLE : View.GONE, view(R.id.startUsingButtonWelcomeActivity).getVisibility());
        assertEquals(app.getResources().getColor(colour),
                ((ColorDrawable) view(R.id.welcomeActivityRoot).getBackground()).getColor());
    }

    @Test
    public void threePagesMoveByButtonsAndSwipes() {
        welcome();
        // Merely showing the screen must record in the preferences that the welcome was seen.
        assertTrue(prefs().isWelcomeSeen());
        assertTrue(view(R.id.adViewWelcomeActivity) instanceof AdView);
        HashSet<Class<?>> pages = new HashSet<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            pages.add(fragment.getClass());
        }
        assertEquals(new HashSet<>(Arrays.asList(FeaturesFragment.class, InstructionFragment.class,
                PermissionFragment.class)), pages);

        view(R.id.buttonWelcomeScreenNext).performClick();
        assertPage(1, R.color.welcome_activity_background_two);
        view(R.id.buttonWelcomeScreenNext).performClick();
        assertPage(2, R.color.welcome_activity_background_three);
        view(R.id.buttonWelcomeScreenPrevious).performClick();
        assertPage(1, R.color.welcome_activity_background_two);

        ((ViewPager) view(R.id.viewPagerWelcomeActivity)).setCurrentItem(0);
        assertPage(0, R.color.welcome_activity_background_one);
        view(R.id.buttonWelcomeScreenNext).performClick();
        assertPage(1, R.color.welcome_activity_background_two);
    }

    @Test
    public void startOpensTheMenuWithOverlayAllowedAndOtherwisePulsesTheDrawOverCard() {
        welcome();
        // Paused after setup, so the pulse that the click starts advances only when idleFor gives
        // it frames.
        ShadowChoreographer.setPaused(true);
        view(R.id.startUsingButtonWelcomeActivity).performClick();
        // The pulse's first frame comes at the end of the first idle.
        idleFor(150);
        idleFor(150);
        // A scale above 1 shows that the draw-over card was pulsed rather than the menu started.
        assertTrue(view(R.id.cardViewDrawOverlay).getScaleX() > 1f);
        assertNull(nextServiceClass());
        assertFalse(activity.isFinishing());

        allowOverlay();
        view(R.id.startUsingButtonWelcomeActivity).performClick();
        assertEquals(FloatingMenuService.class.getName(), nextServiceClass());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void overlayResult121AsksAgainUntilAllowed() {
        welcome();
        // Result code 0 without the permission: the activity toasts and asks again with the same
        // request code, 121; once the overlay is allowed, the same call starts the menu instead.
        activity.onActivityResult(121, 0, null);
        assertEquals(app.getString(R.string.drawOverOtherAppPermission), ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult again = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, again.intent.getAction());
        assertEquals(121, again.requestCode);
        assertNull(nextServiceClass());

        allowOverlay();
        activity.onActivityResult(121, 0, null);
        assertEquals(FloatingMenuService.class.getName(), nextServiceClass());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showingTheWelcomeStopsTheThreeOverlays() {
        welcome();
        HashSet<String> stopped = new HashSet<>();
        // Exactly three stops are read, and since their order is not fixed, they are compared as a
        // set.
        for (int i = 0; i < 3; i++) {
            stopped.add(shadowOf(app).getNextStoppedService().getComponent().getClassName());
        }
        assertEquals(new HashSet<>(Arrays.asList(FloatingMenuService.class.getName(),
                OnScreenFloatingFlashServiceNew.class.getName(),
                FullScreenFloatingService.class.getName())), stopped);
    }
}
