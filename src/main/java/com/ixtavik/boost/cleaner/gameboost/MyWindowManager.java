/*
 * Draws a full-screen overlay window during a boost, showing the game's icon and name over a list
 * of the apps being stopped. showWindowView must run before setViewAdapter, since it creates the
 * list view that setViewAdapter fills. Only one overlay is held: each new show removes the
 * previous one, and removeWindow takes it down.
 */
package com.ixtavik.boost.cleaner.gameboost;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.gameboost.entity.ProcessInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlay window of a boost: the game's icon and name, and the apps being stopped.
 */
public class MyWindowManager {
    private final Context mContext;
    private final WindowManager mWindowManager;
    /**
     * Null when no overlay is shown; removeWindow relies on this.
     */
    private View mWindowView;
    /**
     * Set by showWindowView; setViewAdapter fails with a null pointer before the first show.
     */
    private ListView mLvApps;

    public MyWindowManager(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void showWindowView(String packageName) {
        // Drops any overlay still on screen so that two are never shown at once.
        removeWindow();
        // Inflated with no parent because the window manager, not a view tree, becomes its parent.
        mWindowView = LayoutInflater.from(mContext).inflate(R.layout.window_game_boost, null);
        mLvApps = (ListView) mWindowView.findViewById(R.id.lv_boost_apps);
        PackageManager pm = mContext.getPackageManager();
        try {
            // When the package is not found the icon and name keep whatever the layout sets.
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            ((ImageView) mWindowView.findViewById(R.id.iv_boost_icon)).setImageDrawable(info.loadIcon(pm));
            ((TextView) mWindowView.findViewById(R.id.tv_boost_name)).setText(info.loadLabel(pm));
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Full screen and translucent; FLAG_NOT_FOCUSABLE leaves key input to the windows behind
        // it, while touches on its area still land on the overlay.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Adding a TYPE_SYSTEM_ALERT window needs the overlay permission, otherwise the window
        // manager throws.
        mWindowManager.addView(mWindowView, params);
    }

    /**
     * Shows a copy of the list, so that later changes to it do not reach the list view unasked.
     */
    public void setViewAdapter(List<ProcessInfo> processInfos) {
        // A new adapter is set on each call, so the list shows exactly the apps passed last time.
        mLvApps.setAdapter(new ArrayAdapter<ProcessInfo>(mContext, R.layout.item_game_app, new ArrayList<>(processInfos)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows already have white text, so the colour is set only when a row is
                // first inflated.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_game_app, parent, false);
                    // Light on the dark overlay; the Add game list keeps the theme's dark text.
                    ((TextView) convertView.findViewById(R.id.tv_app_name)).setTextColor(Color.WHITE);
                }
                ((ImageView) convertView.findViewById(R.id.iv_app_icon)).setImageDrawable(getItem(position).getIcon());
                ((TextView) convertView.findViewById(R.id.tv_app_name)).setText(getItem(position).getName());
                // Icon and name are set on every call, so a recycled row shows the item at its new
                // position.
                return convertView;
            }
        });
    }

    public void removeWindow() {
        if (mWindowView != null) {
            // Set to null after removal, so a second call does nothing rather than removing a view
            // that is already gone.
            mWindowManager.removeView(mWindowView);
            mWindowView = null;
        }
    }
}
