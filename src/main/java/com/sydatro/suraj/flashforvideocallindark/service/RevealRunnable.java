/*
 * Runs a delayed circular collapse on a view; the help and floating flash services post it to the
 * view's message queue. Both constructors store the same view, center and start radius. On API 21
 * and later, run waits 5 seconds, shrinks the view's visible circle to radius 0 over 500 ms and
 * lets RevealListener hide the view; on older releases the view stays as it is.
 */
package com.sydatro.suraj.flashforvideocallindark.service;

import android.animation.Animator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

class RevealRunnable implements Runnable {
    final int centerX;
    final  int centerY;
    final int startRadius;
    final View view;
    RevealRunnable(HelpAppService helpAppService, View view, int cx, int cy, int startRadius) {
        this.view = view;
        centerX = cx;
        centerY = cy;
        this.startRadius = startRadius;
    }

    RevealRunnable(OnScreenFloatingFlashServiceNew target, View view, int centerX, int centerY, int radius) {
        this.view = view;
        this.centerX = centerX;
        this.centerY = centerY;
        this.startRadius = radius;
    }

    @Override
    public void run() {
        // createCircularReveal exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
// create the animator for this view (the end radius is zero)
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, 0);
// start after a delay and hide the view when it ends
            circularReveal.setDuration(500);
            circularReveal.setStartDelay(5000);
            // Hides the view at the end, so it does not reappear when the clip is removed.
            circularReveal.addListener(new RevealListener(this));
            circularReveal.start();
        }

    }
}
