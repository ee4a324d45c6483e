// Stand-in for the IM SDK's MsgAttachmentParser: turns an attachment's JSON into the app's attachment.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
