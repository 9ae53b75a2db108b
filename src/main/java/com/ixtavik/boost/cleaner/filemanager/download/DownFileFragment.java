/*
 * Lists the files in the public Downloads directory as groups and lets the user check entries and
 * delete them after a confirmation dialog. initViews inflates the root view; initData then runs
 * init, which finds the views, builds the dialog and scans the directory on a worker thread into
 * groupVector. The scan posts LOAD to handler, which builds the adapter and hooks check changes to
 * setBtnRemove. Confirming the dialog runs remove on another worker thread, which posts REMOVE so
 * handler can prune the list. groupVector is shared by these threads, the handler and the adapter.
 */
package com.ixtavik.boost.cleaner.filemanager.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.AdvUtils;
import com.ixtavik.boost.cleaner.Firebase;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.view.ProgressBarCircularIndeterminate;
import com.ixtavik.boost.cleaner.filemanager.FileManagerActivity;
import com.ixtavik.boost.cleaner.filemanager.download.adapter.MyRlvAdapter;
import com.ixtavik.boost.cleaner.filemanager.download.entitiy.ChildTypeFile;
import com.ixtavik.boost.cleaner.filemanager.download.entitiy.GroupTypeFile;
import com.ixtavik.boost.cleaner.filemanager.download.utils.GetAllFileUtils;
import com.ixtavik.boost.cleaner.manager.fragment.BaseFragment;
import com.facebook.FacebookSdk;

import java.io.File;
import java.util.List;
import java.util.Vector;

public class DownFileFragment extends BaseFragment implements FileManagerActivity.IBackPressedListener {


    /**
     * Key under which newInstance stores the section number in the fragment's arguments.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * LOAD and REMOVE are the message codes the worker threads post to handler; they only need to
     * differ.
     */
    public static final int LOAD = 0x0001;
    public static final int REMOVE = 0x0002;
    private View mRootView;
    private Activity mActivity;
    private ProgressBarCircularIndeterminate mPbi;
    private RecyclerView mRlv;
    private Button mBtnRemove;
    /**
     * Stays null until the first LOAD message is handled, which is why onVisible checks it.
     */
    MyRlvAdapter rlvAdapter;
    /**
     * 所有文件的集合
     */
    Vector<GroupTypeFile> groupVector = new Vector<>();
    GetAllFileUtils getAllFileUtils;
    /**
     * Set in init to the public Downloads directory, the only directory loadAllFile scans.
     */
    private String path;
    /**
     * Built once in init and reused; viewlistener shows it from the remove button and dismisses it
     * from its two text views.
     */
    private AlertDialog dialog;
    TextView tvCancel;
    TextView tvConfirm;
    FrameLayout flAdvDialog;


    public DownFileFragment() {
    }

