/*
 * Shows a full-screen colored light overlay above other apps, with buttons on it to pick the color
 * and the edge style. onCreate inflates the layout, wires the controls in setupViews and then adds
 * the view to the window manager, so the listeners are in place before the overlay can be touched.
 * Every color button and the gradient toggle go through applyColor, which saves the last color in
 * a field so the toggle can repaint with it. The close and minimise controls start another overlay
 * service, detach this view and stop this service, and a banner ad is appended to the bottom
 * layout.
 */
package com.sydatro.suraj.flashforvideocallindark.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.sydatro.suraj.flashforvideocallindark.R;
import com.sydatro.suraj.flashforvideocallindark.util.PromoFlashHelper;

public class FullScreenFloatingService extends EventBroadcastService {
    private WindowManager windowManager;
    private View overlayView;
    LinearLayout splitViewBottomLayout;
    LinearLayout primaryLayout;
    private Button redButton, blueButton, brownButton, cyanButton, yellowButton, pinkButton, greenButton, whiteButton;
    /**
     * Starts true, so the first color pick paints faded gradients; only the gradient toggle
     * changes it.
     */
    private boolean fadedEdges = true;
    /**
     * Last color given to applyColor, reused when the toggle flips; starts as opaque white, the
     * same value the white button applies.
     */
    private int color = Color.WHITE;
    TextView secondaryText;
    TextView innerLeftPrimaryText;
    TextView innerRightSecondaryText;
    LinearLayout handleLayout;
    LinearLayout innerLeftHandleLayout;
    LinearLayout innerRightHandleLayout;
    ToggleButton gradientToggle;

