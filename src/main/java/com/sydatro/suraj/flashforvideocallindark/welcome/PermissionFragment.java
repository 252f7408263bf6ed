/*
 * Shows a permission screen whose buttons request camera access, overlay (draw over other apps)
 * access and system-settings write access, and whose start texts launch FloatingMenuService and
 * close the host activity. After inflation, bindViews looks up the widgets and picks the
 * "required" or "all done" layout by API level. Click listeners are attached next, and then
 * overlay access is checked. Results come back through onRequestPermissionsResult (code 112) and
 * onActivityResult (code 113), which repaint the buttons. When overlay access is confirmed,
 * showDrawOverGranted starts the service and finishes the activity, so the screen can close as
 * soon as its view is created.
 */
package com.sydatro.suraj.flashforvideocallindark.welcome;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.sydatro.suraj.flashforvideocallindark.R;
import com.sydatro.suraj.flashforvideocallindark.service.FloatingMenuService;
import com.sydatro.suraj.flashforvideocallindark.util.AppUtils;

public class PermissionFragment extends Fragment implements View.OnClickListener {

    private CardView drawOverCardView;
    Button grantCameraButton;
    Button grantDrawOverButton;
    Button grantModifySettingButton;

    private LinearLayout permissionsLayout;
    private ConstraintLayout permissionCheckDoneLayout;

    /**
     * Read by onClick to choose between repainting a button as granted and issuing a new request
     * for that permission.
     */
    private boolean cameraGranted;
    private boolean drawOverGranted;
    private boolean modifySettingGranted;

    private TextView cameraDeniedDescriptionText;
    private TextView titleText, startRequiredPageText, startPermissionPageText;
    private ImageView backFlashImageView, onScreenFlashImageView, fullScreenFlashImageView;
    private TextView backFlashLabel, onScreenFlashLabel, fullScreenFlashLabel;

    /**
     * Captured in onAttach, so it is null until the fragment is attached; the helpers that read
     * resources, show toasts or build intents rely on it.
     */
    private Context context;

    public PermissionFragment() {
    }

    public static PermissionFragment newInstance() {
        return new PermissionFragment();
    }

    /**
     * Marks the camera button red and reveals the text explaining the denial.
     */
    private void showCameraDenied() {
        grantCameraButton.setBackgroundColor(Color.RED);
        grantCameraButton.setText(R.string.not_granted_permissions_text);

        cameraDeniedDescriptionText.setVisibility(View.VISIBLE);
    }

    private void showCameraGranted() {
        grantCameraButton.setBackgroundColor(context.getResources()
                                                    .getColor(R.color.dark_green));
        grantCameraButton.setText(context.getResources()
                                            .getString(R.string.perimission_after_granted_text));
    }

    /**
     * Granting overlay access ends the flow: once the button is repainted, the floating menu
     * service starts and the activity is closed.
     */
    private void showDrawOverGranted() {
        grantDrawOverButton.setBackgroundColor(context.getResources()
                .getColor(R.color.dark_green));
        grantDrawOverButton.setText(context.getResources()
                .getString(R.string.perimission_after_granted_text));
        startFloatingMenuAndFinish();
    }

    private void showModifySettingGranted() {
        grantModifySettingButton.setBackgroundColor(context.getResources()
                .getColor(R.color.dark_green));
        grantModifySettingButton.setText(context.getResources()
                .getString(R.string.perimission_after_granted_text));
    }

    private void bindViews(View view) {
        grantCameraButton = view.findViewById(R.id.buttonGrantCameraPermission);
        grantDrawOverButton = view.findViewById(R.id.buttonGrantDrawOverPermission);
        grantModifySettingButton = view.findViewById(R.id.buttonGrantmodifySettingPermission);
        cameraDeniedDescriptionText = view.findViewById(R.id.cameraPermissionDenielDescriptionText);
        TextView drawOverDescriptionText =
                view.findViewById(R.id.drawOverPermissionDenielDescriptionText);
        TextView modifySettingDescriptionText =
                view.findViewById(R.id.modifySettingPermissionDenielDescriptionText);
        titleText = view.findViewById(R.id.titlePermissionRequired);
        startRequiredPageText = view.findViewById(R.id.textviewStartRequiredPage);
        permissionsLayout = view.findViewById(R.id.layoutPermissions_ll);
        ImageView allPermissionsDoneImage = view.findViewById(R.id.imageViewDoneAllPermissionCheck);
        TextView allDoneText = view.findViewById(R.id.textViewAllDone);
        startPermissionPageText = view.findViewById(R.id.textviewStartPermissionPage);

        CardView cameraCardView = view.findViewById(R.id.cardViewCameraPermission);

        drawOverCardView = view.findViewById(R.id.cardViewDrawOverlay);

        CardView modifySettingsCardView = view.findViewById(R.id.cardViewModifySettings);

        backFlashImageView = view.findViewById(R.id.backFlashImage);
        onScreenFlashImageView = view.findViewById(R.id.onScreenFlashImage);
        fullScreenFlashImageView = view.findViewById(R.id.fullScreenFlashImage);

        backFlashLabel = view.findViewById(R.id.backFlashLabel);
        onScreenFlashLabel = view.findViewById(R.id.onScreenFlashLabel);
        fullScreenFlashLabel = view.findViewById(R.id.fullScreenFlashLabel);

        permissionCheckDoneLayout = view.findViewById(R.id.layoutPermissionCheckDone);
        // Must run after the layout fields above are assigned, because it toggles
        // permissionsLayout, permissionCheckDoneLayout and titleText.
        updatePermissionState();
    }