    /**
     * Creates the fragment and stores the section number in its arguments bundle before returning
     * it.
     */
    public static DownFileFragment newInstance(int sectionNumber) {
        DownFileFragment fragment = new DownFileFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * One listener shared by the remove button and the dialog's cancel and confirm views, told
     * apart by view id. Confirm dismisses the dialog before starting the deletion thread.
     */
    private View.OnClickListener viewlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_remove_file:
                    Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("下载管理删除按钮","点击");
                    Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("下载管理确认弹窗","显示");
                    // Passes the dialog's ad frame to AdvUtils again before each showing, not only
                    // when the dialog is built.
                    AdvUtils.setAdvViewDialog(2, null, flAdvDialog, "FileManager");
                    dialog.show();
                    break;
                case R.id.tv_cancel_whats:
                    Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("下载管理确认弹窗","取消");
                    dialog.dismiss();
                    break;
                case R.id.tv_confirm_whats:
                    Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("下载管理确认弹窗","确认");
                    dialog.dismiss();
                    remove();
                    break;
            }
        }
    };


    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_get_dowin_file_fragment, container, false);
        mActivity = getActivity();
        Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("文件下载管理","显示");
        return mRootView;
    }

    /**
     * The remove button starts disabled and stays so until setBtnRemove sees a checked entry. The
     * dialog must exist before any click can reach viewlistener.
     */
    private void init() {
        getAllFileUtils = new GetAllFileUtils();
        path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        mPbi = (ProgressBarCircularIndeterminate) mRootView.findViewById(R.id.pbi);
        mRlv = (RecyclerView) mRootView.findViewById(R.id.rlv_down);
        mBtnRemove = (Button) mRootView.findViewById(R.id.btn_remove_file);
        mBtnRemove.setEnabled(false);
        mBtnRemove.setOnClickListener(viewlistener);
        dialog = getDialog(mActivity);
        loadAllFile();
    }

    /**
     * Shows the spinner here; the LOAD branch of handler hides it once the list is built.
     */
    private void loadAllFile() {
        mPbi.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                // Clearing before addAll means a repeated load replaces the groups instead of
                // appending duplicates.
                groupVector.clear();
                groupVector.addAll(getAllFileUtils.getGroupVector(file));
                handler.sendEmptyMessage(LOAD);
            }
        }).start();
    }

    /**
     * Deletes the checked files on a worker thread. The list entries are dropped later, in REMOVE
     * on handler's looper: those whose file is gone, whatever the check flags are by then.
     */
    private void remove() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < groupVector.size(); i++) {
                    List<ChildTypeFile> childTypeFiles = groupVector.get(i).getChildTypeFiles();
                    for (int j = 0; j < childTypeFiles.size(); j++) {
                        ChildTypeFile childTypeFile = childTypeFiles.get(j);
                        if (childTypeFile.isCheck()) {
                            File file = childTypeFile.getFile();
                            // The return value is not kept; the REMOVE branch learns which
                            // deletions worked by calling exists() on each file.
                            file.delete();
                        }
                    }
                }
                Message msg = Message.obtain();
                msg.what = REMOVE;
                msg.obj = Formatter.formatFileSize(mActivity, 0);
                handler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * Counts the checked files and sums their sizes to label the button. With none checked, the
     * button is disabled and shows the default text. For example, two checked files of 1,500 and
     * 2,500 bytes give nums 2 and totalSize 4,000, formatted as a readable size.
     */
    private void setBtnRemove(Button btn) {
        int nums = 0;
        long totalSize = 0;
        for (int i = 0; i < groupVector.size(); i++) {
            Vector<ChildTypeFile> childTypeFiles = groupVector.get(i).getChildTypeFiles();
            for (int j = 0; j < childTypeFiles.size(); j++) {
                ChildTypeFile childTypeFile = childTypeFiles.get(j);
                if (childTypeFile.isCheck()) {
                    // File.length() reads the size from disk at this moment and gives 0 for a file
                    // that no longer exists.
                    totalSize += childTypeFile.getFile().length();
                    nums += 1;
                }
            }
        }
        if (nums == 0) {
            btn.setText(R.string.remove_files_default);
            btn.setEnabled(false);
            btn.setBackgroundColor(getResources().getColor(R.color.removeButton));
        } else {
            btn.setEnabled(true);
            String sFormat = getString(R.string.remove_files);
            String formatFileSize = Formatter.formatFileSize(mActivity, totalSize);
            btn.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            // The format string receives the count as text and the readable total size, e.g. "2"
            // and the formatted 4,000 bytes.
            btn.setText(String.format(sFormat, nums + "", formatFileSize));
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment. Both LOAD and REMOVE therefore run there, where the views may be
     * touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD:
                    // The adapter gets the same groupVector object, so the edits made in REMOVE
                    // appear after notifyDataSetChanged. Each LOAD builds a new adapter and a new
                    // listener.
                    rlvAdapter = new MyRlvAdapter(mActivity, groupVector);
                    LinearLayoutManager manager = new LinearLayoutManager(mActivity);
                    mRlv.setHasFixedSize(true);
                    mRlv.setNestedScrollingEnabled(false);
                    mRlv.setLayoutManager(manager);
                    mRlv.setAdapter(rlvAdapter);
                    // Whenever the adapter reports a change of check state, the button label and
                    // state are recomputed from groupVector.
                    rlvAdapter.setListener(new MyRlvAdapter.GroupListener() {
                        @Override
                        public void setGroupLis() {
                            setBtnRemove(mBtnRemove);
                        }
                    });
                    mPbi.setVisibility(View.GONE);
                    break;
                case REMOVE:
                    // Both loops walk backwards so that removing the entry at j does not shift the
                    // next entry to be visited into an index already passed.
                    for (int i = groupVector.size() - 1; i >= 0; i--) {
                        List<ChildTypeFile> childTypeFiles = groupVector.get(i).getChildTypeFiles();
                        for (int j = childTypeFiles.size() - 1; j >= 0; j--) {
                            ChildTypeFile childTypeFile = childTypeFiles.get(j);
                            // Entries with a null file are never removed; like files that still
                            // exist, they fall through to being unchecked.
                            if (childTypeFile.getFile() != null && !childTypeFile.getFile().exists()) {
                                childTypeFiles.remove(childTypeFile);
                                // For example, a group holding entries A and B that loses B drops
                                // to size 1, and its title is set to 3.
                                if (childTypeFiles.size() == 1) {
                                    groupVector.get(i).setTitle(3);
                                }
                            } else {
                                // What is left is unchecked, a file that could not be deleted among it.
                                childTypeFile.setCheck(false);
                            }
                        }
                    }
                    rlvAdapter.notifyDataSetChanged();
                    // Resets the button as setBtnRemove does with zero checked entries, since
                    // every entry still listed has just been unchecked.
                    mBtnRemove.setEnabled(false);
                    // The activity's resources: the fragment may have been detached meanwhile.
                    mBtnRemove.setBackgroundColor(mActivity.getResources().getColor(R.color.removeButton));
                    mBtnRemove.setText(mActivity.getString(R.string.remove_files_default));
                    break;
            }
        }
    };

    /**
     * Inflates the custom dialog layout and keeps its cancel, confirm and ad views in fields. Both
     * text views feed viewlistener, and the view is set with zero spacing on every side.
     */
    private AlertDialog getDialog(Context context) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.whats_dialog_photo, null);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel_whats);
        tvConfirm = (TextView) view.findViewById(R.id.tv_confirm_whats);
        flAdvDialog = (FrameLayout) view.findViewById(R.id.fl_include_native_dialog_180);

        AdvUtils.setAdvViewDialog(2, null, flAdvDialog, "FileManager");

        tvCancel.setOnClickListener(viewlistener);
        tvConfirm.setOnClickListener(viewlistener);
        AlertDialog alertDialog = dialog.create();
        alertDialog.setView(view, 0, 0, 0, 0);
        return alertDialog;
    }

    @Override
    protected void initData() {
        init();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (mRootView != null && rlvAdapter != null) {
            try {
                rlvAdapter.notifyDataSetChanged();
                AdvUtils.setAdvViewDialog(2, null, flAdvDialog, "FileManager");
            } catch (NullPointerException e) {

            }
        }
    }


    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    public boolean onBack() {
        return false;
    }
}
