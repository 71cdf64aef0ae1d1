/*
 * Schedules, cancels and posts the app's reminder notifications. startRemind and stopRemind build
 * the same broadcast PendingIntent aimed at AlarmReceiver with request code 110, and extras are
 * ignored when matching. So stopRemind cancels whatever startRemind set, and a new startRemind
 * replaces the previous alarm. notifyMsg builds a notification whose tap opens AppActivity, picks
 * a builder by API level, and posts it under a tag and id.
 */
package org.cocos2dx.lua;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.hm.game.solitaire.R;

public class Utils {

    public static void startRemind(Context context, String message, long time) {
        Intent i = new Intent(context, AlarmReceiver.class);
        i.putExtra("message",message);

        // FLAG_UPDATE_CURRENT puts the new message extra into the existing PendingIntent, so the
        // alarm delivers the latest text.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 110, i,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarm =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (null != alarm) {
            // time is absolute wall-clock milliseconds; RTC_WAKEUP wakes the device when that
            // moment passes.
            alarm.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    public static void stopRemind(Context context) {
        Intent i = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 110, i,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarm =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (null != alarm) {
            alarm.cancel(pendingIntent);
        }
    }

    public static void notifyMsg(Context context, String message){
        // The short form posts with no tag and id 110, so each such call replaces the previous
        // one.
        notifyMsg(context, message, null, 110);
    }

    public static void notifyMsg(Context context, String message, String tag, int notifyId){
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager == null){
            return;
        }

        Notification notification = null;
        Intent notificationIntent = new Intent(context, AppActivity.class);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification,
        // and each of them opens AppActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Android O and later require a channel; creating a channel again with an existing id does
        // not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
// 通知渠道的id
            String id = "my_channel_01";
// 用户可以看到的通知渠道的名字.
            CharSequence name = "notice";
// 用户可以看到的通知渠道的描述
            String description = "Solitaire";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(id, name,
                    importance);
// 配置通知渠道的属性
            mChannel.enableLights(true);
            mChannel.setDescription(description);
            mChannel.setLightColor(Color.GREEN);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400,
                    500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(mChannel);
            Notification.Builder builder = new Notification.Builder(context,id);
            builder.setAutoCancel(true).setContentIntent(pendingIntent)
                    .setContentTitle("Solitaire")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText(message).setOngoing(false)
                    .setWhen(System.currentTimeMillis());
            notification = builder.build();
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            NotificationCompat.Builder builder 
                    = new NotificationCompat.Builder(context);
            builder.setContentText(message).setContentTitle("Solitaire")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent).setAutoCancel(true)
                    .setOngoing(false)
                    .setWhen(System.currentTimeMillis());
            notification = builder.build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setAutoCancel(true).setContentTitle("Solitaire")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setContentText(message).setOngoing(false)
                    .setWhen(System.currentTimeMillis());
            notification = builder.build();
        }
        // Stays null below JELLY_BEAN, where no branch builds a notification, so nothing is
        // posted.
        if (notification != null) {
            notificationManager.notify(tag, notifyId, notification);
        }
    }
}
