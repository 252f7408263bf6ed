/*
 * Runs the startup check for an app update, then routes the user onward. onCreate starts ad
 * initialization, shows the splash layout and asks Play Core for update info. onUpdateInfo either
 * starts a flexible or immediate update flow or calls proceedWithoutUpdate. proceedWithoutUpdate
 * opens the floating menu service or the welcome screen. The appUpdateManager, availability and
 * updateMode fields are shared with onResume, onInstallState and onDestroy, so they must be set by
 * requestAppUpdateInfo and onUpdateInfo first.
 */
package com.sydatro.suraj.flashforvideocallindark.activity;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.sydatro.suraj.flashforvideocallindark.R;
import com.sydatro.suraj.flashforvideocallindark.prefs.PreferenceStore;
import com.sydatro.suraj.flashforvideocallindark.service.FloatingMenuService;
import com.sydatro.suraj.flashforvideocallindark.welcome.WelcomeActivity;

/**
 * Splash Screen Activity, this class is used for displaying the splash screen and will perform the required work initially.
 */

public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Do super creation
        super.onCreate(savedInstanceState);

        // Ad initialization starts here, but nothing waits for it; the completion callback is
        // empty.
        MobileAds.initialize(SplashScreenActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        //Set the view, note this activity class is using the splash screen as layout which is a simple xml file.
        setContentView(R.layout.activity_splash_screen);

        // The next screen is chosen only after this asynchronous lookup reports success or
        // failure.
        requestAppUpdateInfo();
    }

    /**
     * Set only on the flexible path; onDestroy unregisters it only when it is non-null.
     */
    private InstallStateUpdatedListener installListener;

    /**
     * Holds one of the two mode tags below, and stays null until onUpdateInfo runs.
     */
    private String updateMode;

    /**
     * Keeps the default 0 until onUpdateInfo stores the Play Core availability value.
     */
    private int availability;

    /**
     * Passed to every update flow so onActivityResult can tell that flow's result from others.
     */
    private int updateRequestCode = 1121;

    private void requestAppUpdateInfo() {
        // Kept in a field so the install listener, onResume and onDestroy use this same manager.
        appUpdateManager = AppUpdateManagerFactory.create(this);

        Task<AppUpdateInfo> statusInfo = appUpdateManager.getAppUpdateInfo();
        // A failed lookup goes straight on to the next screen.
        statusInfo.addOnFailureListener(e -> onInfoFailed(e));
        statusInfo.addOnSuccessListener(info -> onUpdateInfo(info));
    }

    private AppUpdateManager appUpdateManager;

    /**
     * These tags are only compared with each other, so they only need to differ.
     */
    private String flexibleModeTag = "19";

    private String immediateModeTag = "24";

    private void onUpdateInfo(AppUpdateInfo info) {

        availability = info.updateAvailability();
        // Even priorities pick immediate and odd ones flexible: priority 4 gives immediate, 3
        // gives flexible, and the default 0 gives immediate.
        updateMode = info.updatePriority() % 2 == 0 ? immediateModeTag : flexibleModeTag;

        int updateType = updateMode.equalsIgnoreCase(immediateModeTag) ?
                AppUpdateType.IMMEDIATE :
                AppUpdateType.FLEXIBLE;

        if (availability == UpdateAvailability.UPDATE_AVAILABLE){
            if (updateType == AppUpdateType.FLEXIBLE){
                try {
                    // When the flow starts, this method does not move on; any further routing
                    // comes from onActivityResult.
                    appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, this,
                            updateRequestCode);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                    proceedWithoutUpdate();
                }
                // Registered so onInstallState can complete the install once the background
                // download ends.
                installListener = state -> onInstallState(state);
                appUpdateManager.registerListener(installListener);
            } else {
                // If the immediate update is not allowed, the app moves on without it
                if (info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)){
                    try {
                        appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, this,
                                updateRequestCode);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                        proceedWithoutUpdate();
                    }
                } else {
                    proceedWithoutUpdate();
                }
            }
        } else {
            proceedWithoutUpdate();
        }
    }

    /**
     * An update flow that the user cancels or that fails moves on as if no update existed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of RESULT_OK leaves the activity where it is.
        if (requestCode == updateRequestCode && resultCode != RESULT_OK) {
            proceedWithoutUpdate();
        }
    }

    private void onInfoFailed(Exception e) {
        proceedWithoutUpdate();
    }

    private void onInstallState(InstallState state) {
        if (state.installStatus() == InstallStatus.DOWNLOADED){
            // Asks Play Core to install the downloaded flexible update.
            appUpdateManager.completeUpdate();
        }
    }

    private void proceedWithoutUpdate() {
        // The store is fetched here, just before launchNextScreen reads whether the welcome screen
        // was seen.
        memory = PreferenceStore.getInstance(getApplicationContext());
        try {
            launchNextScreen();
        } catch (Exception e){
            e.printStackTrace();
            //Ignore
        }
    }

    private PreferenceStore memory;

    private void launchNextScreen() {
        // From API 23 the overlay permission must also be granted. Below that, the SDK check skips
        // canDrawOverlays, so a seen welcome is enough: for example, on API 22 the service starts
        // at once.
        if (memory.isWelcomeSeen() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this))) {
            //If the welcome page is already seen then directly start the floating service and close the main activity
            startService(new Intent(this, FloatingMenuService.class));
            finish();
        } else {
            //Otherwise show the welcome page
            launchWelcome();
        }
    }

    private void launchWelcome() {
        //Start the main activity after 500 ms, hence this effectively shows the splash screen
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent mainIntent = new Intent(SplashScreenActivity.this, WelcomeActivity.class);
                startActivity(mainIntent);
                // Finishing removes the splash from the back stack, so Back does not return to it.
                finish();
            }
        }, 500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is handled. A grant with overlay permission starts the service, a
        // grant without it goes to welcome, a denial shows a toast and then goes to welcome, and
        // any exception also goes to welcome.
        if (requestCode == 100) {
            try {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Settings.canDrawOverlays(this)) {
                        startService(new Intent(this, FloatingMenuService.class));
                        finish();
                        return;
                    }
                } else {
                    Toast.makeText(this, getString(R.string.camerarejected), Toast.LENGTH_LONG).show();
                }
                launchWelcome();
            } catch (Exception e) {
                e.printStackTrace();
                launchWelcome();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Passes only after onUpdateInfo has set availability and updateMode together, so
        // updateMode is not read while unset. A flexible download goes on by itself.
        if (availability == UpdateAvailability.UPDATE_AVAILABLE
                && updateMode.equalsIgnoreCase(immediateModeTag)){
            // Fresh info is fetched because the state may have changed while the activity was in
            // the background.
            appUpdateManager.getAppUpdateInfo()
                    .addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                        @Override
                        public void onSuccess(AppUpdateInfo info) {
                            // Resumes the immediate flow only when an update the app started is
                            // already in progress.
                            if (info.updateAvailability()
                                    == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS){
                                try {
                                    appUpdateManager.startUpdateFlowForResult(
                                            info,
                                            AppUpdateType.IMMEDIATE,
                                            SplashScreenActivity.this,
                                            updateRequestCode);
                                } catch (IntentSender.SendIntentException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (installListener != null) {
            appUpdateManager.unregisterListener(installListener);
        }
    }
}
