package ads;

import android.util.Log;

/**
 * Stand-in for the ad network, which is not in the code and is not rebuilt: it shows no ad, but
 * keeps what is on show and logs each call.
 */
public class AdNetwork {

    private static final String TAG = "AdNetwork";

    public boolean bannerShown;
    public String lastVideoType;

    public void showVideoAd(String type) {
        Log.i(TAG, "video " + type);
        lastVideoType = type;
    }

    public void showRewardVideoAd(String type) {
        Log.i(TAG, "reward video " + type);
        lastVideoType = type;
    }

    public void showBanner() {
        Log.i(TAG, "banner shown");
        bannerShown = true;
    }

    public void removeBanner() {
        Log.i(TAG, "banner removed");
        bannerShown = false;
    }
}
