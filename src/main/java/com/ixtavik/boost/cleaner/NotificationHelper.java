/*
 * Posts an ongoing notification whose custom layout serves as a quick toolbar for Wi‑Fi,
 * Bluetooth, the torch and system settings, and keeps its icons in step with radio state.
 * buildNotification inflates the RemoteViews, sets icon levels from the current radio states,
 * wires each button to a package-scoped broadcast, posts the notification and registers this same
 * object as the receiver. onReceive then either redraws the Wi‑Fi or Bluetooth icon and re-posts,
 * or performs the tapped button's action. killNotification cancels and unregisters, so it must
 * follow buildNotification on the same context.
 */
package com.ixtavik.boost.cleaner;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.lang.reflect.Method;

/**
 * Notification Bar 帮助类
 */

@SuppressLint("NewApi")
public class NotificationHelper extends BroadcastReceiver {
    /**
     * A fixed notification id, so every notify replaces the one bar and cancel removes it.
     */
    private static final int NOTIFICATION_BAR = 1123;

    /**
     * One request code per button, paired with its own action below, so each button gets a
     * separate PendingIntent.
     */
    private static final int WIFI_SWITCH_REQUEST = 50;
    private static final int BLUETOOTH_SWITCH_REQUEST = 51;
    private static final int TORCHE_REQUEST = 52;
    private static final int SETTING_REQUEST = 53;

    /**
     * Actions the buttons broadcast; onReceive switches on these same strings.
     */
    public final static String WIFI_SWITCH = "com.tools.dsuperclean.WIFI_SWITCH";
    public final static String BLUETOOTH_SWITCH = "com.tools.dsuperclean.BLUETOOTH_SWITCH";
    public final static String TORCH = "com.tools.dsuperclean.TORCH";
    public final static String SETTING = "com.tools.dsuperclean.SETTING";

    public static final String SHOW_NOTIFICATION_ACTION = "com.tools.dsuperclean" + "show_notification_action";
    public static final String UNLOCK_NOTIFICATION_ACTION = "com.tools.dsuperclean" + "unlock_notification_action";
    public static final String THEME_NOTIFICATION_ACTION = "com.tools.dsuperclean" + "theme_notification_action";
    public static final String HIDE_NOTIFICATION_ACTION = "com.tools.dsuperclean" + "hide_notification_action";

    private final Context mContext;
    private final NotificationManager mNotificationManager;
    /**
     * Non-null only between buildNotification and killNotification; killNotification uses it as
     * the flag that the bar is showing.
     */
    private Notification mNotification = null;
    /**
     * Shared RemoteViews: the state setters mutate it, and re-notifying with mNotification pushes
     * the change because the notification was built with this object as its content.
     */
    private RemoteViews mNotificationTemplate;
    /**
     * Tracks the torch only as toggled by this class; a change made elsewhere is not reflected
     * here.
     */
    private boolean mTorchOn;

    public NotificationHelper(Context context) {
        mContext = context;

        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 创建 Notification Bar
     */
    @SuppressLint("NewApi")
    public void buildNotification() {
        // Must exist before initCollapsedLayout, which writes icon levels and click intents into
        // it.
        mNotificationTemplate = new RemoteViews(mContext.getPackageName(),
                R.layout.notification_bar);
        initCollapsedLayout();

        mNotification = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.ic_flashlight_turned_off_svgrepo_com)
                .setContent(mNotificationTemplate).setAutoCancel(false).build();
        // FLAG_ONGOING_EVENT keeps the bar from being swiped away.
        mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
        mNotificationManager.notify(NOTIFICATION_BAR, mNotification);
        // Registration comes after posting, so onReceive never re-posts a null notification while
        // registered.
        registerWifiAndBluetoothAndRemoteViewReceiver();
    }

    public void killNotification() {
        // A second kill finds mNotification null and skips unregistering, which would otherwise
        // throw IllegalArgumentException for a receiver that is no longer registered.
        if (mNotificationManager != null && mNotification != null) {
            mNotificationManager.cancel(NOTIFICATION_BAR);
            mNotification = null;
            // A single unregisterReceiver call drops both filters registered for this receiver.
            unregisterWifiAndBluetoothAndRemoteViewReceiver();
        }
    }

    private void initCollapsedLayout() {
        setWifiState();
        setBluetoothState();

        initClickPendIntent(WIFI_SWITCH, mContext, WIFI_SWITCH_REQUEST,
                R.id.ll_wlan);

        initClickPendIntent(BLUETOOTH_SWITCH, mContext,
                BLUETOOTH_SWITCH_REQUEST, R.id.ll_bluetooth);

        initClickPendIntent(TORCH, mContext, TORCHE_REQUEST,
                R.id.ll_torch);

        initClickPendIntent(SETTING, mContext, SETTING_REQUEST,
                R.id.ll_setting);
    }

