/*
 * Handles the reminder alarm that Utils.startRemind schedules: it cancels that alarm's pending
 * intent, then posts the carried message as a notification.
 */
package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("info", "AlarmReceiver");
        String message = intent.getStringExtra("message");

        Utils.stopRemind(context);

        Utils.notifyMsg(context, message);
    }
}
