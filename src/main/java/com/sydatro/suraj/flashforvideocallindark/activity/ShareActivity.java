/*
 * Shows a promotion screen that offers sharing and store listings for two apps, plus a close
 * button and a banner ad. onCreate sets the layout, wires each button to a private handler that
 * passes this activity to AppUtils or finishes it, and then loads the ad.
 */
package com.sydatro.suraj.flashforvideocallindark.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sydatro.suraj.flashforvideocallindark.R;
import com.sydatro.suraj.flashforvideocallindark.util.AppUtils;

public class ShareActivity extends AppCompatActivity {

    /**
     * Looks up the AdView inside the given view, sends it a plain ad request with no extra
     * targeting, and returns that AdView.
     */
    private View loadAd(View layout){
        AdView mAdView = layout.findViewById(R.id.adViewSharePage);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        return mAdView;
    }

    private void shareFlashApp(View v){
        AppUtils.shareFlash(this);
    }

    private void shareOfflineApp(View v){
        AppUtils.shareOffline(this);
    }

    private void openFlashStore(View v){
        AppUtils.openStoreListing(this, "com.example.floatingandmultitaskingapps");
    }

    private void openOfflineStore(View v){
        AppUtils.openStoreListing(this, "com.example.offlinemessagesaveinstafbwhats_app");
    }

    private void closePromotion(View v){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // This must run before the findViewById calls below; without a layout they return null and
        // setting a listener would throw.
        setContentView(R.layout.share_app_layout);

        String type="";

        if (getIntent() != null && getIntent().getExtras() != null){
            type = getIntent().getExtras().getString("F");
        }

        findViewById(R.id.shareBtnFlash).setOnClickListener(this::shareFlashApp);
        findViewById(R.id.shareBtnOffline).setOnClickListener(this::shareOfflineApp);

        findViewById(R.id.downloadBtnFlash).setOnClickListener(this::openFlashStore);
        findViewById(R.id.downloadBtnOffline).setOnClickListener(this::openOfflineStore);

        findViewById(R.id.close_button_promotion).setOnClickListener(this::closePromotion);

        // View.findViewById also matches the view it is called on, so loadAd finds this same
        // AdView again.
        loadAd(findViewById(R.id.adViewSharePage));
    }
}
