// Stand-in for the IM SDK's NIMClient: starts the in-memory cloud (NimCloud) and hands out its services.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
    /** A non-null LoginInfo logs in at once, as the SDK's automatic login does. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NimCloud.reset(info);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (!clazz.isInstance(NimCloud.SERVICES)) {
            throw new IllegalArgumentException("no service " + clazz.getName());
        }
        return (T) NimCloud.SERVICES;
    }

    public static void toggleNotification(boolean on) {
        NimCloud.notificationOn = on;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        NimCloud.statusBarConfig = config;
    }
}
