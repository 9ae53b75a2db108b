package com.ixtavik.boost.cleaner;

import android.content.Context;

/**
 * The app's second event tracker. Its own service is not at hand, so it hands each event to the
 * same analytics service as Firebase.
 */
public class Analytics {
    private static Analytics instance;
    private final Context mContext;

    private Analytics(Context context) {
        mContext = context;
    }

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics(context.getApplicationContext());
        }
        return instance;
    }

    public void _sendEvent(String category, String action) {
        Firebase.getInstance(mContext).logEvent(category, action);
    }
}
