// Stand-in for the IM SDK's SystemMessageService: the system-message unread count.
package com.netease.nimlib.sdk.msg;

public interface SystemMessageService {
    int querySystemMessageUnreadCountBlock();
}
