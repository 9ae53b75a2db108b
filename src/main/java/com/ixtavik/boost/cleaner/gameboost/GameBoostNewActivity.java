/*
 * Prepares a game launch by showing an overlay window for the package named in the "packagename"
 * extra and collecting the running processes on a worker thread. Once collection ends, a chain of
 * messages runs on the main looper. In each display pass, the overlay is given the remaining list
 * and its head is dropped, with one pass per second. After the passes, each package found is
 * passed to killBackgroundProcesses, a MessageEvent for the game is posted, GameListActivity is
 * opened, and the overlay is removed two seconds later. The kill step reads mRunningBlackApp,
 * while mKillBlackApp is the list shortened for display; an empty result skips the display passes.
 */
package com.ixtavik.boost.cleaner.gameboost;

import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.gameboost.entity.ProcessInfo;
import com.ixtavik.boost.cleaner.gameboost.eventbus.MessageEvent;
import com.ixtavik.boost.cleaner.gameboost.process.HandlerActivity;
import com.ixtavik.boost.cleaner.gameboost.process.SingleTaskThread;
import com.ixtavik.boost.cleaner.gameboost.utils.ProcessInfoProvider;
import com.bestgo.adsplugin.ads.activity.ShowAdFilter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GameBoostNewActivity extends HandlerActivity implements View.OnClickListener, ShowAdFilter {
    // Empty until the lookup fills it, as mKillBlackApp is, so a failed lookup stops nothing and
    // still opens the game.
    private List<ProcessInfo> mRunningBlackApp = new ArrayList<>();

    private static final int MSG_ANALYSE_RUNNING_APP_FINISH = 1;
    private static final int MSG_FORCE_STOP_APPS = 2;
    private static final int MSG_RETURN_TO_MAIN_ACTIVITY = 3;
    private static final int MSG_FINSHALL_PROCESS = 4;
    private static final int MSG_FINSHALL_PROCESS_OVER = 5;
    private List<ProcessInfo> mKillBlackApp = new ArrayList<>();
    private boolean isSettingsActivityOnForceStopMode = false;
    /**
     * Fixed once at class load: task infos are used from Lollipop (API 21) on, running process
     * infos below it.
     */
    private static boolean IsOver5;


    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            IsOver5 = true;
        } else {
            IsOver5 = false;
        }
    }

    private String packageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_boost_new);
        // Read only here, so a later intent delivered through onNewIntent does not change the
        // package used for the overlay or the posted event.
        packageName = getIntent().getStringExtra("packagename");
        PhotoClearApplication.getApplication().myWindowManager.showWindowView(packageName);
        analyseRunningApp();
    }

    @Override
    public void onClick(View v) {


    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        super.onNewIntent(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void analyseRunningApp() {
        mAnalysisRunningAppsThread.start();

    }

    private final SingleTaskThread mAnalysisRunningAppsThread = new SingleTaskThread() {
        @Override
        public void run() {
            // Any Throwable is only printed, and the finally block still sends the finish message,
            // so the chain goes on to the kill step and to GameListActivity even when the lookup
            // fails.
            try {
                if (IsOver5) {
                    mRunningBlackApp = ProcessInfoProvider.getTaskInfos(GameBoostNewActivity.this);
                    mKillBlackApp = ProcessInfoProvider.getTaskInfos(GameBoostNewActivity.this);
                } else {
                    mRunningBlackApp = ProcessInfoProvider.getRunningProcessInfos(GameBoostNewActivity.this);
                    mKillBlackApp = ProcessInfoProvider.getRunningProcessInfos(GameBoostNewActivity.this);
                }
            } catch (Throwable ex) {
                System.out.println(ex.getMessage());
                System.out.println("GameBoostNewActivity.run>>>>" + ex.getMessage());
            } finally {
                sendMessageToMainLooper(MSG_ANALYSE_RUNNING_APP_FINISH);
            }

        }
    };

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ANALYSE_RUNNING_APP_FINISH:
                // A non-empty list goes on through MSG_RETURN_TO_MAIN_ACTIVITY, which checks the
                // size again before starting the display passes; an empty one goes straight to the
                // kill step.
                if (mRunningBlackApp.size() > 0) {
                    for (int k = 0; k < mRunningBlackApp.size(); k++) {
                        System.out.println("GameBoostNewActivity.run>>>>>>>>" + mRunningBlackApp.get(k).getPackName());
                    }
                    sendMessageToMainLooper(MSG_RETURN_TO_MAIN_ACTIVITY);
                    System.out.println(">>>>>>>>mRunningBlackApp---Unnull执行");
                } else {
                    System.out.println(">>>>>>>>mRunningBlackApp---null执行");
                    sendMessageToMainLooper(MSG_FINSHALL_PROCESS);
                }
                break;
            case MSG_FORCE_STOP_APPS:
                System.out.println("GameBoostNewActivity.handleMessage>>>>>notify" + mRunningBlackApp.size());
                // The overlay gets the list before its head is removed: with three entries it
                // shows three, then two a second later, then one, after which the kill step
                // follows.
                PhotoClearApplication.getApplication().myWindowManager.setViewAdapter(mKillBlackApp);

                // A null or empty list goes straight on to killing the running apps.
                if (mKillBlackApp == null || mKillBlackApp.isEmpty()) {
                    sendMessageToMainLooper(MSG_FINSHALL_PROCESS);
                } else {

                    mKillBlackApp.remove(0);
                    if (mKillBlackApp.size() > 0) {
                        // The next pass is posted a second later, so the main thread stays free
                        // between passes.
                        sendMessageToMainLooperDelay(MSG_FORCE_STOP_APPS, 1000);
                    } else {
                        sendMessageToMainLooper(MSG_FINSHALL_PROCESS);
                    }


                }
                break;
            case MSG_RETURN_TO_MAIN_ACTIVITY:
                if (mRunningBlackApp.size() > 0) {
                    sendMessageToMainLooper(MSG_FORCE_STOP_APPS);
                } else {
                    sendMessageToMainLooper(MSG_FINSHALL_PROCESS);
                }

                break;
            case MSG_FINSHALL_PROCESS:
                // Each package name in mRunningBlackApp is passed to killBackgroundProcesses,
                // which acts only on processes in the background.
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                for (int i = 0; i < mRunningBlackApp.size(); i++) {
                    am.killBackgroundProcesses(mRunningBlackApp.get(i).getPackName());
                }
                EventBus.getDefault().post(new MessageEvent(packageName));
                // The overlay stays up for two seconds while GameListActivity opens, then
                // MSG_FINSHALL_PROCESS_OVER removes it.
                sendMessageToMainLooperDelay(MSG_FINSHALL_PROCESS_OVER, 2000);
                Intent intent = new Intent(this, GameListActivity.class).putExtra("back", "ok");
                startActivity(intent);
                break;
            case MSG_FINSHALL_PROCESS_OVER:
                PhotoClearApplication.getApplication().myWindowManager.removeWindow();
                break;
            default:
                break;


        }
    }


    private void startForceStoppingRunningApps() {
        // With nothing found this does nothing; otherwise it starts the display passes directly,
        // without the check in MSG_RETURN_TO_MAIN_ACTIVITY.
        if (mRunningBlackApp == null || mRunningBlackApp.isEmpty()) {
        } else {
            sendMessageToMainLooper(MSG_FORCE_STOP_APPS);
        }
    }

    private void forceStopByPackageName(String packageName) {

        // The flag is set before the system screen opens; the intent targets the app-details
        // settings page of the given package, addressed by a package: URI.
        isSettingsActivityOnForceStopMode = true;

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + packageName));
        startActivity(intent);
    }


    /**
     * Answers false to the ad plugin's ShowAdFilter query for this activity.
     */
    @Override
    public boolean allowShowAd() {
        return false;
    }
}
