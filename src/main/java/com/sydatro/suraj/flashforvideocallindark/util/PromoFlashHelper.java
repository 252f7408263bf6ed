package com.sydatro.suraj.flashforvideocallindark.util;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PromoFlashHelper {

    /**
     * Routes a tap on the promo image. If the app is installed and broadcastIfInstalled is set, an
     * intent with APP_NAME "offline" goes to LocalBroadcastManager.getInstance(context).sendBroadcast.
     * If installed without broadcastIfInstalled, the app opens directly. If not installed, its store
     * listing opens.
     */
    private static void launchShareOrMarket(Context context, boolean broadcastIfInstalled, boolean isInstalled) {
        if (isInstalled) {
            if (broadcastIfInstalled) {
                Intent intent = new Intent("custom-event-name");
                intent.putExtra("APP_NAME", "offline");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } else {
                AppUtils.openPromotedApp(context);
            }
        } else {
            AppUtils.openStoreListing(context, "com.sydatro.offlinemessagesaveinstafbwhats_app");
        }
    }

    /**
     * Flashes the image background while the promoted app is absent, shrinks hintView away after a
     * delay, and wires the image tap. A null hintView skips only the reveal.
     */
    public static void animatePromo(ImageView imageView, boolean broadcastIfInstalled, View hintView) {
        final ObjectAnimator backgroundColorAnimator = ObjectAnimator.ofInt(imageView,
                "backgroundColor", new int[]{Color.BLUE, Color.RED, Color.GREEN});
        backgroundColorAnimator.setDuration(500);
        // Colors are packed ARGB ints. Without this evaluator they would be interpolated as plain
        // numbers and pass through unrelated colors.
        backgroundColorAnimator.setEvaluator(new ArgbEvaluator());
        backgroundColorAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        // Checked once. The click listener below keeps this value even if the app is installed or
        // removed later.
        final boolean isInstalled = AppUtils.isAppInstalled(imageView.getContext(), "com.sydatro.offlinemessagesaveinstafbwhats_app");

        if (hintView != null) {
            // get the center for the clipping circle
            final int cx = hintView.getMeasuredWidth();
            final int cy = hintView.getMeasuredHeight();
            // get the start radius for the clipping circle
            final int startRadius = hintView.getWidth();

            // Width, height and radius are captured before posting, so the reveal uses the view's
            // size at the time of this call.
            hintView.post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Animator anim =
                                ViewAnimationUtils.createCircularReveal(hintView, cx, cy, startRadius, 0);
                        anim.setDuration(500);
                        anim.setStartDelay(5000);
                        anim.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Removed from layout after the shrink so it no longer takes
                                // space. Below Lollipop no animation runs and the view stays
                                // visible.
                                hintView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        anim.start();
                    }
                }
            });
        }
        if (!isInstalled) {
            backgroundColorAnimator.start();
            // The blinking never ends by itself, so it stops when its screen or overlay goes.
            imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    backgroundColorAnimator.cancel();
                }
            });
        }
        imageView.setOnClickListener(v -> launchShareOrMarket(v.getContext(), broadcastIfInstalled, isInstalled));
    }
}
