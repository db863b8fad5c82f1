package com.jalrolix.mocha.helper;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Where a screen sits in the app's task: alone at its root, or over other screens of the app.
 * Read from the system's view of the app's tasks (their base and top screens and their size).
 */
public class ActivityHistoryHelper {
    private static ActivityHistoryHelper instance;

    public static synchronized ActivityHistoryHelper getInstance() {
        if (instance == null) {
            instance = new ActivityHistoryHelper();
        }
        return instance;
    }

    private ActivityManager.RecentTaskInfo taskWithTop(Application app, String className) {
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return null;
        List<ActivityManager.AppTask> tasks = manager.getAppTasks();
        if (tasks == null) return null;
        for (ActivityManager.AppTask task : tasks) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            ComponentName top = info == null ? null : info.topActivity;
            if (top != null && className.equals(top.getClassName())) return info;
        }
        return null;
    }

    /** The screen is the only one of its task: leaving it leaves the app. */
    public boolean isRootActivity(Application app, String className) {
        ActivityManager.RecentTaskInfo info = taskWithTop(app, className);
        return info != null && info.numActivities <= 1;
    }

    public boolean isLastActivity(Application app, String className) {
        return isRootActivity(app, className);
    }

    /** Other screens of the app lie under the screen. */
    public boolean hasActivityBelow(Application app, String className) {
        ActivityManager.RecentTaskInfo info = taskWithTop(app, className);
        return info != null && info.numActivities > 1;
    }

    /** The screen at the bottom of the task that is open now is the given one. */
    public boolean isActivityBelow(Application app, String className) {
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getAppTasks() == null) return false;
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (info != null && info.numActivities > 1 && info.baseActivity != null
                    && className.equals(info.baseActivity.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
