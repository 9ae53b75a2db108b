package com.ixtavik.boost.cleaner;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Hands the app's events to the analytics service: the category is the event name, the action and
 * the optional label go in its parameters.
 */
public class Firebase {
    private static Firebase instance;
    private final FirebaseAnalytics mFirebaseAnalytics;

    private Firebase(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static synchronized Firebase getInstance(Context context) {
        if (instance == null) {
            instance = new Firebase(context.getApplicationContext());
        }
        return instance;
    }

    public void logEvent(String category, String action) {
        logEvent(category, action, null);
    }

    public void logEvent(String category, String action, String label) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        if (label != null) {
            bundle.putString("label", label);
        }
        mFirebaseAnalytics.logEvent(category, bundle);
    }
}
