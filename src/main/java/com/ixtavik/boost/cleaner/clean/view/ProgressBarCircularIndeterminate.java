/*
 * A ProgressBar that is made indeterminate as soon as it is inflated, whatever the layout says.
 */
package com.ixtavik.boost.cleaner.clean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The circular indeterminate spinner used in layouts.
 */
public class ProgressBarCircularIndeterminate extends ProgressBar {

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Forced after super so that an indeterminate attribute of false in the layout is
        // overridden.
        setIndeterminate(true);
    }
}
