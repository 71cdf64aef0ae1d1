/*
 * Robolectric tests of the activity's side of HMDevice calls: the static engine context,
 * alarm-driven reminders, the store page, ad calls and the remove-ads purchase. Most checks follow
 * idle(), so work queued on the main looper, including the receiver's broadcasts, has run before
 * the ad network's fields, the alarm manager or the latest toast are read.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.cn.soltavan.bigproject.HMDevice;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import billing.GooglePlayBilling;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsAsTheEngineContext() {
        // Cocos2dxActivity.onCreate stores the activity as the static context.
        assertSame(activity, Cocos2dxActivity.getContext());
        assertEquals("com.hm.game.solitaire", activity.getPackageName());
    }

    @Test
    public void sendNotifySetsAnAlarmThatShowsTheMessageAndClearsItself() throws Exception {
        long now = System.currentTimeMillis();
        // The delay is milliseconds as text: 60000 puts the trigger about now + 60000, checked
        // within 5 s.
        HMDevice.sendNotify("Daily deal", "60000");
        idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 60000) < 5000);

        // Firing the alarm's PendingIntent by hand stands for the alarm going off; idling lets the
        // notification be posted under id 110.
        alarm.operation.send();
        idle();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(110);
        assertEquals("Daily deal", shown.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification must reopen AppActivity.
        assertEquals(AppActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // No alarm may be left scheduled after it has fired.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void commentViewOpensTheStorePage() {
        HMDevice.showCommentView();
        idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.hm.game.solitaire",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void adCallsReachTheAdNetwork() {
        HMDevice.showBannerAd();
        HMDevice.showVideoAds("x");
        idle();
        assertTrue(activity.adNetwork.bannerShown);
        // The type passed to showVideoAds is recorded as given.
        assertEquals("x", activity.adNetwork.lastVideoType);
        HMDevice.showRewardVideoAd("y");
        HMDevice.removeBannerView();
        idle();
        // The reward video overwrites the earlier type x.
        assertEquals("y", activity.adNetwork.lastVideoType);
        assertFalse(activity.adNetwork.bannerShown);
    }

    @Test
    public void payForAdsTellsWhenUnpaidAndRemovesTheBannerWhenPaid() {
        HMDevice.showBannerAd();
        HMDevice.payForAds();
        idle();
        // Billing reports unpaid by default, so onPayResult shows the error text and the banner
        // stays.
        assertEquals("Google Play billing is not available on this device", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.adNetwork.bannerShown);

        // setPaid is static state shared across tests; finally restores unpaid so later tests see
        // the default.
        GooglePlayBilling.setPaid(true);
        try {
            HMDevice.payForAds();
            idle();
        } finally {
            GooglePlayBilling.setPaid(false);
        }
        // A successful purchase reaches onPayResult, which removes the banner.
        assertFalse(activity.adNetwork.bannerShown);
    }
}
