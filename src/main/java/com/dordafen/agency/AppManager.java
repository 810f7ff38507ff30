package com.dordafen.agency;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the open activities (weakly held), so logout can close them all at once.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // Drops entries whose activity is gone or finished before adding the new one.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a.isFinishing() || a == activity) activities.remove(i);
        }
        activities.add(new WeakReference<>(activity));
    }

    /** Finishes every registered activity that is still alive. */
    public synchronized void killAllActivity() {
        for (WeakReference<Activity> ref : activities) {
            Activity a = ref.get();
            if (a != null && !a.isFinishing()) a.finish();
        }
        activities.clear();
    }
}
