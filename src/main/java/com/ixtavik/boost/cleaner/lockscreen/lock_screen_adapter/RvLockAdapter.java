/*
 * Binds theme entities to grid cells. Each cell loads its image with Glide and shows the tick only
 * when its id equals the application's selected theme id. A tap stores that theme as the next one
 * through the application object and redraws every cell, so the tick moves from the old cell to
 * the new one. The adapter keeps no selection of its own and reads it from the application on
 * every bind.
 */
package com.ixtavik.boost.cleaner.lockscreen.lock_screen_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.lockscreen.lock_screen_entity.ScreenThemeEntity;

import java.util.ArrayList;

/**
 * The theme grid: each cell shows a theme's image and marks the selected theme; tapping one
 * selects it for the next lock screen.
 */
public class RvLockAdapter extends RecyclerView.Adapter<RvLockAdapter.ThemeHolder> {
    private Context context;
    private ArrayList<ScreenThemeEntity> screenThemeEntities;

    public RvLockAdapter(Context context, ArrayList<ScreenThemeEntity> screenThemeEntities) {
        this.context = context;
        this.screenThemeEntities = screenThemeEntities;
    }

    @Override
    public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeHolder(LayoutInflater.from(context).inflate(R.layout.item_lock_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(ThemeHolder holder, int position) {
        final ScreenThemeEntity screenThemeEntity = screenThemeEntities.get(position);
        Glide.with(context).load(screenThemeEntity.getImgUrl()).into(holder.ivTheme);
        // The comparison is made again for every cell on each rebind, and that is how the tick on
        // the previously selected cell gets hidden.
        boolean selected = screenThemeEntity.getThemeId().equals(PhotoClearApplication.getApplication().getSelectThemeId());
        holder.ivSelect.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoClearApplication.getApplication().setSelectNextTheme(screenThemeEntity.getThemeId());
                // The whole list is refreshed rather than two single items, because the previously
                // selected position is not tracked here.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty grid instead of an exception.
        return screenThemeEntities == null ? 0 : screenThemeEntities.size();
    }

    class ThemeHolder extends RecyclerView.ViewHolder {
        ImageView ivTheme;
        ImageView ivSelect;

        public ThemeHolder(View itemView) {
            super(itemView);
            ivTheme = (ImageView) itemView.findViewById(R.id.iv_lock_theme);
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_lock_theme_select);
        }
    }
}
