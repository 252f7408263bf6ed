package com.sydatro.suraj.flashforvideocallindark.welcome;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sydatro.suraj.flashforvideocallindark.R;
import com.sydatro.suraj.flashforvideocallindark.prefs.PreferenceStore;
import com.sydatro.suraj.flashforvideocallindark.service.FloatingMenuService;
import com.sydatro.suraj.flashforvideocallindark.service.FullScreenFloatingService;
import com.sydatro.suraj.flashforvideocallindark.service.OnScreenFloatingFlashServiceNew;
import com.sydatro.suraj.flashforvideocallindark.util.PromoFlashHelper;

/**
 * Three-page onboarding. currentPage is 0-based (0..2) and must stay in step with the pager, the
 * indicators and the adapter's count of 3.
 */
public class WelcomeActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private TextView pageOneIndicator, pageTwoIndicator, pageThreeIndicator, startButton;
    private ImageView nextButton, previousButton;
    private ConstraintLayout rootLayout;
    private int currentPage = 0;

    private void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Toast.makeText(this, R.string.drawOverOtherAppPermission, Toast.LENGTH_LONG).show();
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                // 121 must match the request code checked in onOverlayPermissionResult.
                startActivityForResult(intent, 121);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private PermissionFragment getPermissionFragment() {
        // Index 2 is the PermissionFragment page in WelcomePagerAdapter. Reordering the pages
        // breaks this cast.
        return (PermissionFragment) viewPager.getAdapter().instantiateItem(viewPager, 2);
    }

    private void onOverlayPermissionResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 121) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A refusal reopens the settings screen, so the user is prompted again until
                // permission is granted or they leave.
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, R.string.drawOverOtherAppPermission, Toast.LENGTH_LONG).show();
                    try {
                        requestOverlayPermission();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
            startFloatingMenu();
        }
    }

    private void resetIndicators() {
        startButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        previousButton.setVisibility(View.VISIBLE);
        pageOneIndicator.setBackgroundResource(R.drawable.oval_indicator_deselected_background);
        pageTwoIndicator.setBackgroundResource(R.drawable.oval_indicator_deselected_background);
        pageThreeIndicator.setBackgroundResource(R.drawable.oval_indicator_deselected_background);
    }

    private void updateIndicators() {
        // Relies on resetIndicators running first, since this only marks one page selected and
        // only hides buttons. Page 1 hides previous; page 3 swaps next for start.
        switch (currentPage + 1) {
            case 1:
                previousButton.setVisibility(View.GONE);
                pageOneIndicator.setBackgroundResource(R.drawable.oval_indicator_selected_background);
                break;
            case 2:
                pageTwoIndicator.setBackgroundResource(R.drawable.oval_indicator_selected_background);
                break;
            case 3:
                pageThreeIndicator.setBackgroundResource(R.drawable.oval_indicator_selected_background);
                nextButton.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void loadAd() {
        AdView adView = findViewById(R.id.adViewWelcomeActivity);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void setupListeners() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStartClicked();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetIndicators();
                // Next wraps 2 to 0 and previous wraps 0 to 2, though those buttons are hidden on
                // those pages.
                currentPage = currentPage != 2 ? currentPage + 1 : 0;
                viewPager.setCurrentItem(currentPage);
                updateIndicators();
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetIndicators();
                currentPage = currentPage != 0 ? currentPage - 1 : 2;
                viewPager.setCurrentItem(currentPage);
                updateIndicators();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage in step when the page changes by swiping, then repaints the
                // indicators and the background for index position.
                currentPage = position;
                resetIndicators();
                updateIndicators();
                switch (position) {
                    case 0:
                        rootLayout.setBackgroundColor(getResources().getColor(R.color.welcome_activity_background_one));
                        break;
                    case 1:
                        rootLayout.setBackgroundColor(getResources().getColor(R.color.welcome_activity_background_two));
                        break;
                    case 2:
                        rootLayout.setBackgroundColor(getResources().getColor(R.color.welcome_activity_background_three));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void markWelcomeShown() {
        PreferenceStore.getInstance(this).setWelcomeSeen(true);
    }

    private void onStartClicked() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                // Without overlay permission the start button does not proceed; it only calls
                // pulseDrawOverCard on the permission page.
                getPermissionFragment().pulseDrawOverCard();
                return;
            }
        }
        startFloatingMenu();
    }

    private void startFloatingMenu() {
        try {
            // Stopped first so the start below begins a fresh instance rather than reusing a
            // running one.
            stopService(new Intent(this, FloatingMenuService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Intent floatingMenuFlash = new Intent(this, FloatingMenuService.class);
            startService(floatingMenuFlash);
            // Reached only if startService did not throw, so the activity stays open on failure.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            onOverlayPermissionResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        rootLayout = findViewById(R.id.welcomeActivityRoot);
        viewPager = findViewById(R.id.viewPagerWelcomeActivity);
        nextButton = findViewById(R.id.buttonWelcomeScreenNext);
        previousButton = findViewById(R.id.buttonWelcomeScreenPrevious);
        pageOneIndicator = findViewById(R.id.indicatorImagePageOne);
        pageThreeIndicator = findViewById(R.id.indicatorImagePageThree);
        pageTwoIndicator = findViewById(R.id.indicatorImagePageTwo);
        startButton = findViewById(R.id.startUsingButtonWelcomeActivity);

        // A limit of 2 keeps all three pages alive at once.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setClipToPadding(false);
        // With clipping off, the 50 px padding lets the neighbouring pages show at the sides, and
        // the -40 margin pulls them closer.
        viewPager.setPadding(50, 0, 50, 0);

        WelcomePagerAdapter adapter = new WelcomePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setPageMargin(-40);

        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // At position 0 a page is 1.0 tall and 0.9 wide. At ±1 it is 0.9 tall and 1.0
                // wide. At 0.5 both scales are 0.95.
                final float scaleFactor = 0.9f;
                page.setScaleY(1 - (Math.abs(position) * (1 - scaleFactor)));
                page.setScaleX(scaleFactor + (Math.abs(position) * (1 - scaleFactor)));
            }
        });

        resetIndicators();
        // Welcome is recorded as seen as soon as the screen is created, before the user goes
        // through the pages.
        markWelcomeShown();
        updateIndicators();
        setupListeners();
        loadAd();
        LinearLayout directChatHintLL = findViewById(R.id.directChatHintLL);
        // With broadcastIfInstalled false, a tap opens the promoted app directly when it is
        // installed, or its store listing when it is not.
        PromoFlashHelper.animatePromo(findViewById(R.id.promotionImageView),
                false, directChatHintLL);

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Stops every floating service whenever this screen becomes visible. Each stop has its
            // own try, so one failure does not skip the rest.
            stopService(new Intent(getApplicationContext(), FloatingMenuService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            stopService(new Intent(getApplicationContext(), OnScreenFloatingFlashServiceNew.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            stopService(new Intent(getApplicationContext(), FullScreenFloatingService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private class WelcomePagerAdapter extends FragmentPagerAdapter {

        public WelcomePagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return FeaturesFragment.newInstance();
                case 1:
                    return InstructionFragment.newInstance();
                case 2:
                    return PermissionFragment.newInstance();
                default:
                    // Only positions 0 to 2 exist, matching the count of 3 returned by getCount().
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
