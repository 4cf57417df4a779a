/*
 * Finds the current process's name, first in the activity manager's list of running processes and,
 * failing that, in the kernel's /proc command line for this pid.
 */
package com.m.seek.android.video_live.base.util.sys;

import android.app.ActivityManager;
import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/** Facts about the running process. */
public class SystemUtil {

    /** Name of the current process (the package name for the main process), or null. */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        // /proc/<pid>/cmdline holds NUL-separated arguments, so the bytes before the first NUL are
        // the name; at most 256 bytes are read.
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            int end = 0;
            // Math.max turns a read of -1 into no bytes, leaving end at 0 and returning null.
            while (end < Math.max(length, 0) && buffer[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buffer, 0, end, "UTF-8") : null;
        } catch (IOException e) {
            return null;
        }
    }
}