    @Override
    public void onCreate() {
        super.onCreate();

        // Both toasts are shown before the overlay exists; a failure here is only logged, so the
        // overlay still opens.
        try {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.full_screen_opening_message), Toast.LENGTH_LONG).show();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.brightness_info_text), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //create window manager to show the overlay on the screen
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //inflating the ui layout of the overlay
        overlayView = inflater.inflate(R.layout.layout_full_screen_flash_custom_ui, null);
        // Wiring runs on the detached view; findViewById works before addView because the views
        // exist as soon as they are inflated.
        setupViews();
        // MATCH_PARENT in both directions at offset 0,0 covers the screen, FLAG_NOT_FOCUSABLE
        // leaves key input such as the keyboard with the app underneath, and TRANSLUCENT lets the
        // transparent gradient ends show what lies below.
        try {
            //Define the layout parameters for an overlay covering the whole screen
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    0,
                    0,
                    getOverlayType(),
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            // If adding fails, for example without overlay permission, the error is only logged
            // and the service stays started with no visible window.
            windowManager.addView(overlayView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Looks up the controls, attaches their listeners and adds the banner ad; it reads
     * overlayView, so it must run after inflation in onCreate.
     */
    private void setupViews() {
        LinearLayout primaryBottomLayout = overlayView.findViewById(R.id.primarybottom);
        ImageView crossButton = overlayView.findViewById(R.id.cross_full_screen);
        redButton = overlayView.findViewById(R.id.buttonFullScreenRed);
        greenButton = overlayView.findViewById(R.id.buttonFullScreenGreen);
        whiteButton = overlayView.findViewById(R.id.buttonFullScreenWhite);
        brownButton = overlayView.findViewById(R.id.buttonFullScreenBrown);
        blueButton = overlayView.findViewById(R.id.buttonFullScreenBlue);
        yellowButton = overlayView.findViewById(R.id.buttonFullScreenYellow);
        pinkButton = overlayView.findViewById(R.id.buttonFullScreenPink);
        cyanButton = overlayView.findViewById(R.id.buttonFullScreenCyan);
        primaryLayout = overlayView.findViewById(R.id.primary);
        splitViewBottomLayout = overlayView.findViewById(R.id.split_viewbottom);
        handleLayout = overlayView.findViewById(R.id.handle);
        innerLeftHandleLayout = overlayView.findViewById(R.id.innerleft_handle);
        innerRightHandleLayout = overlayView.findViewById(R.id.inner_right_handle);
        secondaryText = overlayView.findViewById(R.id.secondary);
        innerLeftPrimaryText = overlayView.findViewById(R.id.innerleft_primary);
        TextView innerLeftSecondaryText = overlayView.findViewById(R.id.innerleft_secondary);
        TextView innerRightPrimaryText = overlayView.findViewById(R.id.inner_right_primary);
        innerRightSecondaryText = overlayView.findViewById(R.id.inner_right_secondary);
        gradientToggle = overlayView.findViewById(R.id.buttonToggleGradient);
        // Stores the new edge mode and repaints at once with the saved color, so only the edge
        // style changes and the chosen color is kept.
        gradientToggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                fadedEdges = isChecked;
                applyColor(color);
            }
        });
        // Same value as Color.WHITE, the starting color, so this returns the overlay to its first
        // look apart from the edge mode.
        whiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Color Reset To White", Toast.LENGTH_LONG).show();
                applyColor(Color.argb(255, 255, 255, 255));
            }
        });
        brownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every preset uses alpha 255, so the solid regions are opaque; only the far ends
                // of the gradients are transparent.
                applyColor(Color.argb(255, 165, 42, 42));
            }
        });
        cyanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyColor(Color.argb(255, 200, 255, 255));


            }
        });
        blueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                applyColor(Color.argb(255, 0, 0, 255));

            }
        });
        yellowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyColor(Color.argb(255, 255, 255, 0));
            }
        });
        pinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyColor(Color.argb(255, 255, 0, 255));

            }
        });
        redButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                applyColor(Color.argb(255, 255, 0, 0));
            }
        });
        greenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                applyColor(Color.argb(255, 0, 255, 0));

            }
        });
        // Closing hands over to the floating menu rather than just removing the overlay.
        crossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchToMenu();
            }

        });
        // Minimise back to the floating flash overlay
        ImageView minimiseButton = overlayView.findViewById(R.id.minimise_full_screen);
        LinearLayout directChatHintLayout = overlayView.findViewById(R.id.directChatHintLL);
        PromoFlashHelper.animatePromo(overlayView.findViewById(R.id.promotionImageView), true, directChatHintLayout);

        minimiseButton.setOnClickListener(view -> {
            switchToFlashScreen();
        });
        // The ad view is built in code and appended after the children that the layout file
        // declares in the bottom layout.
        AdView fullScreenAdView = createAdView();
        primaryBottomLayout.addView(fullScreenAdView);
    }
    /**
     * Builds a standard 320 by 50 dp banner whose unit id comes from a string resource and starts
     * loading at once, before the view is attached.
     */
    private AdView createAdView() {
        AdView adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.addUnitIdFullScreen));
        adView.setAdSize(AdSize.BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        return adView;
    }

    /**
     * Starts the menu service first, then detaches this overlay and stops this service, so one
     * overlay replaces the other.
     */
    private void switchToMenu() {
        Intent intentFloatingMenu = new Intent(getApplicationContext(), FloatingMenuService.class);
        startService(intentFloatingMenu);
        // removeView throws when the view was never attached, as after a failed addView in
        // onCreate; the exception is logged and stopSelf still runs.
        try {
            windowManager.removeView(overlayView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSelf();
    }

    /**
     * Same hand-over as switchToMenu, but to the small floating flash overlay.
     */
    private void switchToFlashScreen() {
        Intent intentFullScreenFlash = new Intent(getApplicationContext(), OnScreenFloatingFlashServiceNew.class);
        startService(intentFullScreenFlash);
        try {
            windowManager.removeView(overlayView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSelf();
    }

    /**
     * Paints every colored region and saves the color for the toggle. In faded mode each handle
     * strip gets a gradient from the color to 0, a fully transparent value: the top handle fades
     * downward, the inner left strip fades rightward and the inner right strip fades leftward. For
     * example brown (255, 165, 42, 42) runs from solid brown at the outer edge to clear.
     */
    private void applyColor(int color) {
        this.color = color;
        if (fadedEdges) {
            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, 0});
            gradient.setCornerRadius(0f);
            GradientDrawable gradientLeftToRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{color, 0});
            gradientLeftToRight.setCornerRadius(0f);
            GradientDrawable gradientRightToLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{color, 0});
            gradientRightToLeft.setCornerRadius(0f);
            handleLayout.setBackground(gradient);
            innerLeftHandleLayout.setBackground(gradientLeftToRight);
            innerRightHandleLayout.setBackground(gradientRightToLeft);
            // The secondary text gets no fill in faded mode and the solid color in plain mode.
            secondaryText.setBackgroundColor(Color.TRANSPARENT);
            // This toast shows on every call, so plain color picks also report the edge mode.
            Toast.makeText(getApplicationContext(), "Faded Edges On", Toast.LENGTH_LONG).show();
        } else {
            handleLayout.setBackgroundColor(color);
            innerLeftHandleLayout.setBackgroundColor(color);
            innerRightHandleLayout.setBackgroundColor(color);
            secondaryText.setBackgroundColor(color);
            Toast.makeText(getApplicationContext(), "Faded Edges Off", Toast.LENGTH_LONG).show();
        }
        // These four regions get the solid color in both modes.
        primaryLayout.setBackgroundColor(color);
        splitViewBottomLayout.setBackgroundColor(color);
        innerLeftPrimaryText.setBackgroundColor(color);
        innerRightSecondaryText.setBackgroundColor(color);
    }

    /**
     * API 26 and later require TYPE_APPLICATION_OVERLAY for windows drawn over other apps; older
     * releases use TYPE_PHONE.
     */
    public int getOverlayType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
    }

    /**
     * Returning null means the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
