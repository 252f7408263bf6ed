/*
 * Hides the view held by its RevealRunnable owner when the animation it listens to ends.
 */
package com.sydatro.suraj.flashforvideocallindark.service;

import android.animation.Animator;
import android.view.View;

class RevealEndListener implements Animator.AnimatorListener {

    final RevealRunnable owner;

    RevealEndListener(RevealRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // GONE also frees the view's layout space; owner.view is read only when the animation
        // ends.
        owner.view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
