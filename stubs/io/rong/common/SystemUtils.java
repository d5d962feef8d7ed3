// Plain stand-in for the RongCloud chat service's helpers (the service can't run here): tells
// whether a package has a running process, from the system's own process list.
package io.rong.common;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class SystemUtils {

    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (packageName.equals(info.processName)
                    || (info.pkgList != null && Arrays.asList(info.pkgList).contains(packageName))) {
                return true;
            }
        }
        return false;
    }
}
