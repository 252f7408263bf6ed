package com.sydatro.suraj.flashforvideocallindark.service;

import android.animation.Animator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Shrinks a view's circle from the given radius to 0, 5 seconds after it runs.
 */
class RevealRunnable implements Runnable {
    final View view;
    final int centerX, centerY;
    final int radius;

    RevealRunnable(OnScreenFloatingFlashServiceNew target, View view, int centerX, int centerY, int radius) {
        this.view = view;
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }

    @Override
    public void run() {
        // ViewAnimationUtils exists only from Lollipop on. Below that, the hint is never hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator reveal = ViewAnimationUtils
                    .createCircularReveal(view, centerX, centerY, radius, 0);
            reveal.setDuration(500);
            // The hint stays fully visible for 5000 ms, then closes over 500 ms.
            reveal.setStartDelay(5000);
            reveal.addListener(new RevealEndListener(this));
            reveal.start();
        }
    }
}
