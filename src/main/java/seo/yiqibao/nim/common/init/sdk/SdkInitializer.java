package seo.yiqibao.nim.common.init.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import seo.yiqibao.nim.DemoCache;
import seo.yiqibao.nim.preference.NimNotificationPrefs;

/**
 * SDK setup every process needs: the saved status-bar notification config, else the default one.
 */
public class SdkInitializer {
    public static void init(Context context) {
        StatusBarNotificationConfig config = NimNotificationPrefs.getStatusBarConfig();
        NIMClient.updateStatusBarNotificationConfig(config != null ? config : DemoCache.getDefaultStatusBarConfig());
    }
}
