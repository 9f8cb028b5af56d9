// Stand-in for the ad SDK's activity tracker (an ad service, not rebuilt): keeps the live
// activities of the Application that registered it last, fed by its lifecycle callbacks.
package com.androidx.utilcode;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class CoreAppActivityUtil implements Application.ActivityLifecycleCallbacks {
    private static final CoreAppActivityUtil INSTANCE = new CoreAppActivityUtil();
    private final List<Activity> activities = new ArrayList<>();

    public static CoreAppActivityUtil getInstance() {
        return INSTANCE;
    }

    public void register(Application application) {
        activities.clear();
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity getActivity(Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass() == cls && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
