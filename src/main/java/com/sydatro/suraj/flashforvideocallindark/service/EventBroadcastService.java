/*
 * Registers a ShareReceiver on the app-local broadcast bus for the "custom-event-name" action for
 * as long as the service exists, and unregisters it on destroy. Subclasses get this by calling
 * super.onCreate() and super.onDestroy().
 */
package com.sydatro.suraj.flashforvideocallindark.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.sydatro.suraj.flashforvideocallindark.util.ShareReceiver;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class EventBroadcastService extends Service {
    private ShareReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new ShareReceiver();
        IntentFilter filter = new IntentFilter("custom-event-name");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister the receiver when service will be destroyed
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
    }
}
