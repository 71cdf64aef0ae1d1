/*
 * Static entry points that the game engine calls to reach Android. Most of them fetch the running
 * Cocos2dxActivity through Cocos2dxActivity.getContext(), then post work to the main looper, start
 * an activity, or send a named broadcast intent for some receiver to act on. Notifications,
 * clipboard writes and the update prompt reach the main thread through a Handler, while
 * checkUpdate first reads the network on its own thread. The two static share-image fields let the
 * no-argument copyPhoto repeat the last save after the storage permission request. Analytics calls
 * pass straight through to TCAgent.
 */
package com.cn.soltavan.bigproject;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.tendcloud.tenddata.TCAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lua.Utils;

public class HMDevice {

    /**
     * Android keys a notification by tag plus id, so with this one id, notifications with
     * different text coexist and the same text replaces the earlier one.
     */
    final static int NOTIFY_ID = 1;
    /**
     * Last path and name given to copyPhoto(path, name), kept so that copyPhoto() can retry after
     * the permission dialog; both are null until the first call.
     */
    private static String shareImagePath;
    private static String shareImageName;

    public static String getIP(){
        return "localhost";
    }
    /**
     * Example: delay "30" posts the notification 30000 ms later; a non-numeric delay throws
     * NumberFormatException on the caller's thread, before anything is scheduled.
     */
    public static void pushLocalNotification(final String msg, String extra, String delay){
        // delay is in whole seconds; the message is also the tag that cancelLocalNotification uses.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.notifyMsg(Cocos2dxActivity.getContext(), msg, msg, NOTIFY_ID);
            }
        }, Long.parseLong(delay) * 1000);
    }

    public static void cancelLocalNotification(String msg){
        // Removes only a notification posted with this exact text as tag and with NOTIFY_ID, which
        // is how pushLocalNotification posts it.
        NotificationManager nm = (NotificationManager)Cocos2dxActivity.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm!=null){
            nm.cancel(msg,NOTIFY_ID);
        }
    }

    public static String getPhoneType(){
        // Joins manufacturer and model with an underscore, e.g. manufacturer "maker" and model
        // "phone1" give "maker_phone1".
        return String.format("%s_%s", Build.MANUFACTURER, Build.MODEL);
    }

    public static String getSDKVersion(){
        return Build.VERSION.SDK;
    }

    public static void setMultipleTouchEnabled(boolean value){
        // The cast assumes the context is the running Cocos2dxActivity; any other context type
        // throws ClassCastException.
        Cocos2dxGLSurfaceView glView = ((Cocos2dxActivity)Cocos2dxActivity.getContext()).getGLSurfaceView();
        glView.setMultipleTouchEnabled(value);
    }

    public static void checkUpdate(final String checkUrl, final String appName) {
        final Context context = Cocos2dxActivity.getContext();
        // The first line served at checkUrl is the newest version code; read off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(checkUrl).openStream()))) {
                    // String.valueOf turns a null first line into "null", so an empty response
                    // ends in NumberFormatException and is only logged. Example: a first line " 42
                    // " with installed versionCode 41 opens the store page; a served value of 41
                    // or less does nothing.
                    int newest = Integer.parseInt(String.valueOf(reader.readLine()).trim());
                    int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    if (newest > current) {
                        // openURL starts an activity, so it is posted back to the main thread
                        // instead of running on this worker thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                openURL(String.format("https://play.google.com/store/apps/details?id=%s", context.getPackageName()));
                            }
                        });
                    }
                } catch (IOException | NumberFormatException | PackageManager.NameNotFoundException e) {
                    Log.e("info", "checkUpdate " + appName + ": " + e);
                }
            }
        }).start();
    }

    /**
     * Returns true whether or not any receiver handles the broadcast; the ad type travels in the
     * "adsType" extra.
     */
    public static boolean showVideoAds(String type){
        Log.e("info", type);
        Intent broadcastIntent = new Intent("kuyu_show_video_ad");
        broadcastIntent.putExtra("adsType",type);
        Cocos2dxActivity.getContext().sendBroadcast(broadcastIntent);
        return true;
    }

    /**
     * Same pattern as showVideoAds but with its own action string, so receivers can tell the two
     * requests apart.
     */
    public static boolean showRewardVideoAd(String type){
        Log.e("info", type);
        Intent broadcastIntent = new Intent("kuyu_show_reward_video_ad");
        broadcastIntent.putExtra("adsType",type);
        Cocos2dxActivity.getContext().sendBroadcast(broadcastIntent);
        return true;
    }

    /**
     * This method and the review, remove-banner and pay-for-ads calls below send broadcasts with
     * no extras and leave all the work to whatever listens for each action.
     */
    public static void showBannerAd(){
        Intent broadcastIntent = new Intent("kuyu_show_banner_ad");
        Cocos2dxActivity.getContext().sendBroadcast(broadcastIntent);
    }

    public static void showCommentView(){
        Intent broadcastIntent = new Intent("kuyu_to_app_store_comment");
        Cocos2dxActivity.getContext().sendBroadcast(broadcastIntent);
    }

    public static void removeBannerView(){
        Intent broadcastIntent = new Intent("kuyu_remove_banner_ad");
        Cocos2dxActivity.getContext().sendBroadcast(broadcastIntent);
    }

    public static void payForAds(){
        Intent broadcastIntent = new Intent("kuyu_pay_for_ads");
        Cocos2dxActivity.getContext().sendBroadcast(broadcastIntent);
    }

    public static String getUUID () {
        String uuid = String.valueOf(new DeviceUuidFactory(Cocos2dxActivity.getContext()).getDeviceUuid()) ;
        // The fixed fallback id is returned only when the string form of the factory result is
        // empty.
        if(TextUtils.isEmpty(uuid)) {
            uuid = "12345678910" ;
        }
        return uuid ;
    }

    //粘贴到剪切板
    public static void pasteToBoard(final String str){
        // Posting to the main looper lets this be called from any thread; the clip is given no
        // label.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                ClipboardManager cmb = (ClipboardManager) Cocos2dxActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(null, str));
            }
        });
    }

    public static void shareApp(){
        final String appPkgName = Cocos2dxActivity.getContext().getPackageName();
        // The shared text is the app's own store page, e.g. package a.b gives ...details?id=a.b.
        final String textMsg = String.format("https://play.google.com/store/apps/details?id=%s", appPkgName);

        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        share_intent.setType("text/plain");

        share_intent.putExtra(Intent.EXTRA_SUBJECT, "Sudoku Game");

        share_intent.putExtra(Intent.EXTRA_TEXT, textMsg);
        // Wrapping the intent in a chooser makes the system ask for a target each time instead of
        // using a remembered default.
        share_intent = Intent.createChooser(share_intent, "share");
        Cocos2dxActivity.getContext().startActivity(share_intent);
    }

    public static void openURL(String url){
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.setData(Uri.parse(url));
        // If any matching activity comes from a package whose name contains com.android.browser,
        // the intent is pinned to that browser's activity; otherwise the system picks the handler.
        if (hasBrowser(Cocos2dxActivity.getContext(), intent)) {
            intent.setComponent(new ComponentName("com.android.browser","com.android.browser.BrowserActivity"));
        }
        Cocos2dxActivity.getContext().startActivity(intent);
    }

    private static boolean hasBrowser(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the list to activities that could answer an implicit
        // startActivity with this intent.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : list) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (packageName.contains("com.android.browser")) {
                return true;
            }
        }
        return false;
    }

    public static void copyPhoto(){
        // Does nothing until copyPhoto(path, name) has run once and stored both values.
        if (shareImagePath != null && shareImageName != null) {
            copyPhoto(shareImagePath, shareImageName);
        }
    }

    public static void copyPhoto(String path, String name){
        shareImagePath = path;
        shareImageName = name;
        // Without the write permission, only the request is made (request code 10086) and the save
        // is skipped; a later copyPhoto() call can repeat it with the stored path and name.
        if (ActivityCompat.checkSelfPermission(Cocos2dxActivity.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Cocos2dxActivity) Cocos2dxActivity.getContext(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10086);
        }else {
            try {

                // insertImage returns the new content URI as a string, or null on failure. Success
                // and failure each send their own broadcast, and success also asks the media
                // scanner to index the URI.
                String url = MediaStore.Images.Media.insertImage(
                        Cocos2dxActivity.getContext().getContentResolver(),
                        path, name, "shared");
                if (url != null) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.parse(url);
                    mediaScanIntent.setData(contentUri);
                    Cocos2dxActivity.getContext().sendBroadcast(mediaScanIntent);
                    Cocos2dxActivity.getContext().sendBroadcast(new Intent("kuyu_save_image_ok"));
                }else {
                    Cocos2dxActivity.getContext().sendBroadcast(new Intent("kuyu_save_image_fail"));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Cocos2dxActivity.getContext().sendBroadcast(new Intent("kuyu_save_image_fail"));
            }
        }
    }

    public static void copyFile(@NonNull String source, @NonNull String dest) throws IOException {
        // Opening the output stream truncates dest, so copying a file onto itself would empty it;
        // paths that are equal ignoring case are therefore skipped.
        if (source.equalsIgnoreCase(dest)) {
            return;
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(new File(source)).getChannel();
            outChannel = new FileOutputStream(new File(dest)).getChannel();
            // transferTo copies from position 0 through the source size in one call; the finally
            // block closes both channels even when opening or copying throws.
            inChannel.transferTo(0, inChannel.size(), outChannel);
            inChannel.close();
        } finally {
            if (inChannel != null)
                inChannel.close();

            if (outChannel != null)
                outChannel.close();

        }
    }

    public static void sendNotify(String message, String time){
        Log.e("info", "sendNotify: "+message + ", " + time);
        Intent broadcastIntent = new Intent("kuyu_show_send_notification");
        broadcastIntent.putExtra("message",message);
        // Unlike pushLocalNotification, time here is an offset in milliseconds, turned into an
        // absolute epoch time: "60000" means one minute from now.
        broadcastIntent.putExtra("time",System.currentTimeMillis()+Long.parseLong(time));
        Cocos2dxActivity.getContext().sendBroadcast(broadcastIntent);
    }

    /**
     * The three track methods pass their arguments unchanged to TCAgent, along with the current
     * activity context.
     */
    public static void trackEvent(String label, String msg){
        TCAgent.onEvent(Cocos2dxActivity.getContext(), label, msg);
    }

    public static void trackPageBegin(String name){
        TCAgent.onPageStart(Cocos2dxActivity.getContext(), name);
    }

    public static void trackPageEnd(String name){
        TCAgent.onPageEnd(Cocos2dxActivity.getContext(), name);
    }
}
