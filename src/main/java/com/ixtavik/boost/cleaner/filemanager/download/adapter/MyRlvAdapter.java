/*
 * Binds each GroupTypeFile to a row holding its title and a nested vertical list of its files,
 * which a MyRlvChildAdapter fills. A check change inside any nested list comes up through
 * MyRlvChildAdapter.MyListener and is passed on to this adapter's GroupListener. The vector is
 * held, not copied, so the caller must notify this adapter after changing it.
 */
package com.ixtavik.boost.cleaner.filemanager.download.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.filemanager.download.entitiy.GroupTypeFile;

import java.util.Vector;

/**
 * One row per group: its title and its rows in a nested list.
 */
public class MyRlvAdapter extends RecyclerView.Adapter<MyRlvAdapter.HolderGroupView> {
    private Context context;
    /**
     * Shared with the caller; position in this vector is the row position.
     */
    private Vector<GroupTypeFile> groupTypeFiles;
    /**
     * Read when a nested check changes, not at bind time, so a listener set after binding still
     * gets the calls.
     */
    private GroupListener listener;

    public MyRlvAdapter(Context context, Vector<GroupTypeFile> groupTypeFiles) {
        this.context = context;
        this.groupTypeFiles = groupTypeFiles;
    }

    @Override
    public HolderGroupView onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated row must contain tv_down_group_title and rlv_down_group, which the holder
        // looks up.
        return new HolderGroupView(LayoutInflater.from(context).inflate(R.layout.item_down_group_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(HolderGroupView holder, int position) {
        GroupTypeFile groupTypeFile = groupTypeFiles.get(position);
        // The group's title number indexes the string array, so it must lie within its bounds; for
        // example title 1 shows the array's second entry.
        holder.tvTitle.setText(context.getResources().getStringArray(R.array.down_group_titles)[groupTypeFile.getTitle()]);
        // A new child adapter is made on each bind, so a recycled row never keeps the rows of the
        // group it showed before.
        MyRlvChildAdapter childAdapter = new MyRlvChildAdapter(context, groupTypeFile.getChildTypeFiles());
        childAdapter.setListener(new MyRlvChildAdapter.MyListener() {
            @Override
            public void setList() {
                // Null until setListener is called; until then nested check changes are dropped.
                if (listener != null) {
                    listener.setGroupLis();
                }
            }
        });
        holder.rlvChild.setAdapter(childAdapter);
    }

    @Override
    public int getItemCount() {
        return groupTypeFiles.size();
    }

    public void setListener(GroupListener listener) {
        this.listener = listener;
    }

    /**
     * Called whenever a row's check changes.
     */
    public interface GroupListener {
        void setGroupLis();
    }

    /**
     * An inner class, so it can use the adapter's context to build its layout manager.
     */
    class HolderGroupView extends RecyclerView.ViewHolder {
        TextView tvTitle;
        RecyclerView rlvChild;

        public HolderGroupView(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_down_group_title);
            rlvChild = (RecyclerView) itemView.findViewById(R.id.rlv_down_group);
            rlvChild.setLayoutManager(new LinearLayoutManager(context));
            // Lets the outer list do all the scrolling, so each nested list lays out at full
            // height inside its group row.
            rlvChild.setNestedScrollingEnabled(false);
        }
    }
}
