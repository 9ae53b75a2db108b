package com.ixtavik.boost.cleaner.lockscreen.lockwindowmanager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.WindowManager;

/**
 * Shows the lock screen, a LockView, in a full-screen overlay window.
 */
public class LockWindowManager {
    private final Context mContext;
    private final WindowManager mWindowManager;
    private LockView mLockView;

    public LockWindowManager(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Does nothing while a lock screen is shown.
     */
    public void showWindowView() {
        if (mLockView != null) {
            return;
        }
        mLockView = new LockView(mContext);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                PixelFormat.TRANSLUCENT);
        mWindowManager.addView(mLockView, params);
    }

    /**
     * Removes the lock screen and unregisters its clock; does nothing when none is shown.
     */
    public void removeWindow() {
        if (mLockView != null) {
            mWindowManager.removeView(mLockView);
            mLockView.unRegister();
            mLockView = null;
        }
    }
}
