// Stand-in for the IM call kit's AVChatExtras: the intent extras of a call notification.
package com.netease.nim.avchatkit.constant;

public class AVChatExtras {
    public static final String EXTRA_FROM_NOTIFICATION = "from_notification";
    public static final String EXTRA_ACCOUNT = "account";
}
