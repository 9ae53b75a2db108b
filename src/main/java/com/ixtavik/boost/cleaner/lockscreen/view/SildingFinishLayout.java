/*
 * Detects a horizontal swipe over the whole layout. Interception takes the gesture from the
 * children once the finger moves sideways by more than the touch slop. onTouchEvent then measures
 * the net raw x distance from the down point when the finger lifts. A move longer than a third of
 * the width calls one of the two listeners, chosen by direction, and shorter moves do nothing.
 * Both listeners are called directly, so each must be set before a swipe in its direction can
 * finish.
 */
package com.ixtavik.boost.cleaner.lockscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A layout that reports a horizontal slide past a third of its width: to the right through
 * OnSildingRigthFinishListener, to the left through OnSildingFinishListener.
 */
public class SildingFinishLayout extends RelativeLayout {
    private final int mTouchSlop;
    private float mDownX;
    private OnSildingFinishListener onSildingFinishListener;
    private OnSildingRigthFinishListener onSildingRigthFinishListener;

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Takes the touch from the children once it moves sideways.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down position is recorded here because, once a child takes the down event,
            // onTouchEvent never sees it and must measure from this value.
            mDownX = ev.getRawX();
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getRawX() - mDownX) > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                float distance = event.getRawX() - mDownX;
                // For example, with a width of 900 the threshold is 300: lifting 301 px to the
                // right of the down point calls the right listener, while 300 px calls nothing.
                if (distance > getWidth() / 3f) {
                    onSildingRigthFinishListener.onSildingRightFinish();
                } else if (-distance > getWidth() / 3f) {
                    onSildingFinishListener.onSildingFinish();
                }
                break;
        }
        // Returning true keeps later events coming to this view even when no child handled the
        // down event.
        return true;
    }

    public void setOnSildingFinishListener(OnSildingFinishListener onSildingFinishListener) {
        this.onSildingFinishListener = onSildingFinishListener;
    }

    public void setOnSildingRightFinishListener(OnSildingRigthFinishListener onSildingRigthFinishListener) {
        this.onSildingRigthFinishListener = onSildingRigthFinishListener;
    }

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }

    public interface OnSildingRigthFinishListener {
        void onSildingRightFinish();
    }
}
