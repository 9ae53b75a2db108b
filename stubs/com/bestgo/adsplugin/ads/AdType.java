package com.bestgo.adsplugin.ads;

/**
 * Stand-in for the ad service's ad kind, a number. Offline, the service reports none.
 */
public class AdType {
    private int type;

    public int getType() {
        return type;
    }
}
