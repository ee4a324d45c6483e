package seo.yiqibao.nim;

import android.content.Context;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import seo.yiqibao.R;
import seo.yiqibao.nim.main.activity.WelcomeActivity;

/**
 * The application context and the IM account of this run.
 */
public class DemoCache {
    private static Context context;

    private static String account;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        DemoCache.context = context;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    public static void clear() {
        account = null;
    }

    /**
     * Message notifications open the welcome screen, which hands the notification on to MainActivity.
     */
    public static StatusBarNotificationConfig getDefaultStatusBarConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = WelcomeActivity.class;
        config.notificationSmallIconId = R.mipmap.app_icon_transparent;
        return config;
    }
}
