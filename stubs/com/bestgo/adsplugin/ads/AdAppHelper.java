package com.bestgo.adsplugin.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad service's helper (the service is not rebuilt here). Offline, nothing ever
 * loads: no native view, no interstitial, and every remote control value is its default.
 */
public class AdAppHelper {
    private static AdAppHelper instance;
    private AdStateListener adStateListener;

    public static synchronized AdAppHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdAppHelper();
        }
        return instance;
    }

    public void loadNewNative(int id) {
    }

    public void loadNewInterstitial() {
    }

    public View getNative(int id) {
        return null;
    }

    public View getRecommendNativeView() {
        return null;
    }

    public boolean isNativeLoaded(int id) {
        return false;
    }

    public boolean isFullAdLoaded() {
        return false;
    }

    public void showFullAd() {
    }

    public String getCustomCtrlValue(String key, String defaultValue) {
        return defaultValue;
    }

    public void setAdStateListener(AdStateListener listener) {
        adStateListener = listener;
    }
}
