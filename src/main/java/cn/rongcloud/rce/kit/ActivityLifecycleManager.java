/*
 * Tracks the foreground activity and the one before it through weak references, fed by the
 * Application lifecycle callbacks once init has registered the singleton. onActivityCreated treats
 * creation as a resume, so a new activity is current before the create callbacks run, and
 * onActivityDestroyed falls back to the previous one. Callback registration and the snapshot taken
 * before dispatch share the instance lock, while the current and previous pointers are written on
 * the main thread, where lifecycle events arrive.
 */
package cn.rongcloud.rce.kit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's activities: which is in front now and which was before it, and tells the
 * registered callbacks of each activity created (the relogin prompt shows on the new one, which is
 * the current one from its creation on).
 */
public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {

    public interface IActivityCreateCallback {
        void onActivityCreate(Activity activity);
    }

    private static final ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();

    private final List<IActivityCreateCallback> createCallbacks = new ArrayList<>();
    /**
     * Weak references let a finished activity be collected even if no destroy event clears it, and
     * the getters then return null.
     */
    private WeakReference<Activity> currentActivity;
    private WeakReference<Activity> previousActivity;
    private Application registered;

    public static ActivityLifecycleManager getInstance() {
        return INSTANCE;
    }

    /** Follows the activities of the context's application (once per application). */
    public synchronized void init(Context context) {
        Application application = (Application) context.getApplicationContext();
        // A second init with the same application returns here, so the callbacks are not
        // registered twice, which would run each create callback twice per activity.
        if (registered == application) {
            return;
        }
        application.registerActivityLifecycleCallbacks(this);
        registered = application;
    }

    public synchronized void registerActivityCreateCallback(IActivityCreateCallback callback) {
        // Duplicates are found by equals, so registering the same callback again does not make it
        // run twice.
        if (!createCallbacks.contains(callback)) {
            createCallbacks.add(callback);
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public Activity getPreviousActivity() {
        return previousActivity == null ? null : previousActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Makes the new activity current before any callback runs, so getCurrentActivity inside a
        // callback returns it.
        onActivityResumed(activity);
        List<IActivityCreateCallback> callbacks;
        synchronized (this) {
            // Copied under the lock so a callback may register another without a
            // ConcurrentModificationException, and the calls themselves run outside the lock.
            callbacks = new ArrayList<>(createCallbacks);
        }
        for (IActivityCreateCallback callback : callbacks) {
            callback.onActivityCreate(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Activity current = getCurrentActivity();
        // A repeated resume of the current activity changes nothing, so previous is not
        // overwritten with that same activity.
        if (current != activity) {
            previousActivity = currentActivity;
            currentActivity = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Example: B opened over A gives current B, previous A; destroying B makes A current and
        // previous null. Only one step of history is kept, so destroying an activity that is
        // neither leaves both unchanged.
        if (getCurrentActivity() == activity) {
            currentActivity = previousActivity;
            previousActivity = null;
        } else if (getPreviousActivity() == activity) {
            previousActivity = null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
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
