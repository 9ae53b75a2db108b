package com.ixtavik.boost.cleaner;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.facebook.FacebookSdk;
import com.ixtavik.boost.cleaner.gameboost.MyWindowManager;
import com.ixtavik.boost.cleaner.gameboost.entity.AppInfo;
import com.ixtavik.boost.cleaner.lockscreen.lockwindowmanager.LockWindowManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Starts the app's shared parts: the notification toolbar, the overlay windows and the lock screen
 * shown on screen off. Keeps the settings in one SharedPreferences file.
 */
public class PhotoClearApplication extends Application {
    private static final String CONFIG = "config";
    private static final String SELECT_THEME_ID = "select_theme_id";
    private static final String LOCK_SCREEN = "lock_screen";
    private static final String GAMES = "games";

    private static PhotoClearApplication application;
    /**
     * The installed apps that may be added as games; loaded once when empty, shared by screens.
     */
    public static ArrayList<AppInfo> appArrayList = new ArrayList<>();
    public MyWindowManager myWindowManager;
    public LockWindowManager lockWindowManager;
    private boolean isJsonDown;

    public static PhotoClearApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        FacebookSdk.sdkInitialize(this);
        myWindowManager = new MyWindowManager(this);
        lockWindowManager = new LockWindowManager(this);
        new NotificationHelper(this).buildNotification();
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isLockScreenOn()) {
                    lockWindowManager.showWindowView();
                }
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    private SharedPreferences getConfig() {
        return getSharedPreferences(CONFIG, MODE_PRIVATE);
    }

    /**
     * The theme the next lock screen shows; "" when none is chosen.
     */
    public String getSelectThemeId() {
        return getConfig().getString(SELECT_THEME_ID, "");
    }

    public void setSelectNextTheme(String themeId) {
        getConfig().edit().putString(SELECT_THEME_ID, themeId).apply();
    }

    public boolean isLockScreenOn() {
        return getConfig().getBoolean(LOCK_SCREEN, false);
    }

    public void setLockScreenOn(boolean on) {
        getConfig().edit().putBoolean(LOCK_SCREEN, on).apply();
    }

    /**
     * The package names of the saved games.
     */
    public Set<String> getGames() {
        return new HashSet<>(getConfig().getStringSet(GAMES, new HashSet<String>()));
    }

    public void addGame(String packageName) {
        Set<String> games = getGames();
        games.add(packageName);
        getConfig().edit().putStringSet(GAMES, games).apply();
    }

    public void setIsJsonDown(boolean isJsonDown) {
        this.isJsonDown = isJsonDown;
    }
}
