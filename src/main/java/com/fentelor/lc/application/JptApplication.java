/*
 * Keeps a static handle to the running Application as a process-wide context. It also keeps two
 * static globals that screens read and write directly: a key/value map and the bound-card flag.
 */
package com.fentelor.lc.application;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: holds the process-wide context and the small in-memory globals that screens
 * share (the customer info, whether the user has bound a bank card).
 */
public class JptApplication extends Application {

    private static JptApplication instance;

    /**
     * Lives for the whole process and is never cleared by this class.
     */
    private static final Map<String, Object> globalData = new HashMap<String, Object>();

    private static boolean ifBoundCard = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned only here, so ctx() returns null until the Application's onCreate has run.
        instance = this;
    }

    public static Context ctx() {
        return instance;
    }

    public static Object getGlobalData(String key) {
        return globalData.get(key);
    }

    public static void setGlobalData(String key, Object value) {
        globalData.put(key, value);
    }

    public static boolean getIfBoundCard() {
        return ifBoundCard;
    }

    public static void setIfBoundCard(boolean boundCard) {
        ifBoundCard = boundCard;
    }
}
