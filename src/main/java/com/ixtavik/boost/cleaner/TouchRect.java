package com.ixtavik.boost.cleaner;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Enlarges a view's touch area by the given number of pixels on each side, through a TouchDelegate
 * on its parent, once the parent is laid out.
 */
public class TouchRect {

    public TouchRect(final View view, final int expand) {
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                rect.inset(-expand, -expand);
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }
}
