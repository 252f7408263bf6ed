/*
 * Checks that ExampleActivity already reports isFinishing right after onCreate, before start or
 * resume run.
 */
package com.sydatro.suraj.flashforvideocallindark.activity;

import static org.junit.Assert.assertTrue;

import com.sydatro.suraj.flashforvideocallindark.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ExampleActivityTest extends AppTestCase {

    @Test
    public void finishesAtOnce() {
        assertTrue(Robolectric.buildActivity(ExampleActivity.class).create().get().isFinishing());
    }
}
