/*
 * Hosts the downloads fragment inside a toolbar screen. Back presses go to the current fragment
 * first, through IBackPressedListener, and leave the screen only when the fragment does not take
 * them.
 */
package com.ixtavik.boost.cleaner.filemanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.filemanager.download.DownFileFragment;

/**
 * Hosts the downloads manager. Back is offered to the fragment first.
 */
public class FileManagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.file_manager);
        setSupportActionBar(toolbar);
        // On recreation the fragment manager restores the old fragment itself, so adding here
        // again would stack a second one in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_file_manager, DownFileFragment.newInstance(0)).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_file_manager);
        // A fragment that does not implement the interface, or whose onBack returns false, lets
        // the default back behaviour finish the activity.
        if (fragment instanceof IBackPressedListener && ((IBackPressedListener) fragment).onBack()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * A fragment that may take back presses: onBack returns true when it handled one.
     */
    public interface IBackPressedListener {
        /**
         * Return true to consume the press; false passes it on to the activity.
         */
        boolean onBack();
    }
}
