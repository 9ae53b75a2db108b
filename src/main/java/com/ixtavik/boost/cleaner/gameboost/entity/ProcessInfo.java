package com.ixtavik.boost.cleaner.gameboost.entity;

import android.graphics.drawable.Drawable;

/**
 * A running app that a boost stops.
 */
public class ProcessInfo extends AppInfo {

    public ProcessInfo(String packName, String name, Drawable icon) {
        super(packName, name, icon);
    }

    public String getPackName() {
        return getPackageName();
    }
}
