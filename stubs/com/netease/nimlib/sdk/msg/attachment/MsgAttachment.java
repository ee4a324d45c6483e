// Stand-in for the IM SDK's MsgAttachment: a message's custom content, sent as JSON.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
