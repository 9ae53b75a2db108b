package com.ixtavik.boost.cleaner.gameboost.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.gameboost.entity.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps that may be added as games. Tapping one saves it to the game list and drops it from
 * this list.
 */
public class GameAppAdapter extends BaseAdapter {
    private Context context;
    private final List<AppInfo> appInfos = new ArrayList<>();
    private deleteItem onDeleteItem;

    public GameAppAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends a copy of the apps, after clearing the old ones when clearOld is set.
     */
    public void addBottom(List<AppInfo> list, boolean clearOld) {
        if (clearOld) {
            appInfos.clear();
        }
        appInfos.addAll(list);
    }

    public void setOnDeleteItem(deleteItem onDeleteItem) {
        this.onDeleteItem = onDeleteItem;
    }

    @Override
    public int getCount() {
        return appInfos.size();
    }

    @Override
    public AppInfo getItem(int position) {
        return appInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_game_app, parent, false);
        }
        final AppInfo appInfo = appInfos.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_app_icon)).setImageDrawable(appInfo.getIcon());
        ((TextView) convertView.findViewById(R.id.tv_app_name)).setText(appInfo.getName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoClearApplication.getApplication().addGame(appInfo.getPackageName());
                appInfos.remove(appInfo);
                notifyDataSetChanged();
                if (onDeleteItem != null) {
                    onDeleteItem.setItem(appInfo.getPackageName());
                }
            }
        });
        return convertView;
    }

    /**
     * Told the package name of an app that was added as a game.
     */
    public interface deleteItem {
        void setItem(String packagename);
    }
}
