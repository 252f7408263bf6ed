/*
 * Tests the floating flash panel that OnScreenFloatingFlashServiceNew adds. It covers colour
 * buttons lighting the panel, the palette toggle, resize and move drags, closing with screen
 * brightness, and behaviour when brightness writes are refused. open() creates the service and
 * takes its first window, and litColour reads the background of the panel's main layout.
 */
package com.sydatro.suraj.flashforvideocallindark.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;
import com.sydatro.suraj.flashforvideocallindark.AppTestCase;
import com.sydatro.suraj.flashforvideocallindark.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

public class OnScreenFloatingFlashServiceNewTest extends AppTestCase {
    /**
     * Seven colour buttons the palette toggle hides and shows; the brown button is not among them.
     */
    private static final int[] PALETTE = {R.id.buttonOnScreenWhite, R.id.buttonOnScreenCyan,
            R.id.buttonOnScreenGreen, R.id.buttonOnScreenBlue, R.id.buttonOnScreenYellow,
            R.id.buttonOnScreenPink, R.id.buttonOnScreenRed};
    private OnScreenFloatingFlashServiceNew service;
    private View panel;

    private void open() {
        service = Robolectric.buildService(OnScreenFloatingFlashServiceNew.class).create().get();
        panel = windows().get(0);
    }

    private View view(int id) {
        return panel.findViewById(id);
    }

    private int litColour() {
        return ((ColorDrawable) view(R.id.mainLinearLayoutOnScreenFlash).getBackground()).getColor();
    }

    @Test
    public void panelOpensWithAToastAndColourButtonsLightIt() {
        open();
        assertEquals(app.getString(R.string.brightness_info_text), ShadowToast.getTextOfLatestToast());
        assertTrue(view(R.id.adviewOnScreenFloating) instanceof AdView);
        int[] buttons = {R.id.buttonOnScreenRed, R.id.buttonOnScreenGreen, R.id.buttonOnScreenWhite,
                R.id.buttonOnScreenBlue, R.id.buttonOnScreenYellow, R.id.buttonOnScreenPink,
                R.id.buttonOnScreenCyan, R.id.buttonOnScreenBrown};
        // Pink lights magenta, cyan a paler rgb(200, 255, 255) rather than Color.CYAN, and brown
        // rgb(165, 42, 42).
        int[] colours = {Color.RED, Color.GREEN, Color.WHITE, Color.BLUE, Color.YELLOW, Color.MAGENTA,
                Color.rgb(200, 255, 255), Color.rgb(165, 42, 42)};
        for (int i = 0; i < buttons.length; i++) {
            view(buttons[i]).performClick();
            assertEquals(colours[i], litColour());
        }
    }

    @Test
    public void paletteToggleHidesAndShowsTheColourButtons() {
        open();
        view(R.id.buttonOnScreenColorPallet).performClick();
        for (int id : PALETTE) {
            assertEquals(View.GONE, view(id).getVisibility());
        }
        view(R.id.buttonOnScreenColorPallet).performClick();
        for (int id : PALETTE) {
            assertEquals(View.VISIBLE, view(id).getVisibility());
        }
    }

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before truncation: 150 dp at
     * density 0.75 gives 112.5 + 0.5, so 113.
     */
    private int dp(int dp) {
        return (int) (dp * app.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Each call is a fresh gesture from (500, 500); only the move is sent, so no up ends it.
     */
    private int middleHeightAfterDrag(int dx, int dy) {
        View resize = view(R.id.buttonOnScreenResize);
        touch(resize, MotionEvent.ACTION_DOWN, 500, 500);
        touch(resize, MotionEvent.ACTION_MOVE, 500 + dx, 500 + dy);
        return view(R.id.onScreenLayoutMiddle).getLayoutParams().height;
    }

    @Test
    public void resizeDragSetsTheMiddleHeightByItsRules() {
        open();
        // Heights come from a fixed 150 dp, not the previous drag. A dx from just above -70 dp up
        // to 150 dp gives 150 dp plus dy, a dx of exactly -70 dp gives 70 dp, and a dx one past
        // 150 dp gives 300 dp.
        assertEquals(dp(150) + 60, middleHeightAfterDrag(0, 60));
        assertEquals(dp(150) - 40, middleHeightAfterDrag(-dp(70) + 1, -40));
        assertEquals(dp(70), middleHeightAfterDrag(-dp(70), 60));
        assertEquals(dp(150) + 60, middleHeightAfterDrag(dp(150), 60));
        assertEquals(dp(300), middleHeightAfterDrag(dp(150) + 1, 60));
    }

    @Test
    public void draggingThePanelMovesTheWindow() {
        open();
        touch(panel, MotionEvent.ACTION_DOWN, 2000, 3000);
        touch(panel, MotionEvent.ACTION_MOVE, 2040, 2960);
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) panel.getLayoutParams();
        // Moving from (2000, 3000) to (2040, 2960) gives x 40 and y -40, so y is not held at zero
        // or above.
        assertEquals(40, window.x);
        assertEquals(-40, window.y);
    }

    @Test
    public void fullScreenOrCloseRemovesThePanelAndStops() {
        open();
        // Full screen reacts to ACTION_DOWN itself, without a click, starting
        // FullScreenFloatingService and removing the panel.
        touch(view(R.id.buttonOnScreenFullScreen), MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(FullScreenFloatingService.class.getName(), nextServiceClass());
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());

        open();
        // Opening sets system brightness to 255 and closing sets it to 20; -1 would mean the
        // setting was never written.
        assertEquals(255, brightness());
        view(R.id.on_screen_flash_cross_button).performClick();
        assertEquals(20, brightness());
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private int brightness() {
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    /** Android's answer to a settings write from an app without the write-settings grant. */
    @Implements(Settings.System.class)
    public static class WithoutWriteGrant {
        @Implementation
        protected static boolean putInt(ContentResolver resolver, String name, int value) {
            throw new SecurityException(name);
        }
    }

    @Test
    @Config(shadows = WithoutWriteGrant.class)
    public void withoutTheWriteGrantThePanelStillOpensLightsAndCloses() {
        // The panel must open, light and close even when each brightness write throws.
        open();
        view(R.id.buttonOnScreenRed).performClick();
        assertEquals(Color.RED, litColour());
        view(R.id.on_screen_flash_cross_button).performClick();
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
