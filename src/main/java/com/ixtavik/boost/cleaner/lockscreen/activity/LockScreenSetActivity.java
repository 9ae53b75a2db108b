/*
 * Shows the lock screen setting as a switch that reads its state from the application object and
 * writes each change straight back to it, so the setting outlives this screen and needs no save
 * step.
 */
package com.ixtavik.boost.cleaner.lockscreen.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;

/**
 * Switches the lock screen on or off.
 */
public class LockScreenSetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen_set);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.lock_screen);
        setSupportActionBar(toolbar);
        SwitchCompat swLockScreen = (SwitchCompat) findViewById(R.id.sw_lock_screen);
        // The checked state is set before the listener is attached, so this first sync is not
        // written back as a change.
        swLockScreen.setChecked(PhotoClearApplication.getApplication().isLockScreenOn());
        swLockScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PhotoClearApplication.getApplication().setLockScreenOn(isChecked);
            }
        });
    }
}
