/*
 * Shows the game apps in a ListView backed by GameAppAdapter, under a toolbar whose back arrow
 * closes the screen. The list comes from the shared PhotoClearApplication.appArrayList. When that
 * list already has entries they are shown at once; otherwise a worker thread loads them through
 * LoadAppInfo, and a main-thread Handler fills the adapter when the LOAD message arrives. Deleting
 * an item through the adapter's callback removes the matching package from the shared list.
 */
package com.ixtavik.boost.cleaner.gameboost;

import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.ixtavik.boost.cleaner.Analytics;
import com.ixtavik.boost.cleaner.Firebase;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.gameboost.adapter.GameAppAdapter;
import com.ixtavik.boost.cleaner.gameboost.utils.LoadAppInfo;

public class AddGameActivity extends AppCompatActivity {
    private LoadAppInfo loadAppInfo;
    private GameAppAdapter appAdapter;
    private ListView mLvShowGameApp;
    private final int LOAD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_game);
        // Created before initUI, because the loading thread started there calls it.
        loadAppInfo = new LoadAppInfo();
        Firebase.getInstance(getApplicationContext()).logEvent("添加游戏", "显示");
        initUI();

    }

    public void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_gameboost);
        toolbar.setTitle(R.string.gameboost_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setElevation(0);

        // View.setElevation exists only from API 21, hence the version check around it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Analytics.getInstance(AddGameActivity.this.getApplicationContext())._sendEvent("手机信息", "返回");
                Firebase.getInstance(AddGameActivity.this.getApplicationContext()).logEvent("手机信息", "返回");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initUI() {
        initToolBar();
        appAdapter = new GameAppAdapter(AddGameActivity.this);
        mLvShowGameApp = (ListView) findViewById(R.id.lv_show_gameapp);
        mLvShowGameApp.setAdapter(appAdapter);
        appAdapter.setOnDeleteItem(new GameAppAdapter.deleteItem() {
            @Override
            public void setItem(String packagename) {
                // Walks the shared list from the end so that a removal does not shift the next
                // index to check: for [a, b, b] and b, j=2 and then j=1 both remove, leaving [a],
                // while a forward walk would skip the second b.
                if (PhotoClearApplication.appArrayList != null && PhotoClearApplication.appArrayList.size() > 0) {
                    for (int j = PhotoClearApplication.appArrayList.size() - 1; j >= 0; j--) {
                        if (PhotoClearApplication.appArrayList.get(j).getPackageName().equals(packagename)) {
                            PhotoClearApplication.appArrayList.remove(j);
                        }
                    }
                }
            }
        });
        // A filled shared list is reused without reloading; only an empty one starts the
        // background load.
        if (PhotoClearApplication.appArrayList.size() > 0) {
            appAdapter.addBottom(PhotoClearApplication.appArrayList, true);
            appAdapter.notifyDataSetChanged();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs off the main thread; if it throws DeadObjectException the shared
                        // list keeps its previous value, and the message below is still sent, so
                        // the adapter is filled with that value.
                        PhotoClearApplication.appArrayList = loadAppInfo.loadAppInfo();
                    } catch (DeadObjectException e) {
                        e.printStackTrace();
                    }
                    //得到数据后告知handler
                    handler.sendEmptyMessage(LOAD);
                }
            }).start();
        }
    }

    /**
     * Built with no Looper argument while the activity is constructed on the main thread, so
     * handleMessage runs there and may update the adapter and ListView.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD:
                    appAdapter.addBottom(PhotoClearApplication.appArrayList, true);
                    appAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

}
