/*
 * Drives the game boost flow under Robolectric with two shadows. One records each package passed
 * to killBackgroundProcesses instead of stopping it, and the other can make the installed-apps
 * lookup throw. setUp installs two user apps and one system app, so the expected kill list is the
 * two user apps. boost() registers a launchable game, starts the boost from the game list,
 * collects the two activities started afterwards and lets the overlay time out. The tests then
 * check the kills, the overlay's list and the start order with running apps, with none, and with a
 * failed lookup. Both shadows' static fields are reset in setUp so one test's kills or failure
 * flag never reach the next.
 */
package com.ixtavik.boost.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ixtavik.boost.cleaner.gameboost.AddGameActivity;
import com.ixtavik.boost.cleaner.gameboost.GameBoostNewActivity;
import com.ixtavik.boost.cleaner.gameboost.GameListActivity;
import com.ixtavik.boost.cleaner.gameboost.adapter.GameAppAdapter;
import com.ixtavik.boost.cleaner.gameboost.entity.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameBoostTest.KillRecorder.class, GameBoostTest.FailingLookup.class})
public class GameBoostTest {
    private PhotoClearApplication app;
    /** The overlay's list of the apps being stopped. */
    private ListView boostedApps;

    /** Records every package that a boost kills. */
    @Implements(ActivityManager.class)
    public static class KillRecorder extends ShadowActivityManager {
        /**
         * The field is static so the shadow instance Robolectric creates and the test share one
         * list, and its order is the order of the kills.
         */
        static final List<String> killed = new ArrayList<>();

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }
    }

    /** Fails the lookup of the installed apps while {@code fail} is set, as a dead package manager would. */
    @Implements(className = "android.app.ApplicationPackageManager")
    public static class FailingLookup extends ShadowApplicationPackageManager {
        static boolean fail;

        @Implementation
        protected List<ApplicationInfo> getInstalledApplications(int flags) {
            // Only this query is overridden, so other package manager calls keep working while
            // fail is set.
            if (fail) {
                throw new RuntimeException("package manager died");
            }
            return super.getInstalledApplications(flags);
        }
    }

    private void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        // Setting nonLocalizedLabel lets loadLabel return the given name without any string
        // resource.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Before
    public void setUp() {
        app = PhotoClearApplication.getApplication();
        // Clears the shared app list so entries from an earlier test cannot appear in the add-game
        // list.
        PhotoClearApplication.appArrayList = new ArrayList<>();
        KillRecorder.killed.clear();
        FailingLookup.fail = false;
        install("com.example.alpha", "Alpha", 0);
        install("com.example.beta", "Beta", 0);
        // The system-flagged app must never be listed or stopped; getTaskInfos in
        // ProcessInfoProvider drops FLAG_SYSTEM and FLAG_STOPPED apps as well as this app itself.
        install("com.android.system", "System", ApplicationInfo.FLAG_SYSTEM);
    }

    @Test
    public void addGameListsTheUserAppsNotYetAddedAndAddsThePickedOne() throws Exception {
        install("com.example.saved", "Saved", 0);
        // Of alpha, beta, system and saved, the system app is left out and saved is already a
        // game, so the list is expected to hold only Alpha and Beta.
        app.addGame("com.example.saved");
        AddGameActivity activity = Robolectric.setupActivity(AddGameActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.lv_show_gameapp);
        Wait.until(() -> list.getAdapter().getCount() > 0);
        GameAppAdapter adapter = (GameAppAdapter) list.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("Alpha", adapter.getItem(0).getName());
        assertEquals("Beta", adapter.getItem(1).getName());

        // Clicking a row must add the game and drop it from both the adapter and the static app
        // list.
        adapter.getView(0, null, list).performClick();
        assertTrue(app.getGames().contains("com.example.alpha"));
        assertEquals(1, adapter.getCount());
        assertEquals("Beta", adapter.getItem(0).getName());
        for (AppInfo appInfo : PhotoClearApplication.appArrayList) {
            assertTrue(!appInfo.getPackageName().equals("com.example.alpha"));
        }
    }

    /** The boost overlays among the windows. */
    private List<View> windows() {
        List<View> overlays = new ArrayList<>();
        // Only windows containing the boost list count, so other windows such as a lock screen are
        // ignored.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.findViewById(R.id.lv_boost_apps) != null) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    /** Boosts the game from the game list; returns the two activities started after it, in the order they were started. */
    private List<Intent> boost(String game) throws Exception {
        ComponentName main = new ComponentName(game, game + ".Main");
        // A MAIN/LAUNCHER activity is registered so the game package has a launch entry the boost
        // can open.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        app.addGame(game);
        GameListActivity list = Robolectric.setupActivity(GameListActivity.class);
        ((ListView) list.findViewById(R.id.lv_games)).performItemClick(null, 0, 0);
        Intent start = shadowOf(list).getNextStartedActivity();
        assertEquals(game, start.getStringExtra("packagename"));

        // The intent captured from the list is fed into the boost activity by hand, because
        // Robolectric records starts without running them.
        Robolectric.buildActivity(GameBoostNewActivity.class, start).setup();
        assertEquals(1, windows().size());
        List<Intent> started = new ArrayList<>();
        // Polls until two starts are recorded; each batch is inserted at the same index, so within
        // a batch the newest ends up last and the list keeps the start order.
        Wait.until(() -> {
            // getNextStartedActivity hands out the most recent start first.
            int end = started.size();
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(end, intent);
            }
            return started.size() == 2;
        });
        // There is still exactly one overlay after both starts, so it stays up until its own
        // timeout.
        assertEquals(1, windows().size());
        boostedApps = (ListView) windows().get(0).findViewById(R.id.lv_boost_apps);
        // Advancing the looper clock by two seconds lets the overlay's delayed removal run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, windows().size());
        return started;
    }

    @Test
    public void boostStopsTheRunningAppsThenOpensTheGame() throws Exception {
        install("com.example.game", "Game", ApplicationInfo.FLAG_STOPPED);
        List<Intent> started = boost("com.example.game");
        // The stopped game and the system app are expected to be left out, matching the filter in
        // getTaskInfos, and the kills follow the installed order.
        assertEquals("[com.example.alpha, com.example.beta]", KillRecorder.killed.toString());
        assertNotNull(boostedApps.getAdapter());
        assertEquals(GameListActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals("com.example.game", started.get(1).getComponent().getPackageName());
    }

    @Test
    public void boostWithNoAppRunningGoesStraightToTheGame() throws Exception {
        install("com.example.game", "Game", ApplicationInfo.FLAG_STOPPED);
        for (String packageName : new String[]{"com.example.alpha", "com.example.beta"}) {
            // With both user apps removed nothing is left to stop, so the overlay's list is
            // expected to get no adapter.
            shadowOf(app.getPackageManager()).deletePackage(packageName);
        }
        List<Intent> started = boost("com.example.game");
        assertNull(boostedApps.getAdapter());
        assertTrue(KillRecorder.killed.isEmpty());
        assertEquals(GameListActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals("com.example.game", started.get(1).getComponent().getPackageName());
    }

    @Test
    public void boostWhoseLookupFailsStillOpensTheGame() throws Exception {
        install("com.example.game", "Game", ApplicationInfo.FLAG_STOPPED);
        // The lookup throws during the boost; the test then expects no kills and the game still
        // started as the second activity.
        FailingLookup.fail = true;
        List<Intent> started = boost("com.example.game");
        assertTrue(KillRecorder.killed.isEmpty());
        assertEquals("com.example.game", started.get(1).getComponent().getPackageName());
    }

    @Test
    public void boostPausesBetweenAppsWithoutHoldingTheMainThread() throws Exception {
        // Starts the boost directly with only alpha's package name, so only the timing of the game
        // list start is observed.
        Robolectric.buildActivity(GameBoostNewActivity.class, new Intent().putExtra("packagename", "com.example.alpha")).setup();
        ListView apps = (ListView) windows().get(0).findViewById(R.id.lv_boost_apps);
        Wait.until(() -> apps.getAdapter() != null);
        // The second app waits its second on the main looper's clock, not in a sleep on the main thread.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Only advancing the looper clock by a second releases the next start, which shows the
        // wait is a posted delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(GameListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
