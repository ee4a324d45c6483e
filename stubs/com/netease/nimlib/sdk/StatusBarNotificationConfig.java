// Stand-in for the IM SDK's StatusBarNotificationConfig: how new-message notifications are shown.
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
}
