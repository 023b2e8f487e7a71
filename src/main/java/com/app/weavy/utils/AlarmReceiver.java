/*
 * Handles a broadcast by showing a notification through NotificationScheduler, passing
 * HomeActivity, the eventName extra and a fixed message. Intents without that extra only produce a
 * log line.
 */
package com.app.weavy.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.app.weavy.HomeActivity;

public class AlarmReceiver extends BroadcastReceiver {

    String TAG = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive: ");

        if (intent.hasExtra("eventName")) {
            NotificationScheduler.showNotification(context, HomeActivity.class, intent.getStringExtra("eventName"), "You have a scheduled event");
        }
    }

}
