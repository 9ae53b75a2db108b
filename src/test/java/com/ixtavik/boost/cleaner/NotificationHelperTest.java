/*
 * Exercises the ongoing toolbar notification that NotificationHelper posts under id 1123, using
 * Robolectric shadows for the notification manager, Wi-Fi, Bluetooth and the camera. Each on/off
 * icon is checked by inflating the notification's content view and reading its drawable level: 1
 * means on and 0 means off. Buttons are pressed by sending the PendingIntent the helper registered
 * for each action and request code, then draining the main looper. The first test builds nothing
 * itself, so the notification must already exist once Robolectric has created the application.
 */
package com.ixtavik.boost.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    private Application app;
    private NotificationManager notificationManager;
    private WifiManager wifiManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.C2D_MESSAGE);
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Inflates the posted notification's RemoteViews fresh on each call, so the result reflects
     * the latest update posted under id 1123.
     */
    private int level(int iconId) {
        Notification notification = shadowOf(notificationManager).getNotification(1123);
        return ((ImageView) notification.contentView.apply(app, null).findViewById(iconId)).getDrawable().getLevel();
    }

    /**
     * FLAG_NO_CREATE returns only an existing PendingIntent with matching action, package and
     * request code, so send() throws if the helper never registered that button.
     */
    private void press(String action, int requestCode) throws Exception {
        PendingIntent.getBroadcast(app, requestCode, new Intent(action).setPackage(app.getPackageName()),
                PendingIntent.FLAG_NO_CREATE).send();
        // Runs the queued broadcast receiver before the caller asserts on its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void toolbarIsPostedAtStartWithTheCurrentStates() {
        Notification notification = shadowOf(notificationManager).getNotification(1123);
        assertNotNull(notification);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(wifiManager.isWifiEnabled() ? 1 : 0, level(R.id.iv_wlan));
        assertEquals(BluetoothAdapter.getDefaultAdapter().isEnabled() ? 1 : 0, level(R.id.iv_bluetooth));
    }

    @Test
    public void buttonsSwitchWifiBluetoothTorchAndOpenSettings() throws Exception {
        boolean wifi = wifiManager.isWifiEnabled();
        press(NotificationHelper.WIFI_SWITCH, 50);
        assertEquals(!wifi, wifiManager.isWifiEnabled());

        boolean bluetooth = BluetoothAdapter.getDefaultAdapter().isEnabled();
        press(NotificationHelper.BLUETOOTH_SWITCH, 51);
        assertEquals(!bluetooth, BluetoothAdapter.getDefaultAdapter().isEnabled());

        CameraManager cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Registers camera "0" so the torch action has a camera to toggle; two presses turn the
        // torch on and then off.
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        press(NotificationHelper.TORCH, 52);
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        press(NotificationHelper.TORCH, 52);
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));

        press(NotificationHelper.SETTING, 53);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
        // Starting an activity from a broadcast rather than an activity context requires a new
        // task.
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void toolbarWorksWithoutBluetooth() throws Exception {
        // With Bluetooth unsupported, the default adapter is absent, so this test passes if
        // building and pressing raise no exception and the icon shows off.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        new NotificationHelper(app).buildNotification();
        assertEquals(0, level(R.id.iv_bluetooth));
        press(NotificationHelper.BLUETOOTH_SWITCH, 51);
    }

    @Test
    public void wifiStateBroadcastUpdatesTheIcon() {
        // Sends disabled, then enabled, so the icon is seen to move both ways: level 0, then level
        // 1.
        for (int state : new int[]{WifiManager.WIFI_STATE_DISABLED, WifiManager.WIFI_STATE_ENABLED}) {
            app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(state == WifiManager.WIFI_STATE_ENABLED ? 1 : 0, level(R.id.iv_wlan));
        }
    }

    @Test
    public void killNotificationCancelsAndUnregistersOnce() {
        NotificationHelper helper = new NotificationHelper(app);
        helper.buildNotification();
        // Counted after a fresh build, so the drop reflects only this helper's receivers.
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        helper.killNotification();
        assertNull(shadowOf(notificationManager).getNotification(1123));
        // Killing unregisters two receivers, and a second kill must leave the count unchanged
        // rather than fail or remove others.
        assertEquals(receivers - 2, shadowOf(app).getRegisteredReceivers().size());
        helper.killNotification();
        assertEquals(receivers - 2, shadowOf(app).getRegisteredReceivers().size());
    }
}
