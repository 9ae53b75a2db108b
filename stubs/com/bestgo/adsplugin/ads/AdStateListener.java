package com.bestgo.adsplugin.ads;

/**
 * Stand-in for the ad service's event listener: the app overrides onAdClick.
 */
public class AdStateListener {
    public void onAdClick(AdType adType, int position) {
    }
}
