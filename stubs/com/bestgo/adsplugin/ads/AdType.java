package com.bestgo.adsplugin.ads;

/**
 * Stand-in for the ad service's ad kind, a number.
 */
public class AdType {
    private final int type;

    public AdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
