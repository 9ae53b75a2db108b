package com.ixtavik.boost.cleaner.gameboost.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixtavik.boost.cleaner.gameboost.entity.ProcessInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps that a boost stops, this app left out.
 */
public class ProcessInfoProvider {

    /**
     * From 5.0 the system reports only this app's own processes: the installed user apps that are
     * not in the stopped state stand for the running ones.
     */
    public static List<ProcessInfo> getTaskInfos(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ProcessInfo> processInfos = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if ((info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_STOPPED)) == 0
                    && !info.packageName.equals(context.getPackageName())) {
                processInfos.add(new ProcessInfo(info.packageName, info.loadLabel(pm).toString(), info.loadIcon(pm)));
            }
        }
        return processInfos;
    }

    /**
     * The running processes that ActivityManager reports, before 5.0.
     */
    public static List<ProcessInfo> getRunningProcessInfos(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        List<ProcessInfo> processInfos = new ArrayList<>();
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            String packName = process.processName.split(":")[0];
            if (packName.equals(context.getPackageName())) {
                continue;
            }
            try {
                ApplicationInfo info = pm.getApplicationInfo(packName, 0);
                processInfos.add(new ProcessInfo(packName, info.loadLabel(pm).toString(), info.loadIcon(pm)));
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return processInfos;
    }
}
