/*
 * Checks that the welcome flag and share time start as false and 0, and that they survive a
 * dropped PreferenceStore singleton.
 */
package com.sydatro.suraj.flashforvideocallindark.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sydatro.suraj.flashforvideocallindark.AppTestCase;

import org.junit.Test;

public class PreferenceStoreTest extends AppTestCase {

    @Test
    public void valuesStartUnsetAndAreKeptInTheAppsPreferences() throws Exception {
        assertFalse(prefs().isWelcomeSeen());
        assertEquals(0, prefs().getShareTime());
        prefs().setWelcomeSeen(true);
        prefs().setShareTime(1234L);

        // Drops the singleton, so the reads below come from a newly built store reading saved
        // preferences.
        freshProcess();
        assertTrue(prefs().isWelcomeSeen());
        assertEquals(1234L, prefs().getShareTime());
    }
}
