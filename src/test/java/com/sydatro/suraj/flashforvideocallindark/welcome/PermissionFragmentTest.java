/*
 * Drives the PermissionFragment page inside WelcomeActivity through its buttons and result
 * callbacks. open() builds the activity, finds the page among the support fragments and clears the
 * record of started services, so each test sees only the services its own clicks start. When the
 * overlay permission is held, every grant path ends the same way: FloatingMenuService starts and
 * the host finishes. Without that permission, a toast explains and nothing starts. The camera and
 * modify-settings buttons are checked for the request they send and for how the page repaints its
 * button.
 */
package com.sydatro.suraj.flashforvideocallindark.welcome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.sydatro.suraj.flashforvideocallindark.AppTestCase;
import com.sydatro.suraj.flashforvideocallindark.R;
import com.sydatro.suraj.flashforvideocallindark.service.FloatingMenuService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class PermissionFragmentTest extends AppTestCase {
    /**
     * The class name that nextServiceClass is expected to return once the floating menu has been
     * started.
     */
    private static final String MENU = FloatingMenuService.class.getName();
    private WelcomeActivity host;
    private PermissionFragment page;

    private void open() {
        host = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle();
        // If more than one PermissionFragment is found, the last one wins; if none is found, page
        // stays null and click and button would throw.
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PermissionFragment) {
                page = (PermissionFragment) fragment;
            }
        }
        // After this, nextServiceClass reports only the services started after open.
        shadowOf(app).clearStartedServices();
    }

    private void click(int id) {
        page.getView().findViewById(id).performClick();
    }

    private Button button(int id) {
        return page.getView().findViewById(id);
    }

    @Test
    public void overlayAlreadyAllowedStartsTheMenuAndFinishesTheHost() {
        // With the overlay already allowed, setting the activity up is enough to start the menu
        // and finish the host, so open() is not used here.
        allowOverlay();
        host = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MENU, nextServiceClass());
        assertTrue(host.isFinishing());
    }

    @Test
    public void drawOverButtonOpensOverlaySettingsAndItsResultStartsTheMenu() {
        open();
        click(R.id.buttonGrantDrawOverPermission);
        assertEquals(app.getString(R.string.drawOverOtherAppPermission), ShadowToast.getTextOfLatestToast());
        // The settings screen is started for a result, and its data names this app's package, so
        // that screen shows this app's switch.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals("package:" + app.getPackageName(), request.intent.getDataString());

        ShadowToast.reset();
        // A cancelled result while the permission is still missing repeats the toast and starts no
        // service.
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.drawOverOtherAppPermission), ShadowToast.getTextOfLatestToast());
        assertNull(nextServiceClass());

        allowOverlay();
        // The page's own result handler is called with request code 113; now that the overlay is
        // allowed, it starts the menu, relabels the button and finishes the host.
        page.onActivityResult(113, Activity.RESULT_OK, null);
        assertEquals(MENU, nextServiceClass());
        assertEquals(app.getString(R.string.perimission_after_granted_text),
                button(R.id.buttonGrantDrawOverPermission).getText().toString());
        assertTrue(host.isFinishing());
    }

    @Test
    public void cameraButtonAsksForTheCameraAndPaintsTheResult() {
        open();
        click(R.id.buttonGrantCameraPermission);
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        Button camera = button(R.id.buttonGrantCameraPermission);

        // A result of 0, PERMISSION_GRANTED, routed through the host, paints the button dark green
        // and relabels it.
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertEquals(app.getResources().getColor(R.color.dark_green), ((ColorDrawable) camera.getBackground()).getColor());
        assertEquals(app.getString(R.string.perimission_after_granted_text), camera.getText().toString());

        // Two refusals are tried: -1, PERMISSION_DENIED, and an empty result array, as Android
        // gives when the request is cancelled; both must paint the button red.
        for (int[] refused : new int[][]{{-1}, {}}) {
            // Each round first grants and hides the denial text, so only the refusal that follows
            // can turn the button red and show the text again.
            page.onRequestPermissionsResult(112, request.requestedPermissions, new int[]{0});
            page.getView().findViewById(R.id.cameraPermissionDenielDescriptionText).setVisibility(android.view.View.GONE);
            page.onRequestPermissionsResult(112, request.requestedPermissions, refused);
            assertEquals(Color.RED, ((ColorDrawable) camera.getBackground()).getColor());
            assertEquals(app.getString(R.string.not_granted_permissions_text), camera.getText().toString());
            assertEquals(android.view.View.VISIBLE,
                    page.getView().findViewById(R.id.cameraPermissionDenielDescriptionText).getVisibility());
        }
    }

    @Test
    public void modifySettingsButtonOpensWriteSettings() {
        open();
        click(R.id.buttonGrantmodifySettingPermission);
        Intent intent = nextActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
    }

    @Test
    public void startTextsStartTheMenuButTheRequiredOneOnlyWithOverlay() {
        open();
        // The required-page text refuses to start without the overlay permission: it toasts and
        // leaves the host open, while the permission-page text starts the menu regardless.
        click(R.id.textviewStartRequiredPage);
        assertEquals("Please grant Draw Overlay Permission to start", ShadowToast.getTextOfLatestToast());
        assertNull(nextServiceClass());
        assertFalse(host.isFinishing());

        click(R.id.textviewStartPermissionPage);
        assertEquals(MENU, nextServiceClass());
        assertTrue(host.isFinishing());
    }
}
