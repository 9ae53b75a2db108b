/*
 * Shows the home screen and opens the file manager, game boost or lock screen settings screen when
 * its button is tapped. FullAdvUtils is called on entry and again on back.
 */
package com.ixtavik.boost.cleaner.clean.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ixtavik.boost.cleaner.FullAdvUtils;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.filemanager.FileManagerActivity;
import com.ixtavik.boost.cleaner.gameboost.GameListActivity;
import com.ixtavik.boost.cleaner.lockscreen.activity.ScreenSetActivity;

/**
 * The home screen: one button per feature.
 */
public class SuperCleanActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_clean);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        // All three buttons share this activity as their listener, so onClick tells them apart by
        // view id.
        findViewById(R.id.btn_file_manager).setOnClickListener(this);
        findViewById(R.id.btn_game_boost).setOnClickListener(this);
        findViewById(R.id.btn_lock_screen).setOnClickListener(this);
        // Called once per creation, after the layout and toolbar are set up, so it also runs again
        // when the activity is recreated.
        FullAdvUtils.isShowEnterFull();
    }

    @Override
    public void onClick(View v) {
        // An id with no matching case, such as the toolbar's, falls through and does nothing.
        switch (v.getId()) {
            case R.id.btn_file_manager:
                startActivity(new Intent(this, FileManagerActivity.class));
                break;
            case R.id.btn_game_boost:
                startActivity(new Intent(this, GameListActivity.class));
                break;
            case R.id.btn_lock_screen:
                startActivity(new Intent(this, ScreenSetActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Runs before super.onBackPressed, which finishes the activity, so this call happens while
        // the activity is still open.
        FullAdvUtils.isShowQuitFull();
        super.onBackPressed();
    }
}
