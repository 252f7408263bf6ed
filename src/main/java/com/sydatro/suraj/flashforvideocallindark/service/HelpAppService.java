/*
 * Shows a help screen as a dimmed full-screen overlay above other apps, with a banner ad and a
 * blinking promotion image for another app. onCreate sets up the window parameters, inflates the
 * layout, hooks the close button, loads the ad, attaches the view and then starts the promotion. A
 * tap on the image broadcasts an event, opens the promoted app or opens its store listing,
 * depending on whether that app is installed. That tap and the close button both detach the
 * overlay and stop the service, and onDestroy cancels the blinking.
 */
package com.sydatro.suraj.flashforvideocallindark.service;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sydatro.suraj.flashforvideocallindark.R;
import com.sydatro.suraj.flashforvideocallindark.util.AppUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class HelpAppService extends EventBroadcastService {
    private WindowManager windowManager;
    private View helpView;
    private ObjectAnimator promoAnimator;



    /**
     * Loads a request into the AdView that the help layout already declares; onCreate ignores the
     * returned view.
     */
    private View loadAd(View layout) {
        AdView mAdView = layout.findViewById(R.id.adviewHelpActivity);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        return mAdView;
    }

    /**
     * Cycles the image background blue, red, green every 500 ms without end; ArgbEvaluator blends
     * each channel, so the colors pass through mixed shades instead of jumping between raw int
     * values.
     */
    public void startPromoAnimation(ImageView promoImageView, boolean broadcastIfInstalled, View promotionHintView) {
        ObjectAnimator anim = ObjectAnimator.ofInt(promoImageView, "backgroundColor", Color.BLUE, Color.RED, Color.GREEN);
        anim.setDuration(500);
        anim.setEvaluator(new ArgbEvaluator());
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        promoAnimator = anim;
        // Installation is checked once here and captured by the click handler, so installing the
        // app while the overlay is open does not change what a tap does.
        boolean offlineAppInstalled = AppUtils.isAppInstalled(promoImageView.getContext(), "com.sydatro.offlinemessagesaveinstafbwhats_app");

        // The hint collapses in a circle centered on its bottom-right corner, taken from its
        // measured width and height, starting at a radius equal to its width; a 300 by 100 hint
        // shrinks from radius 300 around (300, 100).
        if(promotionHintView!=null) {
            int cx = promotionHintView.getMeasuredWidth();
            int cy = promotionHintView.getMeasuredHeight();
// the start radius of the closing circle
            int startRadius = promotionHintView.getWidth();
            promotionHintView.post(new RevealRunnable(this, promotionHintView, cx, cy, startRadius));
        }

        // The blinking runs only while the promoted app is missing.
        if (!offlineAppInstalled) {
            anim.start();
        }
        promoImageView.setOnClickListener(view -> {
            onActionClick(broadcastIfInstalled, offlineAppInstalled, view);
        });

    }

    private void onActionClick(boolean broadcastIfInstalled, boolean offlineAppInstalled, View promotionImageView) {
        performAction(promotionImageView.getContext(), broadcastIfInstalled, offlineAppInstalled);
    }

    /**
     * With the app installed, broadcastIfInstalled picks between a local broadcast, delivered only
     * within this process, and opening the app directly; onCreate always passes true. Without the
     * app, its store listing opens. The overlay is then removed in each of the three cases.
     */
    private void performAction(Context context, boolean broadcastIfInstalled, boolean offlineAppInstalled) {
        if (offlineAppInstalled) {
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
        try {
            windowManager.removeView(helpView);
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        WindowManager.LayoutParams params;
        // The branches differ only in window type, chosen by API level; FLAG_DIM_BEHIND darkens
        // whatever lies under the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    PixelFormat.TRANSPARENT);
        } else {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    PixelFormat.TRANSPARENT);
        }
        params.x = 0;
        params.y = 0;
        // Offset 0,0 with top gravity pins the window to the top edge.
        params.gravity = Gravity.TOP;
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //inflating the ui layout of the overlay
        helpView = inflater.inflate(R.layout.help_app_layout, null);
        ImageView closeButton = helpView.findViewById(R.id.close_button_help);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                closeHelp();
            }
        });
        // The ad starts loading before the view is attached.
        loadAd(helpView);
        try {
            windowManager.addView(helpView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayout directChatHintLayout = helpView.findViewById(R.id.directChatHintLL);
        startPromoAnimation(helpView.findViewById(R.id.promotionImageView), true, directChatHintLayout);
    }

    /**
     * A failed removal is logged, and the service stops either way.
     */
    private void closeHelp() {
        try {
            windowManager.removeView(helpView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSelf();

    }

    /**
     * The promotion blinks without end, so it is stopped with the overlay.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (promoAnimator != null) {
            promoAnimator.cancel();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