    private void initClickPendIntent(String action, Context context,
                                     int requestCode, int viewId) {

        Intent intentTemp = new Intent();
        intentTemp.setAction(action);
        // Restricting the intent to this package keeps the broadcast within the app.
        intentTemp.setPackage(context.getPackageName());
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent on a later build and replaces its
        // intent data.
        PendingIntent intent = PendingIntent.getBroadcast(context, requestCode,
                intentTemp, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationTemplate.setOnClickPendingIntent(viewId, intent);
    }

    private void setBluetoothState() {
        // 蓝牙
        BluetoothAdapter adapter = BluetoothAdapter
                .getDefaultAdapter();
        // A device without Bluetooth has no adapter: its icon shows off.
        boolean enabled = adapter != null && adapter.isEnabled();
        setBluetoothState(enabled);
    }

    private void setWifiState() {
        WifiManager wifiManager = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        // Read once at build time; later changes arrive through WIFI_STATE_CHANGED_ACTION.
        boolean isOpenWifi = wifiManager.isWifiEnabled();
        setWifiState(isOpenWifi);
    }

    private void setWifiState(boolean isOpenWifi) {
        // Level 1 means on and 0 off; the ImageView's drawable chooses its image by level.
        mNotificationTemplate.setInt(R.id.iv_wlan, "setImageLevel",
                isOpenWifi ? 1 : 0);
    }

    private void setBluetoothState(boolean isOpenBluetooth) {
        mNotificationTemplate.setInt(R.id.iv_bluetooth,
                "setImageLevel", isOpenBluetooth ? 1 : 0);

    }

    /**
     * 注册蓝牙和wifi状态监听
     */
    private void registerWifiAndBluetoothAndRemoteViewReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // First filter: system radio state changes, with no sender permission required.
        mContext.registerReceiver(this, filter);

        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction(WIFI_SWITCH);
        actionFilter.addAction(BLUETOOTH_SWITCH);
        actionFilter.addAction(TORCH);
        actionFilter.addAction(SETTING);
        // Second filter: the button actions, accepted only from senders holding the C2D_MESSAGE
        // permission declared in Manifest.
        mContext.registerReceiver(this, actionFilter,
                com.ixtavik.boost.cleaner.Manifest.permission.C2D_MESSAGE, null);
    }

    /**
     * 解除蓝牙和wifi状态监听
     */
    private void unregisterWifiAndBluetoothAndRemoteViewReceiver() {
        mContext.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A String switch compares the action with equals, matching the constants above.
        switch (intent.getAction()) {

            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                // Intermediate states such as enabling, disabling or unknown cause no redraw, so
                // the icon changes only once the radio settles on enabled or disabled.
                switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)) {
                    case WifiManager.WIFI_STATE_ENABLED:
                        setWifiState(true);
                        mNotificationManager.notify(NOTIFICATION_BAR, mNotification);
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        setWifiState(false);
                        mNotificationManager.notify(NOTIFICATION_BAR, mNotification);
                        break;
                }
                break;
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // Same rule for Bluetooth: only STATE_ON and STATE_OFF redraw; turning states and
                // the ERROR default are ignored.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR)) {
                    case BluetoothAdapter.STATE_ON:
                        setBluetoothState(true);
                        mNotificationManager.notify(NOTIFICATION_BAR, mNotification);
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        setBluetoothState(false);
                        mNotificationManager.notify(NOTIFICATION_BAR, mNotification);
                        break;
                }
                break;
            case WIFI_SWITCH:
                switchWifi();
                // Each tap is reported to both Analytics and Firebase under the same category and
                // label.
                Analytics.getInstance(mContext)._sendEvent("通知工具栏", "WIFI");
                Firebase.getInstance(mContext).logEvent("通知工具栏", "WIFI");
                break;
            case BLUETOOTH_SWITCH:
                switchBluetooth();
                Analytics.getInstance(mContext)._sendEvent("通知工具栏", "蓝牙");
                Firebase.getInstance(mContext).logEvent("通知工具栏", "蓝牙");
                break;
            case TORCH:
                openTorch();
                // Torch and settings close the shade afterwards; Wi‑Fi and Bluetooth leave it
                // open, so their icon update stays in view.
                collapsingNotification();
                Analytics.getInstance(mContext)._sendEvent("通知工具栏", "手电");
                Firebase.getInstance(mContext).logEvent("通知工具栏", "手电");
                break;
            case SETTING:
                openSeetting();
                collapsingNotification();
                Analytics.getInstance(mContext)._sendEvent("通知工具栏", "设置");
                Firebase.getInstance(mContext).logEvent("通知工具栏", "设置");
                break;
        }
    }

    private void switchWifi() {
        WifiManager manager = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        // Flips from the current state; the icon is redrawn later by the resulting state
        // broadcast, not here.
        manager.setWifiEnabled(!manager.isWifiEnabled());
    }

    private void switchBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has nothing to toggle.
        if (adapter == null)
            return;
        if (adapter.isEnabled())
            adapter.disable();
        else
            adapter.enable();
    }

    private void openTorch() {
        CameraManager cameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Uses the first camera id. If this throws for any reason, including an empty id list,
            // mTorchOn is left unchanged and the failure is ignored.
            cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], !mTorchOn);
            mTorchOn = !mTorchOn;
        } catch (Exception e) {
        }
    }

    private void openSeetting() {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an activity.
        mContext.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 收起Bar
     */
    public void collapsingNotification() {
        // A null service means there is nothing to collapse, so the method returns quietly.
        Object sbservice = mContext.getSystemService("statusbar");
        if (sbservice == null)
            return;
        try {
            // StatusBarManager is hidden, so it is reached through reflection
            Class<?> statusbarManager = Class
                    .forName("android.app.StatusBarManager");
            Method showsb;
            // API 16 and earlier use collapse; later releases use collapsePanels.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                showsb = statusbarManager.getMethod("collapse");
            } else {
                showsb = statusbarManager.getMethod("collapsePanels");
            }

            showsb.setAccessible(true);

            // Any reflection failure is swallowed, leaving the shade open.
            showsb.invoke(sbservice);
        } catch (Exception e) {
        }
    }
}
