/*
 * Shows the lock-screen themes as a two-column grid. The grid is filled first from a JSON cache
 * file in app storage and then from a remote theme list. onCreate binds the views, then initData
 * draws the cached list and starts the remote fetch; each swipe on the refresh layout fetches
 * again through onRefresh. A successful reply that parses to at least one theme overwrites the
 * cache file, redraws the grid and sets the application's download flag. LockView reads the same
 * cache file to pick the lock-screen background.
 */
package com.ixtavik.boost.cleaner.lockscreen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixtavik.boost.cleaner.AdvUtils;
import com.ixtavik.boost.cleaner.Firebase;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.lockscreen.lock_screen_adapter.RvLockAdapter;
import com.ixtavik.boost.cleaner.lockscreen.lock_screen_entity.ScreenThemeEntity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Acts as its own swipe-refresh listener, so each pull-down gesture reaches onRefresh and sends a
 * new remote request.
 */
public class ScreenSetActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * ButterKnife.bind in onCreate fills these four fields, and they stay null until then, so no
     * method that touches them may run earlier.
     */
    @Bind(R.id.rv_lock)
    RecyclerView mRvLock;
    @Bind(R.id.srl)
    SwipeRefreshLayout mSrl;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.fl_google_mar10)
    FrameLayout flGoogleMar10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_set);
        // Binding must come before initData, which reads the toolbar, the grid and the refresh
        // layout.
        ButterKnife.bind(this);
        initData();

        Firebase.getInstance(getApplicationContext()).logEvent("锁屏设置界面", "页面开启");//实现对页面的统计

        AdvUtils.setAdvView(1, null, flGoogleMar10, "锁屏主题选择页面");
    }

    private void initData() {
        toolbar.setTitle(R.string.lock_screen);
        setSupportActionBar(toolbar);
        // The listener field is an instance initialiser, so it is already set when onCreate runs
        // even though it is declared further down.
        toolbar.setOnMenuItemClickListener(onMenuItemClickListener);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenSetActivity.this.finish();
            }
        });

        // The local load goes first so a cached grid appears at once. With no cache file that call
        // already starts a fetch through onRefresh, so on that path two requests go out: one from
        // there and one from the next line.
        loadThemeDataFromLocal();
        loadThemeDataFromRemote();
        initListener();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The method returns true for every item, including ids the switch does not handle, so
            // the toolbar treats each click as consumed.
            switch (item.getItemId()) {
                case R.id.menu_applock_set:
                    // Opens the settings page on top of this one without finishing this activity,
                    // so it stays in the back stack.
                    Intent intent = new Intent(ScreenSetActivity.this, LockScreenSetActivity.class);
                    startActivity(intent);

                    break;

            }
            return true;
        }
    };


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    private File getLocalThemeDataFile() {
        // Builds filesDir/local_theme.json; LockView builds the same path, so what this activity
        // writes there decides which themes the lock screen can choose.
        return new File(this.getFilesDir().getAbsolutePath() + "/local_theme.json");
    }

    /**
     * A missing file shows the no-network toast and starts a refresh. An out-of-memory error or an
     * unreadable, empty or broken file leaves the grid empty until the remote list arrives.
     */
    private void loadThemeDataFromLocal() {
        File local_theme = getLocalThemeDataFile();
        if (local_theme.exists()) {

            Gson gson = new Gson();
            // try-with-resources closes the reader on every path, including the early return for a
            // null list.
            try (JsonReader reader = new JsonReader(new FileReader(local_theme))) {
                Type listType = new TypeToken<ArrayList<ScreenThemeEntity>>() {
                }.getType();
                ArrayList<ScreenThemeEntity> screenThemeEntityList = gson.fromJson(reader, listType);
                // Gson reads an empty file as null.
                if (screenThemeEntityList == null) {
                    return;
                }
                for (ScreenThemeEntity screenThemeEntity : screenThemeEntityList) {
                    System.out.println("ScreenSetActivity.loadThemeDataFromLocal>>>>>>>>" + screenThemeEntity.getImgUrl());
                }

                initAdapter(screenThemeEntityList);

            } catch (OutOfMemoryError e) {

            } catch (IOException | JsonSyntaxException e) {

            }
        } else {

            Toast.makeText(this, getString(R.string.network_noavailable), Toast.LENGTH_SHORT).show();
            mSrl.setRefreshing(true);
            onRefresh();

        }
    }

    /**
     * Builds a new layout manager and a new adapter on every call, so a later list replaces the
     * one shown and is not merged with it.
     */
    private void initAdapter(ArrayList<ScreenThemeEntity> screenThemeEntityList) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRvLock.setLayoutManager(gridLayoutManager);
        RvLockAdapter rvLockAdapter = new RvLockAdapter(this, screenThemeEntityList);
        mRvLock.setAdapter(rvLockAdapter);

    }

    private void initListener() {
        mSrl.setOnRefreshListener(this);
        mSrl.setColorSchemeColors(getResources().getColor(android.R.color.holo_green_dark),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));
    }


    //获取远端配置文件
    // The default; the system property theme_list_url, when set, points the request elsewhere.
    private static final String url = "https://themes.example/theme_lock/theme_list.json";

    /**
     * Each call builds its own OkHttpClient and queues one asynchronous request. OkHttp runs both
     * callbacks on a background thread, which is why every view change goes through runOnUiThread.
     */
    public void loadThemeDataFromRemote() {

        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(System.getProperty("theme_list_url", url))
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                //渲染UI
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSrl.setRefreshing(false);
                        System.out.println("Erroe>>>>>>>en  " + e);
                    }
                });

            }

            @Override
            public void onResponse(Response response) throws IOException {
                //获取到配置文件  保存到文件  并渲染UI
                String jsonData = response.body().string();
                System.out.println(jsonData + ">>>>>>>en  ");
                if (jsonData != null) {
                    //解析JSON 数据

                    // An error status is not a theme list, whatever its body holds.
                    final ArrayList<ScreenThemeEntity> screenThemeEntityList = response.isSuccessful() ? parseThemeData(jsonData) : null;


                    //保存到本地文件
                    if (screenThemeEntityList != null && screenThemeEntityList.size() > 0) {
                        // The cache is written only when the status is successful and the text
                        // parsed to at least one theme. An empty, null or malformed reply leaves
                        // the previous file untouched.
                        File local_theme = getLocalThemeDataFile();

                        try (FileOutputStream fileOutputStream = new FileOutputStream(local_theme)) {
                            // The raw reply text is stored as it came, so the cache holds exactly
                            // what parseThemeData accepted, and loadThemeDataFromLocal reads it
                            // back with the same list type.
                            fileOutputStream.write(jsonData.getBytes());
                            fileOutputStream.flush();
                        } catch (IOException e) {
                            // A partial file would be read as a broken cache.
                            local_theme.delete();
                            // Rethrowing leaves onResponse before the UI step below, so on this
                            // path the grid is not redrawn and the spinner is not stopped here.
                            throw e;
                        }
                    }
                    //渲染UI
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSrl.setRefreshing(false);
                            // A reply with no themes keeps the grid as it is, like a failure.
                            if (screenThemeEntityList == null || screenThemeEntityList.isEmpty()) {
                                return;
                            }
                            initAdapter(screenThemeEntityList);
                            // Set only when a theme list arrives, never on failure.
                            PhotoClearApplication.getApplication().setIsJsonDown(true);
                        }
                    });


                }

            }
        });
    }

    /**
     * Returns one of three things: the parsed list; null when Gson reads empty text; or the empty
     * list made before the try, when parsing throws. Callers treat null and empty alike.
     */
    public ArrayList<ScreenThemeEntity> parseThemeData(String jsonData) {
        Gson gson = new Gson();
        ArrayList<ScreenThemeEntity> screenThemeEntitys = new ArrayList<ScreenThemeEntity>();

        try {

            Type listType = new TypeToken<ArrayList<ScreenThemeEntity>>() {
            }.getType();

            screenThemeEntitys = gson.fromJson(jsonData, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenThemeEntitys;
    }

    @Override
    public void onRefresh() {
        // Runs on a pull-down gesture, and also from loadThemeDataFromLocal when no cache file
        // exists.
        loadThemeDataFromRemote();
    }
}
