/*
 * Reads and writes the gesture-lock settings, one SharedPreferences key at a time. Each getter and
 * setter opens the preferences file again through prefs(), and each write is committed at once.
 */
package com.fentelor.lc.gesture;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentelor.lc.application.JptApplication;

/**
 * The gesture-lock settings, kept in the SharedPreferences file "gesture_settings": the saved
 * pattern ("gesture_password", see LockPatternUtils.patternToString), whether the lock is on
 * ("use_gesture", default off) and whether the drawn trace is shown ("show_gesture_trace",
 * default on).
 */
public class GestureSettings {

    private static final String PREFERENCE_NAME = "gesture_settings";
    private static final String KEY_GESTURE_PASSWORD = "gesture_password";
    private static final String KEY_USE_GESTURE = "use_gesture";
    private static final String KEY_SHOW_GESTURE_TRACE = "show_gesture_trace";

    /**
     * Looked up on every call through the application context; callers keep no handle.
     */
    private static SharedPreferences prefs() {
        return JptApplication.ctx().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /** True while no gesture password has been saved yet. */
    public static boolean isFirstTimeGesturePasswordSet() {
        // Null means the key was never written or was removed by clearGesturePassword.
        return getGesturePassword() == null;
    }

    /** The unlock screen is due when the lock is on and a gesture has been saved. */
    public static boolean isNeedConfirmGesturePassword() {
        // Both are needed: with the lock on but no pattern saved this is false, so no unlock
        // screen is asked for.
        return isUseGesture() && !isFirstTimeGesturePasswordSet();
    }

    public static String getGesturePassword() {
        return prefs().getString(KEY_GESTURE_PASSWORD, null);
    }

    public static void setGesturePassword(String password) {
        // commit writes to disk before returning, so a read right after sees the new value.
        prefs().edit().putString(KEY_GESTURE_PASSWORD, password).commit();
    }

    public static void clearGesturePassword() {
        // Leaves use_gesture as it is; isNeedConfirmGesturePassword still turns false, because no
        // password remains.
        prefs().edit().remove(KEY_GESTURE_PASSWORD).commit();
    }

    public static boolean isUseGesture() {
        // Off until setUseGesture(true) is called, which the create screen does after a confirmed
        // pattern.
        return prefs().getBoolean(KEY_USE_GESTURE, false);
    }

    public static void setUseGesture(boolean useGesture) {
        prefs().edit().putBoolean(KEY_USE_GESTURE, useGesture).commit();
    }

    public static boolean isShowGestureTrace() {
        // On by default, unlike use_gesture.
        return prefs().getBoolean(KEY_SHOW_GESTURE_TRACE, true);
    }

    public static void setShowGestureTrace(boolean showGestureTrace) {
        prefs().edit().putBoolean(KEY_SHOW_GESTURE_TRACE, showGestureTrace).commit();
    }
}
