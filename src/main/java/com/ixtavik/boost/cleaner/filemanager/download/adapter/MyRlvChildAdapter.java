/*
 * Adapter for the entries of one file group, in two kinds of rows chosen by each entry's type
 * value: 0 gives a file row, and any other value gives an ad row filled by AdvUtils. A file row
 * shows an icon picked by file type, the name, time and size. Its checkbox writes the check state
 * into the entry and then calls MyListener. Tapping the row opens the file through an intent from
 * GetIntent. The Vector is kept by reference, so changes made by its owner appear here after a
 * notify.
 */
package com.ixtavik.boost.cleaner.filemanager.download.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtavik.boost.cleaner.AdvUtils;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.TouchRect;
import com.ixtavik.boost.cleaner.filemanager.download.entitiy.ChildTypeFile;
import com.ixtavik.boost.cleaner.filemanager.download.utils.GetIntent;
import com.bumptech.glide.Glide;

import java.util.Vector;

public class MyRlvChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private Vector<ChildTypeFile> childTypeFiles;
    /**
     * Null until setListener is called; each checkbox click calls it only when it is set.
     */
    public MyListener listener;

    /**
     * Keeps the given Vector itself, not a copy, so entries removed or unchecked by its owner show
     * up here on the next bind.
     */
    public MyRlvChildAdapter(Context context, Vector<ChildTypeFile> childTypeFiles) {
        this.context = context;
        this.childTypeFiles = childTypeFiles;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_down_file_layout, parent, false);
            holder = new HolderChildView(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.include_add_adv_180, parent, false);
            holder = new MyViewholderAdv(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (holder instanceof HolderChildView) {
            // Cases 1 and 3 share the video icon, and case 2 loads the file itself. Any value
            // without a case starts no Glide load.
            switch (childTypeFiles.get(pos).getType()) {
                case 1:
                case 3:
                    Glide.with(context).load(R.drawable.file_icon_video).into(((HolderChildView) holder).ivShow);
                    break;
                case 0:
                    Glide.with(context).load(R.drawable.file_icon_mp3).into(((HolderChildView) holder).ivShow);
                    break;
                case 4:
                    Glide.with(context).load(R.drawable.file_icon_text).into(((HolderChildView) holder).ivShow);
                    break;
                case 5:
                    Glide.with(context).load(R.drawable.file_icon_office).into(((HolderChildView) holder).ivShow);
                    break;
                case 6:
                    Glide.with(context).load(R.drawable.file_icon_pdf).into(((HolderChildView) holder).ivShow);
                    break;
                case 7:
                    Glide.with(context).load(R.drawable.file_icon_zip).into(((HolderChildView) holder).ivShow);
                    break;
                case 2:
                    // Passing the absolute path makes Glide decode the file itself as the row's
                    // image.
                    Glide.with(context).load(childTypeFiles.get(pos).getFile().getAbsolutePath()).into(((HolderChildView) holder).ivShow);
                    break;
                case 9:
                    Glide.with(context).load(R.drawable.unknowfile).into(((HolderChildView) holder).ivShow);

                    break;
                case 8:
                    Glide.with(context).load(R.drawable.apk).into(((HolderChildView) holder).ivShow);

                    break;
            }

            ((HolderChildView) holder).tvShowName.setText(childTypeFiles.get(pos).getFileName());
            ((HolderChildView) holder).tvShowTime.setText(childTypeFiles.get(pos).getLastTimeS());
            ((HolderChildView) holder).tvShowSize.setText(Formatter.formatFileSize(context, childTypeFiles.get(pos).getFile().length()));
            new TouchRect(((HolderChildView) holder).cBBox, 80);
            ((HolderChildView) holder).cBBox.setChecked(childTypeFiles.get(pos).isCheck());
            ((HolderChildView) holder).cBBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox checkBox = (CheckBox) view;
                    // A click toggles the box before this listener runs, so isChecked already
                    // gives the new state that is written to the entry.
                    childTypeFiles.get(pos).setCheck(checkBox.isChecked());
                    if (listener != null) {
                        listener.setList();
                    }
                }
            });

            ((HolderChildView) holder).llDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A null intent, a NullPointerException while building it, or no activity
                        // able to handle it all end in the same toast.
                        Intent intent = GetIntent.openFile(childTypeFiles.get(pos).getFile().getAbsolutePath());
                        if (intent != null) {
                            try {
                                context.startActivity(intent);

                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(context, "Unknown file cannot be opened", Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            Toast.makeText(context, "Unknown file cannot be opened", Toast.LENGTH_SHORT).show();
                        }
                    } catch (NullPointerException e) {
                        Toast.makeText(context, "Unknown file cannot be opened", Toast.LENGTH_SHORT).show();
                    }


                }
            });

        } else {
            // Ad rows only pass their card and frame to AdvUtils; they have no click handling
            // here.
            AdvUtils.setAdvView(1, ((MyViewholderAdv) holder).mCd, ((MyViewholderAdv) holder).mFlv, "FileManager界面");
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, both file and ad rows.
        return childTypeFiles.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the entry's own type value, which onCreateViewHolder maps to a file row for 0
        // and an ad row otherwise.
        return childTypeFiles.size() > 0 ? childTypeFiles.get(position).getTypeValue() : -1;
    }

    /**
     * Looks up the row's child views once per inflated row so onBindViewHolder can reuse them on
     * recycling.
     */
    class HolderChildView extends RecyclerView.ViewHolder {
        ImageView ivShow;
        CheckBox cBBox;
        TextView tvShowName;
        TextView tvShowTime;
        TextView tvShowSize;

        LinearLayout llDown;

        public HolderChildView(View itemView) {
            super(itemView);
            ivShow = (ImageView) itemView.findViewById(R.id.iv_down_show_icon);
            cBBox = (CheckBox) itemView.findViewById(R.id.cb_check_down);
            tvShowName = (TextView) itemView.findViewById(R.id.tv_down_show_name);
            tvShowTime = (TextView) itemView.findViewById(R.id.tv_down_show_time);
            tvShowSize = (TextView) itemView.findViewById(R.id.tv_down_show_size);
            llDown = (LinearLayout) itemView.findViewById(R.id.ll_down);
        }

    }

    /**
     * Holds the card and frame that AdvUtils fills for ad rows.
     */
    class MyViewholderAdv extends RecyclerView.ViewHolder {
        CardView mCd;
        FrameLayout mFlv;

        public MyViewholderAdv(View view) {
            super(view);
            mCd = (CardView) view.findViewById(R.id.cd_include_navtive);
            mFlv = (FrameLayout) view.findViewById(R.id.fl_include_native);
        }
    }


    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setListener(MyListener listener) {
        this.listener = listener;

    }

    /**
     * Called after the user changes an entry's check state, so the owner can recompute its totals.
     */
    public interface MyListener {

        void setList();
    }


}
