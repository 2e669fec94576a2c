/*
 * Tracks live activities in a static list, newest last. The list can return the top one or finish
 * all but one.
 */
package cn.cyronex.aktprojection.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的Activity
 */
public class ActivityFinishUtil {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // Removing first keeps each activity in the list once and moves a re-added one to the end.
        activities.remove(activity);
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭除keep以外的全部Activity
     */
    public static void finishOtherAllActivity(Activity keep) {
        // Iterates a copy, because the loop removes from the list it would otherwise be walking.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity != keep) {
                activities.remove(activity);
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 栈顶的Activity
     */
    public static Activity getCurrActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}
