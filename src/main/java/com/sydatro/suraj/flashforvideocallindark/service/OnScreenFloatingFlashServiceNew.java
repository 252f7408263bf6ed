/*
 * Shows a draggable, resizable colored panel as a system overlay window while the service runs,
 * with screen brightness pushed to full. onCreate calls showOverlay, which inflates the layout,
 * builds the window params, binds the views (this starts the promotion blink and the ad load),
 * wires the listeners, sets the brightness and only then adds the view. Listeners need the bound
 * views, and the drag listener keeps a reference to layoutParams, so that order has to hold. The
 * close button, the full-screen button and the promotion image each remove the overlay and stop
 * the service, and onDestroy cancels the endless blink. When the promoted app is installed, the
 * promotion click sends the same local action the parent service listens for.
 */
package com.sydatro.suraj.flashforvideocallindark.service;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.sydatro.suraj.flashforvideocallindark.R;
import com.sydatro.suraj.flashforvideocallindark.util.AppUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OnScreenFloatingFlashServiceNew extends EventBroadcastService {
    private WindowManager windowManager;
    private View overlayView;
    private TextView closeButton;
    private Button resizeButton, redButton, greenButton, whiteButton, blueButton, yellowButton, pinkButton, cyanButton, brownButton;
    private ToggleButton colorPaletteToggle;
    private LinearLayout middleLayout;
    private LinearLayout mainLayout;
    private ImageView fullScreenButton;
    /**
     * Shared by addViewToWindow and the drag listener, which changes x and y on this same object.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * Created in setupBlinkingImage even when it is never started, so onDestroy can cancel it
     * whether it runs or not.
     */
    private ObjectAnimator promoAnimator;

    /**
     * Only logs and delegates; the full-screen button goes through this override when it starts
     * FullScreenFloatingService.
     */
    @Override
    public ComponentName startService(Intent service) {
        Log.e("APP_TEST", " on screen float  startservice called");
        return super.startService(service);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e("APP_TEST", " on screen float  on bind called");
        return null;
    }

    @Override
    public void onCreate() {
        // super.onCreate registers the inherited receiver before the overlay appears, so a
        // broadcast from the promotion click always has a listener.
        super.onCreate();
        Log.e("APP_TEST", " on screen float  on create called");

        showOverlay();
    }

    /**
     * The promotion blinks without end, so it is stopped with the overlay.
     */
    @Override
    public void onDestroy() {
        // The parent unregisters the receiver here; the overlay view itself is removed by the
        // click handlers before they call stopSelf, not in this method.
        super.onDestroy();
        if (promoAnimator != null) {
            promoAnimator.cancel();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.e("APP_TEST", " on screen float  onstart called");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("APP_TEST", " on screen float  on start command ");
        // Returns the base Service's restart mode unchanged.
        return super.onStartCommand(intent, flags, startId);
    }

    private void showOverlay() {
        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If no inflater is returned, nothing is shown and the service keeps running with no view.
        if (layoutInflater != null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.brightness_info_text), Toast.LENGTH_LONG).show();
            // With a null parent the layout's root params are ignored; the window size comes from
            // the WRAP_CONTENT params built next.
            overlayView = layoutInflater.inflate(R.layout.on_screen_flash_layout, null);
            initWindowManager();
            bindViews(overlayView);
            setListeners();
            // 255 is the top of the brightness range; the close button sets it back down to 20.
            setBrightness(255);
            // Added last so the panel is fully wired before it becomes visible.
            addViewToWindow();
        }
    }

    private void bindViews(View overlayView) {
        closeButton = overlayView.findViewById(R.id.on_screen_flash_cross_button);
        LinearLayout directChatHintLL = overlayView.findViewById(R.id.directChatHintLL);
        ImageView directChatImage = overlayView.findViewById(R.id.promotionImageView);
        // Passing true means that, when the promoted app is installed, a click broadcasts the
        // local event instead of opening the app.
        setupBlinkingImage(directChatImage,true,directChatHintLL);
        fullScreenButton = overlayView.findViewById(R.id.buttonOnScreenFullScreen);
        resizeButton = overlayView.findViewById(R.id.buttonOnScreenResize);
        redButton = overlayView.findViewById(R.id.buttonOnScreenRed);
        greenButton = overlayView.findViewById(R.id.buttonOnScreenGreen);
        whiteButton = overlayView.findViewById(R.id.buttonOnScreenWhite);
        blueButton = overlayView.findViewById(R.id.buttonOnScreenBlue);
        yellowButton = overlayView.findViewById(R.id.buttonOnScreenYellow);
        pinkButton = overlayView.findViewById(R.id.buttonOnScreenPink);
        cyanButton = overlayView.findViewById(R.id.buttonOnScreenCyan);
        brownButton = overlayView.findViewById(R.id.buttonOnScreenBrown);
        colorPaletteToggle = overlayView.findViewById(R.id.buttonOnScreenColorPallet);
        middleLayout = overlayView.findViewById(R.id.onScreenLayoutMiddle);
        mainLayout = overlayView.findViewById(R.id.mainLinearLayoutOnScreenFlash);
        // Ad loading starts as soon as the views are bound, before the panel is added to the
        // window.
        loadAd(overlayView);
    }

    private void addViewToWindow() {
        try {
            Log.e("APP_TEST", " on screen float  trying to add view to window");
            // This can throw, for example when the overlay permission is not granted; the error is
            // only logged and the service keeps running without a visible panel.
            windowManager.addView(overlayView, layoutParams);
        } catch (Exception e) {
            Log.e("APP_TEST", " on screen float  failed to add view to window");
            e.printStackTrace();
        }
    }

    private void initWindowManager() {
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // From Android O on, overlay windows must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.OPAQUE
            );
        } else {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.OPAQUE
            );
        }
        // With CENTER gravity, x and y are offsets from the screen centre, so 0,0 starts the panel
        // centred and drag deltas move it from there.
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.gravity = Gravity.CENTER;
        Log.e("APP_TEST", " on screen float  window manager init");
    }

    private void onFlashClicked(boolean broadcastIfInstalled, boolean promotionAppInstalled, View view) {
        dismissAndOpenApp(view.getContext(), broadcastIfInstalled, promotionAppInstalled);
    }

    private void dismissAndOpenApp(Context context,  boolean broadcastIfInstalled, boolean promotionAppInstalled) {
        // Three outcomes: installed plus broadcast sends the local event, installed without
        // broadcast opens the app, and not installed opens its store listing.
        if (promotionAppInstalled) {
            if (broadcastIfInstalled){
                Intent intent = new Intent("custom-event-name");
                // You can also include some extra data.
                intent.putExtra("APP_NAME", "offline");
                // Sent before removeView and stopSelf, so the receiver inherited from
                // EventBroadcastService is still registered when this arrives.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
            else {
                AppUtils.openPromotedApp(context);
            }
        } else {
            AppUtils.openStoreListing(context, "com.sydatro.offlinemessagesaveinstafbwhats_app");
        }
        try {
            // If removeView throws, stopSelf is skipped because both share this try block, and the
            // service stays alive.
            windowManager.removeView(overlayView);
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAd(View view) {
        AdView mAdView = view.findViewById(R.id.adviewOnScreenFloating);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setVisibility(View.VISIBLE);
        // Every callback only logs; a failed load leaves the ad view visible but empty.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                Log.e("APP_TEST", " on screen float  ads clicked");
            }

            @Override
            public void onAdClosed() {
                Log.e("APP_TEST", " on screen float  ads closed");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                Log.e("APP_TEST", " on screen float  ads failed " + errorCode.getCode() );
            }

            @Override
            public void onAdLeftApplication() {
                Log.e("APP_TEST", " on screen float  ads left application");
            }

            @Override
            public void onAdOpened() {
                Log.e("APP_TEST", " on screen float  ads opened");
            }

            @Override
            public void onAdLoaded() {
                Log.e("APP_TEST", " on screen float  ads loaded");
            }
        });
    }

    /**
     * Writes b (0..255) as the system's screen brightness. Without the right to modify system
     * settings this throws; the error is only printed and the panel goes on as before.
     */
    private void setBrightness(int b) {
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFlashColor(int color) {
        // Every color button passes alpha 255, so the panel background is always opaque.
        mainLayout.setBackgroundColor(color);
    }

    private void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Brightness is lowered first, so it still drops even if removing the view
                    // then fails.
                    setBrightness(20);
                    windowManager.removeView(overlayView);
                    stopSelf();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Sets the middle section's height from how far the finger has moved since ACTION_DOWN.
        // The usual height is 150dp plus the vertical drag. Dragging more than 70dp left pins it
        // at 70dp, and dragging more than 150dp right overrides both rules with 300dp. At density
        // 2, dragging down 40px gives 300 + 40 = 340px, and dragging right 310px gives 600px.
        resizeButton.setOnTouchListener(new View.OnTouchListener() {
            LinearLayout.LayoutParams params;
            int deltaX, deltaY;
            float startRawY;
            float startRawX;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRawY = motionEvent.getRawY();
                        startRawX = motionEvent.getRawX();
                        // At ACTION_DOWN both deltas are 0, which clears the previous gesture and
                        // resets the height to 150dp.
                        deltaX = (int) (motionEvent.getRawX() - startRawX);
                        deltaY = (int) (motionEvent.getRawY() - startRawY);
                        break;
                    case MotionEvent.ACTION_UP:
                        // ACTION_UP keeps the last deltas, so the height from the final move stays
                        // in place.
                        break;
                    case MotionEvent.ACTION_MOVE:
                        deltaX = (int) (motionEvent.getRawX() - startRawX);
                        deltaY = (int) (motionEvent.getRawY() - startRawY);
                        break;
                    default:
                        // Other actions, such as cancel, leave the layout as it is.
                        return false;
                }
                Log.e("TOUCH_EVENTx", "" + deltaX);
                Log.e("TOUCH_EVENTy", "" + deltaY);
                if (deltaX > -dpToPx(70)) {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dpToPx(150) + deltaY);
                } else {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dpToPx(70));
                }
                if (deltaX > dpToPx(150)) {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dpToPx(300));
                }
                middleLayout.setLayoutParams(params);
                // Returns false so the Button's own touch handling still runs; because a Button
                // consumes ACTION_DOWN, the following MOVE events still reach this listener.
                return false;
            }
        });

        fullScreenButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reacts to the first touch event, ACTION_DOWN, rather than a full click, so the
                // full-screen panel opens as soon as the button is pressed.
                startService(new Intent(getApplicationContext(), FullScreenFloatingService.class));
                windowManager.removeView(overlayView);
                stopSelf();
                return false;
            }
        });

        whiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFlashColor(Color.argb(255, 255, 255, 255));
            }
        });

        cyanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFlashColor(Color.argb(255, 200, 255, 255));
            }
        });

        brownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFlashColor(Color.argb(255, 165, 42, 42));
            }
        });

        blueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFlashColor(Color.argb(255, 0, 0, 255));
            }
        });

        yellowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFlashColor(Color.argb(255, 255, 255, 0));
            }
        });

        pinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFlashColor(Color.argb(255, 255, 0, 255));
            }
        });

        redButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFlashColor(Color.argb(255, 255, 0, 0));
            }
        });

        greenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFlashColor(Color.argb(255, 0, 255, 0));
            }
        });

        colorPaletteToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // GONE, unlike INVISIBLE, also removes the eight buttons' space from the layout.
                setButtonsVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            // This is the same object as layoutParams, so each move is kept for later updates and
            // drags.
            final WindowManager.LayoutParams params = layoutParams;
            int startX;
            int startY;
            float startRawY;
            float startRawX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = params.x;
                        startY = params.y;
                        startRawY = event.getRawY();
                        startRawX = event.getRawX();
                    // ACTION_DOWN has no break and falls through here, which applies a zero offset
                    // at once. Example: from x=0, touching at raw x 100 and moving to 160 sets
                    // x=60, shifting the panel 60px right of centre.
                    case MotionEvent.ACTION_MOVE:
                        params.x = (int) (startX + (event.getRawX() - startRawX));
                        params.y = (int) (startY + (event.getRawY() - startRawY));
                        try {
                            // This can throw, for example if the view has already been removed;
                            // the error is printed and the drag goes on.
                            windowManager.updateViewLayout(overlayView, params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Blinks the promotion image unless the promoted app is installed and hides the hint
     * with a circular reveal.
     */
    public void setupBlinkingImage(ImageView promoImage, boolean broadcastIfInstalled, View directChatHintLL) {
        // ofInt on "backgroundColor" calls setBackgroundColor on each frame, cycling blue, red,
        // then green every 500 ms.
        ObjectAnimator anim = ObjectAnimator.ofInt(promoImage, "backgroundColor", Color.BLUE, Color.RED, Color.GREEN);
        anim.setDuration(500);
        // Without ArgbEvaluator the color ints would be interpolated as plain numbers and give
        // wrong colors between the key frames.
        anim.setEvaluator(new ArgbEvaluator());
        anim.setRepeatCount(ValueAnimator.INFINITE);
        promoAnimator = anim;
        boolean promotionAppInstalled = AppUtils.isAppInstalled(promoImage.getContext(), "com.sydatro.offlinemessagesaveinstafbwhats_app");
        if (directChatHintLL != null) {
            // The sizes are read now and handed to RevealRunnable; post holds the runnable until
            // the view is attached and its queue runs.
            int cx = directChatHintLL.getMeasuredWidth();
            int cy = directChatHintLL.getMeasuredHeight();
            int startRadius = directChatHintLL.getWidth();
            directChatHintLL.post(new RevealRunnable(this, directChatHintLL, cx, cy, startRadius));
        }
        // The blink starts only when the promoted app is missing; otherwise the image stays still
        // but remains clickable.
        if (!promotionAppInstalled)
            anim.start();
        // The installed check is made once, here, and captured by the lambda, so installing the
        // app later does not change what a click does.
        promoImage.setOnClickListener(v -> onFlashClicked(broadcastIfInstalled, promotionAppInstalled, v));
    }

    private void setButtonsVisibility(int visibility) {
        whiteButton.setVisibility(visibility);
        cyanButton.setVisibility(visibility);
        greenButton.setVisibility(visibility);
        blueButton.setVisibility(visibility);
        yellowButton.setVisibility(visibility);
        pinkButton.setVisibility(visibility);
        redButton.setVisibility(visibility);
        brownButton.setVisibility(visibility);
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: at density 2.625, 70dp gives
     * 183.75 + 0.5 = 184.25, so 184px.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
