/*
 * Keeps one static Activity for the Unity proxy and can find the process's resumed Activity
 * through the platform's hidden ActivityThread fields. getCurrentActivity is the fallback when no
 * Activity is known.
 */
package com.ps.sdk.unity;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Keeps the game's Activity for PSSDKProxy, and finds it without Unity's player.
 */
public class PSSDKBaseProxy {

    /**
     * Shared by every caller in the process; it stays null until setsActivity is called.
     */
    private static Activity sActivity;

    protected static Activity getActivity() {
        return sActivity;
    }

    protected static void setsActivity(Activity activity) {
        sActivity = activity;
    }

    /**
     * Finds this process's resumed Activity: the record in ActivityThread's mActivities that is not
     * paused.
     */
    protected static Activity getCurrentActivity() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            // currentActivityThread is static, hence invoke(null).
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<?, ?> activities = (Map<?, ?>) activitiesField.get(activityThread);
            // Returns the first unpaused record in the map's iteration order; if every record is
            // paused, the loop ends and null is returned.
            for (Object record : activities.values()) {
                Class<?> recordClass = record.getClass();
                Field pausedField = recordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(record)) {
                    Field activityField = recordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(record);
                }
            }
        } catch (Throwable e) {
            // Any reflective failure, such as a renamed field or a null map, only logs here, so
            // callers get null.
            unityLogi("getCurrentActivity has error :" + e);
        }
        return null;
    }

    protected static void unityLogi(String msg) {
        // Logs only in builds where BuildConfig.DEV_UNITY_LOG is true.
        if (BuildConfig.DEV_UNITY_LOG) {
            Log.i("PSSDKProxy ===>", msg);
        }
    }
}
