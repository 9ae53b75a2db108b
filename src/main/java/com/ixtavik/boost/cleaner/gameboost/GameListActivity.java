/*
 * Lists the saved games by label and opens GameBoostNewActivity with the tapped package, or
 * AddGameActivity from the add button. The list is rebuilt from the saved package names in each
 * onResume, so games added elsewhere show up on return. The activity stays registered on EventBus
 * from onCreate to onDestroy, and on a MessageEvent it launches that package.
 */
package com.ixtavik.boost.cleaner.gameboost;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.gameboost.eventbus.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved games: tapping one boosts it. Its boost posts a MessageEvent and brings this list
 * back; the game opens after that, on top.
 */
public class GameListActivity extends AppCompatActivity {
    private ListView mLvGames;
    /**
     * Package names in the same order as the adapter's labels, so a tapped position indexes
     * straight into it.
     */
    private final List<String> games = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.gameboost_title);
        setSupportActionBar(toolbar);
        mLvGames = (ListView) findViewById(R.id.lv_games);
        mLvGames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(GameListActivity.this, GameBoostNewActivity.class)
                        .putExtra("packagename", games.get(position)));
            }
        });
        findViewById(R.id.btn_add_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GameListActivity.this, AddGameActivity.class));
            }
        });
        // Registered here rather than in onResume, so an event posted while another screen is on
        // top is still received.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PackageManager pm = getPackageManager();
        // Cleared and refilled together with names, so both lists always have the same length.
        games.clear();
        List<CharSequence> names = new ArrayList<>();
        // The saved set is a HashSet copy, so the list order is not fixed between visits.
        for (String packageName : PhotoClearApplication.getApplication().getGames()) {
            try {
                names.add(pm.getApplicationInfo(packageName, 0).loadLabel(pm));
                // Added only after the label loads, so an uninstalled package is left out of both
                // lists and positions stay aligned.
                games.add(packageName);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        mLvGames.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN_ORDERED queues the call on the main thread even when posted from it, so it runs after
     * the poster's current work finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMessageEvent(MessageEvent event) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(event.getPackageName());
        // Null when the package has no launcher activity or is no longer installed; then nothing
        // opens.
        if (intent != null) {
            startActivity(intent);
        }
    }
}
