/*
 * Lists the installed apps that can still be added as games, as AppInfo entries with label and
 * icon. Apps flagged as system apps, this app itself and any package already saved as a game are
 * left out, so the list never offers a duplicate game.
 */
package com.ixtavik.boost.cleaner.gameboost.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.DeadObjectException;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.gameboost.entity.AppInfo;

import java.util.ArrayList;
import java.util.Set;

/**
 * Loads the apps that may be added as games.
 */
public class LoadAppInfo {

    /**
     * The installed user apps, this app and the saved games left out.
     */
    public ArrayList<AppInfo> loadAppInfo() throws DeadObjectException {
        PhotoClearApplication application = PhotoClearApplication.getApplication();
        PackageManager pm = application.getPackageManager();
        // Read once before the loop; a game saved while the loop runs is not left out.
        Set<String> games = application.getGames();
        ArrayList<AppInfo> appInfos = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // Apps flagged FLAG_SYSTEM, including updated system apps, fail the first test and are
            // left out.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !info.packageName.equals(application.getPackageName())
                    && !games.contains(info.packageName)) {
                // The label and icon are loaded for each app that passes, which makes this the
                // slow part of the call.
                appInfos.add(new AppInfo(info.packageName, info.loadLabel(pm).toString(), info.loadIcon(pm)));
            }
        }
        return appInfos;
    }
}
