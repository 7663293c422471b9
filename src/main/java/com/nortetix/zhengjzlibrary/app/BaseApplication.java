/*
 * Calls the subclass's initialize() from onCreate and keeps a list of activities that callers add
 * and remove. The list is used to find the newest open screen of a class or to finish every listed
 * screen.
 */
package com.nortetix.zhengjzlibrary.app;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of open activities, so that one call can find any of them or finish them all.
 */
public abstract class BaseApplication extends Application {

    public final List<Activity> activities = new ArrayList<>();

    public abstract boolean isDebug();

    public abstract void initialize();

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
    }

    public void addActivity(Activity activity) {
        // Adding the same activity twice keeps a single entry.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public Activity findActivity(Class<?> cls) {
        // Searches from the end so the most recently added match wins. getClass().equals requires
        // the exact class, so subclasses never match.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass().equals(cls)) {
                return activities.get(i);
            }
        }
        return null;
    }

    public void finishAllActivities() {
        // Iterating over a copy keeps the loop intact if finishing changes the list. clear() then
        // empties the list either way.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
