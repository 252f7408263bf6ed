/*
 * Tests the full-screen colour window that FullScreenFloatingService adds. It covers the window's
 * size, opening toasts, banner and view sizes after a layout pass, colour buttons, the faded-edge
 * toggle and the buttons that hand off to other services. open() creates the service and takes its
 * first window, which every view lookup then searches.
 */
package com.sydatro.suraj.flashforvideocallindark.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;
import com.sydatro.suraj.flashforvideocallindark.AppTestCase;
import com.sydatro.suraj.flashforvideocallindark.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FullScreenFloatingServiceTest extends AppTestCase {
    private FullScreenFloatingService service;
    private View screen;

    private void open() {
        service = Robolectric.buildService(FullScreenFloatingService.class).create().get();
        screen = windows().get(0);
    }

    private View view(int id) {
        return screen.findViewById(id);
    }

    /**
     * Only valid for views whose background is a plain ColorDrawable; faded edges use
     * GradientDrawable instead.
     */
    private int colour(int id) {
        return ((ColorDrawable) view(id).getBackground()).getColor();
    }

    @Test
    public void fullScreenWindowWithToastsBannerAndColours() {
        open();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, screen.getLayoutParams().width);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.full_screen_opening_message)));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.brightness_info_text)));
        View banner = ((ViewGroup) view(R.id.primarybottom)).getChildAt(0);
        assertTrue(banner instanceof AdView);
        // An exact 480 by 800 pass gives the views real heights; the banner must be 50 dp rounded,
        // so 100 px at density 2.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        assertEquals(Math.round(50 * app.getResources().getDisplayMetrics().density), banner.getHeight());
        for (int id : new int[]{R.id.primary, R.id.cross_full_screen, R.id.buttonToggleGradient, R.id.buttonFullScreenBrown}) {
            assertTrue(view(id).getHeight() > 0);
        }

        // Red colours the main area, the bottom split and both inner sides.
        view(R.id.buttonFullScreenRed).performClick();
        for (int id : new int[]{R.id.primary, R.id.split_viewbottom, R.id.innerleft_primary, R.id.inner_right_secondary}) {
            assertEquals(Color.RED, colour(id));
        }
    }

    @Test
    public void edgesFadeWhenToggledOnAndAreSolidWhenOffKeepingTheColour() {
        open();
        view(R.id.buttonFullScreenBlue).performClick();
        // With fading on, the edge handle runs from the colour to fully transparent, the inner
        // handles fade in mirrored directions, and the secondary area is transparent.
        assertArrayEquals(new int[]{Color.BLUE, 0}, ((GradientDrawable) view(R.id.handle).getBackground()).getColors());
        assertEquals(GradientDrawable.Orientation.LEFT_RIGHT,
                ((GradientDrawable) view(R.id.innerleft_handle).getBackground()).getOrientation());
        assertEquals(GradientDrawable.Orientation.RIGHT_LEFT,
                ((GradientDrawable) view(R.id.inner_right_handle).getBackground()).getOrientation());
        assertEquals(Color.TRANSPARENT, colour(R.id.secondary));

        // Turning fading off shows a toast and paints all four edge views in the solid current
        // colour; turning it back on restores the gradient with the same colour.
        view(R.id.buttonToggleGradient).performClick();
        assertEquals("Faded Edges Off", ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.handle, R.id.innerleft_handle, R.id.inner_right_handle, R.id.secondary}) {
            assertEquals(Color.BLUE, colour(id));
        }
        view(R.id.buttonToggleGradient).performClick();
        assertArrayEquals(new int[]{Color.BLUE, 0}, ((GradientDrawable) view(R.id.handle).getBackground()).getColors());
    }

    @Test
    public void crossGoesBackToTheMenuAndMinimiseToTheOnScreenFlash() {
        int[] buttons = {R.id.cross_full_screen, R.id.minimise_full_screen};
        Class<?>[] next = {FloatingMenuService.class, OnScreenFloatingFlashServiceNew.class};
        // The cross returns to FloatingMenuService and minimise goes to
        // OnScreenFloatingFlashServiceNew; both remove the window and stop the service.
        for (int i = 0; i < 2; i++) {
            open();
            view(buttons[i]).performClick();
            assertEquals(next[i].getName(), nextServiceClass());
            assertTrue(windows().isEmpty());
            assertTrue(shadowOf(service).isStoppedBySelf());
        }
    }
}
