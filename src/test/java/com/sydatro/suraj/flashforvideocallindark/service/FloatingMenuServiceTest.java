/*
 * Tests the floating menu that FloatingMenuService adds over other apps. It covers each button's
 * hand-off to another overlay service, collapsing to an icon, dragging the window and the power
 * button's share prompt. open() creates the service and takes its newest window as the menu, so
 * later view lookups and LayoutParams reads target that window.
 */
package com.sydatro.suraj.flashforvideocallindark.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ToggleButton;

import com.sydatro.suraj.flashforvideocallindark.AppTestCase;
import com.sydatro.suraj.flashforvideocallindark.R;
import com.sydatro.suraj.flashforvideocallindark.activity.ShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.TimeUnit;

public class FloatingMenuServiceTest extends AppTestCase {
    /**
     * The five menu actions the toggle hides and shows; the toggle itself is not among them.
     */
    private static final int[] MENU_BUTTONS = {R.id.on_screen_flash_button, R.id.share_btn,
            R.id.full_screen_launcher, R.id.power_button, R.id.help_info_icon_image_floating_menu};
    private ServiceController<FloatingMenuService> controller;
    private View menu;

    private void open() {
        controller = Robolectric.buildService(FloatingMenuService.class).create();
        menu = windows().get(windows().size() - 1);
    }

    private View view(int id) {
        return menu.findViewById(id);
    }

    private WindowManager.LayoutParams window() {
        return (WindowManager.LayoutParams) menu.getLayoutParams();
    }

    @Test
    public void menuOverOtherAppsOpensEachOverlayInItsPlace() {
        int[] buttons = {R.id.on_screen_flash_button, R.id.full_screen_launcher};
        Class<?>[] overlays = {OnScreenFloatingFlashServiceNew.class, FullScreenFloatingService.class};
        // Each of these buttons starts its overlay service, removes the menu window and stops the
        // menu service. The help button starts HelpAppService but leaves the menu's one window in
        // place.
        for (int i = 0; i < buttons.length; i++) {
            open();
            assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, window().type);
            view(buttons[i]).performClick();
            assertEquals(overlays[i].getName(), nextServiceClass());
            assertTrue(windows().isEmpty());
            assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        }
        open();
        view(R.id.help_info_icon_image_floating_menu).performClick();
        assertEquals(HelpAppService.class.getName(), nextServiceClass());
        assertEquals(1, windows().size());
    }

    @Test
    public void toggleCollapsesToTheIconAndExpands() {
        open();
        View toggle = view(R.id.menu_toggle_btn);
        toggle.performClick();
        for (int id : MENU_BUTTONS) {
            assertEquals(View.INVISIBLE, view(id).getVisibility());
        }
        assertEquals(R.mipmap.ic_launcher, shadowOf(toggle.getBackground()).getCreatedFromResId());
        toggle.performClick();
        for (int id : MENU_BUTTONS) {
            assertEquals(View.VISIBLE, view(id).getVisibility());
        }
        assertEquals(R.drawable.openicon, shadowOf(toggle.getBackground()).getCreatedFromResId());
    }

    @Test
    public void draggingTheToggleOrTheMenuMovesTheWindow() {
        open();
        ToggleButton toggle = (ToggleButton) view(R.id.menu_toggle_btn);
        touch(toggle, MotionEvent.ACTION_DOWN, 10, 10);
        touch(toggle, MotionEvent.ACTION_MOVE, 60, 50);
        // The window follows the finger's offset: moving from (10, 10) to (60, 50) puts it at x
        // 50, y 40.
        assertEquals(50, window().x);
        assertEquals(40, window().y);
        touch(toggle, MotionEvent.ACTION_UP, 60, 50);
        idle();
        // Lifting after a drag neither disables nor checks the toggle; only a down and up at the
        // same point counts as a tap and checks it.
        assertTrue(toggle.isEnabled());
        assertFalse(toggle.isChecked());
        touch(toggle, MotionEvent.ACTION_DOWN, 60, 50);
        touch(toggle, MotionEvent.ACTION_UP, 60, 50);
        idle();
        assertTrue(toggle.isChecked());

        touch(menu, MotionEvent.ACTION_DOWN, 2000, 3000);
        touch(menu, MotionEvent.ACTION_MOVE, 1990, 3030);
        // Dragging the menu body works from the window's current place: (2000, 3000) to (1990,
        // 3030) shifts it by -10 and +30, to x 40, y 70.
        assertEquals(40, window().x);
        assertEquals(70, window().y);
    }

    /**
     * Power closes the menu's window; destroy ends the service so the next open starts a new one.
     */
    private void pressPower() {
        open();
        view(R.id.power_button).performClick();
        idle();
        assertTrue(windows().isEmpty());
        controller.destroy();
    }

    @Test
    public void powerSendsTheSharePromptFirstAndThenOnceADay() {
        pressPower();
        assertEquals(ShareActivity.class.getName(), nextActivityClass());
        long stored = prefs().getShareTime();
        // A share time of 0 counts as long past, so the first press prompts and stamps the current
        // time.
        assertTrue(System.currentTimeMillis() - stored < 1000);

        pressPower();
        assertNull(nextActivity());
        // A second press within the day starts nothing and leaves the stamp as it was.
        assertEquals(stored, prefs().getShareTime());

        // Backdating the stamp by 25 hours, more than one day, brings the prompt back.
        prefs().setShareTime(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25));
        pressPower();
        assertEquals(ShareActivity.class.getName(), nextActivityClass());
    }
}
