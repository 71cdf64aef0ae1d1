/*
 * Runs the game as a Cocos2d-x activity and turns kuyu_* broadcasts into local work: reminders,
 * the store page, ad calls, the remove-ads purchase and save-result toasts. The receiver is
 * registered in onCreate with a filter of the same nine actions its switch handles, and
 * unregistered in onDestroy, so it gets broadcasts only between those two calls. Purchase outcomes
 * come back through onPayResult, and a granted permission result with request code 10086 runs
 * HMDevice.copyPhoto again.
 */
package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.cn.soltavan.bigproject.HMDevice;

import org.cocos2dx.lib.Cocos2dxActivity;

import ads.AdNetwork;

/**
 * The app's start: the launcher activity that runs the game and answers HMDevice's broadcasts.
 */
public class AppActivity extends Cocos2dxActivity implements GooglePayHelper.OnGooglePayListener {

    /** The Google Play product that removes the ads. */
    static final String REMOVE_ADS_ID = "remove_ads";

    /**
     * Package-visible; AppActivityTest reads its bannerShown and lastVideoType fields.
     */
    final AdNetwork adNetwork = new AdNetwork();
    /**
     * Given this activity, which implements OnGooglePayListener, so payment outcomes land in
     * onPayResult.
     */
    private final GooglePayHelper googlePayHelper = new GooglePayHelper(this);

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only the nine actions below, so each delivered action matches one
            // case.
            switch (intent.getAction()) {
                case "kuyu_show_send_notification":
                    // A missing time extra becomes 0.
                    Utils.startRemind(context, intent.getStringExtra("message"), intent.getLongExtra("time", 0));
                    break;
                case "kuyu_to_app_store_comment":
                    // The link is built from this app's package name, e.g. com.hm.game.solitaire
                    // gives the store page that AppActivityTest expects.
                    HMDevice.openURL(String.format("https://play.google.com/store/apps/details?id=%s", getPackageName()));
                    break;
                case "kuyu_show_video_ad":
                    adNetwork.showVideoAd(intent.getStringExtra("adsType"));
                    break;
                case "kuyu_show_reward_video_ad":
                    adNetwork.showRewardVideoAd(intent.getStringExtra("adsType"));
                    break;
                case "kuyu_show_banner_ad":
                    adNetwork.showBanner();
                    break;
                case "kuyu_remove_banner_ad":
                    adNetwork.removeBanner();
                    break;
                case "kuyu_pay_for_ads":
                    // AppActivity.this is needed here because a plain this would be the receiver.
                    googlePayHelper.pay(AppActivity.this, REMOVE_ADS_ID);
                    break;
                case "kuyu_save_image_ok":
                    Toast.makeText(context, "Picture saved", Toast.LENGTH_SHORT).show();
                    break;
                case "kuyu_save_image_fail":
                    Toast.makeText(context, "The picture could not be saved", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first so Cocos2dxActivity sets the static context and GL view before any
        // broadcast can arrive.
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"kuyu_show_send_notification", "kuyu_to_app_store_comment",
                "kuyu_show_video_ad", "kuyu_show_reward_video_ad", "kuyu_show_banner_ad",
                "kuyu_remove_banner_ad", "kuyu_pay_for_ads", "kuyu_save_image_ok", "kuyu_save_image_fail"}) {
            filter.addAction(action);
        }
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 10086 is the code HMDevice.copyPhoto asks for WRITE_EXTERNAL_STORAGE with.
        if (requestCode == 10086 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only the first grant result is checked, which matches the single permission
            // requested.
            HMDevice.copyPhoto();
        }
    }

    @Override
    public void onPayResult(GooglePayHelper.ErrorCode errorCode, String errorMsg) {
        // Any code other than PAY_SUCCESS shows errorMsg and leaves the banner as it was.
        if (errorCode == GooglePayHelper.ErrorCode.PAY_SUCCESS) {
            // The ads are paid off.
            adNetwork.removeBanner();
        } else {
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
