/*
 * Decides whether to show an interstitial ad at app entry, at quit, or at a point the caller
 * names, using AdAppHelper's remote control values. Every method first requests a new interstitial
 * and shows one only when its own flag equals "1". When the shared "show_language_full" flag is
 * anything but "0", the ad is suppressed for locales whose string contains "fr" or "en". Before
 * showing, each method logs whether the ad was already loaded, then calls showFullAd regardless.
 * The three methods differ only in the flag key and the event label.
 */
package com.ixtavik.boost.cleaner;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.facebook.FacebookSdk;

import java.util.Locale;

public class FullAdvUtils {

    /**
     * Entry-point interstitial controlled by "show_enter_full". Both flags default to "0" when
     * absent, so with no remote values the load request is made but nothing is shown.
     */
    public static void isShowEnterFull() {
        AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).loadNewInterstitial();
        // A missing key yields "0", which turns the ad off.
        if (AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getCustomCtrlValue("show_enter_full", "0").equals("1")) {
            if (AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getCustomCtrlValue("show_language_full", "0").equals("0")) {
                // The loaded check only picks which event is logged; showFullAd below runs either
                // way.
                if (AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).isFullAdLoaded()) {
                    Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("广告", "show", "进入full");
                } else {
                    Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("广告", "广告没准备好", "进入full");
                }
                AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).showFullAd();
            } else {
                // Locale.toString gives forms like "en_US" or "fr_CA". "en_US" contains "en" and
                // returns with no ad, while "de_DE" matches neither and falls through to show one.
                // The test is a plain substring match on the whole locale string.
                String language = Locale.getDefault().toString();
                if((language.contains("fr") || language.contains("en"))){
                    return;
                }else {
                    if (AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).isFullAdLoaded()) {
                        Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("广告", "show", "进入full");
                    } else {
                        Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("广告", "广告没准备好", "进入full");
                    }
                    AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).showFullAd();
                }
            }

        }
    }

    /**
     * Quit-point variant gated by "show_quit_full", with the same language filter and logging as
     * the entry variant.
     */
    public static void isShowQuitFull() {
        AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).loadNewInterstitial();
        if (AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getCustomCtrlValue("show_quit_full", "0").equals("1")) {
            if (AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getCustomCtrlValue("show_language_full", "0").equals("0")) {
                if (AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).isFullAdLoaded()) {
                    Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("广告", "show", "退出full");
                } else {
                    Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("广告", "广告没准备好", "退出full");
                }
                AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).showFullAd();
            } else {
                String language = Locale.getDefault().toString();
                if((language.contains("fr") || language.contains("en"))){
                    return;
                }else {
                    if (AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).isFullAdLoaded()) {
                        Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("广告", "show", "退出full");
                    } else {
                        Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("广告", "广告没准备好", "退出full");
                    }
                    AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).showFullAd();
                }
            }

        }
    }

    /**
     * Generic variant gated by "show_default_full", one flag shared by every caller. from only
     * changes the event label, which is from with "full" appended: "clean" gives "cleanfull".
     */
    public static void isShowDefaultFull(String from) {
        AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).loadNewInterstitial();
        if (AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getCustomCtrlValue("show_default_full", "0").equals("1")) {
            if (AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getCustomCtrlValue("show_language_full", "0").equals("0")) {
                if (AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).isFullAdLoaded()) {
                    Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("广告", "show", from + "full");
                } else {
                    Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("广告", "广告没准备好", from + "full");
                }
                AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).showFullAd();
            } else {
                // Same substring rule as the entry variant: any locale string containing "fr" or
                // "en" skips the ad.
                String language = Locale.getDefault().toString();
                if((language.contains("fr") || language.contains("en"))){
                    return;
                }else {
                    if (AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).isFullAdLoaded()) {
                        Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("广告", "show", from + "full");
                    } else {
                        Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("广告", "广告没准备好", from + "full");
                    }
                    AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).showFullAd();
                }
            }

        }
    }
}
