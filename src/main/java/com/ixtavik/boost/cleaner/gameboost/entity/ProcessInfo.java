package com.ixtavik.boost.cleaner.gameboost.entity;

import android.graphics.drawable.Drawable;

/**
 * A running app that a boost stops.
 */
public class ProcessInfo {
    private String packName;
    private String name;
    private Drawable icon;

    public ProcessInfo(String packName, String name, Drawable icon) {
        this.packName = packName;
        this.name = name;
        this.icon = icon;
    }

    public String getPackName() {
        return packName;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }
}
