/*
 * Runs one purchase through GooglePlayBilling and reports the outcome to the listener given at
 * construction.
 */
package org.cocos2dx.lua;

import android.app.Activity;

import billing.GooglePlayBilling;

/**
 * APP 支付帮助类
 */
public class GooglePayHelper {

    public GooglePayHelper(OnGooglePayListener onGooglePayListener) {
        this.onGooglePayListener = onGooglePayListener;
    }

    private OnGooglePayListener onGooglePayListener;

    public final String TAG = "GooglePayHelper";
    private static final int REQUEST_CODE = 11010;
    private String base64EncodedPublicKey = "";
    private String goods_id = "";
    private boolean isGooglePlaySetup = false;

    public enum ErrorCode {
        PAY_SUCCESS, NO_GOOGLE_SERVICE
    }

    /**
     * Buys goodsId; the result comes through the listener only.
     */
    public void pay(Activity activity, String goodsId) {
        goods_id = goodsId;
        // Availability is checked again on every pay call. When billing is available but purchase
        // returns false, the listener is not called at all, so a caller may get no callback.
        isGooglePlaySetup = GooglePlayBilling.isAvailable(activity);
        if (!isGooglePlaySetup) {
            onGooglePayListener.onPayResult(ErrorCode.NO_GOOGLE_SERVICE, "Google Play billing is not available on this device");
        } else if (GooglePlayBilling.purchase(activity, goods_id)) {
            onGooglePayListener.onPayResult(ErrorCode.PAY_SUCCESS, goods_id);
        }
    }

    public interface OnGooglePayListener{
        void onPayResult(ErrorCode errorCode, String errorMsg);
    }

}
