/*
 * Holds an installed app's package name, label and icon for the game lists. Values are fixed at
 * construction; ProcessInfo reuses it for running apps.
 */
package com.ixtavik.boost.cleaner.gameboost.entity;

import android.graphics.drawable.Drawable;

/**
 * An installed app that may be added as a game.
 */
public class AppInfo {
    private String packageName;
    private String name;
    private Drawable icon;

    public AppInfo(String packageName, String name, Drawable icon) {
        this.packageName = packageName;
        this.name = name;
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }
}
