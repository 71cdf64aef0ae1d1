/*
 * Robolectric tests that drive HMDevice's static calls against a live AppActivity and check what
 * they leave behind through shadows: the clipboard, started activities, files, log lines,
 * permission requests, broadcasts, toasts and notifications. Each test gets a fresh activity from
 * start(). Work posted to the main looper only runs when a test idles it, so tests idle before
 * asserting. checkUpdate is exercised against a local HTTP server that replies with the request
 * path, so the URL chooses the version text.
 */
package com.cn.soltavan.bigproject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HMDeviceTest {

    /**
     * The store page for com.hm.game.solitaire, expected from both shareApp and checkUpdate.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.hm.game.solitaire";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppActivity activity;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so its receiver is
        // registered before any HMDevice call.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void deviceFacts() {
        assertEquals("localhost", HMDevice.getIP());
        assertEquals(Build.MANUFACTURER + "_" + Build.MODEL, HMDevice.getPhoneType());
        assertEquals("35", HMDevice.getSDKVersion());
        String uuid = HMDevice.getUUID();
        assertFalse(uuid.isEmpty());
        // A second call must give the same id.
        assertEquals(uuid, HMDevice.getUUID());
    }

    @Test
    public void multipleTouchReachesTheGlView() {
        HMDevice.setMultipleTouchEnabled(false);
        // The static setter must reach the GL view of the running activity.
        assertFalse(activity.getGLSurfaceView().isMultipleTouchEnabled());
    }

    @Test
    public void pasteToBoardSetsTheClipboardOnTheMainLooper() {
        HMDevice.pasteToBoard("seed 42");
        // The clipboard write happens on the main looper, so it is not visible until the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager board = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("seed 42", board.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareAppSendsTheStoreLinkThroughAChooser() {
        HMDevice.shareApp();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(STORE_LINK, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void openUrlPicksTheStockBrowserOnlyWhenItIsThere() {
        HMDevice.openURL("https://example.org/");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.org/", view.getDataString());
        // With nothing registered for com.android.browser, the view intent is left implicit.
        assertNull(view.getComponent());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "com.android.browser.BrowserActivity";
        // Registering a resolve entry for the same view intent makes com.android.browser
        // resolvable, so the next open must target it explicitly.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, browser);
        HMDevice.openURL("https://example.org/");
        assertEquals("com.android.browser", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void copyFileCopiesAndLeavesItsOwnPathWhole() throws Exception {
        File source = folder.newFile("a.bin");
        byte[] bytes = {1, 2, 3, 4};
        Files.write(source.toPath(), bytes);
        File dest = new File(folder.getRoot(), "b.bin");
        HMDevice.copyFile(source.getPath(), dest.getPath());
        assertArrayEquals(bytes, Files.readAllBytes(dest.toPath()));
        // Copying a file onto itself must leave its four bytes intact rather than truncating it.
        HMDevice.copyFile(source.getPath(), source.getPath());
        assertArrayEquals(bytes, Files.readAllBytes(source.toPath()));
    }

    @Test
    public void analyticsReachTheAgent() {
        HMDevice.trackEvent("win", "level 3");
        HMDevice.trackPageBegin("menu");
        HMDevice.trackPageEnd("menu");
        // TCAgent writes through Log.i, which ShadowLog records; e.g. "page start menu" contains
        // "start menu".
        String logged = ShadowLog.getLogsForTag("TCAgent").toString();
        assertTrue(logged, logged.contains("win level 3"));
        assertTrue(logged, logged.contains("start menu"));
        assertTrue(logged, logged.contains("end menu"));
    }

    @Test
    public void copyPhotoAsksForThePermissionAndRepeatsOnceGranted() {
        // No permission is granted yet and the path does not exist, so the call has to ask for
        // WRITE_EXTERNAL_STORAGE with request code 10086.
        HMDevice.copyPhoto("/no/such.png", "card");
        assertEquals(10086, shadowOf(activity).getLastRequestedPermission().requestCode);

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        // The grant is delivered by hand, which makes AppActivity run copyPhoto again; the missing
        // file must end in kuyu_save_image_fail and the receiver's failure toast.
        activity.onRequestPermissionsResult(10086, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "kuyu_save_image_fail".equals(i.getAction())));
        assertEquals("The picture could not be saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void copyPhotoScansTheStoredImage() throws Exception {
        // Granted up front, so copyPhoto goes straight to storing the image.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File png = folder.newFile("card.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HMDevice.copyPhoto(png.getPath(), "card");
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
        // The scan broadcast must point at a MediaStore external images URI.
        assertTrue(scan.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        assertEquals("Picture saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushedNotificationWaitsForItsDelayAndCancelsByTag() {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        HMDevice.pushLocalNotification("Come back", "", "2");
        // The delay "2" means 2000 ms: at 1999 ms nothing is posted, one more millisecond shows
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(0, shadowOf(nm).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // The notification is looked up by tag, which is the message text, and id NOTIFY_ID.
        Notification shown = shadowOf(nm).getNotification("Come back", HMDevice.NOTIFY_ID);
        assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TEXT));
        // Cancelling by the same tag must remove it.
        HMDevice.cancelLocalNotification("Come back");
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void checkUpdateOpensTheStoreOnlyForANewerVersion() throws Exception {
        // Serves the request's path as the version text.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // substring(1) drops the leading slash, so the path /2 is served as the body 2.
            byte[] body = exchange.getRequestURI().getPath().substring(1).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // Port 0 let the system choose a port; the base URL uses the one actually bound.
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // Version 1 must not open anything.
            assertNull(checkUpdate(base + "1"));
            // A version that is not a number opens nothing either; after these calls some line
            // under tag info must name Solitaire.
            assertNull(checkUpdate(base + "abc"));
            assertTrue(ShadowLog.getLogsForTag("info").toString().contains("Solitaire"));
            // Version 2 counts as newer and opens the store page.
            assertEquals(STORE_LINK, checkUpdate(base + "2").getDataString());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    /** Runs checkUpdate, waits for the thread that it starts, and returns the activity it opened. */
    private Intent checkUpdate(String url) throws InterruptedException {
        // Snapshot of live threads, so the one started by checkUpdate can be told apart.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        HMDevice.checkUpdate(url, "Solitaire");
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                // Each new thread gets up to 5 s; one that already finished is simply absent or
                // returns at once.
                thread.join(5000);
            }
        }
        // Idling runs whatever the worker thread posted back, such as starting the store activity.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when no activity was started.
        return shadowOf(activity).getNextStartedActivity();
    }
}
