/*
 * Hides the promotion hint when its circular collapse ends, so it stays gone once the reveal clip
 * is removed; the other callbacks do nothing.
 */
package com.sydatro.suraj.flashforvideocallindark.service;

import android.animation.Animator;
import android.view.View;

class RevealListener implements Animator.AnimatorListener {
    final RevealRunnable owner;
    RevealListener(
    RevealRunnable revealRunnable) {
        this.owner = revealRunnable;
    }


    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