    private void setClickListeners() {

        backFlashImageView.setOnClickListener(this);
        onScreenFlashImageView.setOnClickListener(this);
        fullScreenFlashImageView.setOnClickListener(this);

        backFlashLabel.setOnClickListener(this);
        onScreenFlashLabel.setOnClickListener(this);
        fullScreenFlashLabel.setOnClickListener(this);

        startPermissionPageText.setOnClickListener(this);
        startRequiredPageText.setOnClickListener(this);

        grantCameraButton.setOnClickListener(this);
        grantDrawOverButton.setOnClickListener(this);
        grantModifySettingButton.setOnClickListener(this);
    }

    private void showAllPermissionsGrantedState() {
        permissionsLayout.setVisibility(View.GONE);

        permissionCheckDoneLayout.setVisibility(View.VISIBLE);
        titleText.setText(R.string.permission_granted_text);

    }

    private void showPermissionRequiredState() {
        permissionsLayout.setVisibility(View.VISIBLE);

        permissionCheckDoneLayout.setVisibility(View.GONE);
        titleText.setText(R.string.permission_required_title_text);
    }

    /**
     * From API 23 (M) the per-permission list is shown. Older versions grant these permissions at
     * install time, so the done state is shown instead.
     */
    private void updatePermissionState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showPermissionRequiredState();
        } else {
            showAllPermissionsGrantedState();
        }
    }

    /**
     * getActivity() returns null once the fragment is detached; the catch keeps that failure from
     * escaping after the service has already been started.
     */
    private void startFloatingMenuAndFinish() {
        Intent startIntent = new Intent(context, FloatingMenuService.class);
        context.startService(startIntent);
        try {
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestCameraPermission() {
        // 112: camera permission request code
        requestPermissions(new String[]{Manifest.permission.CAMERA}, 112);
    }

    /**
     * Does nothing below API 23. Otherwise a toast explains the request before the system overlay
     * screen for this package opens; the outcome arrives in onActivityResult with code 113.
     */
    private void requestDrawOverPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Toast.makeText(context, R.string.drawOverOtherAppPermission, Toast.LENGTH_LONG)
                    .show();
            // The catch covers devices where no activity handles the overlay settings intent.
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName()));
                // 113: overlay permission request code
                startActivityForResult(intent, 113);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Started with startActivity, not startActivityForResult, so no callback repaints the
     * modify-settings button when the user returns.
     */
    private void requestModifySettingPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + context.getPackageName())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.permission_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: views must be bound before listeners are attached, and the overlay
        // check runs last because it may start the service and finish the activity.
        bindViews(view);
        setClickListeners();
        checkDrawOverPermission();
    }

    /**
     * drawOverCardView is only set by bindViews, so this must be called after onViewCreated.
     */
    public void pulseDrawOverCard() {
        AppUtils.pulse(drawOverCardView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 112: camera permission request code
        if (requestCode == 112) {
            try {
                // Only the first result is read. An empty array, which a cancelled request gives,
                // counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showCameraGranted();
                } else {
                    showCameraDenied();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showCameraDenied();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            handleOverlayResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes other than 113 are ignored.
     */
    private void handleOverlayResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 113) {

            // Below API 23 overlays need no runtime grant, so returning from the screen counts as
            // granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The permission is re-checked here rather than trusting resultCode. If it is
                // still refused, the toast repeats and the button is left unchanged.
                if (!Settings.canDrawOverlays(context)) {
                    Toast.makeText(context, R.string.drawOverOtherAppPermission, Toast
                            .LENGTH_LONG).show();
                } else {
                    showDrawOverGranted();
                }
            } else {
                showDrawOverGranted();
            }
        }
    }

    /**
     * For example, on API 26 with overlay access already allowed, onViewCreated reaches this
     * method, sets drawOverGranted, starts FloatingMenuService and finishes the activity before
     * the user sees the screen.
     */
    private void checkDrawOverPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                cameraGranted = false;
            } else {
                drawOverGranted = true;
                showDrawOverGranted();
            }
        } else {
            drawOverGranted = true;
            showDrawOverGranted();
        }
    }

    /**
     * The flash images and labels also route here, but no case matches their ids, so clicks on
     * them do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonGrantCameraPermission:
                if (cameraGranted) {
                    showCameraGranted();
                } else {
                    requestCameraPermission();
                }
                break;
            case R.id.buttonGrantDrawOverPermission:
                if (drawOverGranted) {
                    showDrawOverGranted();
                } else {
                    requestDrawOverPermission();
                }
                break;
            case R.id.buttonGrantmodifySettingPermission:
                if (modifySettingGranted) {
                    showModifySettingGranted();
                } else {
                    requestModifySettingPermission();
                }
                break;
            // The start text on the required page is blocked until overlay access is known; once
            // it is, execution deliberately falls through to the next case.
            case R.id.textviewStartRequiredPage:
                if (!drawOverGranted) {
                    Toast.makeText(context, "Please grant Draw Overlay Permission to start",
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                // overlay permission granted: continue as the start button
            case R.id.textviewStartPermissionPage:
                startFloatingMenuAndFinish();
                break;
        }
    }
}
