/*
 * Places a native ad view into a caller-supplied FrameLayout and shows or hides that frame and an
 * optional CardView to match. Both methods first ask AdAppHelper to load the slot, then read its
 * current view. They log a show event plus a ready or not-ready event under the caller's label.
 * When the slot gives nothing or reports not loaded, they fall back to AdAppHelper's recommended
 * view, and they differ only in what they do with that fallback.
 */
package com.ixtavik.boost.cleaner;

import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.facebook.FacebookSdk;

public class AdvUtils {

    /**
     * Shows the slot's view or, failing that, the recommended view. It hides frame and card only
     * when both are null. Each call adds another child to frameLayout without removing existing
     * ones, so whether the frame starts empty is up to the caller.
     */
    public static void setAdvView(int naId, CardView cardView, FrameLayout frameLayout, String from) {
        AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).loadNewNative(naId);
        View result = AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getNative(naId);
        Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("广告", "SHOW", from);
        // A non-null view is still rejected when isNativeLoaded returns false, so both checks must
        // pass to count as ready.
        if (result == null || AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).isNativeLoaded(naId) == false) {
            Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("广告","广告没准备好",from);
            result = AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getRecommendNativeView();
        }else {
            Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("广告","广告准备好",from);
        }

        if (result != null) {

            // Full width, with height taken from the ad's own content, centred in the frame.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            frameLayout.setVisibility(View.VISIBLE);
            frameLayout.addView(result,params);
            // cardView is optional; a null card leaves only the frame toggled.
            if(cardView!=null){
                cardView.setVisibility(View.VISIBLE);
            }
        } else {
            frameLayout.setVisibility(View.GONE);
            if(cardView!=null){
                cardView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same flow as setAdvView, except a fallback recommended view is never displayed. isFackAd
     * marks that case, and the containers are hidden exactly as if no view were available.
     */
    public static void setAdvViewDialog(int naId, CardView cardView, FrameLayout frameLayout, String from) {
        boolean isFackAd = false;
        AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).loadNewNative(naId);
        View result = AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getNative(naId);
        Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("广告", "SHOW", from);
        if (result == null || AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).isNativeLoaded(naId) == false) {
            Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("广告","广告没准备好",from);
            result = AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getRecommendNativeView();
            isFackAd=true;
        }else {
            Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("广告","广告准备好",from);
        }

        if (result != null) {
            // Only a real loaded native ad reaches the else branch and gets attached.
            if(isFackAd){
                frameLayout.setVisibility(View.GONE);
                if(cardView!=null){
                    cardView.setVisibility(View.GONE);
                }
            }else {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                frameLayout.setVisibility(View.VISIBLE);
                frameLayout.addView(result,params);
                if(cardView!=null){
                    cardView.setVisibility(View.VISIBLE);
                }
            }

        } else {
            frameLayout.setVisibility(View.GONE);
            if(cardView!=null){
                cardView.setVisibility(View.GONE);
            }
        }
    }

}
