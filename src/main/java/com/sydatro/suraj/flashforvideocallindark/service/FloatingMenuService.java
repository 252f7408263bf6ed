/*
 * Keeps a draggable floating menu over other apps as a window overlay. onCreate calls setupWindow,
 * which builds one LayoutParams, inflates and adds the menu through addMenuView and bindViews, and
 * then attaches listeners. setupListeners needs the views bound first. The help button starts
 * another service. The screen-flash and full-screen buttons start their services, then remove the
 * menu and stop this one. The power button may send a local broadcast before closing. The toggle
 * collapses or expands the button group. Both drag listeners hold the same LayoutParams object, so
 * a drag started on either one moves the same window position.
 */
package com.sydatro.suraj.flashforvideocallindark.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sydatro.suraj.flashforvideocallindark.R;
import com.sydatro.suraj.flashforvideocallindark.prefs.PreferenceStore;
import com.sydatro.suraj.flashforvideocallindark.util.AppUtils;
import com.sydatro.suraj.flashforvideocallindark.util.PromoFlashHelper;
import com.sydatro.suraj.flashforvideocallindark.util.VisibilityUtils;

public class FloatingMenuService extends EventBroadcastService{

    private WindowManager windowManager;
    /**
     * The single params object used when adding the window and changed by both drag listeners.
     */
    private WindowManager.LayoutParams layoutParams;
    private ToggleButton toggleButton;
    private ImageView floatingIcon;

    private ImageView powerButton;
    private View menuView;
    private ImageView screenFlashButton;
    private ImageView helpButton;
    private ImageView shareButton;
    ImageView fullScreenButton;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once per service instance, so repeated startService calls do not add a
        // second menu.
        setupWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void resetIcon() {
    }

    private void pauseBriefly(int milli) {
    }


    private void addMenuView() {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            try {
                // Inflated with no parent because the view becomes its own top-level window, with
                // its layout taken from layoutParams.
                menuView = inflater.inflate(R.layout.floating_menu_layout, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The menu is bound and added only when inflation produced a view.
        if (menuView != null) {
            bindViews(menuView);
            try {
                // If addView fails, for example without overlay permission, the error is printed
                // and the service keeps running with no visible menu.
                windowManager.addView(menuView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void bindViews(View menuView) {
        screenFlashButton = menuView.findViewById(R.id.on_screen_flash_button);
        shareButton = menuView.findViewById(R.id.share_btn);
        fullScreenButton = menuView.findViewById(R.id.full_screen_launcher);
        resetIcon();
        toggleButton = menuView.findViewById(R.id.menu_toggle_btn);
        helpButton = menuView.findViewById(R.id.help_info_icon_image_floating_menu);
        powerButton = menuView.findViewById(R.id.power_button);

        PromoFlashHelper.animatePromo(shareButton, true, null);
    }

    @SuppressLint("WrongConstant")
    private void setupWindow() {
        // From API 26 overlays must use TYPE_APPLICATION_OVERLAY, and older versions use
        // TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        } else {
            this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);

        }
        this.windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams.x = 0;
        layoutParams.y = 0;
        // addMenuView must come first, because setupListeners uses the buttons that bindViews
        // assigns.
        addMenuView();
        setupListeners();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startService(new Intent(getApplicationContext(), HelpAppService.class));
            }
        });

        powerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceStore store = PreferenceStore.getInstance(getApplicationContext());
                long lastShareTime = store.getShareTime();
                // A broadcast goes out on the first press, when the stored time is still 0, or
                // when AppUtils reports that the interval has passed. The current time is then
                // stored, so later presses within the interval send nothing.
                if (lastShareTime == 0 || AppUtils.isIntervalElapsed(1, lastShareTime)){
                    store.setShareTime(System.currentTimeMillis());
                    Intent intent = new Intent("custom-event-name");
                    intent.putExtra("APP_NAME", "offline");
                    // Sent through LocalBroadcastManager, so only receivers inside this app get
                    // the "custom-event-name" action.
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                }

                if (windowManager != null){
                    try {
                        // If removeView throws, stopSelf is skipped and the service stays alive.
                        windowManager.removeView(menuView);
                        FloatingMenuService.this.stopSelf();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked means expanded, with the buttons shown and the open icon drawn.
                // Checked means collapsed to the launcher icon at lower alpha.
                if (!isChecked) {
                    pauseBriefly(100);

                    screenFlashButton.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.VISIBLE);

                    toggleButton.setAlpha(.900f);
                    toggleButton.setBackground(getResources().getDrawable(R.drawable.openicon));
                    VisibilityUtils.show(screenFlashButton, shareButton ,floatingIcon, fullScreenButton, powerButton, helpButton);
                    resetIcon();
                } else {
                    pauseBriefly(100);

                    toggleButton.setAlpha(.800f);
                    toggleButton.setBackground(getResources().getDrawable(R.mipmap.ic_launcher));
                    VisibilityUtils.hide(screenFlashButton, shareButton ,floatingIcon, fullScreenButton, powerButton, helpButton);
                }
            }
        });

        screenFlashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TEST_", "clicked on screen flash");
                // Starting the flash service and then removing this menu keeps only one overlay on
                // screen.
                startService(new Intent(getApplicationContext(), OnScreenFloatingFlashServiceNew.class));
                if (windowManager != null){
                    try {
                        windowManager.removeView(menuView);
                        FloatingMenuService.this.stopSelf();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });


        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startService(new Intent(getApplicationContext(), FullScreenFloatingService.class));
                if (windowManager != null){
                    try {
                        windowManager.removeView(menuView);
                        FloatingMenuService.this.stopSelf();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

        toggleButton.setOnTouchListener(new View.OnTouchListener() {
            // This aliases layoutParams, so changing x and y here moves the real window on the
            // next updateViewLayout.
            private final WindowManager.LayoutParams params = layoutParams;
            float touchX , touchY;
            int initialX , initialY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // DOWN falls through to MOVE, and MOVE falls through to UP
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("Action","down");
                        v.setAlpha(1.0f);
                        // Raw coordinates are relative to the screen, so offsets stay right while
                        // the window itself moves under the finger.
                        touchY = event.getRawY();
                        touchX = event.getRawX();
                        initialX = params.x;
                        initialY = params.y;
                    case MotionEvent.ACTION_MOVE:
                        Log.e("Action","move");
                        toggleButton.setEnabled(false);
                        // The window moves by the finger's offset from DOWN. For example, DOWN at
                        // raw (100,200) with params (0,0), then MOVE to (130,260), sets params to
                        // (30,60).
                        params.x = initialX + (int) (event.getRawX() - touchX);
                        params.y = initialY + (int) (event.getRawY() - touchY);
                        try {
                            Log.e("Action","updated winparam of rootview");
                            windowManager.updateViewLayout(menuView, params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    case MotionEvent.ACTION_UP:
                        Log.e("Action","up");
                        // Because of the fall-through, DOWN and MOVE events also end here, so the
                        // toggle is enabled again within the same call.
                        toggleButton.setEnabled(true);
                        v.setAlpha(0.800f);
                        // After a drag past the touch slop the toggle takes its UP disabled, so the
                        // drag does not also open or close the menu; it is enabled again after.
                        if (event.getAction() == MotionEvent.ACTION_UP && Math.hypot(params.x - initialX,
                                params.y - initialY) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                            toggleButton.setEnabled(false);
                            toggleButton.post(() -> toggleButton.setEnabled(true));
                        }
                        // Returning false lets the toggle still get the touch, so a short tap
                        // changes its checked state.
                        return false;
                }
                return false;
            }
        });

        // Lets the user drag the menu by its background, using the same steps as the toggle but
        // with no touch-slop check on UP.
        menuView.setOnTouchListener(new View.OnTouchListener() {
            private final WindowManager.LayoutParams params = layoutParams;
            float touchX , touchY;
            int initialX , initialY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // DOWN falls through to MOVE, and MOVE falls through to UP
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("Action","down");
                        v.setAlpha(1.0f);
                        touchY = event.getRawY();
                        touchX = event.getRawX();
                        initialX = params.x;
                        initialY = params.y;
                    case MotionEvent.ACTION_MOVE:
                        Log.e("Action","move");
                        toggleButton.setEnabled(false);
                        params.x = initialX + (int) (event.getRawX() - touchX);
                        params.y = initialY + (int) (event.getRawY() - touchY);
                        try {
                            Log.e("Action","updated winparam of rootview");
                            windowManager.updateViewLayout(menuView, params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    case MotionEvent.ACTION_UP:
                        Log.e("Action","up");
                        toggleButton.setEnabled(true);
                        v.setAlpha(0.800f);
                        // Returning false passes the event on, so child buttons still get their
                        // clicks.
                        return false;
                }
                return false;
            }
        });

    }
}
