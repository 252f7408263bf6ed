package com.sydatro.suraj.flashforvideocallindark.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sydatro.suraj.flashforvideocallindark.activity.ShareActivity;

public class ShareReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent activityIntent = new Intent(context, ShareActivity.class);
        // A receiver's context is not an Activity, so starting ShareActivity needs a new task.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
    }
}
