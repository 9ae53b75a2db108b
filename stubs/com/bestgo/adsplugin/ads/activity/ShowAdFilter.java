package com.bestgo.adsplugin.ads.activity;

/**
 * Stand-in for the ad service's filter: an activity that implements it says whether ads may show on it.
 */
public interface ShowAdFilter {
    boolean allowShowAd();
}
