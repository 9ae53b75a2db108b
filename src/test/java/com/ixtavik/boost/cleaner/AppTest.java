/*
 * Robolectric checks of the home screen and the ad helpers. Each home button must start its own
 * screen. Pressing back must finish the activity with no FirebaseAnalytics log line containing
 * "full". Both AdvUtils setters must hide their card and frame when no ad is loaded.
 */
package com.ixtavik.boost.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.FacebookSdk;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;
import com.ixtavik.boost.cleaner.filemanager.FileManagerActivity;
import com.ixtavik.boost.cleaner.gameboost.GameListActivity;
import com.ixtavik.boost.cleaner.lockscreen.activity.ScreenSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void homeScreenButtonsOpenTheirScreens() {
        SuperCleanActivity activity = Robolectric.setupActivity(SuperCleanActivity.class);
        // The two arrays are paired by index, so a new button needs its expected screen at the
        // same position.
        int[] buttons = {R.id.btn_file_manager, R.id.btn_game_boost, R.id.btn_lock_screen};
        Class<?>[] screens = {FileManagerActivity.class, GameListActivity.class, ScreenSetActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes the recorded start, so each pass of the loop sees
            // only the activity its own click started.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void noInterstitialWhileItsSwitchIsOff() {
        ShadowLog.clear();
        SuperCleanActivity activity = Robolectric.setupActivity(SuperCleanActivity.class);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // Every line under that tag is scanned, and its message is the assertion text, so a
            // failure shows the offending line.
            assertTrue(item.msg, !item.msg.contains("full"));
        }
    }

    @Test
    public void adContainersHideWhenNoAdIsLoaded() {
        CardView card = new CardView(FacebookSdk.getApplicationContext());
        FrameLayout frame = new FrameLayout(FacebookSdk.getApplicationContext());
        AdvUtils.setAdvView(1, card, frame, "test");
        assertEquals(View.GONE, frame.getVisibility());
        assertEquals(View.GONE, card.getVisibility());
        // Both views are made visible again so the second helper has to hide them itself, rather
        // than passing on the first call's result.
        card.setVisibility(View.VISIBLE);
        frame.setVisibility(View.VISIBLE);
        AdvUtils.setAdvViewDialog(2, card, frame, "test");
        assertEquals(View.GONE, frame.getVisibility());
        assertEquals(View.GONE, card.getVisibility());
    }
}
