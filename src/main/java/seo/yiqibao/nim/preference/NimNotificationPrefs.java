/*
 * Keeps the notification switch and a StatusBarNotificationConfig in the private nim_notification
 * preferences of DemoCache's context. setStatusBarConfig stores the config as JSON holding the
 * entrance activity's class name and the small icon id. getStatusBarConfig rebuilds the config
 * from that JSON and loads the class by name. SdkInitializer falls back to the default config when
 * this returns null.
 */
package seo.yiqibao.nim.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import org.json.JSONException;
import org.json.JSONObject;

import seo.yiqibao.nim.DemoCache;

/**
 * The saved notification switch (on unless turned off) and status-bar notification config.
 */
public class NimNotificationPrefs {
    private static final String KEY_TOGGLE = "notification_toggle";
    private static final String KEY_CONFIG = "status_bar_config";

    public static boolean isNotificationEnabled() {
        return prefs().getBoolean(KEY_TOGGLE, true);
    }

    /**
     * Null when none was saved.
     */
    public static StatusBarNotificationConfig getStatusBarConfig() {
        String json = prefs().getString(KEY_CONFIG, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            StatusBarNotificationConfig config = new StatusBarNotificationConfig();
            // The entrance is optional. Without the key, the config keeps the default entrance of
            // a new StatusBarNotificationConfig.
            if (object.has("entrance")) {
                config.notificationEntrance = Class.forName(object.getString("entrance")).asSubclass(Activity.class);
            }
            // The icon is required. A stored object without it makes getInt throw, and the method
            // returns null.
            config.notificationSmallIconId = object.getInt("icon");
            return config;
        } catch (JSONException | ClassNotFoundException e) {
            // Unparseable JSON, or an entrance class that cannot be loaded, is treated the same as
            // no saved config.
            return null;
        }
    }

    public static void setStatusBarConfig(StatusBarNotificationConfig config) {
        try {
            JSONObject object = new JSONObject();
            if (config.notificationEntrance != null) {
                // Stored by fully qualified name, for example
                // seo.yiqibao.nim.main.activity.WelcomeActivity, so Class.forName can load it
                // back.
                object.put("entrance", config.notificationEntrance.getName());
            }
            object.put("icon", config.notificationSmallIconId);
            prefs().edit().putString(KEY_CONFIG, object.toString()).apply();
        } catch (JSONException e) {
            // A non-null key with a string or int value does not make put fail, so the checked
            // exception is rethrown unchecked instead of being declared.
            throw new IllegalStateException(e);
        }
    }

    private static SharedPreferences prefs() {
        return DemoCache.getContext().getSharedPreferences("nim_notification", Context.MODE_PRIVATE);
    }
}
