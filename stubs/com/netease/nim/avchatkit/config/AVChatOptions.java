// Stand-in for the IM call kit's AVChatOptions: the entrance screen, notification icon and the logout hook.
package com.netease.nim.avchatkit.config;

import android.app.Activity;
import android.content.Context;

public class AVChatOptions {
    public Class<? extends Activity> entranceActivity;
    public int notificationIconRes;

    /** Called by the kit when the account has to log out; the app overrides it. */
    public void logout(Context context) {
    }
}
