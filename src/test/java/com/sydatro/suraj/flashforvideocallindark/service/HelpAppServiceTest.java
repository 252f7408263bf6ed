/*
 * Creates HelpAppService and checks that its one window dims what lies behind it and holds an
 * AdView banner. On the close button the window is removed and the service stops itself.
 */
package com.sydatro.suraj.flashforvideocallindark.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;
import com.sydatro.suraj.flashforvideocallindark.AppTestCase;
import com.sydatro.suraj.flashforvideocallindark.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HelpAppServiceTest extends AppTestCase {

    @Test
    public void dimmedHelpWithABannerClosesAndStops() {
        HelpAppService service = Robolectric.buildService(HelpAppService.class).create().get();
        View help = windows().get(0);
        // FLAG_DIM_BEHIND is tested as a single bit, so other window flags may be set alongside
        // it.
        assertTrue((((WindowManager.LayoutParams) help.getLayoutParams()).flags
                & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
        assertTrue(help.findViewById(R.id.adviewHelpActivity) instanceof AdView);
        help.findViewById(R.id.close_button_help).performClick();
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
