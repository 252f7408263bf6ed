/*
 * Builds ShareActivity fully, confirms its banner is an AdView, and clicks each button in turn. It
 * reads back the intent each click started and finally checks that the close button finishes the
 * activity.
 */
package com.sydatro.suraj.flashforvideocallindark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.gms.ads.AdView;
import com.sydatro.suraj.flashforvideocallindark.AppTestCase;
import com.sydatro.suraj.flashforvideocallindark.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShareActivityTest extends AppTestCase {

    /**
     * Unwraps a chooser: the SEND intent sits in EXTRA_INTENT and the shared text in its
     * EXTRA_TEXT.
     */
    private String sharedText(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        return share.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void eachButtonSendsTheIntentItNames() {
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.adViewSharePage) instanceof AdView);

        // Each nextActivity call consumes one recorded start, so every click is checked before the
        // next one.
        activity.findViewById(R.id.shareBtnFlash).performClick();
        assertTrue(sharedText(nextActivity()).contains("details?id=" + app.getPackageName()));
        activity.findViewById(R.id.shareBtnOffline).performClick();
        assertTrue(sharedText(nextActivity()).contains("details?id=" + OFFLINE_APP));

        activity.findViewById(R.id.downloadBtnFlash).performClick();
        // The download buttons are compared against exact market URIs, not against the app's own
        // package id.
        assertEquals("market://details?id=com.example.floatingandmultitaskingapps", nextActivity().getDataString());
        activity.findViewById(R.id.downloadBtnOffline).performClick();
        assertEquals("market://details?id=com.example.offlinemessagesaveinstafbwhats_app", nextActivity().getDataString());

        activity.findViewById(R.id.close_button_promotion).performClick();
        assertTrue(activity.isFinishing());
    }
}
