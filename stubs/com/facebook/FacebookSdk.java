package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK (not rebuilt here): it only keeps the application context.
 */
public final class FacebookSdk {
    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
