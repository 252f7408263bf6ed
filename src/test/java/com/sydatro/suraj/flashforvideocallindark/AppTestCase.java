/*
 * Base class for the Robolectric tests. Before each test it resets process-wide singletons and the
 * overlay permission. It then offers helpers that run the main looper, read the windows services
 * have added, synthesise touches, pop recorded activity and service starts, and install the
 * promoted app. Subclasses call prefs() and the next* helpers after driving a component, and each
 * next* call consumes one recorded start.
 */
package com.sydatro.suraj.flashforvideocallindark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.play.core.appupdate.StoreStandIn;
import com.sydatro.suraj.flashforvideocallindark.prefs.PreferenceStore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** Each test starts as a fresh install would: no singleton kept from an earlier test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Must match the package id the app promotes; installOfflineApp and the share tests build on
     * it.
     */
    public static final String OFFLINE_APP = "com.sydatro.offlinemessagesaveinstafbwhats_app";

    protected Application app;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Nulling these static fields makes the next getInstance build a new object, so in-memory
        // state from an earlier test, or from before a mid-test call to freshProcess, is not
        // reused.
        clearStatic(PreferenceStore.class, "instance");
        clearStatic(LocalBroadcastManager.class, "mInstance");
        StoreStandIn.reset();
        // Overlay drawing starts denied, so a test that needs a floating window calls allowOverlay
        // first.
        ShadowSettings.setCanDrawOverlays(false);
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected PreferenceStore prefs() {
        return PreferenceStore.getInstance(app);
    }

    /**
     * idle runs only tasks already due; idleFor also advances the paused clock, so postDelayed
     * work fires once its delay is covered.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void allowOverlay() {
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** The views a service has put in windows over other apps. */
    protected static List<View> windows() {
        ShadowWindowManagerImpl windowManager =
                Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));
        return windowManager.getViews();
    }

    protected static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now and metaState is 0; the event is recycled after
        // dispatch, so views must not keep it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    protected Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected String nextActivityClass() {
        Intent intent = nextActivity();
        // Null both when nothing was started and when the started intent is implicit, such as a
        // market or chooser intent, which carries no component.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    protected String nextServiceClass() {
        Intent intent = shadowOf(app).getNextStartedService();
        // Unlike nextActivityClass, reads the component of any started service without a null
        // check.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Installs the promoted offline app with a launcher activity. */
    protected void installOfflineApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = OFFLINE_APP;
        // The package, an explicit launcher activity and a MAIN/LAUNCHER filter are all needed so
        // getLaunchIntentForPackage resolves the app rather than returning null.
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(OFFLINE_APP, OFFLINE_APP + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }
}
